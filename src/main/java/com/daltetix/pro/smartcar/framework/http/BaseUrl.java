/*
 * Lazily created singleton that holds the API base address and the update-check address. It picks
 * the development or production constants when init runs after setDevelopMode.
 */
package com.daltetix.pro.smartcar.framework.http;

/**
 * Description 基础Url
 */
public class BaseUrl {

    private static final String DEV_BASE_URL = "https://api.carlink.example/";

    private static final String PRD_BASE_URL = "https://api.carlink.example/";

    private static final String APP_DEV_UPDATE_URL = "https://api.carlink.example/api/common/app/newVersion";

    private static final String APP_PRD_UPDATE_URL = "https://api.carlink.example/api/common/app/newVersion";

    private static BaseUrl mInstance;

    private boolean mDevelopMode;

    /**
     * Empty until init runs. HttpLayer reads it when it builds Retrofit, so BaseUrl.init must come
     * first.
     */
    public String baseUrl = "";

    public String updateUrl;


    public static BaseUrl getInstance() {
        if (mInstance == null) {
            mInstance = new BaseUrl();
        }
        return mInstance;
    }


    private BaseUrl() {
    }

    public BaseUrl setDevelopMode(boolean developMode) {
        mDevelopMode = developMode;
        return this;
    }

    /**
     * Reads the flag last given to setDevelopMode; calling init again after a change re-picks both
     * URLs.
     */
    public void init() {
        if (mDevelopMode) {
            baseUrl = DEV_BASE_URL;
            updateUrl = APP_DEV_UPDATE_URL;
        } else {
            baseUrl = PRD_BASE_URL;
            updateUrl = APP_PRD_UPDATE_URL;
        }
    }
}
