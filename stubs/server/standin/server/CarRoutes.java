// Stand-in backend: the car-control calls (quit drive, QR scan, light, state) and the talk (audio) service of the cars.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import standin.server.ApiServer.Answer;
import standin.server.ApiServer.Req;
import standin.server.ApiServer.Route;
import standin.server.Store.Car;
import standin.server.Store.Drive;
import standin.server.Store.User;

import static standin.server.ApiServer.fail;
import static standin.server.ApiServer.ok;
import static standin.server.ApiServer.raw;

final class CarRoutes {

    static final String IOT_HEADER = "X-Access-Token";
    static final String TALK = "api/car/talk/";

    static void register(Map<String, Route> m) {
        m.put("api/car/quit", CarRoutes::quit);
        m.put("api/car/scanQrcode", CarRoutes::scan);
        m.put("api/car/state", CarRoutes::state);
    }

    /** The routes with a device id in the path: api/car/{id}/light, api/car/talk/{id}, api/car/talk/{id}/audio/{session}. */
    static Route match(Req r) {
        String[] parts = r.path.split("/");
        if (r.path.startsWith(TALK) && parts.length == 4) {
            return req -> talk(req, parts[3]);
        }
        if (r.path.startsWith(TALK) && parts.length == 6 && parts[4].equals("audio")) {
            return req -> audio(req, parts[3], parts[5]);
        }
        if (parts.length == 4 && parts[0].equals("api") && parts[1].equals("car") && parts[3].equals("light")) {
            return req -> light(req, parts[2]);
        }
        return null;
    }

    /** Ends the user's drive of the car; exception (if any) is the reason kept with it. */
    private static Answer quit(Req r) {
        User u = r.user();
        String carGuid = r.need("telecarGuid", "车辆不存在");
        Drive d = SiteRoutes.running(r.store, u);
        if (d == null || !d.carGuid.equals(carGuid)) {
            throw fail("当前没有进行中的驾驶");
        }
        SiteRoutes.finish(r.store, d, r.blank("exception") ? null : r.f("exception").trim());
        String text = "驾驶已结束，用时" + Store.duration((d.end - d.start) / 1000) + "，消费" + d.payAmount + "飞币";
        return ok(text, text);
    }

    /** A known QR code seen during a drive earns its points once per user, and counts in the drive's score. */
    private static Answer scan(Req r) {
        User u = r.user();
        String content = r.need("content", "未识别到二维码");
        Drive d = SiteRoutes.running(r.store, u);
        if (d == null) {
            throw fail("当前没有进行中的驾驶");
        }
        Store.QrCode code = null;
        for (Store.QrCode q : r.store.seed.qrcodes) {
            if (q.content.equals(content)) {
                code = q;
            }
        }
        if (code == null) {
            throw fail("无效的二维码");
        }
        for (Store.Scan s : r.store.scans) {
            if (s.memberGuid.equals(u.guid) && s.content.equals(content)) {
                throw fail("该二维码已扫描过");
            }
        }
        Store.Scan s = new Store.Scan();
        s.guid = Store.id();
        s.memberGuid = u.guid;
        s.driveGuid = d.guid;
        s.content = content;
        s.types = r.f("types");
        s.addTime = Store.now();
        r.store.scans.add(s);
        d.score += code.point;
        r.store.addPoints(u, code.point, "扫码得分");
        String text = "扫码成功，获得" + code.point + "积分";
        return ok(text, text);
    }

    private static void checkIot(Req r) {
        if (!r.store.seed.iotKey.equals(r.headers.getFirst(IOT_HEADER))) {
            throw new ApiServer.Fail(401, "设备平台认证失败");
        }
    }

    /** Light on/off of the car (device id = car guid), JSON body {"on", "speed"}. */
    private static Answer light(Req r, String deviceId) {
        checkIot(r);
        Car car = SiteRoutes.car(r, deviceId);
        JsonObject body = r.json().getAsJsonObject();
        car.light = body.has("on") && body.get("on").getAsBoolean();
        String text = car.light ? "车灯已打开" : "车灯已关闭";
        return ok(text, text);
    }

    private static JsonObject property(String name, String value, String formatValue) {
        JsonObject state = new JsonObject();
        state.addProperty("property", name);
        state.addProperty("value", value);
        state.addProperty("formatValue", formatValue);
        JsonObject data = new JsonObject();
        data.addProperty("timeString", Store.now());
        data.add("value", state);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** Time remaining (seconds of the running drive, or a full drive), and the electricity and speed the car last reported. */
    private static Answer state(Req r) {
        checkIot(r);
        JsonArray list = new JsonArray();
        for (JsonElement query : r.json().getAsJsonArray()) {
            Car car = SiteRoutes.car(r, query.getAsJsonObject().getAsJsonObject("params").get("deviceId").getAsString());
            long seconds = Store.seconds(car.travelTime);
            for (Drive d : r.store.drives) {
                if (d.end == 0 && d.carGuid.equals(car.guid)) {
                    seconds = Math.max(0, (d.limit - System.currentTimeMillis()) / 1000);
                }
            }
            list.add(property("timeRemaining", String.valueOf(seconds), String.format("%02d:%02d", seconds / 60, seconds % 60)));
            list.add(property("electricity", car.energy, car.energy + "%"));
            list.add(property("speed", String.valueOf(car.reportedSpeed), car.reportedSpeed + "km/h"));
        }
        return ok(list, "");
    }

    private static User talkUser(Req r) {
        String auth = r.headers.getFirst("Authorization");
        return auth == null ? null : r.store.userByToken(auth.replaceFirst("^Qiniu ", "").trim());
    }

    /** The talk address of a device (a car's gbId), for the login token in the Authorization header. */
    private static Answer talk(Req r, String deviceId) {
        JsonObject o = new JsonObject();
        User u = talkUser(r);
        if (u == null) {
            o.addProperty("code", 6002);
            return raw(o);
        }
        Car car = null;
        for (Car c : r.store.cars.values()) {
            if (deviceId.equals(c.gbId)) {
                car = c;
            }
        }
        if (car == null) {
            o.addProperty("code", 404);
            return raw(o);
        }
        String session = Store.id();
        r.store.talkSessions.put(session, u.guid);
        String path = TALK + deviceId + "/audio/" + session;
        o.addProperty("code", 0);
        o.addProperty("audioSendAddrForHttp", r.store.url(path));
        o.addProperty("audioSendAddrForHttps", r.store.url(path).replaceFirst("^http:", "https:"));
        return raw(o);
    }

    /** One chunk of talk audio, {"base64_pcm": ...}; counted per device. */
    private static Answer audio(Req r, String deviceId, String session) {
        JsonObject o = new JsonObject();
        User u = talkUser(r);
        if (u == null || !u.guid.equals(r.store.talkSessions.get(session))) {
            o.addProperty("code", 6002);
            return raw(o);
        }
        byte[] pcm = Base64.getDecoder().decode(r.json().getAsJsonObject().get("base64_pcm").getAsString());
        r.store.talkBytes.merge(deviceId, pcm.length, Integer::sum);
        o.addProperty("code", 0);
        return raw(o);
    }
}
