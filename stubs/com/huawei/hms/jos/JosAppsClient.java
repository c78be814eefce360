// Stand-in for HMS joint operations' init: it succeeds, as on a phone with HMS. A test may set
// initFailStatus to make the next init fail with that status.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class JosAppsClient {
    public static int initFailStatus;

    public Task<Void> init(AppParams params) {
        int status = initFailStatus;
        initFailStatus = 0;
        return status == 0 ? Task.<Void>success(null) : Task.<Void>failure(new ApiException(status));
    }
}
