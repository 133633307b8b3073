/*
 * OkHttp request body that compresses a Bitmap straight into the outgoing stream and declares a
 * MIME type matching the chosen compression format. Instances come from the builder or the
 * package-private constructor. The setters can change the bitmap, format or quality before the
 * body is written.
 */
package com.daltetix.pro.smartcar.framework.http;

import android.graphics.Bitmap;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Description 位图请求体
 */
public class BitmapRequestBody extends RequestBody {
    private Bitmap bitmap;
    private Bitmap.CompressFormat format;
    private int quality;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    BitmapRequestBody(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        this.bitmap = bitmap;
        this.format = format;
        this.quality = quality;
    }

    public static BitmapRequestBodyBuilder builder() {
        return new BitmapRequestBodyBuilder();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Bitmap.CompressFormat getFormat() {
        return this.format;
    }

    public int getQuality() {
        return this.quality;
    }

    @Override
    public MediaType contentType() {
        // PNG and WEBP get their own types; JPEG and any other format value fall through to
        // image/jpeg.
        switch (format) {
            case PNG:
                return MediaType.parse("image/png");
            case WEBP:
                return MediaType.parse("image/webp");
            case JPEG:
            default:
                return MediaType.parse("image/jpeg");
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Compression happens on every write, so a body written twice is encoded twice. Quality is
        // the 0 to 100 value Bitmap.compress takes, which it ignores for PNG. contentLength is not
        // overridden, so OkHttp sees -1, meaning the length is unknown.
        bitmap.compress(format, quality, sink.outputStream());
    }

    public static class BitmapRequestBodyBuilder {
        private Bitmap bitmap;
        private Bitmap.CompressFormat format;
        /**
         * Left unset, quality stays 0, so a JPEG body is compressed at the lowest quality.
         */
        private int quality;

        BitmapRequestBodyBuilder() {
        }

        public BitmapRequestBody.BitmapRequestBodyBuilder bitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public BitmapRequestBody build() {
            return new BitmapRequestBody(bitmap, format, quality);
        }

        public BitmapRequestBody.BitmapRequestBodyBuilder format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public BitmapRequestBody.BitmapRequestBodyBuilder quality(int quality) {
            this.quality = quality;
            return this;
        }

        public String toString() {
            return "BitmapRequestBody.BitmapRequestBodyBuilder(bitmap=" + this.bitmap + ", format=" + this.format + ", quality=" + this.quality + ")";
        }
    }
}
