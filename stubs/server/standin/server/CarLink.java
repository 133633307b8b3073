// Stand-in backend: its link to the car stand-in over the MQTT broker: it starts and ends the car's drives and keeps what the car reports.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import standin.car.CarDevice;
import standin.server.Store.Car;

/**
 * A drive begun on the server goes to its car as {"action": "start", "seconds", "electricity"} on the car's
 * session topic, a finished one as {"action": "end"}; each properties report of a car becomes its electricity
 * and speed here. Without a broker the server runs on and no car hears of its drives.
 */
final class CarLink implements MqttCallback {

    private final Store store;
    private final Object lock;
    private MqttAsyncClient client;

    CarLink(Store store, Object lock, String broker) {
        this.store = store;
        this.lock = lock;
        try {
            client = new MqttAsyncClient(broker, "standin-server-" + UUID.randomUUID(), new MemoryPersistence());
            client.setCallback(this);
            client.connect().waitForCompletion(5000);
            client.subscribe(CarDevice.propertyTopic("+"), 0).waitForCompletion(5000);
        } catch (MqttException e) {
            System.err.println("stand-in server: no car link on " + broker + ": " + e);
        }
    }

    /** The car's drive of seconds starts, with the battery the server knows. */
    void start(Car car, long seconds) {
        JsonObject o = new JsonObject();
        o.addProperty("action", "start");
        o.addProperty("seconds", seconds);
        o.addProperty("electricity", car.energy);
        publish(car, o);
    }

    /** The car's drive ended on the server. */
    void end(Car car) {
        JsonObject o = new JsonObject();
        o.addProperty("action", "end");
        publish(car, o);
    }

    private void publish(Car car, JsonObject o) {
        if (client == null || !client.isConnected()) {
            return;
        }
        try {
            // the broker has it before the app hears the answer, so the car gets it before the app's controls
            client.publish(CarDevice.sessionTopic(car.guid), o.toString().getBytes(StandardCharsets.UTF_8), 1, false)
                    .waitForCompletion(1000);
        } catch (MqttException e) {
            System.err.println("stand-in server: session of " + car.guid + ": " + e);
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            JsonObject properties = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("properties");
            synchronized (lock) {
                Car car = store.cars.get(topic.split("/")[1]);
                if (car != null) {
                    car.energy = properties.get("electricity").getAsString();
                    car.reportedSpeed = properties.get("speed").getAsInt();
                }
            }
        } catch (RuntimeException e) {
            System.err.println("stand-in server: bad report on " + topic + ": " + e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.err.println("stand-in server: car link lost " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
