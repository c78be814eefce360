// Stand-in for HMS joint operations' init parameters, with the callback that ends the game.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public interface ExitCallback {
        void onExit();
    }

    public AppParams(AccountAuthParams params, ExitCallback callback) {
    }
}
