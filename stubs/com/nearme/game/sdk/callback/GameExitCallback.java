// Stand-in for the OPPO game SDK (not available here): the player chose to exit.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
