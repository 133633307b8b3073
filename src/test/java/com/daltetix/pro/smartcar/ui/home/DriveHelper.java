package com.daltetix.pro.smartcar.ui.home;

import static com.daltetix.pro.smartcar.Screens.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.mqtt.MQService;
import com.daltetix.pro.smartcar.model.DriveRecord;
import com.daltetix.pro.smartcar.model.request.ApiPageRequest;
import com.daltetix.pro.smartcar.model.request.ApiRequest;
import com.daltetix.pro.smartcar.model.request.QueryStateRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the drive tests share: the services bound for MQTT, a listener on the broker, touches, the
 * confirm dialog and the drive records.
 */
final class DriveHelper {

    static final String BROKER = "tcp://127.0.0.1:1886";

    private DriveHelper() {
    }

    /** Robolectric hands a bound service's binder over only when it is registered: MQService and paho's MqttService. */
    static void bindServices() {
        register(MQService.class);
        register(MqttService.class);
    }

    private static void register(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), service.onBind(intent));
    }

    /** StandIns.waitFor, with the main looper's clock running too (the player and the screens post delayed work). */
    static void waitFor(BooleanSupplier condition) {
        StandIns.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Holds what goes out on the io scheduler until release, as a slow network would. */
    static TestScheduler holdNetwork() {
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(io -> network);
        return network;
    }

    /** Lets the held requests go out and the io scheduler run as before. */
    static void release(TestScheduler network) {
        RxJavaPlugins.setIoSchedulerHandler(null);
        network.triggerActions();
    }

    /** Destroys the screen and lets its MQTT client disconnect before the next one connects. */
    static void close(ActivityController<?> controller) {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks "确定" in the confirm dialog the screen shows. */
    static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(com.daltetix.pro.smartcar.R.id.btnRight));
    }

    /** Presses (down) or releases (up) the view at x, y. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static List<DriveRecord> records() {
        return HttpLayer.getInstance().getApi().getDriveRecords(new ApiPageRequest().page(1).toMap())
                .blockingFirst().getData().getItems();
    }

    /** The speed the server last heard from the car (api/car/state). */
    static String serverSpeed(String guid) {
        return HttpLayer.getInstance().getCtrlApi().queryState(QueryStateRequest.getRequest(guid))
                .blockingFirst().getData().get(2).getValue();
    }

    /** The reason the server keeps with the user's last drive (null for a normal end). */
    static String lastQuitReason() throws IOException {
        Request request = new Request.Builder().url(BaseUrl.getInstance().baseUrl + "api/drive/records")
                .post(new FormBody.Builder().add(ApiRequest.KEY_TOKEN, AuthStorage.getToken()).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonElement reason = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("items").get(0).getAsJsonObject().get("exception");
            return reason == null || reason.isJsonNull() ? null : reason.getAsString();
        }
    }

    /** A client of the broker that keeps what arrives on a topic, and publishes as the car or platform would. */
    static final class Probe implements AutoCloseable {
        final List<JsonObject> messages = new CopyOnWriteArrayList<>();
        private final MqttClient client;

        Probe(String topic) throws MqttException {
            client = new MqttClient(BROKER, "probe-" + UUID.randomUUID(), new MemoryPersistence());
            client.connect();
            client.subscribe(topic, 1, (t, m) -> messages.add(
                    JsonParser.parseString(new String(m.getPayload(), "UTF-8")).getAsJsonObject()));
        }

        JsonObject last() {
            return messages.get(messages.size() - 1);
        }

        void publish(String topic, String json) throws MqttException {
            client.publish(topic, json.getBytes(), 1, false);
        }

        @Override
        public void close() throws MqttException {
            client.disconnect();
            client.close();
        }
    }
}
