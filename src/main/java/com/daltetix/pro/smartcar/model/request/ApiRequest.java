package com.daltetix.pro.smartcar.model.request;

import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description 请求参数基类
 * <p>
 * toMap() turns the request into form fields: every non-null field of the class and its
 * superclasses, under its @SerializedName or else its field name, with the value as a string.
 * A request that needs auth (the default) also carries the stored token under "token".
 */
public class ApiRequest {

    public static final String KEY_TOKEN = "token";

    /**
     * Requests that may be sent without a login override this to return false.
     */
    public boolean isAuth() {
        return true;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (isAuth()) {
            String token = AuthStorage.getToken();
            if (token != null) {
                map.put(KEY_TOKEN, token);
            }
        }
        for (Class<?> clazz = getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String key = serializedName != null ? serializedName.value() : field.getName();
                // A subclass field hides a superclass field of the same name.
                if (!map.containsKey(key)) {
                    map.put(key, String.valueOf(value));
                }
            }
        }
        return map;
    }
}
