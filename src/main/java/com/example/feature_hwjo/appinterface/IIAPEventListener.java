/*
 * Receives an activity result with its request code, result code and data intent.
 */
package com.example.feature_hwjo.appinterface;

import android.app.Activity;
import android.content.Intent;

public interface IIAPEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
