/*
 * Events raised by JointOperationsManager: init failure, silent sign-in failure, login success,
 * and the fetched Player or its failure code.
 */
package com.example.feature_hwjo.appinterface;

import com.huawei.hms.jos.games.player.Player;

public interface IJointOperationEventListener {
    // init
    void initFail(int status);
    // sign
    void loginFail(int status);
    // sign
    void loginSuc();
    // player
    void onSuccess(Player player);
    void playerFail(int status);
}
