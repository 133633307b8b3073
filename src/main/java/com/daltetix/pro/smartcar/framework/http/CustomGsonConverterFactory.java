/*
 * Hooks Gson into Retrofit in both directions. A response is read once into a JSON tree. When the
 * declared type is HttpResult, the tree is first checked for the session and duplicate codes, and
 * only then converted to the declared type by its adapter. A request goes the other way: the
 * type's adapter writes UTF-8 JSON into a buffer that becomes the body.
 */
package com.daltetix.pro.smartcar.framework.http;

import com.daltetix.pro.smartcar.framework.LoginTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Description Gson转换器：响应报文解析为HttpResult，服务器返回401、4003、4005时抛出ApiException；401时结束登录
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    /**
     * Each factory gets a default Gson, and the converters share it with their adapters, so
     * request and response JSON use the same settings.
     */
    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Only the raw type is compared. HttpResult<List<Foo>> turns the code check on, while a
        // call declared as String or any other type skips it and gets plain Gson conversion.
        return new ResponseConverter<>(gson, adapter, TypeToken.get(type).getRawType() == HttpResult.class);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestConverter<>(gson, adapter);
    }

    private static class ResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;
        private final boolean isHttpResult;

        ResponseConverter(Gson gson, TypeAdapter<T> adapter, boolean isHttpResult) {
            this.gson = gson;
            this.adapter = adapter;
            this.isHttpResult = isHttpResult;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                // The whole body is consumed here. Parsing it once into a tree lets both the
                // envelope check and the final adapter read it, since a ResponseBody can be read
                // only once.
                JsonElement json = JsonParser.parseString(value.string());
                if (isHttpResult && json.isJsonObject()) {
                    // The envelope is read without its data first, so an error answer whose data
                    // does not fit T still reaches the caller as its code.
                    HttpResult<?> envelope = gson.fromJson(json, HttpResult.class);
                    // status is a boxed Integer and is null when the key is missing, while
                    // statusCode is a primitive and reads 0 when missing. So {"status":401} gives
                    // 401, {"statusCode":4005} gives 4005, and a reply with neither gives 0.
                    int code = envelope.getStatus() != null ? envelope.getStatus() : envelope.getStatusCode();
                    if (code == ApiErrorCode.UNAUTHORIZED_PAST) {
                        // Only 401 touches the login state; 4003 and 4005 are only thrown.
                        LoginTask.onSessionRefused();
                    }
                    if (code == ApiErrorCode.UNAUTHORIZED_PAST
                            || code == ApiErrorCode.USER_REPETITION_FILTER
                            || code == ApiErrorCode.USER_REPETITION) {
                        throw new ApiException(code, envelope.getMessage());
                    }
                }
                // Every other code, including failure codes other than these three, is handed to
                // the caller as a converted value, as is every non-object or non-HttpResult body.
                return adapter.fromJsonTree(json);
            } finally {
                // This also runs on the throwing path, so the body is closed when ApiException
                // leaves convert.
                value.close();
            }
        }
    }

    private static class RequestConverter<T> implements Converter<T, RequestBody> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        RequestConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the OutputStreamWriter's pending characters into the buffer; reading
            // the buffer before this could miss the tail of the JSON.
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}
