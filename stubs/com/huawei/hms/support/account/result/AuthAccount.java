// Stand-in for a signed-in HMS account.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    public String getDisplayName() {
        return "player";
    }
}
