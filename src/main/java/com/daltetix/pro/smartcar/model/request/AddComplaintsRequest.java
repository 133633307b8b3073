/*
 * Carries the images, tags and free-text contents of a complaint on top of the shared ApiRequest
 * fields.
 */
package com.daltetix.pro.smartcar.model.request;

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
@AllArgsConstructor
@NoArgsConstructor
public class AddComplaintsRequest extends ApiRequest {
    private String images;
    private String tags;
    private String contents;

    /**
     * These setters return void, unlike the chaining setters of the sibling requests, so they
     * cannot be used in a call chain.
     */
    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
