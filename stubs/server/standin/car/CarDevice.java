// Stand-in for the car device (remote-controlled cars and fishing devices): takes control messages from the MQTT broker and publishes the car's state back.
package standin.car;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One process plays every car: cars are told apart by the id in the topic (the car's guid).
 * <ul>
 * <li>smartcar/{id}/ctrl, app to car: {"timestamp", "messageId", "function", "inputs": [{"name", "value"}]}
 * with function speedCtrl (speed, direction LEFT|RIGHT|KEEP), lightCtrl (on, speed, direction),
 * fightCtrl (shoot 1|0, direction 1 up|-1 down|0 keep) or fishCtrl (action start|dawo|shanger|
 * shouhuo|zhaiyu|tixian|fangxian).</li>
 * <li>smartcar/{id}/session, platform (the backend stand-in) to car: {"action": "start", "seconds": n,
 * "electricity": percent} starts a drive of n seconds with the battery the platform knows, {"action":
 * "end"} ends it quietly (the drive ended on the platform).</li>
 * <li>smartcar/{id}/properties, car to app, every second of a drive and after each control:
 * {"deviceId", "timestamp", "properties": {"timeRemaining": "seconds", "electricity": "percent",
 * "speed": int}}.</li>
 * <li>smartcar/{id}/quit, car to app, when the drive time is over:
 * {"timestamp", "messageId", "output", "success": true}.</li>
 * </ul>
 * A control message for a car with no drive running is ignored. All state changes and publishing run
 * on one thread.
 */
public class CarDevice implements MqttCallbackExtended {

    public static final String DEFAULT_BROKER = "tcp://127.0.0.1:1886";

    public static final String TOPIC_ROOT = "smartcar/";
    public static final String QUIT_OUTPUT = "驾驶时间已结束";

    /**
     * Battery use per second: standing, and per unit of speed.
     */
    static final double DRAIN_IDLE = 0.05;
    static final double DRAIN_PER_SPEED = 0.02;

    public static String sessionTopic(String carId) {
        return TOPIC_ROOT + carId + "/session";
    }

    public static String propertyTopic(String carId) {
        return TOPIC_ROOT + carId + "/properties";
    }

    public static String quitTopic(String carId) {
        return TOPIC_ROOT + carId + "/quit";
    }

    private final MqttClient client;
    private final Map<String, CarState> cars = new ConcurrentHashMap<>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "car-standin");
        thread.setDaemon(true);
        return thread;
    });
    private final Gson gson = new Gson();

    /**
     * Connects to the broker, subscribes to every car's control and session topics and starts the
     * clock.
     */
    public static CarDevice start(String brokerUri) throws MqttException {
        CarDevice device = new CarDevice(brokerUri);
        device.connect();
        return device;
    }

    /**
     * Start command: CarDevice [brokerUri], runs until stopped.
     */
    public static void main(String[] args) throws Exception {
        String broker = args.length > 0 ? args[0] : DEFAULT_BROKER;
        CarDevice device = start(broker);
        Runtime.getRuntime().addShutdownHook(new Thread(device::stop));
        System.out.println("car stand-in on " + broker);
        Thread.currentThread().join();
    }

    private CarDevice(String brokerUri) throws MqttException {
        this.client = new MqttClient(brokerUri, "standin-car-" + UUID.randomUUID(), new MemoryPersistence());
    }

    private void connect() throws MqttException {
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        options.setKeepAliveInterval(20);
        client.connect(options);
        subscribe();
        worker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    private void subscribe() throws MqttException {
        client.subscribe(new String[]{TOPIC_ROOT + "+/ctrl", TOPIC_ROOT + "+/session"}, new int[]{1, 1});
    }

    /**
     * The car's state, or null before any message for it.
     */
    public CarState state(String carId) {
        return cars.get(carId);
    }

    public void stop() {
        worker.shutdownNow();
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            System.err.println("car stand-in: " + e);
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
        // Paho must not publish from its own callback thread, so the work moves to the worker.
        worker.execute(() -> handle(topic, payload));
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (reconnect) {
            try {
                subscribe();
            } catch (MqttException e) {
                System.err.println("car stand-in: resubscribe " + e);
            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.err.println("car stand-in: connection lost " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private void handle(String topic, String payload) {
        String[] parts = topic.split("/");
        if (parts.length != 3) {
            return;
        }
        String carId = parts[1];
        try {
            JsonObject json = JsonParser.parseString(payload).getAsJsonObject();
            if ("ctrl".equals(parts[2])) {
                control(carId, json);
            } else if ("session".equals(parts[2])) {
                session(carId, json);
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NullPointerException e) {
            System.err.println("car stand-in: bad message on " + topic + ": " + payload);
        }
    }

    private CarState car(String carId) {
        return cars.computeIfAbsent(carId, CarState::new);
    }

    private void begin(CarState car, int seconds) {
        car.active = true;
        car.timeRemaining = seconds;
        car.speed = 0;
        car.direction = "KEEP";
        car.fishStarted = false;
        car.chum = 0;
        car.baited = false;
        car.lineDepth = 0;
        car.hooked = false;
    }

    private void session(String carId, JsonObject json) {
        CarState car = car(carId);
        String action = json.has("action") ? json.get("action").getAsString() : "";
        if ("start".equals(action)) {
            begin(car, json.get("seconds").getAsInt());
            if (json.has("electricity")) {
                car.electricity = json.get("electricity").getAsDouble();
            }
            publishProperties(car);
        } else if ("end".equals(action)) {
            car.active = false;
            car.speed = 0;
            car.direction = "KEEP";
            publishProperties(car);
        }
    }

    private void control(String carId, JsonObject json) {
        CarState car = car(carId);
        if (!car.active) {
            return;
        }
        Map<String, JsonElement> inputs = new HashMap<>();
        if (json.has("inputs") && json.get("inputs").isJsonArray()) {
            JsonArray array = json.getAsJsonArray("inputs");
            for (JsonElement element : array) {
                JsonObject input = element.getAsJsonObject();
                inputs.put(input.get("name").getAsString(), input.get("value"));
            }
        }
        String function = json.has("function") ? json.get("function").getAsString() : "";
        switch (function) {
            case "speedCtrl":
                move(car, inputs);
                break;
            case "lightCtrl":
                car.light = inputs.containsKey("on") && inputs.get("on").getAsBoolean();
                move(car, inputs);
                break;
            case "fightCtrl":
                if (inputs.containsKey("direction")) {
                    car.launcherLevel += inputs.get("direction").getAsInt();
                }
                if (inputs.containsKey("shoot") && inputs.get("shoot").getAsInt() == 1) {
                    car.shots++;
                }
                break;
            case "fishCtrl":
                fish(car, inputs.containsKey("action") ? inputs.get("action").getAsString() : "");
                break;
            default:
                System.err.println("car stand-in: unknown function " + function + " for " + carId);
                return;
        }
        publishProperties(car);
    }

    private void move(CarState car, Map<String, JsonElement> inputs) {
        if (inputs.containsKey("speed")) {
            // An empty battery moves nothing.
            car.speed = car.electricity > 0 ? inputs.get("speed").getAsFloat() : 0;
        }
        if (inputs.containsKey("direction") && !inputs.get("direction").isJsonNull()) {
            car.direction = inputs.get("direction").getAsString();
        }
    }

    /**
     * A fish bites on harvest when there is chum, the hook is baited and the line is in the water.
     */
    private void fish(CarState car, String action) {
        switch (action) {
            case "start":
                car.fishStarted = true;
                break;
            case "dawo":
                car.chum++;
                break;
            case "shanger":
                car.baited = true;
                break;
            case "fangxian":
                car.lineDepth++;
                break;
            case "tixian":
                car.lineDepth = Math.max(0, car.lineDepth - 1);
                break;
            case "shouhuo":
                if (car.baited && car.chum > 0 && car.lineDepth > 0) {
                    car.hooked = true;
                    car.baited = false;
                }
                car.lineDepth = 0;
                break;
            case "zhaiyu":
                if (car.hooked) {
                    car.hooked = false;
                    car.catches++;
                }
                break;
            default:
                System.err.println("car stand-in: unknown fish action " + action);
        }
    }

    private void tick() {
        for (CarState car : cars.values()) {
            if (!car.active) {
                continue;
            }
            car.timeRemaining = Math.max(0, car.timeRemaining - 1);
            car.electricity = Math.max(0, car.electricity - DRAIN_IDLE - Math.abs(car.speed) * DRAIN_PER_SPEED);
            if (car.electricity <= 0) {
                car.speed = 0;
            }
            if (car.timeRemaining == 0) {
                car.active = false;
                car.speed = 0;
                car.direction = "KEEP";
                publishProperties(car);
                publishQuit(car);
            } else {
                publishProperties(car);
            }
        }
    }

    private void publishProperties(CarState car) {
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("timeRemaining", String.valueOf(car.timeRemaining));
        properties.put("electricity", String.valueOf((int) Math.ceil(car.electricity)));
        properties.put("speed", Math.round(Math.abs(car.speed)));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("deviceId", car.getCarId());
        message.put("timestamp", System.currentTimeMillis());
        message.put("properties", properties);
        publish(propertyTopic(car.getCarId()), message, 0);
    }

    private void publishQuit(CarState car) {
        long now = System.currentTimeMillis();
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("timestamp", now);
        message.put("messageId", String.valueOf(now));
        message.put("output", QUIT_OUTPUT);
        message.put("success", true);
        publish(quitTopic(car.getCarId()), message, 1);
    }

    private void publish(String topic, Object message, int qos) {
        try {
            client.publish(topic, gson.toJson(message).getBytes(StandardCharsets.UTF_8), qos, false);
        } catch (MqttException e) {
            System.err.println("car stand-in: publish " + topic + " " + e);
        }
    }
}
