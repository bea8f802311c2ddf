/*
 * Tests the passport service: how a device key is derived from a MAC and a device name, and how
 * login behaves in five cases. These are a normal device, a name that needs form encoding, another
 * domain, empty input and an unreachable host. Both tests use static SessionState, whose deviceId
 * and sessionKey link key generation to login. Each login is judged by its status and data, and
 * the last line of the request log shows the POST that went out.
 */
package com.velreren.user.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velreren.common.SessionState;
import com.velreren.common.StringUtils2;
import com.velreren.stubs.StandInServer;
import com.velreren.user.passport.model.User;
import com.velreren.user.passport.model.UserInfo;
import com.velreren.user.passport.result.Result;
import com.velreren.user.passport.result.ResultCode;
import com.velreren.user.provider.ServiceHolder;
import com.velreren.user.vip.VipMemberType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassportTest {

    @Test
    public void deviceKeyIgnoresCaseAndSeparatorsAndFallsBackToTheName() {
        // SessionState.deviceId is emptied before each generateDeviceKey call, so every assertion
        // starts from the same state.
        PassportService passport = ServiceHolder.getPassportService();
        SessionState.deviceId = "";
        // AA-BB is lowercased and loses its '-', giving aabb, so the key is tv_ followed by md5 of
        // aabb.
        String key = passport.generateDeviceKey("AA-BB", "ITV");
        assertEquals("tv_" + StringUtils2.md5("aabb"), key);
        // The call also stores sessionKey as the key, an underscore and launchTime.
        assertEquals(key + "_" + SessionState.launchTime, SessionState.sessionKey);
        SessionState.deviceId = "";
        // Colons are dropped as well, and a null name makes no difference while the MAC is
        // non-empty.
        assertEquals(key, passport.generateDeviceKey("aa:bb", null));
        SessionState.deviceId = "";
        // With an empty MAC the name is used instead, so My-TV becomes mytv.
        assertEquals("tv_" + StringUtils2.md5("mytv"), passport.generateDeviceKey("", "My-TV"));
    }

    @Test
    public void loginAnswersTheDevicesUserOrFails() throws Exception {
        List<String> log = StandInServer.start();
        PassportService passport = ServiceHolder.getPassportService();
        // Sets sessionKey, which login then sends as qyid.
        passport.generateDeviceKey("AA-BB-CC-DD-EE-FF", "ITV");
        Result<UserInfo> result = passport.login("AA-BB-CC-DD-EE-FF", "ITV", "93");
        assertEquals(ResultCode.SUCCESS, result.getStatus());
        User user = result.getData().getUser();
        assertEquals(user.uid, user.userinfo.uid);
        assertFalse(user.authcookie.isEmpty());
        assertEquals(VipMemberType.NO_VIP_MEMBER, user.getUserType());
        assertTrue(log.get(log.size() - 1).startsWith("POST https://passport.video.example/apis/subaccount/login.action"
                + " macid=AA-BB-CC-DD-EE-FF&device_name=ITV&agenttype=93&sign="));
        assertTrue(log.get(log.size() - 1).endsWith("&qyid=" + SessionState.sessionKey));
        // a device name with '&', '+' and spaces stays one form field
        assertEquals(ResultCode.SUCCESS, passport.login("AA-BB-CC-DD-EE-FF", "Living room & TV+", "93").getStatus());
        // Form encoding keeps the name one field: spaces become +, & becomes %26 and + becomes
        // %2B.
        assertTrue(log.get(log.size() - 1).contains("&device_name=Living+room+%26+TV%2B&agenttype=93&"));

        // The finally block resets the domain, so later requests go back to the default host.
        PassportBase.setDomain("tvpartner.example");
        try {
            User other = passport.login("11:22:33:44:55:66", "ITV", "93").getData().getUser();
            assertNotEquals(user.uid, other.uid);
            assertTrue(log.get(log.size() - 1).startsWith("POST https://passport.tvpartner.example/"));
        } finally {
            PassportBase.setDomain(null);
        }

        // An empty MAC and name are refused with AUTH_FAIL and no data.
        Result<UserInfo> refused = passport.login("", "", "93");
        assertEquals(ResultCode.AUTH_FAIL, refused.getStatus());
        assertNull(refused.getData());

        // baseUrl is set directly here, and the finally block relies on setDomain(null) to restore
        // it.
        PassportBase.baseUrl = "https://passport.nowhere.example/";
        try {
            Result<UserInfo> unreachable = passport.login("AA-BB-CC-DD-EE-FF", "ITV", "93");
            // An unreachable host is reported as NET_TIMEOUT with null data rather than as a
            // thrown exception.
            assertEquals(ResultCode.NET_TIMEOUT, unreachable.getStatus());
            assertNull(unreachable.getData());
        } finally {
            PassportBase.setDomain(null);
        }
    }
}
