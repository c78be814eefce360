/*
 * Full-screen popup that asks the user to log in. Confirm dismisses it and starts manual sign-in
 * through the shared JointOperationsManager. Cancel dismisses it and re-shows it at the same
 * anchor after one second, as long as the activity is not destroyed, so the prompt keeps returning
 * until confirm is chosen.
 */
package com.example.feature_hwjo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopAccountHint extends PopupWindow implements View.OnClickListener {

    private View anchorView;

    /**
     * Bound to the main looper so that the delayed re-show runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;

    public PopAccountHint(Context context) {
        super(context);
        this.mContext = context;
        // Rejects contexts that are not Activities, because onClick casts the context to Activity
        // and checks isDestroyed.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("the context must be Activity");
        }
        View view = LayoutInflater.from(context).inflate(R.layout.pop_account_check, null);
        view.findViewById(R.id.tv_login_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_login_cancel).setOnClickListener(this);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setClippingEnabled(true);
        setContentView(view);
    }

    public void show(View anchorView) {
        this.anchorView = anchorView;
        // With match-parent width and height placed at 0,0, the popup covers the window; the
        // anchor only supplies the window to attach to.
        this.showAtLocation(anchorView, Gravity.NO_GRAVITY,0, 0);
    }

    @Override
    public void onClick(View v) {
        if (mContext instanceof Activity) {
            if (v.getId() == R.id.tv_login_confirm) {
                dismiss();
                JointOperationsManager.getInstance().manualLogIn((Activity) mContext);
            } else if (v.getId() == R.id.tv_login_cancel) {
                dismiss();
                if (anchorView != null) {
                    // Re-shows after 1000 ms, and skips it if the activity has been destroyed by
                    // then.
                    mHandler.postDelayed(() -> {
                        if (mContext != null && !((Activity) mContext).isDestroyed()) {
                            show(anchorView);
                        }
                    }, 1000);
                }
            }
        }
    }
}
