/*
 * Response that carries an HTTP and an HTTPS address for sending audio, on top of the fields it
 * inherits.
 */
package com.daltetix.pro.smartcar.model;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AudioTalkAddress extends QiNiuResponse {

    private String audioSendAddrForHttp;
    private String audioSendAddrForHttps;

    public AudioTalkAddress() {}

    public AudioTalkAddress(final String audioSendAddrForHttp, final String audioSendAddrForHttps) {
        this.audioSendAddrForHttp = audioSendAddrForHttp;
        this.audioSendAddrForHttps = audioSendAddrForHttps;
    }

    /**
     * Only the HTTP address is checked, so this is true even when the HTTPS address is empty.
     */
    public boolean isOk(){
        return StringUtils.isNotEmpty(audioSendAddrForHttp);
    }
}
