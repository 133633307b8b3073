/*
 * Holds a date string with an expiry flag and a selection index, each set and read through plain
 * setters and getters with no checks.
 */
package com.daltetix.pro.smartcar.model;

public class DateBean {

    private String data;
    private boolean isItExpired;
    /**
     * Until set, isItExpired is false and currentSelection is 0, the Java defaults.
     */
    private int currentSelection;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean getIsItExpired() {
        return isItExpired;
    }

    public void setIsItExpired(boolean isItExpired) {
        this.isItExpired = isItExpired;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }
}
