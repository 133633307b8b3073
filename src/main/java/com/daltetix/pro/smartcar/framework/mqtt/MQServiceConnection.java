/*
 * ServiceConnection that passes a stored callback and password to MQService once bound, then calls
 * init to connect. Both setters must be called before binding completes, because later values are
 * not forwarded.
 */
package com.daltetix.pro.smartcar.framework.mqtt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MQServiceConnection implements ServiceConnection {

    /**
     * Null until onServiceConnected runs, so getMqttService can return null.
     */
    private MQService mqttService;

    private IMQMessageCallback messageCallback;
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mqttService = ((MQService.CustomBinder) service).getService();
        mqttService.setMessageCallback(messageCallback);
        mqttService.setPassword(password);
        mqttService.init();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (null != mqttService) {
            mqttService.disconnect();
        }
    }

    public MQService getMqttService() {
        return mqttService;
    }

    public void setMessageCallback(IMQMessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

}
