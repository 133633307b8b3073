package com.daltetix.pro.smartcar.framework.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 麦克风录音：16kHz、单声道、16位PCM，每次读到的字节交给RecordStreamListener
 * <p>
 * Reading runs on its own thread, so the listener is called off the main thread, with begin the
 * first index and end one past the last byte read. stop() ends the thread, which then releases
 * the microphone.
 */
public class AudioRecorder {

    public static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 100 ms of sound
     */
    private static final int CHUNK_BYTES = SAMPLE_RATE * 2 / 10;

    private volatile boolean recording;

    /**
     * @return false when the microphone can't be opened
     */
    public synchronized boolean start(final RecordStreamListener listener) {
        if (recording) {
            return true;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                CHANNEL, ENCODING, Math.max(minSize, CHUNK_BYTES * 2));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            return false;
        }
        audioRecord.startRecording();
        recording = true;
        new Thread(() -> {
            byte[] buffer = new byte[CHUNK_BYTES];
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                if (read > 0 && recording) {
                    listener.recordOfByte(buffer, 0, read);
                }
            }
            recording = false;
            audioRecord.stop();
            audioRecord.release();
        }, "audio-record").start();
        return true;
    }

    public synchronized void stop() {
        recording = false;
    }
}
