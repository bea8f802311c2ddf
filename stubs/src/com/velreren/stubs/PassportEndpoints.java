package com.velreren.stubs;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in (not project code) for the passport sign-in service: the sub-account login
 * (POST https://passport.video.example/ or passport.tvpartner.example/, apis/subaccount/login.action,
 * form macid, device_name, agenttype, sign, qyid). It answers a user derived from the mac and device
 * name (uid, names and auth cookie), never a VIP, and the invalid-parameter code when either is
 * missing. Any sign is accepted: the SDK's sign key is a placeholder.
 */
public final class PassportEndpoints implements StandInServer.Endpoint {

    @Override
    public boolean handle(StandInServer.Request r) throws IOException {
        if (!(r.onHost("passport.video.example") || r.onHost("passport.tvpartner.example"))
                || !r.path.equals("/apis/subaccount/login.action")) {
            return false;
        }
        String mac = r.param("macid");
        String name = r.param("device_name");
        if (mac.isEmpty() || name.isEmpty()) {
            r.json("{\"code\":\"Q00301\",\"msg\":\"macid and device_name are required\"}");
            return true;
        }
        String hash = md5(mac + "|" + name);
        String uid = new BigInteger(hash.substring(0, 12), 16).toString();
        String cookie = md5("cookie|" + hash);
        String uname = "tv_" + uid;
        r.json("{\"code\":\"A00000\",\"msg\":\"\",\"data\":{"
                + "\"uid\":\"" + uid + "\",\"uname\":\"" + uname + "\",\"authcookie\":\"" + cookie + "\","
                + "\"cookie_qencry\":\"" + cookie + "\",\"login_state\":\"1\","
                + "\"userinfo\":{\"uid\":\"" + uid + "\",\"user_name\":\"" + uname + "\",\"nickname\":\"" + uname
                + "\",\"accountType\":\"1\",\"city\":0},"
                + "\"qiyi_vip\":{\"name\":\"\",\"level\":\"\",\"vipType\":\"\",\"payType\":\"\",\"status\":\"\","
                + "\"type\":\"0\",\"surplus\":\"\",\"deadLine\":{\"t\":\"\",\"date\":\"\"}},"
                + "\"pps_vip\":{\"vip_type\":\"0\",\"skip_ad\":\"0\",\"user_id\":\"" + uid + "\"}}}");
        return true;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
