/*
 * Android bound service that owns one Paho MqttAndroidClient, connects it to a fixed broker and
 * relays broker events to a single IMQMessageCallback. A binder first sets the callback and
 * optional password, then calls init, which builds the client and options and starts an
 * asynchronous connect. The connect result arrives through iMqttActionListener, while incoming
 * messages and lost connections arrive through mqttCallback. Callers subscribe and publish through
 * the IMQOperator from getMQOperator. That operator does nothing while the client is still null,
 * so calls made before init are dropped. The client field is static, so every instance of the
 * service shares it.
 */
package com.daltetix.pro.smartcar.framework.mqtt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.storage.AuthStorage;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQService extends Service {

    public static final String TAG = MQService.class.getSimpleName();

    public class CustomBinder extends Binder {
        public MQService getService() {
            return MQService.this;
        }
    }


    /**
     * Null until init runs; connect, disconnect and onDestroy dereference it directly, so they
     * need init first.
     */
    private static MqttAndroidClient client;
    private MqttConnectOptions conOpt;
    private IMQMessageCallback messageCallback;
    private String host = "tcp://mqtt.example:1886";
    private String password;


    @Override
    public void onCreate() {
        super.onCreate();


    }

    /**
     * The user GUID serves as both the client id and the user name, and each call replaces any
     * earlier client.
     */
    public void init() {
        String userName = AuthStorage.getUserGuid();
        client = new MqttAndroidClient(this, host, userName);
        client.setCallback(mqttCallback);
        conOpt = new MqttConnectOptions();
        // With a clean session the broker keeps no subscriptions across connects, so topics must
        // be subscribed again after connecting.
        conOpt.setCleanSession(true);
        // Paho takes both values in seconds: a 10 s connect timeout and a 20 s keep-alive.
        conOpt.setConnectionTimeout(10);
        conOpt.setKeepAliveInterval(20);
        conOpt.setUserName(userName);
        // The password must be set before init, because a later setPassword only takes effect on
        // the next init.
        if (null != password) {
            conOpt.setPassword(password.toCharArray());
        }
        // Paho reconnects on its own after a lost connection, but this does not replace the
        // network check in connect.
        conOpt.setAutomaticReconnect(true);
        connect();
    }

    /**
     * MqttException is only printed, so callers are never told whether a subscribe or publish
     * failed.
     */
    private final IMQOperator imqOperator = new IMQOperator() {
        @Override
        public void subscribe(String topic, int qos) {
            try {
                if (client != null) {
                    client.subscribe(topic, qos);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void subscribe(String[] topics, int[] qos) {
            try {
                if (client != null) {
                    client.subscribe(topics, qos);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void publish(String topic, byte[] data, int qos, boolean retained) {
            try {
                if (client != null) {
                    client.publish(topic, data, qos, retained);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }

        }
    };

    public final IMQOperator getMQOperator() {
        return imqOperator;
    }


    private final MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // The payload is decoded with the platform default charset.
            String content = new String(message.getPayload());
            String messages = topic + "; qos:" + message.getQos() + "; retained:" + message.isRetained();
            Log.d(TAG, "messageArrived:" + content);
            Log.d(TAG, messages);
            // Without a registered callback, arriving messages are only logged.
            if (messageCallback != null) {
                messageCallback.onMessageArrived(topic, content);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }

        @Override
        public void connectionLost(Throwable cause) {
            if (messageCallback != null) {
                messageCallback.onDisConnected();
            }
        }
    };


    /**
     * Takes effect for later events, even after init.
     */
    public void setMessageCallback(IMQMessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CustomBinder();
    }

    /**
     * Tapping the notification opens MainActivity. Request code 1 with FLAG_UPDATE_CURRENT reuses
     * one PendingIntent across calls.
     */
    public void createNotification(String methodName) {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this)
                .setTicker("测试标题")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("")
                .setContentText(methodName)
                .setContentInfo("")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        // Promotes the service to the foreground under id 1, and the notify call then posts the
        // same notification under that id.
        startForeground(1, notification);
        notificationManager.notify(1, notification);
    }

    /**
     * Receives only the result of the connect started in connect, not of subscribe or publish.
     */
    private final IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            Log.d(TAG, "连接成功 ");
            if (messageCallback != null) {
                messageCallback.onConnected();
            }
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            throwable.printStackTrace();
            if (messageCallback != null) {
                messageCallback.onConnectError(throwable);
            }
        }
    };

    private void connect() {
        // Does nothing when offline or already connected, and this method schedules no retry, so
        // an offline start needs another init.
        if (!client.isConnected() && isNetworkConnected()) {
            try {
                client.connect(conOpt, null, iMqttActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public void disconnect() {
        if (client.isConnected()) {
            try {
                client.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // True only for a non-null active network that reports itself available.
        if (network != null && network.isAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        stopSelf();
        try {
            // Runs whether or not the client is connected; a failure is only printed, so resources
            // are still unregistered.
            client.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Releases the receivers and service binding that MqttAndroidClient registered on this
        // context.
        client.unregisterResources();
        super.onDestroy();
    }
}
