/*
 * Listener that receives a byte array together with begin and end positions.
 */
package com.daltetix.pro.smartcar.framework.media;

/**
 * 录制音频监听
 */
public interface RecordStreamListener {

    void recordOfByte(byte[] data, int begin, int end);

}
