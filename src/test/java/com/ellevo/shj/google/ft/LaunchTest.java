/*
 * Checks a launch on a device with and without OpenGL ES 2.0: window flags, loading views, player
 * settings, the game-address request and its fallback, and that nothing starts on the older
 * device.
 */
package com.ellevo.shj.google.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {

    @Test
    public void launchConfiguresThePlayerAndLoadsTheGame() throws Exception {
        launch(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0);
        assertNotNull(activity.findViewById(R.id.loadingBg));
        assertNotNull(activity.findViewById(R.id.loadingBox));
        assertNotNull(activity.findViewById(R.id.loadingText));
        // EgretNativeAndroid here ignores these settings, so this checks only what the app set.
        EgretNativeAndroid.Config config = player().config;
        assertTrue(config.disableNativeRender && config.immersiveMode);
        assertEquals(30, config.fpsLogTime);
        // The appLog interface writes the game's payload under the tag appLog.
        game("appLog", "hello from the game");
        assertEquals("hello from the game", log("appLog").get(0));
        assertTrue(log("reqestGameUrl").get(0).startsWith("https://h5.example/nativeUrl.php?bundleid="));
        // No game server answers here: the request fails and the default address loads.
        waitFor(() -> gameFrame().getChildCount() == 1);
        assertEquals(List.of(DEFAULT_URL), loads());
    }

    @Test
    public void withoutOpenGlEs2NothingStarts() throws Exception {
        // The device reports 1.1, so the app only shows the toast: no interface is registered,
        // hence nativeLogin throws, no address is requested and the frame stays empty.
        launch(false);
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertThrows(IllegalArgumentException.class, () -> game("nativeLogin", ""));
        assertTrue(log("reqestGameUrl").isEmpty());
        assertEquals(0, gameFrame().getChildCount());
    }
}
