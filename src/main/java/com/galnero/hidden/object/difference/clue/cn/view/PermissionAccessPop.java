/*
 * Shows a full-screen popup asking the user to accept the privacy policy and service agreement
 * before continuing. The constructor configures the window and inflates the layout, wiring the
 * allow and reject controls to an IPermissionAccessListener that callers set afterwards with
 * setClickListener. The body text carries two tappable spans that open the channel-specific policy
 * and agreement pages from UrlUtil in a viewer app. A tips panel is shown and hidden with two
 * icons.
 */
package com.galnero.hidden.object.difference.clue.cn.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galnero.hidden.object.difference.clue.cn.R;
import com.galnero.hidden.object.difference.clue.cn.UrlUtil;

public class PermissionAccessPop extends PopupWindow {

    private ConstraintLayout mRootPopView;
    private Context mContext;

    public PermissionAccessPop(Context context, boolean isAudit) {
        this.mContext = context;
        // Touches outside the popup do not dismiss it, and disabling clipping lets the window
        // extend past the screen bounds.
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setAnimationStyle(R.style.anim_popupWindow);


        initView(isAudit);
    }

    private void initView(boolean isAudit) {
        View view = View.inflate(mContext, R.layout.pop_permission_access_splash,
                null);
        this.setContentView(view);
        // MATCH_PARENT in both directions makes the popup cover the whole window it is shown over.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mRootPopView = view.findViewById(R.id.root_pop);
        Button btn_allow = view.findViewById(R.id.btn_allow);
        TextView tv_reject = view.findViewById(R.id.tv_reject);

        TextView tvContent = view.findViewById(R.id.tv_content);

        btn_allow.setText(R.string.button_allow);

        tv_reject.setVisibility(View.VISIBLE);
        tv_reject.setText(R.string.button_reject);
        // Reject clicks are forwarded only if a listener is set; nothing else happens here, so
        // dismissing the popup is up to the listener.
        tv_reject.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickReject();
            }
        });
        initTvContent(tvContent);

        btn_allow.setOnClickListener(v -> {

            // The button is disabled before the listener check and never re-enabled in this class.
            // A second tap therefore does nothing, even when no listener was set at the first tap.
            btn_allow.setClickable(false);

            if (listener != null) {
                listener.onClickAllow();
            }

        });

        RelativeLayout rlTP = mRootPopView.findViewById(R.id.rl_fcm_tp);
        // An empty click listener makes the tips panel consume taps, so they do not reach the
        // views beneath it.
        rlTP.setOnClickListener(v -> {});

        mRootPopView.findViewById(R.id.iv_fcm_close).setOnClickListener(v -> {
            rlTP.setVisibility(View.GONE);
        });

        mRootPopView.findViewById(R.id.iv_fcm_tips).setOnClickListener(v -> {
            rlTP.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static String getAppChannelNAME(Context context) {
        String channelName = "";
        if (context == null) {
            return channelName;
        } else {
            try {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                if (pm != null) {
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo.metaData != null) {
                        channelName = appInfo.metaData.getString("CHANNEL_NAME");
                    }
                }
            } catch (Exception e) {
            }
        }
        return channelName;
    }

    public ConstraintLayout getPopContentView() {
        return mRootPopView;
    }

    private void initTvContent(TextView tvContent){
        SpannableStringBuilder builder = new SpannableStringBuilder();


        // The link spans below use fixed character offsets into this text, with exclusive ends: 37
        // to 43 covers 《隐私政策》 and 44 to 50 covers 《服务协议》. Any edit before or inside those titles
        // must move the offsets too.
        SpannableString privacyString = new SpannableString("我们非常重视您的个人隐私和隐私保护，在您使用我们的产品前，请务必阅读并理解《隐私政策》和《服务协议》,我们将严格按照经您同意的各项条款使用您的个人信息，以便更好的为您服务。\n" + "\n");
        // 《隐私政策》
        privacyString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    // The address is built at tap time, so the current channel decides which page
                    // opens; errors, such as no app handling the Uri, are printed and ignored.
                    Uri uri = Uri.parse(UrlUtil.retrieveUrlForPrivacyPolicy(mContext));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if(mContext != null){
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the underline; the link colour comes from the separate
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyString.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 《服务协议》
        privacyString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    Uri uri = Uri.parse(UrlUtil.retrieveUrlForTermOfUse(mContext));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if(mContext != null){
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 44, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyString.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The app-specific string resource is appended after the fixed text, without any span.
        String appName = mContext.getString(R.string.popup_window_value);
        SpannableString appString = new SpannableString(appName);

        builder.append(privacyString).append(appString);
        tvContent.setText(builder);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Null until setClickListener is called, so allow and reject taps before that reach no
     * listener.
     */
    private IPermissionAccessListener listener;

    public void setClickListener(IPermissionAccessListener listener) {
        this.listener = listener;
    }

    public interface IPermissionAccessListener {
        void onClickAllow();

        void onClickReject();
    }
}
