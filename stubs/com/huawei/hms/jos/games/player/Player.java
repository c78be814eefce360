// Stand-in for HMS games' signed-in player.
package com.huawei.hms.jos.games.player;

public class Player {
}
