// Stand-in for the platform SDK (sign-in, billing, ad tracking, customer service), which is not
// rebuilt. It answers through the listener given to init, with {"code":…,"msg":…,"data":…}, code 1
// meaning success. The account that signs in is the system property supersdk.account (what a player
// types on the SDK's login page). Billing answers unpaid unless a test calls setPaymentApproved.
// Pages and reports that the real SDK shows or sends to its servers are only logged.
package com.supersdk.openapi;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SuperSDK {
    private static final String TAG = "SuperSDK";
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    private static OnSuperSDKListener listener;
    private static boolean logOn;
    private static boolean paymentApproved;
    private static String userId;
    private static boolean guest;
    private static int guestCount;
    private static int orderCount;
    private static final List<String> unconsumedOrders = new ArrayList<>();

    /** Billing answers paid only after a test's own call; nothing else sets it. */
    public static void setPaymentApproved(boolean approved) {
        paymentApproved = approved;
    }

    public static void init(Activity gameActivity, OnSuperSDKListener sdkListener) {
        listener = sdkListener;
        paymentApproved = false;
        userId = null;
        guest = false;
        unconsumedOrders.clear();
        // The SDK finishes its init later, on the main thread, after the game has set up its log.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer("platform", "init", 1, "init success", null);
            }
        });
    }

    public static void openLog(boolean on) {
        logOn = on;
    }

    public static void invoke(String module, String func, Map<String, String> params) {
        log("invoke", module, func, params);
        String call = module + "/" + func;
        if (call.equals("platform/login")) {
            String account = System.getProperty("supersdk.account");
            if (account == null || account.isEmpty()) {
                answer(module, func, 0, "no account entered", null);
                return;
            }
            signIn(account, false);
            answer(module, func, 1, "login success", ticket());
            reportPurchases();
        } else if (call.equals("platform/GuestLogin")) {
            signIn("guest" + (++guestCount), true);
            JSONObject data = new JSONObject();
            put(data, "otherFuncName", "GuestLogin");
            put(data, "parameters", ticket().toString());
            answer("platform", "otherFunction", 1, "guest login success", data);
            reportPurchases();
        } else if (call.equals("platform/logout")) {
            if (userId == null) {
                answer(module, func, 0, "not logged in", null);
            } else {
                userId = null;
                guest = false;
                answer(module, func, 1, "logout success", null);
            }
        } else if (call.equals("platform/pay")) {
            String orderId = "order" + (++orderCount);
            answer("platform", "payOrderId", 1, "order created", orderId);
            if (!paymentApproved) {
                answer(module, func, 0, "payment not completed", orderId);
                return;
            }
            unconsumedOrders.add(orderId);
            answer(module, func, 1, "pay success", orderId);
            reportPurchases();
        } else if (call.equals("platform/consume")) {
            unconsumedOrders.removeAll(Arrays.asList(params.get("orders").split("\\|")));
        } else if (call.equals("platform/exit")) {
            answer(module, func, 1, "exit confirmed", null);
        } else if (call.equals("platform/guestUpgrade")) {
            guest = false;
        }
    }

    public static String invokeString(String module, String func, Map<String, String> params) {
        log("invokeString", module, func, params);
        String call = module + "/" + func;
        if (call.equals("tools/getDeviceId")) {
            return DEVICE_ID;
        } else if (call.equals("tools/getLanguage")) {
            return Locale.getDefault().getLanguage();
        } else if (call.equals("tools/getCollectionData")) {
            JSONObject data = new JSONObject();
            put(data, "model", Build.MODEL);
            put(data, "manufacturer", Build.MANUFACTURER);
            put(data, "os_version", Build.VERSION.RELEASE);
            return data.toString();
        }
        return null;
    }

    public static boolean invokeBool(String module, String func, Map<String, String> params) {
        log("invokeBool", module, func, params);
        String call = module + "/" + func;
        return call.equals("platform/hasCustomerService") || (call.equals("platform/hasGuest") && guest);
    }

    private static void signIn(String account, boolean asGuest) {
        userId = account;
        guest = asGuest;
    }

    /** {"osdk_ticket": Base64 of {"osdk_user_id": userId}} */
    private static JSONObject ticket() {
        JSONObject user = new JSONObject();
        put(user, "osdk_user_id", userId);
        JSONObject ticket = new JSONObject();
        put(ticket, "osdk_ticket", Base64.getEncoder().encodeToString(user.toString().getBytes(StandardCharsets.UTF_8)));
        return ticket;
    }

    private static void reportPurchases() {
        answer("platform", "purchases", 1, "purchases", String.join("|", unconsumedOrders));
    }

    private static void answer(String module, String func, int code, String msg, Object data) {
        JSONObject result = new JSONObject();
        put(result, "code", code);
        put(result, "msg", msg);
        put(result, "data", data == null ? JSONObject.NULL : data);
        listener.onSuperSDK(module, func, result.toString());
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void log(String call, String module, String func, Map<String, String> params) {
        if (logOn) {
            Log.i(TAG, call + " " + module + "/" + func + " " + (params == null ? "{}" : new TreeMap<>(params)));
        }
    }
}
