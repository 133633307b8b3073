/*
 * Gson model of a version record that maps the JSON keys androidVersion, androidFile, summary and
 * isDel onto shorter field names.
 */
package com.daltetix.pro.smartcar.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class VersionInfo {
    private String guid;
    @SerializedName("androidVersion")
    private String version;
    @SerializedName("androidFile")
    private String file;
    @SerializedName("summary")
    private String description;
    @SerializedName("isDel")
    private boolean isDel;
}
