/*
 * Holds uid, username and auth cookie for a session, filled from a login JSON string, from a
 * register JSON string, or from values passed in directly.
 */
package com.velreren.user.passport.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {
    private String uid;
    private String username;
    private String authCookie;


    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAuthCookie() {
        return authCookie;
    }

    /**
     * Reads keys uid, uname and cookie_qencry in that order; malformed text or a missing key stops
     * at that point and the error is swallowed, so earlier fields keep their new values and later
     * ones stay as before.
     */
    public void loadLoginJsonStr(String jsonstr) {
        try {
            JSONObject json = new JSONObject(jsonstr);
            uid = json.getString("uid");
            username = json.getString("uname");
            authCookie = json.getString("cookie_qencry");
        } catch (JSONException e) {
        }
    }

    /**
     * Only authcookie is read here; uid and username keep whatever they held before.
     */
    public void loadRegisterJsonStr(String jsonstr) {
        try {
            JSONObject json = new JSONObject(jsonstr);
            authCookie = json.getString("authcookie");
        } catch (JSONException e) {
        }
    }

    public void loadSetUidAndUsername(String uid, String username) {
        this.uid = uid;
        this.username = username;
    }
}
