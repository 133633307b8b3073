/*
 * Clears the auth and panel-side settings in one call; the two methods differ only in which
 * AuthStorage clear they run.
 */
package com.daltetix.pro.smartcar.storage;

import android.content.Context;

public final class StorageContext {

    public static void clearStorage(Context context) {
        AuthStorage.clearStorage(context);
        ConfigStorage.clearStorage();
    }

    public static void clearAllStorage(Context context) {
        AuthStorage.clearAllStorage(context);
        ConfigStorage.clearStorage();
    }
}
