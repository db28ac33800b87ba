/*
 * Drives PlatformYouzu as the game would, under Robolectric, and checks what comes out of the
 * Android log. Before each test a fresh GameExample.GameActivity is built, and its onCreate calls
 * initPlatform. SDK calls are read from the "SuperSDK" tag and what reached Lua from the
 * "Cocos2dxLuaJavaBridge" tag, so the assertions compare exact log lines. SDK answers either come
 * from SuperSDK itself when a call such as platform/login runs, or are pushed by reflection into
 * the listener the bridge registered. ShadowLog.clear() is used to drop the setup's lines before
 * the calls a test checks.
 */
package com.game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;

import com.supersdk.openapi.OnSuperSDKListener;
import com.supersdk.openapi.SuperSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Each job through PlatformYouzu as the game's Activity and Lua join it, the stand-ins answering. */
@RunWith(RobolectricTestRunner.class)
public class PlatformYouzuTest {
    /**
     * Role id, role name, server id, server name, level, VIP grade and opSid, in the order
     * submitLoginInfo takes them after the action.
     */
    private static final String[] ROLE = {"r1", "Hero", "s1", "Server 1", "5", "2", "op1"};
    /**
     * SuperSDK logs params through a TreeMap, so the keys appear sorted. The values show ROLE[4]
     * becoming level and ROLE[5] becoming vip_grade.
     */
    private static final String ROLE_PARAMS = "{level=5, opSid=op1, role_id=r1, role_name=Hero, server_id=s1, server_name=Server 1, vip_grade=2}";

    /**
     * SuperSDK.init resets the user, the guest flag, payment approval and the pending orders. The
     * guest and order counters are not reset, so they keep growing across tests.
     */
    @Before
    public void startGame() {
        // System properties live for the whole JVM. A leftover account from an earlier test would
        // make platform/login succeed.
        System.clearProperty("supersdk.account");
        Robolectric.buildActivity(GameExample.GameActivity.class).setup();
    }

    /**
     * Collects only the message text for one tag, in the order it was logged. Lines from setup
     * stay in the result unless the log was cleared.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> sdkCalls() {
        return logs("SuperSDK");
    }

    private static List<String> lua() {
        return logs("Cocos2dxLuaJavaBridge");
    }

    /**
     * A handle callback is expected as two lines: the string call, then the release of the same
     * handle, in that order.
     */
    private static List<String> luaGets(int handle, String value) {
        return Arrays.asList("callLuaFunctionWithString luaFunc=" + handle + " value=" + value, "releaseLuaFunction luaFunc=" + handle);
    }

    /** Sends an SDK answer to the listener that PlatformYouzu handed to SuperSDK.init. */
    private static void answer(String module, String func, String result) throws Exception {
        // Reaches SuperSDK's private static field by its name "listener", so renaming that field
        // breaks every test that uses answer. The answer is delivered at once on the test thread.
        Field listener = SuperSDK.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((OnSuperSDKListener) listener.get(null)).onSuperSDK(module, func, result);
    }

    /**
     * Leaves the account property set for the rest of the test. Clearing the log keeps the login's
     * own lines out of what the caller checks.
     */
    private static void signInAs(String account, int handle) {
        System.setProperty("supersdk.account", account);
        PlatformYouzu.login(handle);
        ShadowLog.clear();
    }

    @Test
    public void initOpensLoginPageAndTracksAdOpen_failureSendsShowFailError() throws Exception {
        // These calls were made by initPlatform during the @Before setup.
        assertTrue(sdkCalls().contains("invoke advert/track {event_id=ad_open}"));
        assertTrue(sdkCalls().contains("invoke platform/openLoginPage {}"));
        // SuperSDK's posted init answer has code 1, and a successful init sends nothing to Lua.
        assertEquals(Collections.emptyList(), lua());

        ShadowLog.clear();
        // A code other than 1 is a failure. The expected result is the global showFailError with
        // an empty value and no further SDK call.
        answer("platform", "init", "{\"code\":-2,\"msg\":\"no network\"}");
        assertEquals(Collections.singletonList("callLuaGlobalFunctionWithString name=showFailError value="), lua());
        assertEquals(Collections.emptyList(), sdkCalls());
    }

    @Test
    public void loginSendsSuccessWithTicketAndDeviceInfoToTheHandle() throws Exception {
        System.setProperty("supersdk.account", "player1");
        PlatformYouzu.login(7);

        List<String> lua = lua();
        // Exactly one string call and one release, both for handle 7.
        assertEquals(2, lua.size());
        assertEquals("releaseLuaFunction luaFunc=7", lua.get(1));
        String prefix = "callLuaFunctionWithString luaFunc=7 value=success|player1|";
        assertTrue(lua.get(0), lua.get(0).startsWith(prefix));
        // After the user id, the value holds two '|'-separated parts: the Base64 ticket and the
        // device info.
        String[] rest = lua.get(0).substring(prefix.length()).split("\\|");
        assertEquals(2, rest.length);
        // SuperSDK builds the ticket with java.util's standard encoder, from {"osdk_user_id":
        // userId}.
        String user = new String(java.util.Base64.getDecoder().decode(rest[0]), StandardCharsets.UTF_8);
        assertEquals("player1", new JSONObject(user).getString("osdk_user_id"));
        // The device part must use only URL-safe characters, with no padding, so it is decoded
        // with Android's Base64.URL_SAFE.
        assertTrue(rest[1], rest[1].matches("[A-Za-z0-9_-]+"));
        JSONObject device = new JSONObject(new String(Base64.decode(rest[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        // DEVICE_ID is fixed for the JVM's lifetime, so the same tools/getDeviceId call gives the
        // expected value.
        assertEquals(SuperSDK.invokeString("tools", "getDeviceId", null), device.getString("deviceid"));
        assertEquals(Locale.getDefault().getLanguage(), device.getString("language"));
        // Under Robolectric, Build.MODEL is "robolectric", and the collection data must arrive as
        // a nested JSON object.
        assertEquals("robolectric", device.getJSONObject("collectiondata").getString("model"));
    }

    @Test
    public void loginWithoutAccountSendsNothingToLua() {
        // With no account set, SuperSDK answers login with code 0, and that failure must leave Lua
        // untouched.
        PlatformYouzu.login(7);
        assertTrue(sdkCalls().contains("invoke platform/login {}"));
        assertEquals(Collections.emptyList(), lua());
    }

    @Test
    public void guestLoginNewSignsInAGuest_otherValuesSignInNormally() {
        PlatformYouzu.loginByGuestLogin(3, "new");
        // SuperSDK answers a guest login through platform/otherFunction, not platform/login.
        assertTrue(sdkCalls().contains("invoke platform/GuestLogin {loginType=Guest}"));
        assertEquals(2, lua().size());
        // The guest's number comes from a counter that is never reset, so the regex accepts any
        // digits.
        assertTrue(lua().get(0), lua().get(0).matches("callLuaFunctionWithString luaFunc=3 value=success\\|guest\\d+\\|[^|]+\\|[A-Za-z0-9_-]+"));

        ShadowLog.clear();
        System.setProperty("supersdk.account", "player1");
        // Any value other than "new" goes through the normal platform/login.
        PlatformYouzu.loginByGuestLogin(4, "old");
        assertTrue(sdkCalls().contains("invoke platform/login {}"));
        assertTrue(lua().get(0).startsWith("callLuaFunctionWithString luaFunc=4 value=success|player1|"));
    }

    @Test
    public void otherFunctionOfAnotherNameOrFailureSendsNothing() throws Exception {
        // Escaped twice: once for the Java string, and once because "parameters" is a JSON string
        // holding JSON. The last assertion expects user id p1 from it.
        String ticket = "{\\\"osdk_ticket\\\":\\\"eyJvc2RrX3VzZXJfaWQiOiJwMSJ9\\\"}";
        // A function name other than GuestLogin is ignored.
        answer("platform", "otherFunction", "{\"code\":1,\"data\":{\"otherFuncName\":\"BindPhone\",\"parameters\":\"" + ticket + "\"}}");
        // A code of 0 is ignored, even for GuestLogin.
        answer("platform", "otherFunction", "{\"code\":0,\"msg\":\"cancelled\",\"data\":{\"otherFuncName\":\"GuestLogin\",\"parameters\":\"" + ticket + "\"}}");
        assertEquals(Collections.emptyList(), lua());

        answer("platform", "otherFunction", "{\"code\":1,\"data\":{\"otherFuncName\":\"GuestLogin\",\"parameters\":\"" + ticket + "\"}}");
        // Only the value is checked here, because no login call in this test set a handle.
        assertTrue(lua().get(0).contains("value=success|p1|eyJvc2RrX3VzZXJfaWQiOiJwMSJ9|"));
    }

    @Test
    public void switchAccountAndLogoutFromGameSetTheHandleOfTheNextResult() {
        System.setProperty("supersdk.account", "player2");
        // This call itself is not checked. The direct platform/login call below plays the SDK's
        // later login answer, which must go to handle 11.
        PlatformYouzu.switchAccount(11);
        SuperSDK.invoke("platform", "login", null);
        assertTrue(lua().get(0).startsWith("callLuaFunctionWithString luaFunc=11 value=success|player2|"));

        ShadowLog.clear();
        // The account property is still player2, so the next login answer succeeds, now for handle
        // 12.
        PlatformYouzu.logoutFromGame(12, "Hero", "Server 1");
        SuperSDK.invoke("platform", "login", null);
        assertTrue(lua().get(0).startsWith("callLuaFunctionWithString luaFunc=12 value=success|player2|"));
    }

    @Test
    public void logoutSendsFloatSwitchAccountOnlyWhenSignedIn() {
        // With nobody signed in, SuperSDK answers logout with code 0, and Lua gets nothing.
        PlatformYouzu.logout(2);
        assertTrue(sdkCalls().contains("invoke platform/logout {}"));
        assertEquals(Collections.emptyList(), lua());

        signInAs("player1", 1);
        PlatformYouzu.logout(2);
        // A successful logout goes to the global floatSwitchAccount, not to handle 2.
        assertEquals(Collections.singletonList("callLuaGlobalFunctionWithString name=floatSwitchAccount value="), lua());
    }

    @Test
    public void payUnpaidSendsFail() {
        ShadowLog.clear();
        PlatformYouzu.pay(4, "G1", "6", "Gems", "gems60", "extra", "r1", "Hero", "5", "s1", "Server 1", "10", "Gem");
        // The order id G1 travels as payExtra, and "Gems" fills the title, description and name.
        // Neither the role arguments nor "extra" are among the params.
        assertEquals(Arrays.asList(
                "invoke platform/pay {orderTitle=Gems, payExtra=G1, pointName=Gem, pointRate=10, price=6, productDesc=Gems, productId=gems60, productName=Gems}",
                "invoke advert/track {event_id=ad_payinciated}"), sdkCalls());
        // Payment approval is false after init, so SuperSDK answers payOrderId and then pay with
        // code 0.
        assertEquals(luaGets(4, "fail"), lua());
    }

    @Test
    public void payPaidSendsSuccessTracksThePriceAndConsumesTheOrder() {
        // Must come after the @Before's init, because init sets approval back to false.
        SuperSDK.setPaymentApproved(true);
        ShadowLog.clear();
        PlatformYouzu.pay(4, "G1", "6", "Gems", "gems60", "extra", "r1", "Hero", "5", "s1", "Server 1", "10", "Gem");
        assertEquals(luaGets(4, "success"), lua());
        List<String> calls = sdkCalls();
        assertTrue(calls.contains("invoke advert/track {event_id=ad_pay, event_value=6}"));
        // The order counter is not reset between tests, so the id is read from the log.
        // substring(20) skips the 20-character "payOrderId success: " prefix.
        String order = logs("JNI_GameSdk").stream().filter(m -> m.startsWith("payOrderId success: ")).findFirst().get().substring(20);
        // After a successful pay, SuperSDK reports the unconsumed orders, and that report leads to
        // this consume call.
        assertTrue(calls.toString(), calls.contains("invoke platform/consume {orders=" + order + "}"));
    }

    @Test
    public void purchasesConsumeOrdersAsSent_noneConsumesNothing() throws Exception {
        ShadowLog.clear();
        // An empty list of orders must not lead to a consume call.
        answer("platform", "purchases", "{\"code\":1,\"data\":\"\"}");
        assertEquals(Collections.emptyList(), sdkCalls());

        // "a|b" is passed on unchanged, and the "result" tag gets one line per order, in order.
        answer("platform", "purchases", "{\"code\":1,\"data\":\"a|b\"}");
        assertEquals(Collections.singletonList("invoke platform/consume {orders=a|b}"), sdkCalls());
        assertEquals(Arrays.asList("order=a", "order=b"), logs("result"));
    }

    @Test
    public void contactUsOpensCustomerService() {
        PlatformYouzu.contactUs(5);
        assertTrue(sdkCalls().contains("invoke platform/openCustomerService {}"));
    }

    @Test
    public void guestUpgradeUpgradesAGuest_fullAccountGetsNotGuest() {
        PlatformYouzu.loginByGuestLogin(3, "new");
        ShadowLog.clear();
        // Right after the guest login, the account is still a guest, so the upgrade is invoked and
        // the handle gets isGuest.
        PlatformYouzu.guestUpgrade(8);
        assertTrue(sdkCalls().contains("invoke platform/guestUpgrade {}"));
        assertEquals(luaGets(8, "isGuest"), lua());

        ShadowLog.clear();
        // SuperSDK's platform/guestUpgrade set the guest flag to false, so this call finds a full
        // account.
        PlatformYouzu.guestUpgrade(9);
        assertEquals(luaGets(9, "notGuest"), lua());
        assertFalse(sdkCalls().contains("invoke platform/guestUpgrade {}"));
    }

    /**
     * Clears the log first, so only this action's calls are returned.
     */
    private static List<String> submitLoginInfo(String action) {
        ShadowLog.clear();
        PlatformYouzu.submitLoginInfo(action, ROLE[0], ROLE[1], ROLE[2], ROLE[3], ROLE[4], ROLE[5], ROLE[6]);
        return sdkCalls();
    }

    @Test
    public void submitLoginInfoSendsEachActionsCallAndEvents() {
        // levelUp tracks the level (5), and createRole tracks the role id (r1).
        assertEquals(Arrays.asList("invoke platform/levelUp " + ROLE_PARAMS, "invoke advert/track {event_id=ad_levelup, event_value=5}"), submitLoginInfo("levelUp"));
        assertEquals(Arrays.asList("invoke platform/createRole " + ROLE_PARAMS, "invoke advert/track {event_id=ad_createrole, event_value=r1}"), submitLoginInfo("createRole"));
        // loginSuccess is sent as enterGame and is tracked with no value. inHome only opens the
        // home page, and an unlisted action sends nothing.
        assertEquals(Arrays.asList("invoke platform/enterGame " + ROLE_PARAMS, "invoke advert/track {event_id=ad_login}"), submitLoginInfo("loginSuccess"));
        assertEquals(Collections.singletonList("invoke platform/openHomePage {}"), submitLoginInfo("inHome"));
        assertEquals(Collections.emptyList(), submitLoginInfo("logoutRole"));
    }

    @Test
    public void submitInfoWithPlatformIDCreateRoleTracksTheUserId() {
        ShadowLog.clear();
        // With a platform id, createRole tracks the user id u9 instead of the role id, and adds
        // ad_charcomplete.
        PlatformYouzu.submitInfoWithPlatformID("createRole", ROLE[0], ROLE[1], ROLE[2], ROLE[3], ROLE[4], ROLE[5], ROLE[6], "u9");
        assertEquals(Arrays.asList(
                "invoke platform/createRole " + ROLE_PARAMS,
                "invoke advert/track {event_id=ad_createrole, event_value=u9}",
                "invoke advert/track {event_id=ad_charcomplete, event_value=u9}"), sdkCalls());
    }

    @Test
    public void doSubmitADInfoTracksTheKeysEvent() {
        ShadowLog.clear();
        PlatformYouzu.doSubmitADInfo("level18", "18", "");
        PlatformYouzu.doSubmitADInfo("checkPoint10", "10", "3star");
        PlatformYouzu.doSubmitADInfo("level99", "99", "");
        // Only the first two keys produce an event: level18 with no value, and checkPoint10 with
        // its third argument. level99 tracks nothing.
        assertEquals(Arrays.asList(
                "invoke advert/track {event_id=ad_onlevemax}",
                "invoke advert/track {event_id=ad_effectivelevel, event_value=3star}"), sdkCalls());
    }

    @Test
    public void changeAccountTipButtonSendsFloatSwitchAccount() {
        PlatformYouzu.changeAccountTip();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("callLuaGlobalFunctionWithString name=floatSwitchAccount value="), lua());
    }
}
