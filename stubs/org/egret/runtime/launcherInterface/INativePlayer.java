// Stand-in for the game player runtime's interface (served by no registry): the callback that the game calls by name.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
