/*
 * Tests back and exit on an activity launched with GL ES 2: back asks the game, the game's answer
 * decides whether to exit, and pause and resume reach the player. Exit is observed by trapping
 * System.exit with a security manager, so the test JVM survives it.
 */
package com.ellevo.shj.google.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Back and exit go through the game and the SDK; the host's pause and resume reach the player. */
public class BackTest extends AppTest {

    @Before
    public void launchWithGlEs2() {
        launch(true);
    }

    @Test
    public void backAsksTheGameAndOtherAnswersKeepTheApp() throws Exception {
        activity.onBackPressed();
        assertEquals(List.of("onNativePressBack "), toGame());
        assertFalse(activity.isFinishing());
        // An answer of 1 keeps the activity; only 0, in the next test, leads to finish and exit.
        game("onPressBackResult", "1");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmedExitFinishesAndEndsTheProcess() throws Exception {
        int[] exitStatus = {-1};
        // Allows every permission, so that it can be removed again, and turns System.exit into a
        // recorded status plus an exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            // The trapped exit's exception rises out of the UI-thread task that idle runs inside
            // game.
            assertThrows(SecurityException.class, () -> game("onPressBackResult", "0"));
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void pauseAndResumeReachThePlayer() {
        // Drops the player's lines from the launch, so only the two lifecycle lines remain.
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(List.of("game paused", "game resumed"), log("EgretNativeAndroid"));
    }
}
