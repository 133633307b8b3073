// Stand-in backend: sites and their cars, favourites, site passwords, the appointment queue, drives and their records, ranks.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.ApiServer.Answer;
import standin.server.ApiServer.Req;
import standin.server.ApiServer.Route;
import standin.server.Store.Appointment;
import standin.server.Store.Car;
import standin.server.Store.Drive;
import standin.server.Store.Site;
import standin.server.Store.User;

import static standin.server.ApiServer.fail;
import static standin.server.ApiServer.ok;
import static standin.server.ApiServer.page;

/**
 * Appointment status: 1 queued, 2 the user's turn (may start driving; stays 2 while driving),
 * 3 timed out, 4 done, 5 cancelled. A queued appointment moves to 2 when an idle car of its site
 * is not yet promised to another one; it then has seed.enterSeconds to start a drive.
 */
final class SiteRoutes {

    static final String NO_ORDER = "当前无需要结束的订单！";
    /** A drive left running this long past its time is ended by the server. */
    private static final long DRIVE_GRACE = 60_000L;

    static void register(Map<String, Route> m) {
        m.put("api/store/list", SiteRoutes::sites);
        m.put("api/store/homeList", SiteRoutes::homeSites);
        m.put("api/store/detail", r -> ok(siteJson(r.store, site(r, r.need("guid", "站点不存在")), r.userOrNull()), ""));
        m.put("api/store/collect", SiteRoutes::collect);
        m.put("api/store/verify", SiteRoutes::verify);
        m.put("api/car/list", SiteRoutes::cars);
        m.put("api/car/quickList", SiteRoutes::quickCars);
        m.put("api/rank/list", SiteRoutes::ranks);
        m.put("api/rank/my", SiteRoutes::myRanks);
        m.put("api/appointment/current", SiteRoutes::current);
        m.put("api/appointment/submit", SiteRoutes::submit);
        m.put("api/appointment/quick", SiteRoutes::quick);
        m.put("api/appointment/cancel", SiteRoutes::cancel);
        m.put("api/appointment/close", SiteRoutes::close);
        m.put("api/appointment/list", SiteRoutes::appointments);
        m.put("api/drive/start", SiteRoutes::start);
        m.put("api/drive/records", SiteRoutes::records);
        m.put("api/drive/problemReport", SiteRoutes::problemReport);
    }

    /* ---------- time passing: run before every request ---------- */

    static void tick(Store s) {
        long now = System.currentTimeMillis();
        for (Drive d : new ArrayList<>(s.drives)) {
            if (d.end == 0 && now > d.limit + DRIVE_GRACE) {
                finish(s, d, "驾驶时间已用完");
            }
        }
        for (Appointment a : s.appointments) {
            if ((a.status == 1 || a.status == 2) && a.driveGuid == null && a.deadline < now) {
                a.status = 3;
            }
        }
        for (Site site : s.sites.values()) {
            promote(s, site);
        }
    }

    /** Gives each idle car not yet promised to the first queued appointments of the site. */
    static void promote(Store s, Site site) {
        int free = 0;
        for (Car c : s.cars.values()) {
            if (c.storeGuid.equals(site.guid) && c.status == 1 && c.driverGuid == null) {
                free++;
            }
        }
        for (Appointment a : s.appointments) {
            if (a.storeGuid.equals(site.guid) && a.status == 2 && a.driveGuid == null) {
                free--;
            }
        }
        for (Appointment a : s.appointments) {
            if (free <= 0) {
                return;
            }
            if (a.storeGuid.equals(site.guid) && a.status == 1) {
                a.status = 2;
                a.deadline = System.currentTimeMillis() + s.seed.enterSeconds * 1000L;
                free--;
                s.notify(a.memberGuid, "1", "排队提醒", "<p>" + site.storeName + "：轮到您（" + a.reserveNo
                        + "号）入场驾驶了，请在" + s.seed.enterSeconds / 60 + "分钟内开始驾驶。</p>");
            }
        }
    }

    /* ---------- sites and cars ---------- */

    static Site site(Req r, String guid) {
        Site site = r.store.sites.get(guid);
        if (site == null) {
            throw fail("站点不存在");
        }
        return site;
    }

    static Car car(Req r, String guid) {
        Car car = r.store.cars.get(guid);
        if (car == null) {
            throw fail("车辆不存在");
        }
        return car;
    }

    static JsonObject siteJson(Store s, Site site, User u) {
        JsonObject o = Store.GSON.toJsonTree(site).getAsJsonObject();
        o.remove("password");
        int idle = 0;
        int stop = 0;
        int driving = 0;
        for (Car c : s.cars.values()) {
            if (c.storeGuid.equals(site.guid)) {
                if (c.status == 0) {
                    stop++;
                } else if (c.driverGuid == null) {
                    idle++;
                }
                if (c.driverGuid != null) {
                    driving++;
                }
            }
        }
        int queue = 0;
        for (Appointment a : s.appointments) {
            if (a.storeGuid.equals(site.guid) && a.status == 1) {
                queue++;
            }
        }
        o.addProperty("feeNum", idle);
        o.addProperty("workNum", driving);
        o.addProperty("stopNum", stop);
        o.addProperty("queueNum", queue);
        o.addProperty("drivingNum", driving);
        o.addProperty("isFavorite", u != null && u.favorites.contains(site.guid));
        return o;
    }

    static JsonObject carJson(Store s, Car car) {
        JsonObject o = Store.GSON.toJsonTree(car).getAsJsonObject();
        o.remove("light");
        o.remove("reportedSpeed");
        o.addProperty("storeName", s.sites.get(car.storeGuid).storeName);
        User driver = car.driverGuid == null ? null : s.users.get(car.driverGuid);
        if (driver != null) {
            o.addProperty("driverNickName", driver.nickName);
            o.addProperty("driverHeadPic", driver.headPic);
        }
        return o;
    }

    private static List<Site> sorted(Store s) {
        List<Site> list = new ArrayList<>(s.sites.values());
        list.sort(Comparator.comparing(site -> site.sort == null ? 0 : site.sort));
        return list;
    }

    /** All sites, or with isMy=1 the user's favourites. */
    private static Answer sites(Req r) {
        boolean mine = "1".equals(r.f("isMy"));
        User u = mine ? r.user() : r.userOrNull();
        List<JsonObject> list = new ArrayList<>();
        for (Site site : sorted(r.store)) {
            if (!mine || u.favorites.contains(site.guid)) {
                list.add(siteJson(r.store, site, u));
            }
        }
        return ok(list, "");
    }

    /** The sites the seed puts on the home page (all when it names none). */
    private static Answer homeSites(Req r) {
        User u = r.userOrNull();
        List<JsonObject> list = new ArrayList<>();
        for (Site site : sorted(r.store)) {
            if (r.store.seed.homeSites.isEmpty() || r.store.seed.homeSites.contains(site.guid)) {
                list.add(siteJson(r.store, site, u));
            }
        }
        return ok(list, "");
    }

    private static Answer collect(Req r) {
        User u = r.user();
        Site site = site(r, r.need("guid", "站点不存在"));
        if (u.favorites.remove(site.guid)) {
            return ok("", "已取消收藏");
        }
        u.favorites.add(site.guid);
        return ok("", "收藏成功");
    }

    private static Answer verify(Req r) {
        User u = r.user();
        Site site = site(r, r.need("storeGuid", "站点不存在"));
        String password = r.need("password", "请输入站点密码");
        if (site.verifyPwd && !password.equals(site.password)) {
            throw fail("站点密码错误");
        }
        u.verifiedSites.add(site.guid);
        return ok("", "验证成功");
    }

    /** The cars of a site; without storeGuid (the home page's "全部") the cars of every site. */
    private static Answer cars(Req r) {
        Site site = r.blank("storeGuid") ? null : site(r, r.f("storeGuid").trim());
        List<JsonObject> list = new ArrayList<>();
        for (Car c : r.store.cars.values()) {
            if (site == null || c.storeGuid.equals(site.guid)) {
                list.add(carJson(r.store, c));
            }
        }
        return ok(list, "");
    }

    /** Idle cars of sites where a car is free right now (no queue waiting for it). */
    private static Answer quickCars(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Site site : sorted(r.store)) {
            if (free(r.store, site) <= 0) {
                continue;
            }
            for (Car c : r.store.cars.values()) {
                if (c.storeGuid.equals(site.guid) && c.status == 1 && c.driverGuid == null) {
                    list.add(carJson(r.store, c));
                }
            }
        }
        return ok(list, "");
    }

    /** Idle cars of the site minus those promised to appointments; queued ones wait for them first. */
    private static int free(Store s, Site site) {
        int free = 0;
        for (Car c : s.cars.values()) {
            if (c.storeGuid.equals(site.guid) && c.status == 1 && c.driverGuid == null) {
                free++;
            }
        }
        for (Appointment a : s.appointments) {
            if (a.storeGuid.equals(site.guid) && (a.status == 1 || (a.status == 2 && a.driveGuid == null))) {
                free--;
            }
        }
        return free;
    }

    /* ---------- appointments ---------- */

    static Appointment currentOf(Store s, User u) {
        Appointment current = null;
        for (Appointment a : s.appointments) {
            if (a.memberGuid.equals(u.guid) && (a.status == 1 || a.status == 2)) {
                current = a;
            }
        }
        return current;
    }

    static Drive drive(Store s, String guid) {
        for (Drive d : s.drives) {
            if (d.guid.equals(guid)) {
                return d;
            }
        }
        return null;
    }

    private static Appointment newAppointment(Store s, User u, Site site) {
        Appointment a = new Appointment();
        a.guid = Store.id();
        a.reserveNo = String.valueOf(++s.reserveSeq);
        a.memberGuid = u.guid;
        a.storeGuid = site.guid;
        a.addTime = Store.now();
        a.status = 1;
        a.deadline = System.currentTimeMillis() + s.seed.queueSeconds * 1000L;
        s.appointments.add(a);
        return a;
    }

    /** The user's queued or entered appointment as AppointmentBean, or null. */
    private static Answer current(Req r) {
        User u = r.user();
        Appointment a = currentOf(r.store, u);
        if (a == null) {
            return ok(null, "");
        }
        long now = System.currentTimeMillis();
        int waitNum = 0;
        if (a.status == 1) {
            for (Appointment other : r.store.appointments) {
                if (other == a) {
                    break;
                }
                if (other.storeGuid.equals(a.storeGuid) && other.status == 1) {
                    waitNum++;
                }
            }
        }
        Drive d = a.driveGuid == null ? null : drive(r.store, a.driveGuid);
        JsonObject o = new JsonObject();
        o.addProperty("guid", a.guid);
        o.addProperty("reserveNo", a.reserveNo);
        o.addProperty("storeGuid", a.storeGuid);
        o.addProperty("storeName", r.store.sites.get(a.storeGuid).storeName);
        if (a.carGuid != null) {
            o.addProperty("carName", r.store.cars.get(a.carGuid).carName);
        }
        o.addProperty("addTime", a.addTime);
        o.addProperty("latencyTime", Math.max(0, ((d != null ? d.limit : a.deadline) - now) / 1000));
        o.addProperty("status", a.status);
        o.addProperty("waitNum", waitNum);
        return ok(o, "");
    }

    private static Answer submit(Req r) {
        User u = r.user();
        Site site = site(r, r.need("storeGuid", "站点不存在"));
        if (currentOf(r.store, u) != null) {
            throw fail("您已有进行中的预约，请勿重复预约");
        }
        boolean running = false;
        for (Car c : r.store.cars.values()) {
            running |= c.storeGuid.equals(site.guid) && c.status != 0;
        }
        if (!running) {
            throw fail("暂无运营车辆");
        }
        Appointment a = newAppointment(r.store, u, site);
        promote(r.store, site);
        return ok("", a.status == 2 ? "预约成功，请尽快入场驾驶" : "预约成功，请耐心排队");
    }

    /** Books a free car and starts driving it at once. */
    private static Answer quick(Req r) {
        User u = r.user();
        Site site = site(r, r.need("storeGuid", "站点不存在"));
        Car car = car(r, r.need("telecarGuid", "车辆不存在"));
        if (!car.storeGuid.equals(site.guid)) {
            throw fail("车辆不属于该站点");
        }
        Appointment a = currentOf(r.store, u);
        if (a != null && (!a.storeGuid.equals(site.guid) || a.status != 2 || a.driveGuid != null)) {
            throw fail("您有未完成的订单，请先结束");
        }
        usable(r.store, car, u);
        if (a == null) {
            if (free(r.store, site) <= 0) {
                throw fail("该站点暂无空闲车辆，请预约排队");
            }
            a = newAppointment(r.store, u, site);
            a.status = 2;
            a.deadline = System.currentTimeMillis() + r.store.seed.enterSeconds * 1000L;
        }
        begin(r.store, u, a, car);
        return ok("", "快速开始成功");
    }

    /** The signed-in user's current order; none fails with NO_ORDER. */
    private static Appointment currentOrder(Req r) {
        Appointment a = currentOf(r.store, r.user());
        if (a == null) {
            throw fail(NO_ORDER);
        }
        return a;
    }

    private static Answer cancel(Req r) {
        Appointment a = currentOrder(r);
        if (a.driveGuid != null) {
            throw fail("正在驾驶中，请先结束驾驶");
        }
        a.status = 5;
        promote(r.store, r.store.sites.get(a.storeGuid));
        return ok("", "预约已取消");
    }

    /** Ends the current order: a running drive ends, endType 3 marks it timed out. */
    private static Answer close(Req r) {
        Appointment a = currentOrder(r);
        Drive d = a.driveGuid == null ? null : drive(r.store, a.driveGuid);
        if (d != null) {
            finish(r.store, d, "3".equals(r.f("endType")) ? "超时结束" : null);
        } else {
            a.status = a.status == 1 ? 5 : "3".equals(r.f("endType")) ? 3 : 4;
            promote(r.store, r.store.sites.get(a.storeGuid));
        }
        return ok("", "订单已结束");
    }

    private static Answer appointments(Req r) {
        User u = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (Appointment a : r.store.appointments) {
            if (a.memberGuid.equals(u.guid)) {
                JsonObject o = new JsonObject();
                o.addProperty("guid", a.guid);
                o.addProperty("reserveNo", a.reserveNo);
                o.addProperty("storeGuid", a.storeGuid);
                o.addProperty("storeName", r.store.sites.get(a.storeGuid).storeName);
                o.addProperty("status", a.status);
                o.addProperty("addTime", a.addTime);
                list.add(0, o);
            }
        }
        return page(list, r);
    }

    /* ---------- drives ---------- */

    /** Fails unless the car can be driven by u now. */
    private static void usable(Store s, Car car, User u) {
        if (car.status == 0) {
            throw fail("设备已停用！");
        }
        if (car.driverGuid != null && !car.driverGuid.equals(u.guid)) {
            throw fail("车辆正在使用中，请选择其他车辆");
        }
        if (car.driverGuid == null && u.flyCoin < Store.money(car.price)) {
            throw fail("飞币余额不足，请先充值");
        }
    }

    /**
     * The user's entered appointment drives car: the car is busy. The drive lasts the car's
     * travelTime (seconds, in whole minutes), or as many minutes as the balance pays at the car's price per minute.
     */
    private static void begin(Store s, User u, Appointment a, Car car) {
        if (car.driverGuid != null) {
            return;
        }
        int price = Store.money(car.price);
        int minutes = Math.max(1, Store.seconds(car.travelTime) / 60);
        if (price > 0) {
            minutes = Math.min(minutes, u.flyCoin / price);
        }
        Drive d = new Drive();
        d.guid = Store.id();
        d.reserveNo = a.reserveNo;
        d.memberGuid = u.guid;
        d.storeGuid = car.storeGuid;
        d.carGuid = car.guid;
        d.appointmentGuid = a.guid;
        d.start = System.currentTimeMillis();
        d.limit = d.start + minutes * 60_000L;
        s.drives.add(d);
        car.status = 2;
        car.driverGuid = u.guid;
        s.link.start(car, minutes * 60L);
        a.carGuid = car.guid;
        a.driveGuid = d.guid;
    }

    /** Ends a drive: each begun minute is paid, the car is idle again, the order done. */
    static void finish(Store s, Drive d, String exception) {
        d.end = System.currentTimeMillis();
        d.exception = exception;
        Car car = s.cars.get(d.carGuid);
        User driver = s.users.get(d.memberGuid);
        long minutes = Math.max(1, (d.end - d.start + 59_999) / 60_000);
        d.payAmount = (int) Math.min(driver.flyCoin, minutes * Store.money(car.price));
        if (d.payAmount > 0) {
            s.addCoins(driver, -d.payAmount, "驾驶消费：" + car.carName + "，" + minutes + "分钟");
        }
        car.status = 1;
        car.driverGuid = null;
        car.light = false;
        s.link.end(car);
        for (Appointment a : s.appointments) {
            if (a.guid.equals(d.appointmentGuid)) {
                a.status = 4;
            }
        }
        s.award(driver, "drive");
        promote(s, s.sites.get(d.storeGuid));
    }

    /** The running drive of u, or null. */
    static Drive running(Store s, User u) {
        for (Drive d : s.drives) {
            if (d.memberGuid.equals(u.guid) && d.end == 0) {
                return d;
            }
        }
        return null;
    }

    private static Answer start(Req r) {
        User u = r.user();
        Car car = car(r, r.need("telecarGuid", "车辆不存在"));
        if (u.guid.equals(car.driverGuid)) {
            return ok("", "开始驾驶");
        }
        usable(r.store, car, u);
        Appointment a = currentOf(r.store, u);
        if (a == null && free(r.store, r.store.sites.get(car.storeGuid)) > 0) {
            // a walk-in: a car nobody waits for is taken at once
            a = newAppointment(r.store, u, r.store.sites.get(car.storeGuid));
            a.status = 2;
        }
        if (a == null || !a.storeGuid.equals(car.storeGuid) || a.status != 2) {
            throw fail("请先预约排队，轮到您后再开始驾驶");
        }
        if (a.driveGuid != null) {
            throw fail("您正在驾驶其他车辆");
        }
        begin(r.store, u, a, car);
        return ok("", "开始驾驶");
    }

    private static Answer records(Req r) {
        User u = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (Drive d : r.store.drives) {
            if (d.memberGuid.equals(u.guid) && d.end != 0) {
                Car car = r.store.cars.get(d.carGuid);
                JsonObject o = new JsonObject();
                o.addProperty("guid", d.guid);
                o.addProperty("reserveNo", d.reserveNo);
                o.addProperty("storeGuid", d.storeGuid);
                o.addProperty("storeName", r.store.sites.get(d.storeGuid).storeName);
                o.addProperty("number", car.number);
                o.addProperty("icon", car.icon);
                o.addProperty("carName", car.carName);
                o.addProperty("useTime", Store.duration((d.end - d.start) / 1000));
                o.addProperty("payAmount", String.valueOf(d.payAmount));
                o.addProperty("addTime", Store.time(d.start));
                o.addProperty("exception", d.exception);
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("addTime").getAsString()).reversed());
        return page(list, r);
    }

    private static Answer problemReport(Req r) {
        User u = r.user();
        Car car = car(r, r.need("telecarGuid", "车辆不存在"));
        Store.Report report = new Store.Report();
        report.guid = Store.id();
        report.memberGuid = u.guid;
        report.telecarGuid = car.guid;
        report.contents = r.need("contents", "请填写具体的故障原因！");
        report.tags = r.need("tags", "请选择故障标签！");
        report.addTime = Store.now();
        r.store.reports.add(report);
        return ok("", "提交成功");
    }

    /* ---------- ranks ---------- */

    static LocalDateTime periodStart(String mode, long millis) {
        LocalDateTime day = Store.local(millis).toLocalDate().atStartOfDay();
        if ("w".equals(mode)) {
            return day.with(DayOfWeek.MONDAY);
        }
        if ("m".equals(mode)) {
            return day.withDayOfMonth(1);
        }
        return day;
    }

    /** The period before the current one: the rank tabs show yesterday, last week and last month. */
    static LocalDateTime lastPeriod(String mode) {
        LocalDateTime current = periodStart(mode, System.currentTimeMillis());
        return "w".equals(mode) ? current.minusWeeks(1) : "m".equals(mode) ? current.minusMonths(1) : current.minusDays(1);
    }

    /** The ranking of one site over one period: per driver the time driven and the score, best first. */
    static List<JsonObject> ranking(Store s, Site site, String mode, LocalDateTime period) {
        Map<String, long[]> totals = new LinkedHashMap<>();
        for (Drive d : s.drives) {
            if (d.end != 0 && d.storeGuid.equals(site.guid) && periodStart(mode, d.end).equals(period)) {
                long[] t = totals.computeIfAbsent(d.memberGuid, k -> new long[2]);
                t[0] += (d.end - d.start) / 1000;
                t[1] += d.score;
            }
        }
        boolean byScore = site.rankStatus != null && site.rankStatus == 2;
        List<Map.Entry<String, long[]>> entries = new ArrayList<>(totals.entrySet());
        entries.sort((a, b) -> byScore && a.getValue()[1] != b.getValue()[1]
                ? Long.compare(b.getValue()[1], a.getValue()[1])
                : Long.compare(b.getValue()[0], a.getValue()[0]));
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, long[]> e : entries) {
            User u = s.users.get(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("guid", site.guid + "-" + mode + "-" + period.toLocalDate() + "-" + u.guid);
            o.addProperty("storeGuid", site.guid);
            o.addProperty("memberGuid", u.guid);
            o.addProperty("nickName", u.nickName);
            o.addProperty("headPic", u.headPic);
            o.addProperty("storeName", site.storeName);
            o.addProperty("rankMode", mode);
            o.addProperty("addTime", period.toLocalDate().toString());
            o.addProperty("useTime", Store.duration(e.getValue()[0]));
            o.addProperty("score", String.valueOf(e.getValue()[1]));
            o.addProperty("rankValue", list.size() + 1);
            o.addProperty("rankTime", Store.duration(e.getValue()[0]));
            o.addProperty("rankStatus", site.rankStatus);
            list.add(o);
        }
        return list;
    }

    private static String mode(Req r) {
        String mode = r.blank("rankMode") ? "d" : r.f("rankMode").trim();
        if (!mode.equals("d") && !mode.equals("w") && !mode.equals("m")) {
            throw fail("排行类型不正确");
        }
        return mode;
    }

    /** The last period's ranking of a site, one page of it, and the caller's own row as extend. */
    private static Answer ranks(Req r) {
        User u = r.userOrNull();
        Site site = site(r, r.need("storeGuid", "站点不存在"));
        List<JsonObject> list = ranking(r.store, site, mode(r), lastPeriod(mode(r)));
        JsonObject data = ApiServer.pageData(list, r);
        JsonElement mine = JsonNull.INSTANCE;
        for (JsonObject o : list) {
            if (u != null && o.get("memberGuid").getAsString().equals(u.guid)) {
                mine = o;
            }
        }
        data.add("extend", mine);
        return ok(data, "");
    }

    /** The user's place in each period (of the mode, or of all modes) and site where the user drove between the dates. */
    private static Answer myRanks(Req r) {
        User u = r.user();
        String[] modes = r.blank("rankMode") ? new String[]{"d", "w", "m"} : new String[]{mode(r)};
        List<JsonObject> list = new ArrayList<>();
        for (String mode : modes) {
            Set<String> seen = new LinkedHashSet<>();
            for (Drive d : r.store.drives) {
                if (d.end == 0 || !d.memberGuid.equals(u.guid)
                        || !Store.inDates(Store.time(d.end), r.f("startDate"), r.f("endDate"))) {
                    continue;
                }
                LocalDateTime period = periodStart(mode, d.end);
                if (!seen.add(d.storeGuid + period)) {
                    continue;
                }
                for (JsonObject o : ranking(r.store, r.store.sites.get(d.storeGuid), mode, period)) {
                    if (o.get("memberGuid").getAsString().equals(u.guid)) {
                        list.add(o);
                    }
                }
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("addTime").getAsString()).reversed());
        return page(list, r);
    }
}
