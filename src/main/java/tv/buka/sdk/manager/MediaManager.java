/*
 * Publishes the local camera and plays remote streams through the AVEngine singleton, and keeps
 * the room's list of known streams for registered MediaListeners. Both start paths first fetch a
 * vid/aid pair from the HTTP stream endpoint. They then try each server in SpeedJNI.servers in
 * order until the engine returns a status other than -1, and record the result in maps keyed by
 * Stream. The stop paths read those maps to undo the engine calls. For publishing they also post a
 * deletion, and this object is itself the listener for those create and delete posts. Engine, user
 * id, speakerphone and server list are set up once, when getInstance first builds the instance.
 */
package tv.buka.sdk.manager;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceView;

import com.avengine.AVEngine;
import com.avengine.CameraDesc;
import com.avengine.IAveObserver;
import com.avengine.StreamStatus;
import com.avengine.VideoCodecInst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Server;
import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.block.StreamBlock;
import tv.buka.sdk.entity.setting.CameraConfig;
import tv.buka.sdk.entity.setting.MediaConfig;
import tv.buka.sdk.jni.speed.SpeedJNI;
import tv.buka.sdk.listener.MediaListener;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.StreamListener;
import tv.buka.sdk.options.AudioCodecType;
import tv.buka.sdk.options.VideoCodecType;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;

public class MediaManager extends Manager<MediaListener> implements NetWorkListener {
    private final String TAG = "MediaManager";

    /**
     * Tags passed with the create and delete posts; GB_requestDidSuccess receives them but never
     * branches on them.
     */
    private final int TAG_REQUEST_CREATE = 1;
    private final int TAG_REQUEST_DESTROYED = 2;

    /**
     * Streams announced by onStreamCreated and removed by onStreamDestroyed; entries are matched
     * by aid and vid through isSameStream, not by equals.
     */
    private ArrayList<Stream> mStreamList = new ArrayList<Stream>();

    /**
     * The three publish maps are filled together in the publish callback and emptied together in
     * stopPublish, so a key in mPublishStreamSurface is expected in the other two; isPublish
     * checks only the surface map.
     */
    private Map<Stream, SurfaceView> mPublishStreamSurface = new HashMap<Stream, SurfaceView>();
    private Map<Stream, StreamStatus> mPublishStreamStatus = new HashMap<Stream, StreamStatus>();
    private Map<Stream, StreamBlock> mPublishStreamBlock = new HashMap<Stream, StreamBlock>();

    /**
     * Play-side counterparts, written together in startPlay's callback and removed together in
     * stopPlay.
     */
    private Map<Stream, SurfaceView> mPlayStreamSurface = new HashMap<Stream, SurfaceView>();
    private Map<Stream, StreamStatus> mPlayStreamStatus = new HashMap<Stream, StreamStatus>();

    /**
     * Observer handed to every AveStartPublishStream and AveStartPlayStream call; all its
     * callbacks are empty, so engine timeouts and disconnects change no state in this class.
     */
    private IAveObserver mListener = new IAveObserver() {
        @Override
        public void OnTimeOut() {

        }

        @Override
        public void OnRTSPPCM(byte[] b, int l) {

        }

        @Override
        public void OnAveRTSPDisconnetEvent(int streamid, int errCode) {

        }

        @Override
        public void OnAvePublishDisconnetEvent(int event, long vid, long aid) {

        }

        @Override
        public void OnAvePlayDisconnetEvent(int errCode, long vid, long aid) {

        }
    };

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static class LazyHolder {
        private static final MediaManager INSTANCE = new MediaManager();
    }

    public static final MediaManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Needs BukaSDK's context and UserManager's user id to be ready on first use; the user id
     * reaches the engine only here, converted to a string.
     */
    public MediaManager() {
        AVEngine.getInstance().register(BukaSDK.getInstance().getContext());
        AVEngine.getInstance().AveCreate();
        AVEngine.getInstance().AveSetUserId(UserManager.getInstance().getUserId() + "");

        AudioManager audioManager = (AudioManager) BukaSDK.getInstance().getContext().
                getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);

        // This server list is the ordered set of candidates both start paths try in turn.
        SpeedJNI.servers = Server.MEDIA.getServer();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Published.
    ///////////////////////////////////////////////////////////////////////////

    public boolean isPublish() {
        return mPublishStreamSurface.size() > 0;
    }

    public boolean isPublish(Stream stream) {
        return mPublishStreamSurface.containsKey(stream);
    }

    /**
     * Passes a null MediaConfig, which the main overload replaces with a default one.
     */
    public void startPublishWithLocalCamera(final SurfaceView surfaceView, final CameraConfig cameraConfig,
                                            final int contentType, final StreamListener streanListener) {
        this.startPublishWithLocalCamera(surfaceView, cameraConfig, null, contentType, streanListener);
    }

    /**
     * Validates synchronously, issues one HTTP request and returns; the outcome arrives later
     * through streanListener. Only the request is made under the lock, because the callback runs
     * later outside it. Invalid camera or media settings are only logged, and the listener is not
     * called.
     */
    public void startPublishWithLocalCamera(final SurfaceView surfaceView, final CameraConfig cameraConfig,
                                            MediaConfig m_mediaConfig, final int contentType,
                                            final StreamListener streanListener) {
        synchronized (this) {

            // Rejects the call when the engine reports fewer capture devices than the configured
            // device id.
            if (cameraConfig == null || !cameraConfig.check()
                    || (AVEngine.getInstance().AveNumberOfCaptureDevices() < cameraConfig.getDeviceId())) {
                Log.e(TAG, "摄像头参数错误");
                return;
            }

            // A null config becomes a default MediaConfig, which must still pass check() below.
            if (m_mediaConfig == null) {
                m_mediaConfig = new MediaConfig();
            }

            if (m_mediaConfig == null || !m_mediaConfig.check()) {
                Log.e(TAG, "媒体配置错误");
                return;
            }

            if (isPublish()) {
                Log.e(TAG, "已经在发布");
            }

            // Final copy so the anonymous callback can capture the possibly replaced config.
            final MediaConfig mediaConfig = m_mediaConfig;

            NetWorkListener netWorkListener = new NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(String response, int tag) {
                    // A success response is expected to carry the array [vid, aid]; a non-success
                    // response skips to onStreamPublishError at the end. A JSON parse failure
                    // returns after logging, without notifying the listener.
                    if (ResponseUtils.isSuccessStr(response)) {
                        JSONArray data = ResponseUtils.getJSONArrayData(response);

                        long aid;
                        long vid;

                        try {
                            vid = data.getLong(0);
                            aid = data.getLong(1);
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage());
                            return;
                        }


                        if (data.length() != 2) {
                            streanListener.onStreamPublishError(surfaceView);
                            return;
                        }


                        // Servers are tried in list order, and the first start call that does not
                        // return -1 wins, so later servers are never tried. If every server fails,
                        // or the list is empty, the loop ends and onStreamPublishError is
                        // reported.
                        for (int i = 0; i < SpeedJNI.servers.size(); i++) {
                            tv.buka.sdk.jni.entity.Server server = SpeedJNI.servers.get(i);

                            // The block describes the stream for the room server, and its bean()
                            // supplies the Stream used as the map key.
                            StreamBlock streamBlock = new StreamBlock(ConnectManager.getInstance().getSessionId(),
                                    UserManager.getInstance().getUserId(), UserManager.getInstance().getRole(),
                                    UserManager.getInstance().getUserNickname(),
                                    aid, vid,
                                    mediaConfig.getWidth(), mediaConfig.getHeight(),
                                    mediaConfig.getStartBitrate(), mediaConfig.getMaxBitrate(), mediaConfig.getMinBitrate(), mediaConfig.getTargetBitrate(),
                                    mediaConfig.getMaxFramerate(),
                                    mediaConfig.getAudioCodecType().getFlag(), mediaConfig.getVideoCodecType().getFlag(),
                                    contentType,
                                    3,
                                    server.getIp());

                            StreamStatus streamStatus = AVEngine.getInstance().AveStartPublishStream(3, vid, aid, 2,
                                    mediaConfig.getVideoCodecType().getCode(),
                                    mediaConfig.getAudioCodecType().getCode(),
                                    mediaConfig.getMaxBitrate(),
                                    mediaConfig.getWidth(), mediaConfig.getHeight(),
                                    server.getIp(), server.getPublishPort(), mListener);

                            // A failed start is stopped with the same ids before moving on, so no
                            // half-opened publish stream is left behind.
                            if (streamStatus.return_value == -1) {
                                AVEngine.getInstance().AveStopPublishStream(streamStatus.publish_stream_id, 3, vid, aid);
                                continue;
                            }

                            Stream stream = streamBlock.bean();

                            // Codecs are set before capture and sending start. The capture id is
                            // kept on streamStatus so that stopPublish and changeLocalCamera can
                            // stop that exact capture later.
                            AVEngine.getInstance().AveSetRecordingDevice(0, 2);

                            AVEngine.getInstance().AveSetVideoSendCodec(streamStatus.publish_stream_id, mediaConfig.getVideoCodecType().getCode(), streamToVideoCodecInst(stream));
                            streamStatus.capture_id = AVEngine.getInstance().AveStartVideoCapture(streamStatus.publish_stream_id, cameraConfig.getDeviceId(), surfaceView);
                            AVEngine.getInstance().AveStartVideoSend(streamStatus.publish_stream_id);

                            AVEngine.getInstance().AveSetAudioSendCodec(streamStatus.publish_stream_id, mediaConfig.getAudioCodecType().getCode());
                            AVEngine.getInstance().AveStartAudioSend(streamStatus.publish_stream_id);

                            // Announces the stream to the room with a TLV body of type 20 built by
                            // StreamBlock. The stream id is aid, underscore, vid, so aid 7 with
                            // vid 8 gives "7_8". The reply goes to this object's
                            // GB_requestDidSuccess.
                            HttpUtils.startPostAsyncRequest(Url.getInstance().createStream(ConnectManager.getInstance().getRoomId(),
                                    ConnectManager.getInstance().getSessionId(), getStreamId(aid, vid)),
                                    streamBlock.tlv((char) 20), TAG_REQUEST_CREATE, MediaManager.this);


                            // Success is reported right after the post is queued, without waiting
                            // for the room server's reply.
                            mPublishStreamSurface.put(stream, surfaceView);
                            mPublishStreamStatus.put(stream, streamStatus);
                            mPublishStreamBlock.put(stream, streamBlock);

                            streanListener.onStreamPublishSuccess(stream, surfaceView);
                            return;
                        }
                    }

                    streanListener.onStreamPublishError(surfaceView);
                }

                @Override
                public void GB_requestDidFailed(int tag) {
                    streanListener.onStreamPublishError(surfaceView);
                }
            };

            HttpUtils.startGetAsyncRequest(Url.getInstance().stream(2), 0, netWorkListener);
        }
    }

    /**
     * Acts only when exactly one stream is published; with none or several it stops nothing and
     * returns null.
     */
    public SurfaceView stopPublish() {
        SurfaceView r = null;

        if (mPublishStreamSurface.size() == 1) {
            Iterator<Map.Entry<Stream, SurfaceView>> iter = mPublishStreamSurface.entrySet().iterator();
            r = stopPublish(iter.next().getKey());
        }

        return r;
    }

    /**
     * Removes the stream from all three maps, then stops video send, audio send and capture before
     * the publish stream itself. It posts the deletion with the same aid_vid id and TLV body used
     * at creation. Returns the stream's surface so the caller can detach it, or null when the
     * stream was not published.
     */
    public SurfaceView stopPublish(Stream stream) {
        synchronized (this) {
            SurfaceView surfaceView = null;

            if (isPublish(stream)) {
                surfaceView = mPublishStreamSurface.remove(stream);
                StreamStatus streamStatus = mPublishStreamStatus.remove(stream);
                StreamBlock streamBlock = mPublishStreamBlock.remove(stream);

                AVEngine.getInstance().AveStopVideoSend(streamStatus.publish_stream_id);
                AVEngine.getInstance().AveStopAudioSend(streamStatus.publish_stream_id);
                AVEngine.getInstance().AveStopVideoCapture(streamStatus.publish_stream_id, streamStatus.capture_id);

                AVEngine.getInstance().AveStopPublishStream(streamStatus.publish_stream_id, stream.getVideoType(), stream.getVid(), stream.getAid());

                HttpUtils.startPostAsyncRequest(Url.getInstance().deleteStream(ConnectManager.getInstance().getRoomId(),
                        ConnectManager.getInstance().getSessionId(), getStreamId(stream.getAid(), stream.getVid())),
                        streamBlock.tlv((char) 20), TAG_REQUEST_DESTROYED, this);
            }

            return surfaceView;
        }
    }

    /**
     * Uses the same single-stream rule as stopPublish() and returns null in every case, even after
     * switching cameras.
     */
    public SurfaceView changeLocalCamera(SurfaceView surfaceView, CameraConfig cameraConfig) {
        if (mPublishStreamSurface.size() == 1) {
            Iterator<Map.Entry<Stream, SurfaceView>> iter = mPublishStreamSurface.entrySet().iterator();
            changeLocalCamera(surfaceView, cameraConfig, iter.next().getKey());
        }

        return null;
    }

    /**
     * Switches cameras on a stream that is already published. It stops the old capture unless
     * capture_id is -1, starts a new capture on the same publish stream id, and updates the
     * capture id and surface in place. Nothing happens for a stream that is not published.
     */
    public void changeLocalCamera(SurfaceView surfaceView, CameraConfig cameraConfig, Stream stream) {
        if (isPublish(stream)) {
            StreamStatus ss = mPublishStreamStatus.get(stream);
            if (ss.capture_id != -1) {
                AVEngine.getInstance().AveStopVideoCapture(mPublishStreamStatus.get(stream).publish_stream_id, ss.capture_id);
            }

            CameraDesc camera = AVEngine.getInstance().AveGetCaptureDevice(cameraConfig.getDeviceId());

            int captureId = AVEngine.getInstance().AveStartVideoCapture(ss.publish_stream_id, cameraConfig.getDeviceId(), surfaceView);

            ss.capture_id = captureId;

            mPublishStreamSurface.put(stream, surfaceView);
        }
    }

    public SurfaceView createSurfaceView(Context context) {
        return new SurfaceView(context);

    }

    ///////////////////////////////////////////////////////////////////////////
    // Play.
    ///////////////////////////////////////////////////////////////////////////

    public boolean isPlay() {
        return mPlayStreamSurface.size() > 0;
    }

    public boolean isPlay(Stream stream) {
        return mPlayStreamSurface.containsKey(stream);
    }

    /**
     * The duplicate check runs before the request and is not under the lock, and the rest follows
     * the same fetch-then-try-servers flow as publishing. Here the vid/aid pair from the response
     * is the local pair passed to the engine next to the remote stream's own vid/aid.
     */
    public void startPlay(final SurfaceView surfaceView, final Stream stream, final StreamListener streamListener) {
        if (isPlay(stream)) {
            streamListener.onStreamPlayError(surfaceView);
            return;
        }

        NetWorkListener netWorkListener = new NetWorkListener() {

            @Override
            public void GB_requestDidSuccess(String response, int tag) {

                if (ResponseUtils.isSuccessStr(response)) {

                    JSONArray data = ResponseUtils.getJSONArrayData(response);

                    // Ids are read as int here, while the publish path reads them as long.
                    int aid;
                    int vid;

                    try {
                        vid = data.getInt(0);
                        aid = data.getInt(1);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                        return;
                    }


                    if (data.length() != 2) {
                        streamListener.onStreamPlayError(surfaceView);
                        return;
                    }


                    for (int i = 0; i < SpeedJNI.servers.size(); i++) {
                        tv.buka.sdk.jni.entity.Server server = SpeedJNI.servers.get(i);

                        // Codec flags stored on the Stream are turned into engine codes through
                        // getTypeByFlag before the call.
                        StreamStatus streamStatus = AVEngine.getInstance().AveStartPlayStream(
                                stream.getVideoType(), vid, aid,
                                stream.getVid(), stream.getAid(), 2,
                                VideoCodecType.getTypeByFlag(stream.getVideoCodecCode()).getCode(),
                                stream.getMaxBitrate(), stream.getWidth(), stream.getHeight(), AudioCodecType.getTypeByFlag(stream.getAudioCodecCode()).getCode(), server.getIp(), server.getPlayPort(), mListener);

                        // Stored on the status because stopPlay must stop with these fetched ids,
                        // not the remote stream's ids.
                        streamStatus.play_aid = aid;
                        streamStatus.play_vid = vid;

                        //保存播放流的信息， 当退出的时候按order 停止。
                        if (streamStatus.return_value == -1) {
                            AVEngine.getInstance().AveStopPlayStream(streamStatus.play_stream_id, stream.getVideoType(), vid, aid);
                            continue;
                        }

                        // Codec, renderer and video receive are set up before audio receive and
                        // playout; stopPlay undoes them in the same grouping.
                        AVEngine.getInstance().AveSetPlayoutDevice(0);

                        AVEngine.getInstance().AveSetVideoReceiveCodec(streamStatus.play_stream_id, VideoCodecType.getTypeByFlag(stream.getVideoCodecCode()).getCode(), streamToVideoCodecInst(stream));
                        AVEngine.getInstance().AveStartRendererVideo(streamStatus.play_stream_id, surfaceView);
                        AVEngine.getInstance().AveStartVideoReceive(streamStatus.play_stream_id);

                        AVEngine.getInstance().AveStartAudioReceive(streamStatus.play_stream_id);
                        AVEngine.getInstance().AveStartAudioPlayout(streamStatus.play_stream_id);

                        // Recording happens only after every engine call succeeded, so isPlay
                        // turns true only for fully started streams.
                        mPlayStreamSurface.put(stream, surfaceView);
                        mPlayStreamStatus.put(stream, streamStatus);

                        streamListener.onStreamPlaySuccess(stream, surfaceView);

                        return;
                    }
                }

                streamListener.onStreamPlayError(surfaceView);
            }

            @Override
            public void GB_requestDidFailed(int tag) {
                streamListener.onStreamPlayError(surfaceView);
            }
        };

        HttpUtils.startGetAsyncRequest(Url.getInstance().stream(2), 0, netWorkListener);
    }

    /**
     * Removes both map entries and stops rendering, receiving and playout before the play stream,
     * using the ids saved in startPlay. Returns the surface, or null when the stream was not
     * playing.
     */
    public SurfaceView stopPlay(Stream stream) {
        synchronized (this) {
            SurfaceView view = null;
            if (isPlay(stream)) {
                view = mPlayStreamSurface.remove(stream);

                StreamStatus ss = mPlayStreamStatus.remove(stream);

                AVEngine.getInstance().AveStopRendererVideo(ss.play_stream_id, view);
                AVEngine.getInstance().AveStopVideoReceive(ss.play_stream_id);

                AVEngine.getInstance().AveStopAudioReceive(ss.play_stream_id);
                AVEngine.getInstance().AveStopAudioPlayout(ss.play_stream_id);

                AVEngine.getInstance().AveStopPlayStream(ss.play_stream_id, stream.getVideoType(), ss.play_vid, ss.play_aid);
            }

            return view;
        }
    }

    /**
     * Stops a stream only when exactly one is playing; otherwise it returns null.
     */
    public SurfaceView stopPlay() {
        SurfaceView r = null;

        if (mPlayStreamSurface.size() == 1) {
            Iterator<Map.Entry<Stream, SurfaceView>> iter = mPlayStreamSurface.entrySet().iterator();
            r = stopPlay(iter.next().getKey());
        }

        return r;
    }

    /**
     * Adds the stream only if none with the same aid and vid is listed, but listeners still get
     * onStreamChanged and onStreamCreated for a duplicate. All onStreamChanged calls go out before
     * any onStreamCreated.
     */
    public void onStreamCreated(StreamBlock streamBlock) {
        boolean didAdd = false;
        for (int i = 0; i < mStreamList.size(); i++) {
            if (isSameStream(streamBlock.bean(), mStreamList.get(i))) {
                didAdd = true;
                break;
            }
        }

        if (!didAdd) {
            mStreamList.add(streamBlock.bean());
        }

        for (int i = 0; i < mListenerList.size(); i++) {
            mListenerList.get(i).onStreamChanged();
        }

        for (int i = 0; i < mListenerList.size(); i++) {
            mListenerList.get(i).onStreamCreated(streamBlock.bean());
        }
    }

    /**
     * Failed create or delete posts are ignored.
     */
    @Override
    public void GB_requestDidFailed(int tag) {

    }

    /**
     * The result of the success check is discarded, so the response has no effect.
     */
    @Override
    public void GB_requestDidSuccess(String response, int tag) {
        ResponseUtils.isSuccessStr(response);
    }

    /**
     * Removes the first stream with matching aid and vid. onStreamChanged fires only if something
     * was removed, but onStreamDestroyed always fires, with null when no stream matched.
     */
    public void onStreamDestroyed(StreamBlock streamBlock) {
        boolean change = false;
        Stream __steam = null;
        for (int i = 0; i < mStreamList.size(); i++) {
            if (isSameStream(streamBlock.bean(), mStreamList.get(i))) {
                __steam = mStreamList.remove(i);
                change = true;
                break;
            }
        }

        if (change) {
            for (int i = 0; i < mListenerList.size(); i++) {
                mListenerList.get(i).onStreamChanged();
            }
        }

        for (int i = 0; i < mListenerList.size(); i++) {
            mListenerList.get(i).onStreamDestroyed(__steam);
        }
    }

    /**
     * Returns the live list, so callers see later additions and removals.
     */
    public List<Stream> getStreamList() {
        return mStreamList;
    }

    public void onStreamChanged() {
        for (int i = 0; i < mListenerList.size(); i++) {
            mListenerList.get(i).onStreamChanged();
        }
    }

    public void clearStreamList() {
        mStreamList.clear();

        for (int i = 0; i < mListenerList.size(); i++) {
            mListenerList.get(i).onStreamChanged();
        }
    }

    public int numberOfCaptureDevices() {
        return AVEngine.getInstance().AveNumberOfCaptureDevices();
    }

    /**
     * Applies the mute to the play stream id of every playing stream; it does nothing when nothing
     * plays and never touches published streams.
     */
    public void setInputMuted(boolean isMute) {

        if (isPlay()) {

            Iterator<Map.Entry<Stream, SurfaceView>> iter = mPlayStreamSurface.entrySet().iterator();

            int playStreamId = -1;
            while (iter.hasNext()) {
                playStreamId = mPlayStreamStatus.get(iter.next().getKey()).play_stream_id;

                AVEngine.getInstance().AveSetInputMute(playStreamId, isMute);
            }
        }
    }

    /**
     * Uses the caller's context rather than the SDK context used in the constructor.
     */
    public void setLoudspeakerStatus(boolean isLoudspeaker, Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(isLoudspeaker);

    }

    /**
     * Two nulls count as the same, and one null against a non-null does not. Otherwise both aid
     * and vid must match, so (aid 7, vid 8) and (aid 7, vid 9) differ.
     */
    public boolean isSameStream(Stream a, Stream b) {
        boolean r = true;

        if ((a == null && b != null) || (a != null && b == null)) {
            r = false;
        } else if (a != null && b != null) {
            if ((a.getAid() != b.getAid()) || (a.getVid() != b.getVid())) {
                r = false;
            }
        }

        return r;
    }

    public SurfaceView getPlaySurfaceView(Stream stream) {
        return mPlayStreamSurface.get(stream);
    }

    /**
     * Copies size, bitrate and frame-rate limits from the Stream into the engine's codec
     * description; the codec name comes from its video codec flag.
     */
    private VideoCodecInst streamToVideoCodecInst(Stream stream) {

        VideoCodecInst vci = new VideoCodecInst();

        vci.width = stream.getWidth();
        vci.height = stream.getHeight();

        vci.maxBitrate = stream.getMaxBitrate();
        vci.minBitrate = stream.getMinBitrate();
        vci.targetBitrate = stream.getTargetBitrate();
        vci.startBitrate = stream.getStartBitrate();
        vci.plName = VideoCodecType.getTypeByFlag(stream.getVideoCodecCode()).getName();

        vci.maxFramerate = stream.getMaxFramerate();

        return vci;
    }

    private String getStreamId(long aid, long vid) {
        return aid + "_" + vid;
    }
}
