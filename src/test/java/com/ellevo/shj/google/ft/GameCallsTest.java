/*
 * Each test launches with GL ES 2 and plays the game's side: a named call goes through game, and
 * the test checks what the app passed to JunHaiSDK, logged under that tag, or what it sent back to
 * the game, read through toGame. The SDK's fixed answers, such as an unpaid result, or a price the
 * test puts into its store, show how the app turns SDK results into messages for the game.
 */
package com.ellevo.shj.google.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.junhai.sdk.JunHaiSDK;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The game's named calls reach the SDK through the app, and the SDK's answers reach the game. */
public class GameCallsTest extends AppTest {

    /**
     * Left without its last field and closing brace: the pay test adds price and the brace, while
     * the missing-field test adds only the brace, so that order has no price.
     */
    private static final String PAY = "{\"goodsCount\":2,\"goodsName\":\"Gems\",\"nativePId\":\"gem1\","
            + "\"cpOrderId\":\"o-7\",\"callbackUrl\":\"https://pay.test/cb\"";
    /**
     * Also left open, without roleName, dataType and the brace, for each test to finish.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleLevel\":12,\"serverId\":\"s1\",\"serverName\":\"One\"";

    @Before
    public void launchWithGlEs2() {
        launch(true);
    }

    @Test
    public void loginHidesLoadingThenSendsTheSession() throws Exception {
        game("nativeLogin", "");
        // The loading views are hidden at once, but the session reaches the game only after a
        // delay that the idle inside game does not run.
        for (int id : new int[] {R.id.loadingBg, R.id.loadingText, R.id.loadingBox}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(toGame().isEmpty());
        // Advancing the looper's clock by 150 ms runs the delayed send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        String sent = toGame().get(0);
        assertTrue(sent.startsWith("nativeLoginSuccess "));
        // The message is the name, a space, then the session as JSON.
        JSONObject session = new JSONObject(sent.substring("nativeLoginSuccess ".length()));
        assertEquals("100000299", session.getString("game_id"));
        assertFalse(session.getString("session_id").isEmpty());
    }

    @Test
    public void loginAnswerReachesTheSdk() throws Exception {
        game("onLoginRsp", "{\"uid\":\"42\",\"username\":\"Ann\",\"token\":\"t0k\"}");
        assertEquals(List.of("onLoginRsp userId=42 userName=Ann accessToken=t0k"), log("JunHaiSDK"));
    }

    @Test
    public void payOrdersInCentsAndLogsTheResult() throws Exception {
        game("nativeZF", PAY + ",\"price\":4.99}");
        // The price 4.99 becomes currencyAmount 499, in cents, with rate 10 and currency USD set
        // by the app; goodsCount, nativePId, cpOrderId and callbackUrl become productCount,
        // productId, gameOrderId and requestUrl.
        assertEquals(List.of("pay productId=gem1 productName=Gems gameOrderId=o-7 rate=10 requestUrl=https://pay.test/cb"
                + " currencyAmount=499 productCount=2 currencyCode=USD"), log("JunHaiSDK"));
        // The SDK answers every order with code -1 and an unpaid result, which the app writes
        // under the tag shj.
        assertTrue(log("shj").get(0).startsWith("startPay retCode = -1"));
    }

    @Test
    public void roleDataUploadsWithTheSdkCodes() throws Exception {
        // dataType 2, 3 and 4 reach the SDK as types 9, 8 and 11, in that order; roleAccountId
        // prints as empty, not null, so the app sets an empty string.
        for (int dataType = 2; dataType <= 4; dataType++) {
            game("uploadRoleData", ROLE + ",\"roleName\":\"Hero\",\"dataType\":" + dataType + "}");
        }
        String role = " roleId=r1 roleName=Hero roleLevel=12 serverId=s1 serverName=One roleAccountId=";
        assertEquals(List.of("uploadRoleInfo 9" + role, "uploadRoleInfo 8" + role, "uploadRoleInfo 11" + role),
                log("JunHaiSDK"));
    }

    @Test
    public void logoutByTheGameOrTheSdkTellsTheGame() throws Exception {
        game("sdkLogout", "");
        // newInstance gives the same object the app registered its account callback with, so this
        // is a logout started inside the SDK.
        JunHaiSDK.newInstance().logoutInsideSdk();
        // Both paths send onSdkLogout with an empty payload.
        assertEquals(List.of("onSdkLogout ", "onSdkLogout "), toGame());
    }

    @Test
    public void knownPricesReachTheGame() throws Exception {
        JunHaiSDK.newInstance().putStoreProduct("gem1", "$0.99");
        game("getProductPriceList", "{\"id_list\":[\"gem1\",\"gem9\"]}");
        assertEquals(List.of("getSkuDetails [gem1, gem9]"), log("JunHaiSDK"));
        // gem9 has no store price, so the answer lists only gem1 with its price string.
        assertEquals(List.of("onGetProductPriceList {\"gem1\":\"$0.99\"}"), toGame());
    }

    @Test
    public void trackEventReachesTheSdk() throws Exception {
        game("trackEvent", "level_up");
        assertEquals(List.of("trackEvent level_up"), log("JunHaiSDK"));
    }

    @Test
    public void shareSendsTheLinkAsContentUrl() throws Exception {
        game("fbShare", "https://share.test/p");
        assertEquals(List.of("share contentUrl=https://share.test/p"), log("JunHaiSDK"));
    }

    @Test
    public void scoreShopOpensForThisApp() throws Exception {
        game("openScoreShop", "");
        // The name passed is the one also sent to the game server as bundleid, not this test's
        // package.
        assertEquals(List.of("showFeedback com.ellevo.shj.google.dny"), log("JunHaiSDK"));
    }

    @Test
    public void openUrlStartsABrowsableView() throws Exception {
        game("openUrl", "https://news.test/a");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://news.test/a"), started.getData());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void payloadsMissingAFieldReachNothingInTheSdk() throws Exception {
        // Price, token and roleName are missing in turn; each call stops before the SDK, and the
        // activity keeps running.
        game("nativeZF", PAY + "}");
        game("onLoginRsp", "{\"uid\":\"42\",\"username\":\"Ann\"}");
        game("uploadRoleData", ROLE + ",\"dataType\":2}");
        assertTrue(log("JunHaiSDK").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherRoleTypesAndUnknownProductsSendNothing() throws Exception {
        // Type 5 has no SDK code and uploads nothing; an unknown product is still asked of the
        // SDK, but an empty answer sends nothing to the game.
        game("uploadRoleData", ROLE + ",\"roleName\":\"Hero\",\"dataType\":5}");
        game("getProductPriceList", "{\"id_list\":[\"unknown\"]}");
        assertEquals(List.of("getSkuDetails [unknown]"), log("JunHaiSDK"));
        assertTrue(toGame().isEmpty());
    }
}
