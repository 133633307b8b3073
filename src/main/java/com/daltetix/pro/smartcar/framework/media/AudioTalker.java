/*
 * Runs a talk session across three threads: the caller's, an audio-talk thread that asks for the
 * address and starts the recorder, and the recorder's own thread that delivers chunks to
 * recordOfByte. The volatile talking flag is the shared switch. start sets it, stop and fail clear
 * it, and each thread checks it again after any slow step, so stop may come at any point.
 */
package com.daltetix.pro.smartcar.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpUtils;
import com.daltetix.pro.smartcar.model.AudioTalkAddress;
import com.daltetix.pro.smartcar.model.QiNiuResponse;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音对讲：向视频服务请求设备的对讲地址，再把麦克风的声音发送到该地址
 * <p>
 * The address is asked for at BaseUrl + TALK_PATH + device id through HttpUtils, with the login
 * token, and answers an AudioTalkAddress. Each chunk of sound then goes to its HTTP address as
 * {"base64_pcm": "..."} until stop(). The callback runs on the main thread.
 */
public class AudioTalker implements RecordStreamListener {

    public static final String TAG = "AudioTalker";
    public static final String TALK_PATH = "api/car/talk/";

    public interface Callback {
        void onTalkStarted();

        void onTalkFailed(String message);
    }

    private final String deviceId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AudioRecorder recorder = new AudioRecorder();
    private final Gson gson = new Gson();
    private volatile boolean talking;
    private volatile String sendAddress;
    private volatile String token;
    private volatile Callback callback;

    public AudioTalker(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * A second start while talking does nothing and keeps the first callback. After stop or a
     * failure, talking is false and the talker can be started again.
     */
    public void start(final Callback callback) {
        if (talking) {
            return;
        }
        talking = true;
        this.callback = callback;
        // The token is read once here and used for the address request and for every audio chunk.
        token = AuthStorage.getToken();
        new Thread(() -> {
            Map<String, Object> body = new HashMap<>();
            body.put("format", "pcm");
            body.put("sampleRate", AudioRecorder.SAMPLE_RATE);
            body.put("channels", 1);
            AudioTalkAddress address;
            try {
                address = HttpUtils.post(BaseUrl.getInstance().baseUrl + TALK_PATH + deviceId, token,
                        gson.toJson(body), AudioTalkAddress.class);
            } catch (Exception e) {
                Log.e(TAG, "talk address", e);
                fail(callback, "对讲连接失败");
                return;
            }
            // If stop() comes during the address request, the session ends quietly with neither
            // callback.
            if (!talking) {
                return;
            }
            if (address == null || address.isExpired()) {
                fail(callback, "对讲授权已过期，请重新登录");
                return;
            }
            if (!address.isOk()) {
                fail(callback, "获取对讲地址失败");
                return;
            }
            sendAddress = address.getAudioSendAddrForHttp();
            if (!recorder.start(this)) {
                fail(callback, "无法打开麦克风");
                return;
            }
            // stop() may land between the recorder starting and this check; the recorder is then
            // stopped so the microphone is let go.
            if (!talking) {
                recorder.stop();
                return;
            }
            mainHandler.post(callback::onTalkStarted);
        }, "audio-talk").start();
    }

    public void stop() {
        talking = false;
        recorder.stop();
    }

    /**
     * This is called on the recorder's thread, which waits for it to return before reading more,
     * so a slow send delays the next chunk. With begin 0 and end 3200, the 3200 bytes (100 ms of
     * 16 kHz, 16-bit mono) go out as one base64 string without line breaks.
     */
    @Override
    public void recordOfByte(byte[] data, int begin, int end) {
        if (!talking || sendAddress == null) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("base64_pcm", Base64.encodeToString(data, begin, end - begin, Base64.NO_WRAP));
        try {
            QiNiuResponse response = HttpUtils.post(sendAddress, token, gson.toJson(body), QiNiuResponse.class);
            // An expired reply ends the session. Because talking goes false, chunks already being
            // read are dropped at the first check. Other send errors are only logged, and talking
            // goes on.
            if (response != null && response.isExpired()) {
                recorder.stop();
                fail(callback, "对讲授权已过期，请重新登录");
            }
        } catch (Exception e) {
            Log.e(TAG, "send audio", e);
        }
    }

    /**
     * talking is cleared before the message is posted, so a failed talker can be started again.
     */
    private void fail(Callback callback, String message) {
        talking = false;
        mainHandler.post(() -> callback.onTalkFailed(message));
    }
}
