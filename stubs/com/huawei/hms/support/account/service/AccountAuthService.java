// Stand-in for HMS account sign-in: nobody is signed in, so silent sign-in fails (status 2002)
// unless a test sets silentSignInSucceeds; the sign-in screen itself is not rebuilt.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    public static boolean silentSignInSucceeds;

    public Task<AuthAccount> silentSignIn() {
        return silentSignInSucceeds ? Task.success(new AuthAccount()) : Task.<AuthAccount>failure(new ApiException(2002));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }
}
