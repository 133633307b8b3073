/*
 * Wraps a fetched property reading: data holds a time string and a PropertyState. The is-methods
 * compare that state's property name with a fixed key and return false when data or its value is
 * null.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.ToString;

/**
 * 获取属性返回的数据
 */
@Data
@ToString
public class PropertyData {
    private Data data;

    public boolean isElectricity(){
        return data != null && data.value != null && "electricity".equals(data.value.getProperty());
    }

    public boolean isSpeed(){
        return data != null && data.value != null && "speed".equals(data.value.getProperty());
    }

    public boolean isTimeRemaining(){
        return data != null && data.value != null && "timeRemaining".equals(data.value.getProperty());
    }

    /**
     * Returns an empty string, not null, when data or its state is missing.
     */
    public String getFormatValue(){
        return data != null && data.value != null ? data.value.getFormatValue() : "";
    }

    public String getValue(){
        return data != null && data.value != null ? data.value.getValue() : "";
    }

    @lombok.Data
    public static class Data{
        private String timeString;
        private PropertyState value;
    }
}
