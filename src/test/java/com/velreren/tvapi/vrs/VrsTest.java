/*
 * Exercises the VRS requests against the local server: a play address and its signing, package
 * content, daily labels, mixed-in videos, live streams, VIP authorisation, play records,
 * collections and the keepalive interval. requestSync delivers before it returns, so most checks
 * read Result fields straight away. The one call made with call is awaited on the Result's latch.
 * The play-address test needs the session from TvApiTest.setUpSession. It then parses the logged
 * URL to check the timestamp and md5 signature the client computed.
 */
package com.velreren.tvapi.vrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velreren.stubs.StandInServer;
import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.tv2.TvApiTest;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.model.Vid;
import com.velreren.tvapi.vrs.request.RequestExecutor;
import com.velreren.tvapi.vrs.result.ApiResultAuthVipVideo;
import com.velreren.tvapi.vrs.result.ApiResultCode;
import com.velreren.tvapi.vrs.result.ApiResultCollectList;
import com.velreren.tvapi.vrs.result.ApiResultDailyLabels;
import com.velreren.tvapi.vrs.result.ApiResultHistoryList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryTvInfo;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.tvapi.vrs.result.ApiResultLiveM3u8;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.tvapi.vrs.result.ApiResultPackageContent;
import com.velreren.tvapi.vrs.result.ApiResultRecommendListQipu;
import com.velreren.util.SignUtils;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VrsTest {
    /**
     * Request lines recorded by the server; the tests search them for the URL actually sent and,
     * in one case, read the last entry.
     */
    private static List<String> log;

    /** Holds what one call delivered; await waits for an asynchronous one. */
    static final class Result<T extends ApiResult> implements ResultCallback<T> {
        /**
         * Counted down on either path, so await returns after the first delivery of either kind.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T value;
        ApiException error;

        @Override
        public void onSuccess(T result) {
            value = result;
            done.countDown();
        }

        @Override
        public void onFailure(ApiException e) {
            error = e;
            done.countDown();
        }

        /**
         * Fails the test after ten seconds instead of hanging, and returns this so the caller can
         * read value in the same expression.
         */
        Result<T> await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Starts the server once for the class, before any request.
        log = StandInServer.start();
    }

    /**
     * J9: a catalogue video's play address, signed with the time and the Java tmc hash; an unknown
     * video; lists (two bare arrays, with their items); a live channel's streams, and an unknown one.
     */
    @Test
    public void playAddressAndPackageContent() {
        // The m3u8 request needs the TV API session that the device check sets up.
        TvApiTest.setUpSession("6f1d2c3b-aa10-4e55-9d0e-12ab34cd56ef");
        // Taken before the request, so the signed time can be bounded on both sides at the
        // assertion below.
        long before = System.currentTimeMillis();
        Result<ApiResultM3u8> m3u8 = new Result<ApiResultM3u8>();
        VrsRequests.m3u8Request.requestSync(m3u8, new ExtraParams(), "300101", "a1f0c202", "", "");
        M3u8Info info = m3u8.value.data;
        assertEquals("55", info.tail);
        assertEquals(4, info.vidl.size());
        // Each vid must be the request vid with its last character replaced by vd, so vd 1 gives
        // a1f0c201 and vd 2 gives a1f0c202 again.
        for (Vid vid : info.vidl) {
            assertEquals("a1f0c20" + vid.vd, vid.vid);
        }
        assertTrue(info.m3utx.startsWith("http://data.video.videosite.example/videos/a1f0c202.m3u8?"));

        // Keeps the last matching line, which is the request just made, because the unknown-id
        // request comes later.
        Matcher sent = null;
        for (String line : log) {
            // Group 1 captures the digits of t and group 2 the word characters of sc, and the
            // trailing & requires more parameters after sc.
            Matcher m = Pattern.compile("GET http://cache\\.m\\.videoservice\\.example/tmts/300101/a1f0c202/\\?t=(\\d+)&sc=(\\w+)&").matcher(line);
            sent = m.lookingAt() ? m : sent;
        }
        // t is in milliseconds, since it is compared with currentTimeMillis.
        long t = Long.parseLong(sent.group(1));
        assertTrue(t >= before && t <= System.currentTimeMillis());
        // Recomputes the signature as md5 of time, sign key and tv id joined in that order; for
        // t=1000 the input is "1000", then the key, then "300101".
        assertEquals(SignUtils.md5(t + VrsUtils.platformConfig.getSignKey() + "300101"), sent.group(2));

        Result<ApiResultM3u8> unknown = new Result<ApiResultM3u8>();
        // The same vid with an unknown tv id fails, so the refusal depends on the tv id.
        VrsRequests.m3u8Request.requestSync(unknown, new ExtraParams(), "999999", "a1f0c202", "", "");
        assertEquals("E000013", unknown.error.getDetail());

        Result<ApiResultPackageContent> content = new Result<ApiResultPackageContent>();
        // Called with null ExtraParams, unlike the m3u8 calls; items of the returned array are
        // read as JSON objects.
        VrsRequests.packageContentRequest.requestSync(content, null, "200300", "cookie-1");
        assertEquals("100301", content.value.data.getJSONObject(0).getString("tvId"));

        Result<ApiResultDailyLabels> labels = new Result<ApiResultDailyLabels>();
        VrsRequests.dailyLabelsRequest.requestSync(labels, null);
        assertEquals("This week", labels.value.lables.get(1).name);
        Result<ApiResultRecommendListQipu> mixin = new Result<ApiResultRecommendListQipu>();
        // Both ids travel in one comma-separated argument, and the second returned item is
        // checked.
        VrsRequests.mixinVideosRequest.requestSync(mixin, null, "100101,100202");
        assertEquals("The Quiet Valley 2", mixin.value.mixinVideos.get(1).name);
        Result<ApiResultLiveM3u8> live = new Result<ApiResultLiveM3u8>();
        // Stream index 1 is read, so at least two streams must come back.
        VrsRequests.liveM3u8Request.requestSync(live, null, "600100", "1");
        assertTrue(live.value.data.streams.get(1).url.startsWith("http://data.video.videosite.example/videos/a1f0c204.m3u8?src="));
        Result<ApiResultLiveM3u8> unknownLive = new Result<ApiResultLiveM3u8>();
        // An unknown live channel fails with the same detail code as an unknown video.
        VrsRequests.liveM3u8Request.requestSync(unknownLive, null, "999999", "1");
        assertEquals("E000013", unknownLive.error.getDetail());
    }

    /** J10: VIP authorisation of a paid album's video answers unpaid. */
    @Test
    public void vipAuthorisationAnswersUnpaid() {
        // Makes no setUpSession call of its own; the unpaid answer comes back through onFailure
        // with its detail code.
        Result<ApiResultAuthVipVideo> auth = new Result<ApiResultAuthVipVideo>();
        VipAuthApi.vipAuthRequest.requestSync(auth, null, "200300", "c3f0e302", "7", "uuid-1", "cookie-1");
        assertEquals("E000012", auth.error.getDetail());
    }

    /**
     * J11: a play record added and read back, an unknown video refused, an album collected and
     * listed, the keepalive interval.
     */
    @Test
    public void recordsCollectionAndKeepalive() throws Exception {
        // A fresh ckuid from nanoTime keeps records from earlier runs out of the history, which
        // must hold exactly one entry.
        String ckuid = "ck" + System.nanoTime();
        RequestExecutor<ApiResultCode> setRecord = UserRecordApi.setRecordCkRequest;
        Result<ApiResultCode> set = new Result<ApiResultCode>();
        // The 120 sent here is read back below as videoPlayTime.
        setRecord.requestSync(set, null, ckuid, "100201", "120");
        assertTrue(set.value != null);
        Result<ApiResultCode> refused = new Result<ApiResultCode>();
        // Because this call fails, the history still holds only the record added above.
        setRecord.requestSync(refused, null, ckuid, "999999", "1");
        assertEquals("E000013", refused.error.getDetail());
        Result<ApiResultHistoryList> history = new Result<ApiResultHistoryList>();
        UserRecordApi.getRecordCkRequest.requestSync(history, null, ckuid, "10", "1", "0");
        assertEquals(1, history.value.data.size());
        assertEquals("120", history.value.data.getJSONObject(0).getString("videoPlayTime"));
        Result<ApiResultHistoryTvInfo> detail = new Result<ApiResultHistoryTvInfo>();
        // The record's detail links the video to album 200200, the same album collected below.
        UserRecordApi.getRecordDetailCkRequest.requestSync(detail, null, ckuid, "100201");
        assertEquals("200200", detail.value.data.getJSONObject(0).getString("albumId"));

        Result<ApiResultCode> collect = new Result<ApiResultCode>();
        UserRecordApi.subscribeCkRequest.requestSync(collect, null, "1", "200200", ckuid, "2");
        assertTrue(collect.value != null);
        Result<ApiResultCollectList> collection = new Result<ApiResultCollectList>();
        UserRecordApi.getQipuRecordsCkRequest.requestSync(collection, null, ckuid, "1", "10");
        assertEquals("200200", collection.value.data.getJSONObject(0).getString("qpId"));
        Result<ApiResultCode> merged = new Result<ApiResultCode>();
        // The cookie is built from ckuid, so it is unique per run as well.
        UserRecordApi.mergeWatchListRequest.requestSync(merged, null, "cookie-" + ckuid, ckuid);
        assertTrue(merged.value != null);
        // The merge must be the last logged request, so nothing may be logged between the call and
        // this check.
        assertTrue(log.get(log.size() - 1).contains("/uwl/merge?") && log.get(log.size() - 1).contains("&agent_type=28"));

        // As PlayerHeartbeat asks for it: on the client's pool.
        Result<ApiResultKeepaliveInterval> interval = new Result<ApiResultKeepaliveInterval>();
        // call returns before delivery, unlike requestSync, so value is read only after await.
        UserRecordApi.keepaliveIntervalRequest.call(interval, "cookie-1");
        assertEquals(60, interval.await().value.data.interval);
    }
}
