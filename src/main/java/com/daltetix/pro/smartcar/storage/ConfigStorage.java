/*
 * Stores which side the control panel sits on, as the string "left" or "right" under a single key.
 * It reads and writes through the application instance, so callers pass no Context.
 */
package com.daltetix.pro.smartcar.storage;

import com.daltetix.pro.smartcar.SmartCarApplication;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import org.apache.commons.lang3.StringUtils;

public final class ConfigStorage {

    public final static String DB_CTRL = "ctrl";
    public final static String DB_CTRL_LEFT = "left";
    public final static String DB_CTRL_RIGHT = "right";

    public static void setLeftCtrlPanel() {
        ShareUtils.putString(SmartCarApplication.getInstance(), DB_CTRL, DB_CTRL_LEFT);
    }

    public static void setRightCtrlPanel() {
        ShareUtils.putString(SmartCarApplication.getInstance(), DB_CTRL, DB_CTRL_RIGHT);
    }

    /**
     * A null or empty value, as after clearStorage or before any choice, counts as left, so left
     * is the default. Any stored value other than "left" means right.
     */
    public static boolean isLeftCtrlPanel() {
        String db_ctrl_panel = ShareUtils.getString(SmartCarApplication.getInstance(), DB_CTRL);
        return (StringUtils.isEmpty(db_ctrl_panel) || db_ctrl_panel.equals(DB_CTRL_LEFT));
    }

    public static void clearStorage() {
        ShareUtils.putString(SmartCarApplication.getInstance(), DB_CTRL,"");
    }
}
