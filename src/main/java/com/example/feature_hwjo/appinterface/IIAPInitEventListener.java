/*
 * Reports whether setup succeeded or failed, with no error detail given.
 */
package com.example.feature_hwjo.appinterface;

public interface IIAPInitEventListener {
    void onInitSuccess();

    void onInitFail();
}
