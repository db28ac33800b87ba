/*
 * Bridges the Cocos2d-x Lua game layer and the SuperSDK platform SDK on Android. Most Lua-facing
 * static methods move onto the UI thread. There they store a Lua callback handle in _luaFunc and
 * call SuperSDK.invoke. Every SDK reply comes back through the single mSuperSDKListener, which
 * routes it by module and function name to a handler that parses the JSON result. The handler
 * answers Lua either through the stored handle (recallLua) or by calling a named global Lua
 * function (javaCallLuaFunc), and both are queued onto the GL thread. State shared across calls is
 * the current Activity, the pending callback handle and the price of the last payment, and
 * initPlatform or setCurrentActivity must run before any method that touches the Activity.
 */
package com.game.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;

import com.supersdk.framework.util.StringUtil;
import com.supersdk.openapi.OnSuperSDKListener;
import com.supersdk.openapi.SuperSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.youzu.android.framework.JsonUtils;
import com.youzu.android.framework.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PlatformYouzu {
    private static final String TAG = "JNI_GameSdk";

    /**
     * Activity used for dialogs, runOnUiThread posts and closing the game; it is null until
     * initPlatform or setCurrentActivity runs, so an earlier call to any method that uses it
     * throws NullPointerException.
     */
    private static Activity _gameActivity = null;
    /**
     * Handle of the Lua function that receives the next recallLua reply. It is a single slot: a
     * newer request overwrites it before an older SDK reply arrives, so that older reply goes to
     * the newer callback.
     */
    private static int _luaFunc;
    /**
     * Price string of the most recent pay call, kept so payCall can report it as event_value of
     * ad_pay; it stays empty if a pay reply arrives with no earlier pay call in this process.
     */
    private static String goodsPrice = "";

    public static void setLuaFunc(int luaFunc) {
        Log.e(TAG, "setLuaFunc calling...luaFunc=" + luaFunc);
        _luaFunc = luaFunc;
    }

    public static void recallLua(String data) {
        // Captures handle and data at queue time, so a setLuaFunc that runs before the GL thread
        // gets to this runnable does not change which function receives the reply.
        class LuaRunnable implements Runnable {
            public int luaFunc;
            public String data;

            public LuaRunnable(int luaFunc, String data) {
                this.luaFunc = luaFunc;
                this.data = data;
            }

            @Override
            public void run() {
                try {
                    Log.e(TAG, "recallLua calling...luaFunc=" + luaFunc);
                    // Calls the Lua function with the string, then frees the handle, so each
                    // handle gets at most one reply and Lua must register a new function for the
                    // next request.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, data);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                } catch (Exception e) {
                    // Errors are printed and logged rather than rethrown, so a failing Lua call
                    // does not escape the GL-thread runnable.
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        // _luaFunc is read here on the calling thread, not later when the runnable runs.
        LuaRunnable luaRunnable = new LuaRunnable(_luaFunc, data);
        // queueEvent runs the call on the Cocos2d-x GL thread instead of the UI or SDK thread that
        // called recallLua.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(luaRunnable);
    }

    /**
     * Calls a global Lua function by name with one string; unlike recallLua it uses no stored
     * handle and releases nothing, so it can be called any number of times. logoutCall and
     * changeAccountTip use it for floatSwitchAccount, initCall for showFailError.
     */
    public static void javaCallLuaFunc(final String luaFunctionName, final String value) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "javaCallLuaFunc calling...;luaFunctionName=" + luaFunctionName + ";value=" + value);

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName, value);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Shows a modal prompt asking the player to log in again; the dialog is built on
     * _gameActivity, so it must run on the UI thread after the Activity is set.
     */
    public static void changeAccountTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_gameActivity);
        builder.setMessage("请重新登录游戏！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The single button triggers the same Lua global that a successful logout
                // triggers.
                javaCallLuaFunc("floatSwitchAccount", "");
            }
        });
        // Not cancelable, so Back or a touch outside cannot dismiss it and the button is the only
        // way out.
        builder.setCancelable(false);
        builder.show();
    }

    public static void destroyGame() {
        // finish asks Android to close the Activity, then System.exit(0) ends the whole process,
        // GL and SDK threads included; exitCall uses the same pair.
        _gameActivity.finish();
        System.exit(0);
    }

    public static Activity getGameActivity() {
        return _gameActivity;
    }

    /**
     * Stores the Activity and registers mSuperSDKListener; the init outcome arrives later in
     * initCall. All steps share one try, so an exception in an early step skips the later ones
     * (logging switch, crash reporting, the ad_open event) and is only logged.
     */
    public static void initPlatform(Activity iGameActivity) {
        _gameActivity = iGameActivity;
        try {
            SuperSDK.init(_gameActivity, mSuperSDKListener);
            SuperSDK.openLog(true);

            CrashReport.initCrashReport(_gameActivity.getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_open");
            // Reports the app-open event through the advert module; every advert/track call in
            // this class passes an event_id and sometimes an event_value.
            SuperSDK.invoke("advert", "track", params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Handles the platform/init reply. Code 1 opens the SDK login page at once, whose reply comes
     * back to loginCall; any other code calls the Lua global showFailError with an empty argument.
     */
    private static void initCall(String result) {
        JSONObject jsonObject = JsonUtils.parseObject(result);
        int code = jsonObject.getIntValue("code");
        if (code == 1) {
            // 初始化成功，请接入账号
            SuperSDK.invoke("platform", "openLoginPage", null);
        } else {
            // 初始化失败，请重新进入游戏
            Log.d("supersdk", "初始化失败，请重启游戏：" + code + ", " + jsonObject.getString("msg"));
            javaCallLuaFunc("showFailError", "");
        }
    }

    /**
     * Handles the platform/login reply and sends Lua "success|userId|ticket|param1" through
     * recallLua. For a code other than 1 it only logs, so the stored Lua callback is not called on
     * that failure. osdk_ticket is Base64 text whose decoded form is JSON holding osdk_user_id,
     * and the ticket itself is forwarded undecoded. The declared UnsupportedEncodingException is
     * caught in the listener.
     */
    private static void loginCall(String result) throws UnsupportedEncodingException {
        JSONObject jsonObject = JsonUtils.parseObject(result);
        int code = jsonObject.getIntValue("code");
        if (1 != code) {
            Log.d(TAG, "登录失败：\ncode=" + code + "\nmsg=" + jsonObject.getString("msg"));
            return;
        }

        // data is read only after the code check; on success it holds osdk_ticket.
        JSONObject data = jsonObject.getJSONObject("data");
        Log.d(TAG, "登录成功：登录成功，点击（已登录）注销\ncode=" + code + "\nmsg=" + jsonObject.getString("msg"));
        String token = data.getString("osdk_ticket");
        String deToken = StringUtil.deBase64fromString(token);
        JSONObject jObject = JsonUtils.parseObject(deToken);
        String userId = jObject.getString("osdk_user_id");
        Log.e("", "userid=" + userId);

        // The three tools queries return synchronously on the listener's thread, and their results
        // feed tmpData below.
        String collectionData = SuperSDK.invokeString("tools", "getCollectionData", null);
        Log.d(TAG, "collectionData=" + collectionData);
        String deviceId = SuperSDK.invokeString("tools", "getDeviceId", null);
        Log.d(TAG, "deviceId=" + deviceId);
        String language = SuperSDK.invokeString("tools", "getLanguage", null);
        Log.d(TAG, "language=" + language);

        // deviceId and language are quoted, but collectionData is spliced without quotes, so
        // tmpData is valid JSON only when getCollectionData returns JSON text; clientipinfo and
        // country are always empty strings.
        String tmpData = "{\"deviceid\":\"" + deviceId + "\",\"clientipinfo\":\"\",\"language\":\"" + language + "\",\"country\":\"\",\"collectiondata\":" + collectionData + "}";
        Log.d(TAG, " tmpData:" + tmpData);
        // URL_SAFE uses - and _ instead of + and /, NO_WRAP drops line breaks and NO_PADDING drops
        // trailing = signs. For example, 4 input bytes give 6 characters instead of 8. getBytes()
        // uses the default charset, which on Android is UTF-8.
        String param1 = Base64.encodeToString(tmpData.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        Log.d(TAG, " param1:" + param1);

        // Example: userId 42 gives "success|42|<ticket>|<param1>"; Lua splits on | into four
        // fields, which holds because the ticket and param1 are Base64 text, whose alphabet has no
        // |.
        String info = "success|" + userId + "|" + token + "|" + param1;
        recallLua(info);
    }

    /**
     * Handles the platform/logout reply. Success calls the Lua global floatSwitchAccount rather
     * than the handle stored by logout; failure only logs.
     */
    private static void logoutCall(String result) {
        JSONObject jsonObject = JsonUtils.parseObject(result);
        int code = jsonObject.getIntValue("code");
        if (1 != code) {
            Log.d(TAG, "注销失败：\ncode=" + code + "\nmsg=" + jsonObject.getString("msg"));
            return;
        }

        javaCallLuaFunc("floatSwitchAccount", "");
    }

    /**
     * Handles the platform/pay reply. Code 1 sends ad_pay with the price saved by pay (money "6"
     * gives event_value "6") and answers the stored callback with "success"; any other code
     * answers "fail". Either way recallLua releases the handle.
     */
    private static void payCall(String result) {
        Log.d(TAG, "支付完毕");
        JSONObject jsonObject = JsonUtils.parseObject(result);
        int code = jsonObject.getIntValue("code");
        if (1 == code) {
            Log.d(TAG, "pay success");
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_pay");
            params.put("event_value", goodsPrice);
            SuperSDK.invoke("advert", "track", params);
            // Recall Lua
            recallLua("success");

        } else {
            Log.d(TAG, "pay failed: " + code + ", " + jsonObject.getString("msg"));
            // Recall Lua
            recallLua("fail");

        }
    }

    // 支付获取订单的时候回调(支付渠道)
    private static void payOrderIdCall(String result) {
        // data holds the channel order id, which is only logged; nothing is passed to Lua.
        JSONObject jsonObject = JsonUtils.parseObject(result);
        String orderid = jsonObject.getString("data");
        Log.d(TAG, "payOrderId success: " + orderid);

        Log.d("supersdk", "获取订单成功： " + orderid);
    }

    /**
     * Handles the platform/exit reply started by exitGame. Code 1 means the player confirmed, and
     * the game closes itself by finishing the Activity and ending the process; other codes log and
     * the game keeps running.
     */
    private static void exitCall(String result) {
        JSONObject jsonObject = JsonUtils.parseObject(result);
        int code = jsonObject.getIntValue("code");
        if (1 == code) {
            Log.d("supersdk", "退出确认，游戏需把自己关闭");

            _gameActivity.finish();
            System.exit(0);

        } else {
            Log.d(TAG, "exit failed: " + code + ", " + jsonObject.getString("msg"));
        }
    }

    /**
     * Handles tools/alert replies, where data holds the label of the pressed button; the two
     * standard labels, confirm and cancel, are ignored and any other value is logged.
     */
    private static void alertCall(String result) {
        JSONObject jsonObject = JsonUtils.parseObject(result);
        int code = jsonObject.getIntValue("code");
        if (1 != code) {
            Log.d(TAG, "alert failed: " + code + ", " + jsonObject.getString("msg"));
            return;
        }
        String data = jsonObject.getString("data");
        // 确认 / 取消 need no handling
        if (!"确认".equals(data) && !"取消".equals(data)) {
            Log.d(TAG, "result: " + data);
        }
    }

    /**
     * Handles tools/getClientIPInfo; msg and data are read before the code check so either branch
     * can log them, and the result goes no further.
     */
    private static void getClientIPInfoCall(String result) {
        JSONObject jsonObject = JsonUtils.parseObject(result);
        int code = jsonObject.getIntValue("code");
        String msg = jsonObject.getString("msg");
        String data = jsonObject.getString("data");
        if (1 == code) {
            Log.d(TAG, "访问成功，msg=" + msg + ", " + data);
        } else {
            Log.d(TAG, "访问失败，msg=" + msg);
        }
    }

    // 消耗品操作回调
    private static void purchasesCall(String result) {
        // Handles platform/purchases. A code other than 1 or an empty data string stops here.
        // Otherwise data is a |-separated list of orders, each is logged, and the whole unsplit
        // string is sent back through platform/consume.
        JSONObject object = JsonUtils.parseObject(result);
        int code = object.getIntValue("code");
        if (code != 1) return;

        String data = object.getString("data");
        if (data.isEmpty()) return;
        // split takes a regex, so | is escaped; unescaped it would match the empty string and
        // split between every character. For "A1|B2" the loop logs A1 and B2, while consume still
        // receives "A1|B2".
        String[] orders = data.split("\\|");
        for (String order : orders) {
            Log.e("result", "order=" + order);
        }
        Map<String, String> params = new HashMap<>();
        params.put("orders", data);
        SuperSDK.invoke("platform", "consume", params);
    }

    /**
     * Handles platform/otherFunction replies; only those whose data.otherFuncName is GuestLogin go
     * on to guestLoginDeal with the data.parameters string. Other names, and codes other than 1,
     * end without reaching Lua.
     */
    private static void guestLoginCall(String result) {
        JSONObject jsonObject = JsonUtils.parseObject(result);

        int code = jsonObject.getIntValue("code");
        if (code != 1) {
            Log.e("result", "调用失败了： " + jsonObject.getString("msg"));
            return;
        }

        JSONObject data = jsonObject.getJSONObject("data");
        String funcName = data.getString("otherFuncName");
        if ("GuestLogin".equals(funcName)) {
            Log.e("function", "调用了：" + funcName);
            guestLoginDeal(data.getString("parameters"));
            Log.e(TAG, "guest login callback");
        }
    }

    /**
     * Does the same work as the success path of loginCall, but the given string is already the
     * object holding osdk_ticket, so there is no code check or data unwrapping. It answers Lua in
     * the same "success|userId|ticket|param1" format, so Lua handles guest and normal logins
     * alike.
     */
    private static void guestLoginDeal(String result) {
        JSONObject jsonObject = JsonUtils.parseObject(result);

        String token = jsonObject.getString("osdk_ticket");
        String deToken = StringUtil.deBase64fromString(token);
        JSONObject jObject = JsonUtils.parseObject(deToken);
        String userId = jObject.getString("osdk_user_id");
        Log.e("", "userid=" + userId);

        String collectionData = SuperSDK.invokeString("tools", "getCollectionData", null);
        Log.d(TAG, "collectionData=" + collectionData);
        String deviceId = SuperSDK.invokeString("tools", "getDeviceId", null);
        Log.d(TAG, "deviceId=" + deviceId);
        String language = SuperSDK.invokeString("tools", "getLanguage", null);
        Log.d(TAG, "language=" + language);

        // Built the same way as in loginCall, so both login paths give Lua the same param1
        // encoding.
        String tmpData = "{\"deviceid\":\"" + deviceId + "\",\"clientipinfo\":\"\",\"language\":\"" + language + "\",\"country\":\"\",\"collectiondata\":" + collectionData + "}";
        Log.d(TAG, " tmpData:" + tmpData);
        String param1 = Base64.encodeToString(tmpData.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        Log.d(TAG, " param1:" + param1);

        String info = "success|" + userId + "|" + token + "|" + param1;
        recallLua(info);
    }

    /**
     * Single entry point for every SuperSDK reply. It matches the module and function pair and
     * calls one handler per pair; each handler parses result as JSON in which code 1 means
     * success. Pairs not listed are logged and ignored.
     */
    private static OnSuperSDKListener mSuperSDKListener = new OnSuperSDKListener() {
        @Override
        public void onSuperSDK(String moduleName, String funcName, String result) {
            Log.d(TAG, "moduleName：" + moduleName + "\n" + "funcName：" + funcName + "\n" + "result：" + result);
            if ("platform".equals(moduleName) && "init".equals(funcName)) {
                initCall(result);
            } else if ("platform".equals(moduleName) && "login".equals(funcName)) {
                // Only loginCall declares a checked exception; it is printed and that reply is
                // dropped.
                try {
                    loginCall(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if ("platform".equals(moduleName) && "logout".equals(funcName)) {
                logoutCall(result);
            } else if ("platform".equals(moduleName) && "pay".equals(funcName)) {
                payCall(result);
            } else if ("platform".equals(moduleName) && "payOrderId".equals(funcName)) {
                payOrderIdCall(result);
            } else if ("platform".equals(moduleName) && "exit".equals(funcName)) {
                exitCall(result);
            } else if ("tools".equals(moduleName) && "alert".equals(funcName)) {
                alertCall(result);
            } else if ("tools".equals(moduleName) && "getClientIPInfo".equals(funcName)) {
                getClientIPInfoCall(result);
            } else if ("platform".equals(moduleName) && "purchases".equals(funcName)) {
                purchasesCall(result);
            } else if ("platform".equals(moduleName) && "otherFunction".equals(funcName)) {
                guestLoginCall(result);
            } else {
                Log.d("supersdk", "其他模块方法的监听结果");
            }
        }
    };

    /**
     * Replaces the Activity without reinitializing the SDK, so later dialogs and UI-thread posts
     * use the new one.
     */
    public static void setCurrentActivity(Activity activity) {
        Log.e(TAG, "setCurrentActivity calling...");
        _gameActivity = activity;
    }

    /**
     * Lua entry for a normal login. The handle is stored on the UI thread before the SDK call, so
     * it is in place when loginCall answers through recallLua.
     */
    public static void login(final int luaFunc) {
        Log.e(TAG, "login calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "login run calling...");
                    setLuaFunc(luaFunc);

                    SuperSDK.invoke("platform", "login", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * isNewUser equal to "new" starts the SDK's GuestLogin with loginType Guest, and any other
     * value starts the normal login. A null isNewUser throws inside the runnable, where it is
     * caught and logged, so no login starts.
     */
    public static void loginByGuestLogin(final int luaFunc, final String isNewUser) {
        Log.e(TAG, "login calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "login run calling...");
                    setLuaFunc(luaFunc);
                    if (isNewUser.equals("new")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("loginType", "Guest");
                        SuperSDK.invoke("platform", "GuestLogin", params);
                    } else {
                        SuperSDK.invoke("platform", "login", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }

    /**
     * Only records the callback handle on the UI thread and makes no SDK call, so the handle is
     * answered by whichever reply next reaches recallLua.
     */
    public static void switchAccount(final int luaFunc) {
        Log.e(TAG, "switchAccount calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "switchAccount run calling...");
                    setLuaFunc(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }

    /**
     * Stores the handle and asks the SDK to log out; the reply reaches logoutCall, which answers
     * through the floatSwitchAccount global rather than through this handle.
     */
    public static void logout(final int luaFunc) {
        Log.e(TAG, "logout calling...luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "logout run calling...");
                    setLuaFunc(luaFunc);
                    SuperSDK.invoke("platform", "logout", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Like switchAccount, only records the callback handle on the UI thread; no SDK call follows.
     */
    public static void logoutFromGame(final int luaFunc, final String roleName, final String serverName) {
        Log.e(TAG, "logout calling...luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "logout run calling...");
                    setLuaFunc(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }


    /**
     * 融合支付
     */
    public static void pay(final int luaFunc, final String orderNum, final String money, final String goodsName, final String productId, final String payExtra, final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName, final String pointRate, final String pointName) {
        // Lua entry for payment. The runnable stores the handle and price, sends the order to
        // SuperSDK and records ad_payinciated; the outcome comes back through payCall, which
        // answers the handle with success or fail.
        Log.e(TAG, "pay calling...");
        Log.e(TAG, "luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "pay run calling...");
                    setLuaFunc(luaFunc);

                    // Saved before invoking so payCall can read it when the reply arrives; a
                    // second pay before the first reply overwrites both the price and the handle.
                    goodsPrice = money;

                    Map<String, String> params = new HashMap<>();
                    params.put("price", money);
                    params.put("productId", productId);
                    params.put("productName", goodsName);
                    // goodsName fills productName, productDesc and orderTitle alike.
                    params.put("productDesc", goodsName);
                    params.put("pointRate", pointRate);
                    params.put("pointName", pointName);
                    params.put("orderTitle", goodsName);
                    // payExtra carries the game's order number, tying the SDK payment to that
                    // order.
                    params.put("payExtra", orderNum);
                    SuperSDK.invoke("platform", "pay", params);

                    Map<String, String> trackParams = new HashMap<>();
                    trackParams.put("event_id", "ad_payinciated");
                    SuperSDK.invoke("advert", "track", trackParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Starts the SDK exit flow; luaFunc is only logged, and the result goes to exitCall, which
     * closes the game on confirmation.
     */
    public static void exitGame(final int luaFunc) {
        Log.e(TAG, "exit calling...");
        Log.e(TAG, "luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "exitGame run calling...");
                    SuperSDK.invoke("platform", "exit", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Opens the SDK customer service page only when the SDK reports one; otherwise nothing happens
     * and Lua gets no reply.
     */
    public static void contactUs(final int luaFunc) {
        Log.e(TAG, "contactUs calling...");
        Log.e(TAG, "luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "contactUs run calling...");
                    if (SuperSDK.invokeBool("platform", "hasCustomerService", null)) {
                        SuperSDK.invoke("platform", "openCustomerService", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    // 游客账号升级
    public static void guestUpgrade(final int luaFunc) {
        // Stores the handle, then asks the SDK whether the current account is a guest. For a guest
        // it starts the upgrade and answers "isGuest" at once, without waiting for the upgrade
        // result; otherwise it answers "notGuest". recallLua releases the handle, so any later
        // reply needs a fresh one.
        Log.e(TAG, "guestUpgrade calling...");
        Log.e(TAG, "luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "guestUpgrade run calling...");
                    setLuaFunc(luaFunc);
                    boolean hasGuest = SuperSDK.invokeBool("platform", "hasGuest", null);
                    if (hasGuest) {
                        SuperSDK.invoke("platform", "guestUpgrade", null);
                        recallLua("isGuest");
                    } else {
                        recallLua("notGuest");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }

    /**
     * 此接口是用来向渠道上报游戏角色信息的
     *
     * @param action 动作类型：loginSuccess（进游戏）、inHome（游戏首页）、levelUp （升级）、createRole （角色信息）
     */
    public static void submitLoginInfo(final String action, final String roleId, final String roleName, final String serverId, final String serverName, final String userLevel, final String vip, final String opSid) {
        // Maps the action to one SDK call plus, for three actions, an analytics event: levelUp
        // sends the level as event_value, createRole sends roleId, loginSuccess calls enterGame
        // and sends ad_login with no value, and inHome opens the home page. Any other action,
        // including one differing only in case, sends nothing; a null action throws and is logged.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The role params are built for every action, but inHome does not pass them.
                    Map<String, String> params = new HashMap<>();
                    params.put("role_id", roleId);
                    params.put("role_name", roleName);
                    params.put("level", userLevel);
                    params.put("vip_grade", vip);
                    params.put("server_id", serverId);
                    params.put("server_name", serverName);
                    params.put("opSid", opSid);
                    if (action.equals("levelUp")) {
                        SuperSDK.invoke("platform", "levelUp", params);
                        Map<String, String> trackParams = new HashMap<>();
                        trackParams.put("event_id", "ad_levelup");
                        trackParams.put("event_value", userLevel);
                        SuperSDK.invoke("advert", "track", trackParams);
                    } else if (action.equals("createRole")) {
                        SuperSDK.invoke("platform", "createRole", params);
                        Map<String, String> trackParams = new HashMap<>();
                        trackParams.put("event_id", "ad_createrole");
                        trackParams.put("event_value", roleId);
                        SuperSDK.invoke("advert", "track", trackParams);
                    } else if (action.equals("loginSuccess")) {
                        SuperSDK.invoke("platform", "enterGame", params);
                        Map<String, String> trackParams = new HashMap<>();
                        trackParams.put("event_id", "ad_login");
                        SuperSDK.invoke("advert", "track", trackParams);
                    } else if (action.equals("inHome")) {
                        SuperSDK.invoke("platform", "openHomePage", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    public static void submitInfoWithPlatformID(final String action, final String roleId, final String roleName, final String serverId, final String serverName, final String userLevel, final String vip, final String opSid,
                                                final String userId) {
        // Same dispatch as submitLoginInfo, except that createRole reports userId rather than
        // roleId as the ad_createrole value and adds an ad_charcomplete event with that same
        // value.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("role_id", roleId);
                    params.put("role_name", roleName);
                    params.put("level", userLevel);
                    params.put("vip_grade", vip);
                    params.put("server_id", serverId);
                    params.put("server_name", serverName);
                    params.put("opSid", opSid);
                    if (action.equals("levelUp")) {
                        SuperSDK.invoke("platform", "levelUp", params);
                        Map<String, String> trackParams = new HashMap<>();
                        trackParams.put("event_id", "ad_levelup");
                        trackParams.put("event_value", userLevel);
                        SuperSDK.invoke("advert", "track", trackParams);
                    } else if (action.equals("createRole")) {
                        SuperSDK.invoke("platform", "createRole", params);
                        Map<String, String> trackParams = new HashMap<>();
                        trackParams.put("event_id", "ad_createrole");
                        trackParams.put("event_value", userId);
                        SuperSDK.invoke("advert", "track", trackParams);

                        Map<String, String> charParams = new HashMap<>();
                        charParams.put("event_id", "ad_charcomplete");
                        charParams.put("event_value", userId);
                        SuperSDK.invoke("advert", "track", charParams);

                    } else if (action.equals("loginSuccess")) {
                        SuperSDK.invoke("platform", "enterGame", params);
                        Map<String, String> trackParams = new HashMap<>();
                        trackParams.put("event_id", "ad_login");
                        SuperSDK.invoke("advert", "track", trackParams);
                    } else if (action.equals("inHome")) {
                        SuperSDK.invoke("platform", "openHomePage", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }


    /**
     * Translates a game milestone key into one advert/track event. The checks are independent ifs
     * on exact, case-sensitive keys, so at most one matches and an unknown key sends nothing. It
     * runs on the caller's thread with no try block, so a null key throws NullPointerException to
     * the caller.
     */
    public static void doSubmitADInfo(String key, String value, String scoreType) {

        if (key.equals("level18")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_onlevemax");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("level10")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_onleveloldbird");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("level6")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_onlevelwellplayed");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("level3")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_onlevelnewbee");
            SuperSDK.invoke("advert", "track", params);
        }

        if (key.equals("firstCharge")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_firstpay");
            SuperSDK.invoke("advert", "track", params);
        }

        if (key.equals("vip3")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_onlevelvip3");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("vip8")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_onlevelvip8");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("vip12")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_onlevelvip12");
            SuperSDK.invoke("advert", "track", params);
        }

        // The only key that sends an event_value: checkPoint10 with scoreType "3" sends
        // ad_effectivelevel carrying "3".
        if (key.equals("checkPoint10")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_effectivelevel");
            params.put("event_value", scoreType);
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("2retention")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_2retention");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("7retention")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_7retention");
            SuperSDK.invoke("advert", "track", params);
        }
        // Main-task keys map maintaskokN to ad_qNcomplete only for N of 1 to 5, 10, 15 and 20;
        // maintaskok6, for example, sends nothing.
        if (key.equals("maintaskok1")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_q1complete");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("maintaskok2")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_q2complete");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("maintaskok3")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_q3complete");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("maintaskok4")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_q4complete");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("maintaskok5")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_q5complete");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("maintaskok10")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_q10complete");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("maintaskok15")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_q15complete");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("maintaskok20")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_q20complete");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("openStore")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_storeopened");
            SuperSDK.invoke("advert", "track", params);
        }

        if (key.equals("guideok")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_guidecomplete");
            SuperSDK.invoke("advert", "track", params);
        }
        if (key.equals("joinclub")) {
            Map<String, String> params = new HashMap<>();
            params.put("event_id", "ad_1stguildjoined");
            SuperSDK.invoke("advert", "track", params);
        }

    }


}
