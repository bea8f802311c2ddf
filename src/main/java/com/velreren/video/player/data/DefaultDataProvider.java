/*
 * Loads the playback data for one video on an AsyncTask and passes the results to registered
 * listeners. startLoad or reload runs a VideoInfoFetchTask that converts the tv id, may fetch
 * album details for a vid and channel, requests the stream list, picks a definition and resolves
 * its play URL, writing each of these back into the shared VideoInfo. The definition list,
 * head/tail times and chosen definition are sent from the task's background thread as they become
 * known. The final success or failure event is sent from onPostExecute on the main thread. A video
 * must be set first, through the constructor bundle or setVideoInfo.
 */
package com.velreren.video.player.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.tv2.ApiEndpoints;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.tvapi.tv2.result.ApiResultVrsTv2TvQId;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.tvapi.vrs.VrsRequests;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.model.Vid;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;
import com.velreren.video.player.ServiceLocator;
import com.velreren.video.player.appconfig.AppConfigV2;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DefaultDataProvider implements VideoDataProvider {
    /**
     * Kept in registration order with no removal and no duplicate check, so a listener added twice
     * is called twice for each event.
     */
    private ArrayList<DataProviderListener> listeners = new ArrayList();
    private Context context;
    /**
     * The video the next load works on; the fetch task mutates this same object, setting vid,
     * definition, vid map, tail time, channel id and URL.
     */
    private VideoInfo videoInfo;

    /**
     * Started in the constructor and quit in release.
     */
    private HandlerThread handlerThread = new HandlerThread("api-thread");
    /**
     * The latest load, kept only so reload can cancel it before starting the next one.
     */
    private VideoInfoFetchTask fetchTask;

    public DefaultDataProvider(Context context, Bundle bundle) {
        this.context = context;

        // 启动工作线程
        handlerThread.start();
        new Handler(handlerThread.getLooper());

        // A VideoInfo stored under "tag_playback_info" lets startLoad run without a call to
        // setVideoInfo; with a null bundle the video stays unset.
        if (bundle != null) {
            this.videoInfo = (VideoInfo) bundle.get("tag_playback_info");
        }
    }

    /**
     * Returns -1 for null, empty or non-numeric input, since Integer.parseInt throws
     * NumberFormatException for all of these; for example "90" gives 90 and "abc" gives -1. Used
     * for the head and tail times of a stream.
     */
    public static int parseIntOrDefault(String string) {
        int retVal = -1;
        try {
            retVal = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            LogUtils.w("PlayerSdk/DataProvider", "parse(" + string + ") error!");
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/DataProvider", "parse(" + string + ", -1) return " + retVal);
        }

        return retVal;
    }

    public final void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Each call starts a fresh task without cancelling an earlier one; reload is the path that
     * cancels first.
     */
    public final void startLoad() {
        if (videoInfo == null) {
            throw new IllegalStateException("startLoad: please provide a valid video first!");
        }

        // 启动异步任务，获取视频信息并将结果通知各个监听者
        fetchTask = new VideoInfoFetchTask();
        // The relay gives the static task a reference to this provider so it can reach the private
        // notify methods.
        fetchTask.setRelay(new VideoInfoFetchTask.ProgressRelay(this));
        // doInBackground reads these by position: index 0 is the Context and index 1 is the
        // VideoInfo.
        fetchTask.execute(context, videoInfo);
    }

    /**
     * Reached through ProgressRelay.onProgress from doInBackground, so listeners receive head/tail
     * on the task's background thread, not the main thread.
     */
    protected final void notifyHeadTail(int head, int tail) {
        for (DataProviderListener listener : listeners) {
            listener.onHeadTail(head, tail);
        }
    }

    /**
     * Final success event, sent from onPostExecute after the URL has been set on the video.
     */
    private void notifyVideoFetched(VideoInfo video) {
        for (DataProviderListener listener : listeners) {
            listener.onVideoFetched(video);
        }
    }

    /**
     * Final failure event; the strings come from the API exception, from the fixed insufficiency
     * code, or are empty when a request returned neither data nor an exception.
     */
    private void notifyVideoUpdated(VideoInfo video, String errorCode, String errorMessage) {
        for (DataProviderListener listener : listeners) {
            listener.onVideoUpdated(video, errorCode, errorMessage);
        }
    }

    /**
     * Sent from the background thread with the sorted known definitions; the list is empty when no
     * stream code maps to a Definition.
     */
    private void notifyDefinitionsFetched(List<Definition> definitions) {
        for (DataProviderListener listener : listeners) {
            listener.onDefinitionsFetched(definitions);
        }
    }

    /**
     * Sent before the URL for this definition is resolved, so a failure event can still follow it.
     */
    private void notifyDefinitionSelected(Definition definition) {
        for (DataProviderListener listener : listeners) {
            listener.onDefinitionSelected(definition);
        }
    }

    public final void addListener(DataProviderListener listener) {
        listeners.add(listener);
    }

    /**
     * With a null video the old load is still cancelled, and then startLoad throws
     * IllegalStateException.
     */
    public final void reload(VideoInfo video) {
        videoInfo = video;

        // 撤销之前尚未完成的加载任务
        if (fetchTask != null) {
            // cancel(true) also interrupts the task's thread; a cancelled task skips its final
            // notification, but events it already sent from doInBackground stay delivered.
            fetchTask.cancel(true);
        }

        // 使用新的VideoInfo重新加载
        startLoad();
    }

    public final void release() {
        handlerThread.quit();
    }

    /**
     * Returns the definition whose vid in the map equals the given vid. It falls back to
     * DEFINITON_HIGH when the map is null or empty, the vid is empty, nothing matches, or
     * Definition.get does not know the matched code. Example: map {2:"a", 4:"b"} and vid "b" give
     * Definition.get(4) when that is non-null.
     */
    private static Definition vidToDefinition(SparseArray<String> vidMap, String vid) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/DataProvider", ">> vidToDefinition: vidMap=" + vidMap +
                    ", vid=" + vid);
        }

        Definition definition = Definition.DEFINITON_HIGH; // default
        if (vidMap != null && vidMap.size() != 0 && !StringUtils.isEmpty(vid)) {
            // SparseArray iterates keys in ascending order and the loop stops at the first match,
            // so when two codes share a vid the lower code wins.
            for (int i = 0; i < vidMap.size(); i++) {
                int code = vidMap.keyAt(i);
                if (vid.equals(vidMap.valueAt(i))) {
                    definition = Definition.get(code) != null ? Definition.get(code) : definition;
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("PlayerSdk/DataProvider",
                                "vidToDefinition: matched! definition=" + definition + ", vid=" + vid);
                    }
                    break;
                }
            }

            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/DataProvider", "<< vidToDefinition: result definition=" + definition);
            }
        }

        return definition;
    }

    /**
     * preloaded, errorCode and errorMessage are written in doInBackground and read in
     * onPostExecute. The two error fields are set only on failure paths.
     */
    static final class VideoInfoFetchTask extends AsyncTask<Object, Void, VideoInfo> {
        /**
         * True only when doInBackground reaches the end with a URL set; onPostExecute uses it to
         * choose between onVideoFetched and onVideoUpdated.
         */
        private boolean preloaded;
        private String errorCode;
        private String errorMessage;
        /**
         * Set by startLoad before execute; it links this static task back to the provider that
         * started it.
         */
        private ProgressRelay relay;

        private VideoInfoFetchTask() {
        }

        public void setRelay(ProgressRelay relay) {
            this.relay = relay;
        }

        /**
         * Runs the stream-info request synchronously by wrapping it in an ApiTask executed through
         * ApiProvider. It returns the info and exception as a pair, and either side may be null.
         */
        private static M3u8Result fetchM3u8AndVid(String tvId, String vid,
                                                  String uid, String cookie) {
            // The cookie is written to the log only as *** or null, never its value.
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/DataProvider", ">> fetchM3u8AndVidSync(" +
                        "tvId:" + tvId + ", vid:" + vid + ", uid:" + uid + ", cookie:"
                        + (cookie == null ? null : "***") + ")");
            }

            // Positional task parameters, read back in doInBackground: 0 ExtraParams, 1 tvId, 2
            // vid, 3 uid, 4 cookie.
            ApiProvider.ApiTask task = new ApiProvider.ApiTask(
                    PlayerSdkUtils.buildApiParams(),
                    tvId, vid, uid, cookie) {
                @Override
                protected Object[] doInBackground(Object... commonParams) {
                    // One-element arrays serve as out slots that the separate callback object
                    // fills; they are read as soon as requestSync returns.
                    M3u8Info[] infos = new M3u8Info[1];
                    ApiException[] exceptions = new ApiException[1];

                    VrsRequests.m3u8Request.requestSync(new M3u8Callback(infos, exceptions), (ExtraParams) commonParams[0],
                            (String) commonParams[1], (String) commonParams[2],
                            (String) commonParams[3], (String) commonParams[4]);

                    // Layout [M3u8Info, ApiException], which the caller casts back by index.
                    return new Object[]{infos[0], exceptions[0]};
                }

                class M3u8Callback implements ResultCallback {
                    private M3u8Info[] infos;
                    private ApiException[] exceptions;

                    M3u8Callback(M3u8Info[] infos, ApiException[] exceptions) {
                        this.infos = infos;
                        this.exceptions = exceptions;
                    }

                    @Override
                    public final void onFailure(ApiException exception) {
                        exceptions[0] = exception;
                    }

                    @Override
                    public final void onSuccess(ApiResult result) {
                        ApiResultM3u8 m3u8Result = (ApiResultM3u8) result;
                        infos[0] = m3u8Result.data;
                    }
                }
            };

            Object[] retVals = ApiProvider.getInstance().execute(task);
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/DataProvider", "<< fetchM3u8AndVidSync: result=" + SignUtils.m3u8InfoToString((M3u8Info) retVals[0]));
            }
            return new M3u8Result((M3u8Info) retVals[0], (ApiException) retVals[1]);
        }

        /**
         * A cancelled task, such as one replaced by reload, never reports its final result.
         */
        protected void onPostExecute(VideoInfo videoInfo) {
            if (!isCancelled()) {
                if (preloaded) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("PlayerSdk/DataProvider", "onDataFetched: video=" + videoInfo);
                    }
                    relay.owner.notifyVideoFetched(videoInfo);
                } else {
                    relay.owner.notifyVideoUpdated(videoInfo, errorCode, errorMessage);
                }
            }
        }

        protected VideoInfo doInBackground(Object[] params) {
            // Reset at the start, so that only a run reaching the final return reports success.
            preloaded = false;

            Context context = (Context) params[0];
            VideoInfo videoInfo = (VideoInfo) params[1];
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/DataProvider", ">> doInBackground: input video=" + videoInfo);
            }

            // 从播放信息中取得所需数据
            String oldAlbumId = videoInfo.getAlbumId();
            String oldTvId = videoInfo.getTvId();
            String vid = videoInfo.getVid();
            Definition definition = videoInfo.getDefinition();
            // The conversion request runs before any input check; if it fails it yields null,
            // which the sufficiency check below rejects.
            String qipuTvId = vrsTvIdToQipuTvId(oldTvId); // convert VRS tv-id to Qipu tv-id
            // Read after the conversion, which takes its turn on the api thread after a login the
            // player has started there.
            // Users who are not logged in send an empty uid.
            String uid = SignUtils.isLoggedIn(context) ? SignUtils.getUid(context) : "";
            String cookie = SignUtils.getCookie(context);     // 获取cookie

            // Requires an album id, a converted tv id, and either a vid or a definition. For
            // example, album "1", tv id converted to "2", empty vid and null definition fail with
            // initial_info_insufficient.
            boolean sufficient = !StringUtils.isEmpty(oldAlbumId) &&
                    !StringUtils.isEmpty(qipuTvId) &&
                    (!StringUtils.isEmpty(vid) || definition != null);

            // 数据不足，记录错误并返回
            if (!sufficient) {
                errorCode = "initial_info_insufficient";
                errorMessage = "insufficient info for playback!";
                return videoInfo;
            }

            // 若vid为空或为AppConfigV2配置, 先请求专辑信息取得vid和频道; 请求失败则记录错误并返回
            String curVid = vid;
            // The album request runs when there is no vid, and on every load when the service
            // locator is an AppConfigV2, in which case the album's vid replaces the given one.
            if (StringUtils.isEmpty(curVid) || ServiceLocator.getInstance() instanceof AppConfigV2) {
                // The converted tv id is what is sent as the album id here.
                AlbumInfoResult albumInfoResult = fetchAlbumInfoSync(qipuTvId);
                Album album = albumInfoResult.album;
                // A null album with no exception gives empty error strings.
                if (album == null) {
                    errorCode = (albumInfoResult.exception != null ?
                            albumInfoResult.exception.getDetail() : "");
                    errorMessage = (albumInfoResult.exception != null ?
                            albumInfoResult.exception.getMessage() : "");
                    return videoInfo;
                }
                // curVid only drives the first stream request; vidToDefinition later still matches
                // the input vid.
                curVid = album.vid;
                videoInfo.setChannelId(album.chnId);
            }

            // 取得视频真实播放地址、码流、vid等
            M3u8Result m3u8Result = fetchM3u8AndVid(qipuTvId, curVid, uid, cookie);
            M3u8Info m3u8Info = m3u8Result.m3u8Info;
            // Success requires stream info with a non-empty vid list; anything else falls through
            // to the failure tail at the end.
            if (m3u8Info != null && !SignUtils.isEmpty(m3u8Info.vidl)) {
                // 处理码流信息
                SparseArray<String> vidMap = new SparseArray<String>(m3u8Info.vidl.size());
                List<Definition> definitions = new ArrayList<Definition>();
                // Missing or malformed head/tail values become -1 and are passed on unchanged.
                int head = DefaultDataProvider.parseIntOrDefault(m3u8Info.head);
                int tail = DefaultDataProvider.parseIntOrDefault(m3u8Info.tail);

                // Each entry maps its definition code to its vid. A repeated code keeps the last
                // vid in the map but adds its definition to the list again. Codes unknown to
                // Definition.get stay in the map but not in the list.
                for (Vid item : m3u8Info.vidl) {
                    vidMap.put(item.vd, item.vid);
                    Definition def = Definition.get(item.vd);
                    if (def != null) {
                        definitions.add(def);
                    }
                }

                // 排序
                if (!SignUtils.isEmpty(definitions)) {
                    // Sorted with DefinitionComparator before both the listeners and the selector
                    // see the list.
                    Collections.sort(definitions, new DefinitionComparator());
                }

                // 设置码流表
                videoInfo.setVidMap(vidMap);
                // Only the tail is stored on the video; the head reaches listeners only through
                // onProgress.
                videoInfo.setTailTime(tail);

                // 通知头尾信息与码流信息
                if (relay != null) {
                    // Listeners get the definition list before onHeadTail, both from the
                    // background thread.
                    relay.owner.notifyDefinitionsFetched(definitions);
                    relay.onProgress(head, tail);
                }

                // 通过码流找到正确的vid
                if (LogUtils.mIsDebug) {
                    LogUtils.d("PlayerSdk/DataProvider", "doInBackground: inputDefinition=" + definition);
                }

                // The sufficiency check means a null definition here comes with a non-empty input
                // vid, so the lookup has a vid to match; it yields DEFINITON_HIGH when that vid is
                // not in the new list.
                if (definition == null) {
                    // 若原video未指定, 则通过原vid查得
                    definition = vidToDefinition(vidMap, vid);
                }

                // 码流选择
                DefinitionSelector defSelector = new DefinitionSelector(definitions);
                // DefinitionSelector matches the wanted definition against the fetched list.
                Definition defToPlay = defSelector.getMostSuitableDefinition(definition);

                // 通知码流选择结果
                if (relay != null) {
                    relay.owner.notifyDefinitionSelected(defToPlay);
                }

                // The selected definition's code indexes the vid map to give that stream's vid.
                String vidToPlay = vidMap.get(defToPlay.getValue());

                // 更新播放信息
                videoInfo.setVid(vidToPlay);
                // From here the video carries the chosen vid and definition, even if the URL
                // request below fails.
                videoInfo.setDefinition(defToPlay);

                if (LogUtils.mIsDebug) {
                    LogUtils.d("PlayerSdk/DataProvider", "doInBackground: " +
                            "defToPlay=" + defToPlay +
                            ", vidToPlay=" + vidToPlay);
                }

                // 设置播放地址
                String url;
                // When the chosen vid is the one just requested, its URL is reused without a
                // second request. m3utx is preferred, and m3u is used only when m3utx is empty.
                // Example: curVid "a", with the chosen code mapped to "b", triggers a second
                // request for "b".
                if (vidToPlay.equals(curVid)) {
                    url = StringUtils.isEmpty(m3u8Info.m3utx) ? m3u8Info.m3u : m3u8Info.m3utx;
                } else {
                    // 换了vid就应该取其对应码流的视频播放地址
                    M3u8Result newResult = fetchM3u8AndVid(qipuTvId, vidToPlay, uid, cookie);
                    M3u8Info newInfo = newResult.m3u8Info;
                    if (newInfo != null) {
                        url = StringUtils.isEmpty(newInfo.m3utx) ? newInfo.m3u : newInfo.m3utx;
                    } else {
                        // The video keeps the new vid, definition, vid map and tail time but gets
                        // no new URL; the error strings are empty when the request returned
                        // neither info nor an exception.
                        errorCode = (newResult.exception != null ?
                                newResult.exception.getDetail() : "");
                        errorMessage = (newResult.exception != null ?
                                newResult.exception.getMessage() : "");
                        return videoInfo;
                    }
                }
                videoInfo.setUrl(url);
                if (LogUtils.mIsDebug) {
                    LogUtils.d("PlayerSdk/DataProvider", "<< doInBackground: result m3u8=" +
                            url + ", video=" + videoInfo);
                }
                // Set only after the URL is stored, so onPostExecute reports onVideoFetched.
                preloaded = true;
                return videoInfo;
            }

            // 请求vid和m3u8失败
            errorCode = (m3u8Result.exception != null ?
                    m3u8Result.exception.getDetail() : "");
            // Reached when the first stream request returned no info or an empty vid list; with no
            // exception both strings are empty.
            errorMessage = (m3u8Result.exception != null ?
                    m3u8Result.exception.getMessage() : "");
            return videoInfo;
        }

        /**
         * The conversion callback only logs failures, so any failure returns null here instead of
         * throwing, and the exception is dropped.
         */
        private String vrsTvIdToQipuTvId(String vrsTvId) {
            VrsTvIdRequest request = new VrsTvIdRequest(PlayerSdkUtils.buildApiParams(), vrsTvId);
            Object[] results = ApiProvider.getInstance().execute(request);

            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/DataProvider", "vrsTvIdToQipuTvId: " +
                        vrsTvId + " -> " + results[0]);
            }
            return (String) results[0];
        }

        /**
         * Uses the same out-slot pattern as the stream request: the task returns [Album,
         * ApiException], and either may be null.
         */
        private AlbumInfoResult fetchAlbumInfoSync(String albumId) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/DataProvider", ">> fetchAlbumInfoSync(" + albumId + ")");
            }

            AlbumInfoRequest request = new AlbumInfoRequest(
                    PlayerSdkUtils.buildApiParams(),
                    albumId);

            Object[] retVals = ApiProvider.getInstance().execute(request);
            AlbumInfoResult result = new AlbumInfoResult((Album) retVals[0],
                    (ApiException) retVals[1]);

            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/DataProvider", "<< fetchAlbumInfoSync: result=" + result);
            }
            return result;
        }

        /**
         * Parameters are ExtraParams at index 0 and the VRS tv id at index 1; the result is a
         * one-element array holding the converted id, or null.
         */
        final class VrsTvIdRequest extends ApiProvider.ApiTask {
            VrsTvIdRequest(Object... commonParams) {
                super(commonParams);
            }

            @Override
            protected Object[] doInBackground(Object... commonParams) {
                String[] idHolder = new String[1];

                ApiEndpoints.vrsIdConvertRequest.call(new VrsTvIdCallback(idHolder), (ExtraParams) commonParams[0],
                        (String) commonParams[1]);

                return new Object[]{idHolder[0]};
            }

            /**
             * Only success fills ids[0]; a failure leaves it null.
             */
            final class VrsTvIdCallback implements Callback {
                private String[] ids;

                VrsTvIdCallback(String[] ids) {
                    this.ids = ids;
                }

                @Override
                public void onFailure(ApiException e) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.e("PlayerSdk/DataProvider", "vrsTvIdToQipuTvId.onException:", e);
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    ApiResultVrsTv2TvQId result = (ApiResultVrsTv2TvQId) object;

                    ids[0] = result.data;
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("PlayerSdk/DataProvider", "vrsTvIdToQipuTvId.onSuccess:" +
                                ((ApiResultVrsTv2TvQId) object).data);
                    }
                }
            }
        }

        /**
         * Pairs the stream info with its exception; both are null when the request neither
         * succeeded nor failed before returning.
         */
        static final class M3u8Result {
            public M3u8Info m3u8Info;
            public ApiException exception;

            public M3u8Result(M3u8Info info, ApiException exception) {
                this.m3u8Info = info;
                this.exception = exception;
            }
        }

        /**
         * Pairs the album with its exception; toString is used for debug logging.
         */
        final class AlbumInfoResult {
            public Album album;
            public ApiException exception;

            public AlbumInfoResult(Album album, ApiException exception) {
                this.album = album;
                this.exception = exception;
            }

            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("AlbumInfoResult{");
                sb.append("album=").append(SignUtils.albumToString(album));
                sb.append(", exception=").append(exception);
                return sb.toString();
            }
        }

        /**
         * Parameters are ExtraParams at index 0 and the id at index 1, giving [Album,
         * ApiException].
         */
        final class AlbumInfoRequest extends ApiProvider.ApiTask {
            AlbumInfoRequest(Object... commonParams) {
                super(commonParams);
            }

            @Override
            protected Object[] doInBackground(Object... commonParams) {
                Album[] albums = new Album[1];
                ApiException[] exceptions = new ApiException[1];

                ApiEndpoints.albumDetailRequest.call(new AlbumInfoCallback(albums, exceptions), (ExtraParams) commonParams[0],
                        (String) commonParams[1]);

                return new Object[]{albums[0], exceptions[0]};
            }

            final class AlbumInfoCallback implements Callback {
                private Album[] albums;
                private ApiException[] exceptions;

                AlbumInfoCallback(Album[] albums, ApiException[] exceptions) {
                    this.albums = albums;
                    this.exceptions = exceptions;
                }

                @Override
                public void onFailure(ApiException e) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("PlayerSdk/DataProvider", "fetchAlbumInfoSync.onException", e);
                    }
                    exceptions[0] = e;
                }

                @Override
                public void onSuccess(Object object) {
                    ApiResultAlbum albumResult = (ApiResultAlbum) object;
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("PlayerSdk/DataProvider", "fetchAlbumInfoSync.onSuccess");
                    }
                    albums[0] = albumResult.data;
                }
            }
        }

        /**
         * A static nested task has no outer instance, so this holder supplies the provider; calls
         * through owner run on the calling thread, which for onProgress is the background thread.
         */
        public static final class ProgressRelay {
            final DefaultDataProvider owner;

            public void onProgress(int head, int tail) {
                owner.notifyHeadTail(head, tail);
            }

            ProgressRelay(DefaultDataProvider provider) {
                this.owner = provider;
            }
        }
    }
}
