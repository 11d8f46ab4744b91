// Stand-in for the game player runtime (a renderer and game engine, served by no registry). It renders nothing:
// it keeps the game's named calls, hands the app's messages to the game through the log, and gives a plain root view.
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {

    private static final String TAG = "EgretNativeAndroid";
    private static final int GL_ES_2 = 0x20000;

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= GL_ES_2;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** The game's side: its script calls the app by a name that the app registered. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            throw new IllegalArgumentException("no external interface named " + name);
        }
        callback.callback(message);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to game " + name + " " + message);
    }

    public boolean initialize(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        Log.i(TAG, "initialize " + url);
        rootFrameLayout = new FrameLayout(context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    /**
     * Only logs, unlike the real player, which pauses the running game; resume below likewise only
     * logs.
     */
    public void pause() {
        Log.i(TAG, "game paused");
    }

    public void resume() {
        Log.i(TAG, "game resumed");
    }
}
