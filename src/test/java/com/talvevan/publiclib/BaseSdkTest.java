/*
 * Robolectric tests of BaseSdk's static entry points as they reach the vivo ChannelSdk. Results
 * are checked through the log lines written under the NativeSdk, ChannelService and PubSdk tags.
 * Each test starts the launcher with Host.launchAnswered, so no prompt holds up login.
 */
package com.talvevan.publiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BaseSdkTest {

    @Test
    public void loginHandsTheAccountToNativeAndLogoutSendsItBackToLogin() {
        Host.launchAnswered();
        BaseSdk.login();
        assertFalse(BaseSdk.needContinueLogin);
        assertTrue(BaseSdk.isSdkUserLogin());
        // reLogin signs in again. The test expects the same uid with a different rest of the line,
        // such as a new token.
        BaseSdk.reLogin();
        List<String> logins = Host.nativeCalls("NativeSdk").stream()
                .filter(call -> call.startsWith("nativeSDKLogining")).collect(Collectors.toList());
        assertEquals(2, logins.size());
        // The uid is the text between "nativeSDKLogining[" and the first comma.
        String uid = logins.get(0).substring("nativeSDKLogining[".length(), logins.get(0).indexOf(','));
        assertTrue(logins.get(1).startsWith("nativeSDKLogining[" + uid + ", "));
        assertNotEquals(logins.get(0), logins.get(1));

        BaseSdk.logout();
        assertFalse(BaseSdk.isSdkUserLogin());
        assertTrue(Host.nativeCalls("NativeSdk").contains("nativegoBackLogin[]"));
    }

    @Test
    public void rechargeGoesToTheChannelAndLogsItsOutcome() throws Exception {
        Host.launchAnswered();
        BaseSdk.login();
        BaseSdk.recharge("order-1", "60钻石", 6.0f, 60, "http://pay.gamevendor.example/callback", "1");
        assertTrue(Host.nativeCalls("ChannelService").get(0).startsWith("pay order-1 (60钻石, 6.0)"));
        // The ChannelService stub returned false here, so ChannelSdk logs "unpaid" through Clog
        // under the PubSdk tag.
        assertEquals(List.of("recharge order-1 unpaid"), Host.nativeCalls("PubSdk"));
    }

    @Test
    public void roleDataReachesTheChannel() {
        Host.launchAnswered();
        // Of the three overloads, only the one given createRole=1 reports "createRole"; the other
        // two report "enterGame".
        BaseSdk.SdkSubmitExtendData(1, "r1", "勇士", "1", "s2", "帮派");
        BaseSdk.SdkSubmitExtendData("r1", "勇士", "2", "s2", "帮派");
        BaseSdk.SdkSubmitExtendData1("r1", "勇士", "3", "s2", "帮派", "元宝");
        // The level-up has no role arguments and reuses r1, 勇士 and s2 from the last submit.
        BaseSdk.roleLevelUp(4);
        assertEquals(List.of("createRole role r1 (勇士) level 1 on server s2",
                "enterGame role r1 (勇士) level 2 on server s2",
                "enterGame role r1 (勇士) level 3 on server s2",
                "levelUp role r1 (勇士) level 4 on server s2"), Host.nativeCalls("ChannelService"));
    }

    @Test
    public void exitAndLogAreSafeWithoutAnSdkAndReachTheChannelSdk() {
        // With no SDK instance, SdkExit and Clog must not throw, and "dropped" must not be logged.
        PubSdk.instance = null;
        BaseSdk.SdkExit();
        BaseSdk.Clog("dropped");
        Host.launchAnswered();
        BaseSdk.SdkExit();
        BaseSdk.bufaRecharge(35001, "order-1");
        BaseSdk.setLogoutStatus(1);
        BaseSdk.Clog("kept");
        assertEquals(List.of("kept"), Host.nativeCalls("PubSdk"));
        // True because the ChannelSdk constructor sets sdkLogOff.
        assertTrue(BaseSdk.isSdkUserLogOff());
        assertFalse(BaseSdk.isHideIcon());
        assertEquals(0, BaseSdk.getRechageNum());
    }

    @Test
    public void signDataJoinsTheMapInItsOrder() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // A LinkedHashMap keeps insertion order, so b comes before a; an empty map gives an empty
        // string.
        assertEquals("b=2&a=1", BaseSdk.getSignData(params));
        assertEquals("", BaseSdk.getSignData(new LinkedHashMap<>()));
    }
}
