/*
 * Exercises the TV API endpoints against the server started once for the class, whose request log
 * the tests read back. setUpSession sets the domain, user id and init values before the device
 * check, and the same steps are reused by VrsTest. Each endpoint call fills a Result that is read
 * right after call returns, so the checks rely on delivery happening before call comes back. The
 * first test shows how the device check fills ApiSession. The second chains id conversion into
 * album detail, parses two lists and checks two failures.
 */
package com.velreren.tvapi.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velreren.stubs.StandInServer;
import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.TvApi;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.tvapi.tv2.result.ApiResultChannelList;
import com.velreren.tvapi.tv2.result.ApiResultCode;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.tv2.result.ApiResultEpisodeList;
import com.velreren.tvapi.tv2.result.ApiResultVrsTv2TvQId;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

public class TvApiTest {
    /**
     * Request lines recorded by StandInServer and shared by both tests; assertions search it for
     * the exact method and URL that went out.
     */
    private static List<String> log;

    /** Holds what one synchronous call delivered. */
    static final class Result<T> implements Callback<T> {
        /**
         * Only the field for the callback that fired gets set, so after a failure value stays null
         * and a test can assert on either field.
         */
        T value;
        ApiException error;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailure(ApiException e) {
            error = e;
        }
    }

    /**
     * Runs once before any test, so the server is already up when the first request is sent.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        log = StandInServer.start();
    }

    /** The TV API session as the player sets it up: domain, user id, init, then the device check. */
    public static ApiResultDeviceCheck setUpSession(String deviceId) {
        // Done in the order the player uses; the method returns check.value, which is null when
        // the device check reaches onFailure instead of onSuccess.
        TvApi.setDomain("api-main.example");
        ApiEndpoints.setUserId("tvuser");
        ApiEndpoints.init(deviceId, "YOUR_APP_KEY", "1.7.5.141230");
        Result<ApiResultDeviceCheck> check = new Result<ApiResultDeviceCheck>();
        // value is read on the next line with no wait, so this relies on the callback having run
        // before call returns.
        ApiEndpoints.deviceCheckRequest.call(check);
        return check.value;
    }

    /** J7: a refused device leaves the session unset; after a passed check requests carry key and auth id. */
    @Test
    public void sessionSetUpGivesRequestsTheirKeyAndAuthId() {
        // An empty device id yields no check result, and the session's auth id is left at the
        // literal below rather than replaced.
        assertNull(setUpSession(""));
        assertEquals("<AUTHID>", ApiSession.getInstance().getAuthId());

        // With a real device id, ApiSession must then hold the auth id and API key from this
        // check's data, showing the session is filled from the answer.
        ApiResultDeviceCheck check = setUpSession("6f1d2c3b-aa10-4e55-9d0e-12ab34cd56ef");
        String authId = check.data.authId;
        assertEquals(authId, ApiSession.getInstance().getAuthId());
        assertEquals(check.data.apiKey, ApiSession.getInstance().getApiKey());
        // The stand-in passes the play check only with the API key that belongs to the URL's auth id.
        Result<ApiResultCode> auth = new Result<ApiResultCode>();
        ApiEndpoints.playAuthRequest.call(auth, new ExtraParams(), "100101");
        assertTrue(auth.value != null);
        // The auth id from the check appears as a path segment, followed by the video id passed to
        // the call.
        assertTrue(log.contains("GET http://data2.itv.videoservice.example/itv/playCheck/" + authId + "/100101"));
    }

    /** J8: album detail, a list, id conversion and play authorisation parse; unknown ids and unpaid fail. */
    @Test
    public void requestsReturnTheirParsedResults() {
        // Set up again here so this test does not depend on running after the first one.
        setUpSession("6f1d2c3b-aa10-4e55-9d0e-12ab34cd56ef");
        Result<ApiResultVrsTv2TvQId> converted = new Result<ApiResultVrsTv2TvQId>();
        // The converted id is passed straight into album detail, so a wrong conversion would also
        // break the album assertions.
        ApiEndpoints.vrsIdConvertRequest.call(converted, new ExtraParams(), "100202");
        assertEquals("300202", converted.value.data);

        Result<ApiResultAlbum> album = new Result<ApiResultAlbum>();
        ApiEndpoints.albumDetailRequest.call(album, new ExtraParams(), converted.value.data);
        assertEquals("200200", album.value.data.qpId);
        assertEquals("b2e2d202", album.value.data.vid);
        assertEquals(2, album.value.data.chnId);

        Result<ApiResultEpisodeList> episodes = new Result<ApiResultEpisodeList>();
        // Index 1 is checked, so at least two episodes must come back and parse.
        ApiEndpoints.episodeListRequest.call(episodes, "200200", "1", "2");
        assertEquals("The Quiet Valley 2", episodes.value.data.get(1).name);
        Result<ApiResultChannelList> channels = new Result<ApiResultChannelList>();
        ApiEndpoints.channelListRequest.call(channels);
        // Channel list data stays a JSON array and is read by index and key.
        assertEquals("Films", channels.value.data.getJSONObject(0).getString("name"));

        Result<ApiResultCode> paid = new Result<ApiResultCode>();
        // A video that needs payment arrives through onFailure, and its detail carries the
        // server's code.
        ApiEndpoints.playAuthRequest.call(paid, new ExtraParams(), "100301");
        assertEquals("E000012", paid.error.getDetail());

        Result<ApiResultAlbum> unknown = new Result<ApiResultAlbum>();
        ApiEndpoints.albumDetailRequest.call(unknown, new ExtraParams(), "999999");
        // For an unknown album only onFailure runs, so value stays null.
        assertNull(unknown.value);
        assertEquals("E000013", unknown.error.getDetail());
    }
}
