/*
 * ShootDirection pairs each direction with a signed step value.
 */
package com.daltetix.pro.smartcar.model;

/**
 * 投篮方式
 *
 */
public enum ShootDirection {
    /**上升*/
    UP(1),
    /**下降*/
    DOWN(-1),
    /**保持*/
    KEEP(0);

    private final int value;

    public int getValue() {
        return value;
    }

    ShootDirection(int value) {
        this.value = value;
    }

    /**
     * The lookup goes by 1-based position, not by value: of(1) gives UP, of(2) DOWN and of(3)
     * KEEP. For i of 0 or 4, indexing throws ArrayIndexOutOfBoundsException.
     */
    public static ShootDirection of(int i) {
        return ShootDirection.values()[i-1];
    }
}
