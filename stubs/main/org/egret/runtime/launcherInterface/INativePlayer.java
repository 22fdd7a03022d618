/*
 * Stand-in for the Egret runtime's org.egret.runtime.launcherInterface.INativePlayer (the game
 * engine, not available here). A plain stand-in: only the nested handler type the app uses.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A native function the game's script can call by name.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
