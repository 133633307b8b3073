package com.daltetix.pro.smartcar.model.request;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserInfoEditRequest extends ApiRequest {
    /**
     * Each edit sets one of these; unset fields stay null and are not sent. nick and avatarUrl go
     * out under the profile's own names nickName and headPic.
     */
    @SerializedName("nickName")
    private String nick;
    private String autograph;
    /**
     * 1 男，2 女
     */
    private String gender;
    private String birthday;
    private String area;
    @SerializedName("headPic")
    private String avatarUrl;
}
