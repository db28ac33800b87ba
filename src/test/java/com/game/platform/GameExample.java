package com.game.platform;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: its Activity starts the bridge, then the calls Lua would make, with
 * handles 1, 2, …. Run it with `mvn -B test -Dtest=GameExample -Dsupersdk.account=player1`;
 * the log shows the SDK calls and what Lua receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /** The cocos2d-x Activity's part: start the bridge when created. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PlatformYouzu.initPlatform(this);
        }
    }

    @Test
    public void playsTheGame() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup();

        PlatformYouzu.login(1);
        PlatformYouzu.submitLoginInfo("createRole", "r1001", "Hero", "s1", "Server 1", "1", "0", "op1");
        PlatformYouzu.submitLoginInfo("loginSuccess", "r1001", "Hero", "s1", "Server 1", "1", "0", "op1");
        PlatformYouzu.doSubmitADInfo("level3", "3", "");
        PlatformYouzu.pay(2, "G20261217001", "6", "60 Gems", "gems60", "", "r1001", "Hero", "1", "s1", "Server 1", "10", "Gems");
        PlatformYouzu.guestUpgrade(3);
        PlatformYouzu.contactUs(4);
        PlatformYouzu.logout(5);
        PlatformYouzu.loginByGuestLogin(6, "new");
        PlatformYouzu.guestUpgrade(7);
        PlatformYouzu.guestUpgrade(8);
    }
}
