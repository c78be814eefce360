// Stand-in for HMS games' player fetch: it succeeds unless a test sets failStatus.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;

public class PlayersClient {
    public static int failStatus;

    public Task<Player> getGamePlayer() {
        return failStatus == 0 ? Task.success(new Player()) : Task.<Player>failure(new ApiException(failStatus));
    }
}
