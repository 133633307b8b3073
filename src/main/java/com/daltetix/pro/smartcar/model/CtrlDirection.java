/*
 * Lists the three steering states, each with a one-letter code and a key from 1 to 3.
 */
package com.daltetix.pro.smartcar.model;

/**
 * 左、右、不动三种操控状态
 */
public enum CtrlDirection {
    LEFT("L", 1),
    RIGHT("R", 2),
    KEEP("K", 3)
    ;
    private String value;
    private int key;
    public String getValue() {
        return value;
    }
    public int getKey() {
        return key;
    }
    CtrlDirection(String value, int key) {
        this.value = value;
        this.key = key;
    }

    /**
     * Indexes values() by key minus one, so of(2) gives RIGHT; a key outside 1 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static CtrlDirection of(int key) {
        return CtrlDirection.values()[key - 1];
    }
}
