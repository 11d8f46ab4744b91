/*
 * Hosts an Egret native game inside one activity and connects it to the SDK for login, payment,
 * role reporting, sharing and exit. Startup runs in order: window flags, then the native player's
 * config and named bridge handlers, then SDK init, then a background lookup of the game URL whose
 * result (or the built-in default) goes to startGame on the UI thread. The game calls into Java
 * through the handlers registered in setExternalInterfaces. Java answers by calling game-side
 * interfaces such as nativeLoginSuccess, onGetProductPriceList and onSdkLogout. Lifecycle
 * callbacks are forwarded to the SDK, and pause and resume also reach the native player.
 */
package com.ellevo.shj.google.ft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.junhai.sdk.JunHaiSDK;
import com.junhai.sdk.configuration.CoreConfig;
import com.junhai.sdk.database.entity.UserEntity;
import com.junhai.sdk.entity.PayEntity;
import com.junhai.sdk.entity.RoleEntity;
import com.junhai.sdk.iapi.account.IAccountActionCallback;
import com.junhai.sdk.iapi.callback.ApiCallBack;
import com.junhai.sdk.iapi.callback.PayResult;
import com.junhai.sdk.iapi.callback.UserEntityResult;
import com.junhai.sdk.social.FacebookShareParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";

    /**
     * Created in onCreate before the GL check, so it is non-null in every later lifecycle method;
     * the handlers that reply to the game go through it.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Set to this in onCreate; the anonymous handlers use it to read the package name and to start
     * activities.
     */
    private Activity mActivity;

    // 请求游戏地址参数 1.游戏的包名 2.版本号
    private String yyAppId = "com.ellevo.shj.google.dny";
    /**
     * Sent with yyAppId as the version_id and bundleid query values in reqestGameUrl.
     */
    private String yyAppVersion = "1.0.0";
    /**
     * Default game address; startGame loads this unless reqestGameUrl first replaces it with the
     * server's game_url.
     */
    private String gameUrl = "https://h5.example/h5/game_dny/index_nav.html?yyplat=hwjunhai&appFlag=1&yylang=ft&yyAppId=100000299&yychannel=ft";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the navigation bar in a way that depends on the API level; see hideBottomUIMenu.
        hideBottomUIMenu();

        setContentView(R.layout.xygame_activity);
        mActivity = this;

        nativeAndroid = new EgretNativeAndroid(this);

        // Without GLES support onCreate stops here, so no config, no bridge handlers, no SDK init
        // and no game load happen.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

         // The player config is filled in here, before startGame calls initialize with the game
         // URL.
         nativeAndroid.config.showFPS = false;
         nativeAndroid.config.fpsLogTime = 30;
         nativeAndroid.config.disableNativeRender = true;
         nativeAndroid.config.clearCache = false;
         nativeAndroid.config.loadingTimeout = 0;
         nativeAndroid.config.immersiveMode = true;
         nativeAndroid.config.useCutout = false;
         // Handlers are registered before the game URL is requested, so they are in place before
         // the game is loaded.
         setExternalInterfaces();

        // 初始化sdk
        JunHaiSDK.newInstance().init(new ApiCallBack<String>() {
            @Override
            public void onFinished(int code, String s) {
                // Only code 100 continues; on any other code reqestGameUrl is never called, so the
                // game is never loaded.
                if (code == 100) {
                    // The saved state captured by onCreate is handed to the SDK only after init
                    // has succeeded.
                    JunHaiSDK.newInstance().onCreate(savedInstanceState);
                    /* 设置账户登出回调(用于账户在sdk内部登出时通知游戏开发者) */
                    JunHaiSDK.newInstance().setAccountActionCallback( new IAccountActionCallback() {
                        @Override
                        public void onAccountLogout() {
                            // 处理账号登出
                            Log.d("shj", "junhai onAccountLogout");
                            // Tells the game about a logout that started inside the SDK, using the
                            // same onSdkLogout event that sdkLogout sends.
                            nativeAndroid.callExternalInterface("onSdkLogout","");
                        }
                    });
                    //  正式地址请求游戏url
                    reqestGameUrl();
                }
            }
        });
    }

    /**
     * Looks up the game URL off the main thread, and every handled outcome ends in one startGame
     * call. A parsed game_url replaces gameUrl. A JSON error, a non-success status or an
     * IOException keeps the default.
     */
    private void reqestGameUrl() {
        // r carries the current time in milliseconds, so each lookup URL differs from the previous
        // one.
        String url =  "https://h5.example/nativeUrl.php?bundleid=" + yyAppId + "&version_id=" + yyAppVersion +"&r=" + System.currentTimeMillis();
        Log.d("reqestGameUrl", url);
        // The request runs on a new thread because Android does not allow network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client =new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();
                    // Routed through the Firebase Performance wrapper, which executes the call
                    // synchronously on this background thread.
                    Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.d("nativeUrl",result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // getString throws JSONException when game_url is missing, so gameUrl
                            // changes only when the key is present and the catch falls back to the
                            // default.
                            gameUrl = object.getString("game_url");
                            startGame();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            startGame();
                        }
                    } else {
                        // 请求失败时使用默认地址
                        response.close();
                        startGame();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    startGame();
                }
            }
        }).start();
    }

    /**
     * Called from the lookup thread, so the work is posted to the UI thread because it touches
     * views and the native player.
     */
    private void startGame() {
        final Context context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("gameurl",gameUrl);
                // If initialize fails, game_frame stays empty and only a toast is shown.
                if (!nativeAndroid.initialize(gameUrl)) {
                    Toast.makeText(context, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }
                FrameLayout container = findViewById(R.id.game_frame);
                // Places the player's root layout into the game_frame container of
                // xygame_activity.
                container.addView(nativeAndroid.getRootFrameLayout());
            }
        });
    }

    /**
     * SDK登录
     */
    private void sdkLogin(){
        // The three loading views are hidden as soon as the game asks for login.
        findViewById(R.id.loadingBg).setVisibility(View.INVISIBLE);
        findViewById(R.id.loadingText).setVisibility(View.INVISIBLE);
        findViewById(R.id.loadingBox).setVisibility(View.INVISIBLE);
        // Handler() binds to the calling thread's Looper; the SDK login starts 150 ms after the
        // loading views are hidden.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                JunHaiSDK.newInstance().login(new ApiCallBack<UserEntityResult>() {
                    @Override
                    public void onFinished(int code, UserEntityResult userEntityResult) {
                        // Only code 0 is treated as success; any other code sends nothing back to
                        // the game.
                        if (code == 0) {
                            UserEntity userEntity = userEntityResult.getUserEntity();
                            JSONObject object = new JSONObject();
                            try {
                                // The game receives the SDK's temporary token as session_id and
                                // the configured app id as game_id. If a put fails, the object is
                                // still sent with whatever fields were already added.
                                object.put("session_id", userEntity.getTempToken());
                                object.put("game_id", CoreConfig.getInstance().getAppId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            nativeAndroid.callExternalInterface("nativeLoginSuccess",object.toString());
                        }
                    }
                });
            }
        }, 150);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JunHaiSDK.newInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume reach both the player and the SDK, in that order.
        nativeAndroid.pause();
        JunHaiSDK.newInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        JunHaiSDK.newInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JunHaiSDK.newInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only passed to the superclass; nothing is forwarded to the SDK
        // here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the activity is not finished here. The game decides and
        // answers through onPressBackResult.
        if (nativeAndroid != null) {
            try {
                nativeAndroid.callExternalInterface("onNativePressBack", "");
            } catch (NullPointerException e) {
                System.exit(0);
            }
        }
    }


    /**
     * Registers named callbacks that the game invokes with one string argument; each name must
     * match the game-side call exactly. Handlers that take JSON pass the raw text to a method that
     * parses it and logs any JSONException.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("appLog", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("appLog", s);
            }
        });

        nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("sdkLogin", s);
                // sdkLogin ignores the string argument; only the call itself matters.
                sdkLogin();
            }
        });

        nativeAndroid.setExternalInterface("nativeZF", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("sdkPay", s);
                // nativeZF hands the raw payment JSON to sdkPay.
                sdkPay(s);
            }
        });

        nativeAndroid.setExternalInterface("uploadRoleData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("uploadRoleData", s);
                uploadRoleData(s);
            }
        });

        nativeAndroid.setExternalInterface("onLoginRsp", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("onLoginRsp", s);
                // Passes the game's own login result back into the SDK.
                onLoginRsp(s);
            }
        });

        nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("sdkLogout", s);
                sdkLogout();
            }
        });

        /**
         * 获取商品详情
         */
        nativeAndroid.setExternalInterface("getProductPriceList", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("getProductPriceList", s);
                onGetProductPriceList(s);
            }
        });

        /**
         * 退出弹窗监听回调
         */
        nativeAndroid.setExternalInterface("onPressBackResult", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("onPressBackResult", s);
                // Only "0" starts the SDK exit flow; any other answer keeps the game running.
                if (s.equals("0")) {
                    JunHaiSDK.newInstance().exit((code, msg) -> {
                        // Only exit code 14 finishes the activity and ends the process; other
                        // codes leave it open.
                        if (code == 14){
                            finish();
                            System.exit(0);
                        }
                    });
                }
            }
        });

        /**
         * track_event打点跟踪
         */
        nativeAndroid.setExternalInterface("trackEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The event string is passed to the SDK without being parsed.
                JunHaiSDK.newInstance().trackEvent(s);
            }
        });

        /**
         * FB分享链接
         */
        nativeAndroid.setExternalInterface("fbShare", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                onFbShare(s);
            }
        });

        /**
         * 进入google商店内的游戏界面
         */
        nativeAndroid.setExternalInterface("openScoreShop", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Opens the SDK's feedback screen for this app's package name.
                JunHaiSDK.newInstance().showFeedback(mActivity.getPackageName());
            }
        });

        /**
         * 跳转打开相应url
         */
        nativeAndroid.setExternalInterface("openUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The game-supplied string is parsed as given. The intent asks for a browsable
                // VIEW handler with component and selector cleared, so Android resolves it among
                // apps that accept browsable links.
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * 跳转fb分享页
     * @param shareLink fb链接
     */
    private void onFbShare(String shareLink) {
        // The raw string from the game becomes the share content URL; the share result callback is
        // empty.
        FacebookShareParams params = FacebookShareParams.create().setContentUrl(shareLink);
        JunHaiSDK.newInstance().share(params, ((code, msg) -> {
        }));
    }

    /**
     * 原生登录成功返回游戏逻辑
     * @param paramStr uid:用户id; username:用户名字; token:
     */
    private void onLoginRsp(String paramStr){
        // Expects uid, username and token keys; if any is missing, the JSONException is logged and
        // the SDK is not told.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(paramStr);
                    UserEntity userEntity = new UserEntity();
                    userEntity.setUserId(obj.getString("uid"));
                    userEntity.setUserName(obj.getString("username"));
                    userEntity.setAccessToken(obj.getString("token"));
                    JunHaiSDK.newInstance().onLoginRsp(userEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取商品详情
     * @param paramStr 产品id列表
     */
    private void onGetProductPriceList(String paramStr){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects an object such as {"id_list":["p1","p2"]}, and the ids are collected
                    // in array order.
                    JSONObject obj = new JSONObject(paramStr);
                    JSONArray result = obj.getJSONArray("id_list");
                    ArrayList<String> productIds = new ArrayList<>();

                    for (int i = 0; i < result.length(); i++){
                        productIds.add(result.getString(i));
                    }

                    JunHaiSDK.newInstance().getSkuDetails(productIds, new ApiCallBack<Map<String, JSONObject>>() {
                        @Override
                        public void onFinished(int code, Map<String, JSONObject> data) {
                            // A null or empty detail map means the game gets no
                            // onGetProductPriceList reply.
                            if (data != null && !data.isEmpty()){
                                Log.d("shj", "getSkuDetails == " + data.toString());
                                JSONObject priceList = new JSONObject();
                                for (Map.Entry<String, JSONObject> product : data.entrySet()) {
                                    Log.d("shj", "商品id == " + product.getKey());
                                    Log.d("shj", "商品货币展示 == " + product.getValue().optString("price"));
                                    try {
                                        // Each id maps to its price display string, and optString
                                        // yields an empty string when price is absent. For
                                        // example, ids p1 and p2 could give
                                        // {"p1":"$0.99","p2":"$4.99"}.
                                        priceList.put(product.getKey(), product.getValue().optString("price"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                nativeAndroid.callExternalInterface("onGetProductPriceList", priceList.toString());
                            }else {
                                Log.d("shj", "getSkuDetails == empty");
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * SDK支付
     * @param paramStr 参数
     */
    private void sdkPay(String paramStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Needs goodsCount, goodsName, nativePId, cpOrderId, callbackUrl and price. If
                    // any is missing, getX throws before pay is called, so no payment starts.
                    JSONObject obj = new JSONObject(paramStr);

                    int count = obj.getInt("goodsCount");
                    String goodsName = obj.getString("goodsName");

                    PayEntity payEntity = new PayEntity();
                    payEntity.setProductId(obj.getString("nativePId"));//商品id
                    payEntity.setProductName(goodsName);//商品名称
                    payEntity.setGameOrderId(obj.getString("cpOrderId")); //游戏订单号
                    // Rate and currency code are fixed values, not read from the game's JSON.
                    payEntity.setRate("10");//汇率
                    payEntity.setRequestUrl(obj.getString("callbackUrl"));
                    // price * 1000 / 10 equals price * 100, rounded to a whole number. For
                    // example, price 4.99 gives 4990 / 10 = 499, sent as "499".
                    payEntity.setCurrencyAmount(""+Math.round(((obj.getDouble("price") * 1000) / 10)));//货币价格
                    payEntity.setProductCount(""+count);//数量
                    payEntity.setCurrencyCode("USD");//货币单位
                    JunHaiSDK.newInstance().pay(payEntity, new ApiCallBack<PayResult>() {
                        @Override
                        public void onFinished(int code, PayResult payResult) {
                            // The pay result is only logged; nothing is reported back to the game.
                            Log.d("shj", "startPay retCode = " + code + ", data = " + payResult);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * SDK角色信息上传
     * @param paramStr 参数
     */
    private void uploadRoleData(String paramStr){
        try {
            JSONObject obj = new JSONObject(paramStr);
            // dataType selects the report: 2, 3 and 4 map to SDK types 9, 8 and 11. Any other
            // value builds the entity but uploads nothing.
            int dataType = obj.getInt("dataType");

            RoleEntity roleEntity = new RoleEntity();
            roleEntity.setRoleId(obj.getString("roleId"));//角色id
            roleEntity.setRoleName(obj.getString("roleName"));//角色名字
            // roleLevel is read as an int and sent as its decimal string, so 35 becomes "35".
            roleEntity.setRoleLevel("" + obj.getInt("roleLevel"));
            roleEntity.setServerId(obj.getString("serverId"));
            roleEntity.setServerName(obj.getString("serverName"));
            // The role account id is always sent as an empty string.
            roleEntity.setRoleAccountId("");

            if (dataType == 2) {
                //  角色登录
                JunHaiSDK.newInstance().uploadRoleInfo(9, roleEntity);
            } else if (dataType == 3) {
                //角色创建
                JunHaiSDK.newInstance().uploadRoleInfo(8, roleEntity);
            } else if (dataType == 4) {
                //角色升级
                JunHaiSDK.newInstance().uploadRoleInfo(11, roleEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK 登出
     */
    private void sdkLogout(){
        JunHaiSDK.newInstance().logout(new ApiCallBack<UserEntityResult>() {
            @Override
            public void onFinished(int code, UserEntityResult userEntityResult) {
                // Only code 20 tells the game through onSdkLogout; other results are ignored.
                if (code == 20) {
                    nativeAndroid.callExternalInterface("onSdkLogout","");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        JunHaiSDK.newInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is told after the superclass has handled destruction; the native player gets no
        // call here.
        JunHaiSDK.newInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded to the SDK only.
        JunHaiSDK.newInstance().onConfigurationChanged(newConfig);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JunHaiSDK.newInstance().onNewIntent(intent);
    }

    /**
     * Chooses flags by API level. API 12 to 18 set only HIDE_NAVIGATION. API 19 and above set the
     * immersive layout flags plus translucent navigation. API 11 and below change nothing.
     */
    protected void hideBottomUIMenu() {
        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive, hide-navigation and layout flags are combined and applied once per call.
            // for new api versions.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(flags);

            // Translucent navigation is set as a window flag, apart from the decor view's
            // visibility flags.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
