// Stand-in for HMS tasks: the failure callback.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
