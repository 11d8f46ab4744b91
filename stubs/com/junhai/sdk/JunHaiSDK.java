// Stand-in for the publisher's SDK (sign-in, billing, share and analytics services, served by no registry).
// It signs in a local user, never takes a payment, knows only the products that a caller puts into its store,
// and writes what it is given to the Android log under the tag JunHaiSDK.
package com.junhai.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.junhai.sdk.database.entity.UserEntity;
import com.junhai.sdk.entity.PayEntity;
import com.junhai.sdk.entity.RoleEntity;
import com.junhai.sdk.iapi.account.IAccountActionCallback;
import com.junhai.sdk.iapi.callback.ApiCallBack;
import com.junhai.sdk.iapi.callback.PayResult;
import com.junhai.sdk.iapi.callback.UserEntityResult;
import com.junhai.sdk.social.FacebookShareParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JunHaiSDK {

    private static final String TAG = "JunHaiSDK";
    private static final int INIT_SUCCESS = 100;
    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGOUT_SUCCESS = 20;
    private static final int EXIT_CONFIRMED = 14;
    private static final int PAY_NOT_PAID = -1;
    private static final JunHaiSDK INSTANCE = new JunHaiSDK();

    private final Map<String, String> storePrices = new HashMap<>();
    private IAccountActionCallback accountActionCallback;

    public static JunHaiSDK newInstance() {
        return INSTANCE;
    }

    public void init(ApiCallBack<String> callBack) {
        callBack.onFinished(INIT_SUCCESS, "init success");
    }

    public void setAccountActionCallback(IAccountActionCallback callback) {
        accountActionCallback = callback;
    }

    /** The SDK's own logout, as when the user signs out in the SDK's screens. */
    public void logoutInsideSdk() {
        accountActionCallback.onAccountLogout();
    }

    public void login(ApiCallBack<UserEntityResult> callBack) {
        UserEntity user = new UserEntity();
        user.setTempToken(UUID.randomUUID().toString());
        callBack.onFinished(LOGIN_SUCCESS, new UserEntityResult(user));
    }

    public void onLoginRsp(UserEntity user) {
        Log.i(TAG, "onLoginRsp " + user);
    }

    public void logout(ApiCallBack<UserEntityResult> callBack) {
        callBack.onFinished(LOGOUT_SUCCESS, null);
    }

    public void exit(ApiCallBack<String> callBack) {
        callBack.onFinished(EXIT_CONFIRMED, "exit");
    }

    public void pay(PayEntity payEntity, ApiCallBack<PayResult> callBack) {
        Log.i(TAG, "pay " + payEntity);
        callBack.onFinished(PAY_NOT_PAID, new PayResult(payEntity.getGameOrderId(), false));
    }

    /** Puts a product into the billing store, so that getSkuDetails knows its price. */
    public void putStoreProduct(String productId, String price) {
        storePrices.put(productId, price);
    }

    public void getSkuDetails(List<String> productIds, ApiCallBack<Map<String, JSONObject>> callBack) {
        Log.i(TAG, "getSkuDetails " + productIds);
        Map<String, JSONObject> details = new HashMap<>();
        try {
            for (String productId : productIds) {
                if (storePrices.containsKey(productId)) {
                    details.put(productId, new JSONObject().put("price", storePrices.get(productId)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onFinished(0, details);
    }

    public void uploadRoleInfo(int type, RoleEntity roleEntity) {
        Log.i(TAG, "uploadRoleInfo " + type + " " + roleEntity);
    }

    public void trackEvent(String event) {
        Log.i(TAG, "trackEvent " + event);
    }

    public void share(FacebookShareParams params, ApiCallBack<String> callBack) {
        Log.i(TAG, "share " + params);
    }

    public void showFeedback(String packageName) {
        Log.i(TAG, "showFeedback " + packageName);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }
}
