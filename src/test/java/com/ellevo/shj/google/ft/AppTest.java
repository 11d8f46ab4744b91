/*
 * Base for the Robolectric tests. launch sets the device's reported OpenGL ES version, drives
 * MainActivity through create, start and resume, and keeps the controller and activity for the
 * subclasses. A test then plays the game's side through game, which reaches the player held by the
 * activity and drains the main looper. It reads the outcome from log lines written by the app and
 * by the library classes, through log, loads and toGame. launch must run before player, game or
 * gameFrame, since they read activity.
 */
package com.ellevo.shj.google.ft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Launches MainActivity through Robolectric, its host, and plays the game's side through the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The address the player is initialised with when the game server's answer gives none;
     * LaunchTest and GameUrlTest compare loads() against it.
     */
    static final String DEFAULT_URL = "https://h5.example/h5/game_dny/index_nav.html?yyplat=hwjunhai&appFlag=1&yylang=ft&yyAppId=100000299&yychannel=ft";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Set by launch: true means this launch went on to ask for a game address, which endRequest
     * then waits out.
     */
    private boolean requested;

    MainActivity launch(boolean glEs2) {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits: 0x20000 is 2.0, which
        // checkGlEsVersion accepts, and 0x10001 is 1.1, which it refuses.
        info.reqGlEsVersion = glEs2 ? 0x20000 : 0x10001;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Set before the activity is built, because the version check runs during the lifecycle
        // steps below.
        shadowOf(manager).setDeviceConfigurationInfo(info);
        requested = glEs2;
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
        return activity;
    }

    /** The launch's worker thread ends in startGame; waiting for it keeps its load out of the next test. */
    @After
    public void endRequest() throws InterruptedException {
        // Only after a GL ES 2 launch: otherwise no address is requested and nothing is logged
        // under gameurl, so waitFor's closing assertion would fail the test after about five
        // seconds.
        if (requested) {
            waitFor(() -> !log("gameurl").isEmpty());
        }
    }

    EgretNativeAndroid player() throws ReflectiveOperationException {
        // The player is a private field of MainActivity, so it is read by reflection; renaming
        // that field makes this throw NoSuchFieldException.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("nativeAndroid");
        field.setAccessible(true);
        return (EgretNativeAndroid) field.get(activity);
    }

    /** The game calls the app by name; what the app posts to the UI thread then runs. */
    void game(String name, String payload) throws ReflectiveOperationException {
        // A name the app never registered throws IllegalArgumentException here, as after a launch
        // without GL ES 2.
        player().callFromGame(name, payload);
        // idle runs only tasks already due; work the app posts with a delay needs idleFor, as in
        // the login test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    FrameLayout gameFrame() {
        return activity.findViewById(R.id.game_frame);
    }

    /** Runs the UI thread until the condition holds, for work that a worker thread hands back to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round also runs what the worker
        // thread has posted, since the UI thread only moves when idled.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rechecked so that a condition still false after the last round fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /** The addresses that the player was initialised with. */
    static List<String> loads() {
        return playerLog("initialize ");
    }

    /** What the app sent the game: each message's name and payload. */
    static List<String> toGame() {
        return playerLog("to game ");
    }

    /** The player's log lines that start with a prefix, without it. */
    private static List<String> playerLog(String prefix) {
        // For example, the line "to game onNativePressBack " with prefix "to game " gives
        // "onNativePressBack ": the name, a space and an empty payload.
        return log("EgretNativeAndroid").stream().filter(line -> line.startsWith(prefix))
                .map(line -> line.substring(prefix.length())).collect(Collectors.toList());
    }

    /** The log lines written under a tag: by the stand-ins, what the game and the SDK got. */
    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
