package com.velreren.video.player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velreren.stubs.StandInServer;
import com.velreren.tvapi.tv2.TvApiTest;
import com.velreren.video.player.data.auth.AuthTask;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

/** J15, data part: DefaultDataProvider's load, AuthTask's play authorisation, DefinitionSelector. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest implements VideoDataProvider.DataProviderListener {
    private static List<String> log;
    private VideoInfo fetched;
    private VideoInfo failed;
    private String errorCode;
    private List<Definition> definitions;
    private Definition selected;
    private int head;
    private int tail;

    @BeforeClass
    public static void startStandIn() throws Exception {
        log = StandInServer.start();
    }

    @Before
    public void setUpSession() {
        TvApiTest.setUpSession("6f1d2c3b-aa10-4e55-9d0e-12ab34cd56ef");
    }

    /** Loads the video as SdkController does, idling the main looper until the provider reports. */
    private VideoInfo load(VideoInfo video) throws InterruptedException {
        fetched = failed = null;
        DefaultDataProvider provider = new DefaultDataProvider(RuntimeEnvironment.getApplication(), null);
        provider.addListener(this);
        provider.setVideoInfo(video);
        provider.startLoad();
        for (int i = 0; i < 2000 && fetched == null && failed == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        provider.release();
        return fetched;
    }

    @Test
    public void catalogueVideoGetsAddressDefinitionsAndHeadTail() throws Exception {
        VideoInfo video = new SdkVideoInfo("200100", "100101", "a1f0c202", null);
        assertSame(video, load(video));
        assertEquals(Arrays.asList(Definition.DEFINITON_STANDARD, Definition.DEFINITON_HIGH,
                Definition.DEFINITON_720P, Definition.DEFINITON_1080P), definitions);
        // No definition was given: the one of the given vid is played.
        assertEquals(Definition.DEFINITON_HIGH, selected);
        assertEquals(5, head);
        assertEquals(55, tail);
        assertEquals(55, video.getTailTime());
        assertTrue(video.getUrl().startsWith("http://data.video.videosite.example/videos/a1f0c202.m3u8"));
        assertEquals("a1f0c204", video.getVidMap().get(4));
        // the loaded video still serializes, as into a Bundle
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(video);
    }

    /** Without a vid the album detail gives vid and channel; the asked definition's vid is fetched again. */
    @Test
    public void videoWithoutVidGoesThroughAlbumDetail() throws Exception {
        int from = log.size();
        VideoInfo video = load(new SdkVideoInfo("200200", "100201", "", Definition.DEFINITON_720P));
        assertTrue(log.subList(from, log.size()).toString().contains("/itv/albumInfo/"));
        assertEquals(2, video.getChannelId());
        assertEquals(Definition.DEFINITON_720P, video.getDefinition());
        assertEquals("b2e1d204", video.getVid());
        assertTrue(video.getUrl().startsWith("http://data.video.videosite.example/videos/b2e1d204.m3u8"));
    }

    @Test
    public void unknownIdsReachOnVideoUpdated() throws Exception {
        // An unknown tv id has no converted id: the input counts as insufficient.
        assertNull(load(new SdkVideoInfo("200100", "999999", "a1f0c202", null)));
        assertEquals("initial_info_insufficient", errorCode);
        // An unknown vid: the play address request answers the API's error code.
        VideoInfo video = new SdkVideoInfo("200100", "100101", "ffff0000", null);
        assertNull(load(video));
        assertSame(video, failed);
        assertEquals("E000013", errorCode);
    }

    /** The play check passes a free album and sets the address; a paid one ends in the unpaid code. */
    @Test
    public void authorisationPassesFreeAndRefusesUnpaidAlbum() {
        VideoInfo free = new SdkVideoInfo("200100", "100101", "a1f0c204", Definition.DEFINITON_720P);
        assertEquals("auth_success", new AuthTask(RuntimeEnvironment.getApplication()).auth(free));
        assertTrue(free.getUrl().startsWith("http://data.video.videosite.example/videos/a1f0c204.m3u8"));

        VideoInfo paid = new SdkVideoInfo("200300", "100301", "c3f0e302", Definition.DEFINITON_HIGH);
        assertEquals("E000012", new AuthTask(RuntimeEnvironment.getApplication()).auth(paid));
        assertNull(paid.getUrl());
    }

    /** Normal before Dolby before H.265; then the level, else the nearest lower, else the nearest higher. */
    @Test
    public void selectorChoosesByGroupThenLevel() {
        DefinitionSelector normal = new DefinitionSelector(Arrays.asList(Definition.DEFINITON_DOLBY_1080P,
                Definition.DEFINITON_HIGH, Definition.DEFINITON_720P, Definition.DEFINITON_H265_1080P));
        assertEquals(Definition.DEFINITON_720P, normal.getMostSuitableDefinition(Definition.DEFINITON_720P));
        assertEquals(Definition.DEFINITON_720P, normal.getMostSuitableDefinition(Definition.DEFINITON_DOLBY_1080P));
        assertEquals(Definition.DEFINITON_HIGH, normal.getMostSuitableDefinition(Definition.DEFINITON_STANDARD));
        DefinitionSelector dolby = new DefinitionSelector(Arrays.asList(Definition.DEFINITON_H265_720P,
                Definition.DEFINITON_DOLBY_1080P));
        assertEquals(Definition.DEFINITON_DOLBY_1080P, dolby.getMostSuitableDefinition(Definition.DEFINITON_HIGH));
    }

    @Override
    public void onVideoFetched(VideoInfo video) {
        fetched = video;
    }

    @Override
    public void onDefinitionsFetched(List<Definition> list) {
        definitions = list;
    }

    @Override
    public void onDefinitionSelected(Definition definition) {
        selected = definition;
    }

    @Override
    public void onHeadTail(int head, int tail) {
        this.head = head;
        this.tail = tail;
    }

    @Override
    public void onVideoUpdated(VideoInfo video, String code, String error) {
        failed = video;
        errorCode = code;
    }
}
