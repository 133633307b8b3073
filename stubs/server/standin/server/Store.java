// Stand-in backend: the in-memory state of the app's server, its records and the seed data loaded from stubs/server/seed.json.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the server knows. One instance per running server; all access holds its lock
 * (ApiServer serialises the requests).
 */
class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final SecureRandom RANDOM = new SecureRandom();

    /* ---------- records; public field names are the JSON keys the app reads ---------- */

    static class User {
        String guid, mobile, password, nickName, headPic, autograph, birthday, area;
        int gender, point, flyCoin, isPartner;
        String referrNo, referrer, wxId, alipayId;
        Map<String, String> address;
        Set<String> readNotices = new HashSet<>();
        Set<String> clearedNotices = new HashSet<>();
        Set<String> favorites = new HashSet<>();
        Set<String> verifiedSites = new HashSet<>();
        String lastShareDay;
    }

    static class PointRec {
        String guid, memberGuid;
        int point, types, status;
        String remark, key, addTime, updateTime, nickName, headPic;
    }

    static class CoinRec {
        String guid, memberGuid, addTime;
        int flyCoin;
        String status, remark, types;
    }

    static class MedalDef {
        String guid, icon, remark, key;
    }

    static class MedalRec {
        String guid, medalGuid, memberGuid, icon, remark, addTime;
    }

    static class Group {
        String name, image;
        int minPoint;
    }

    static class SignIn {
        String memberGuid, addTime;
    }

    static class BankCard {
        String guid, memberGuid, bankType, cardNo, realName, idCard, mobile, addTime, nickName, headPic;
        boolean isDefault;
    }

    static class BankType {
        String name, codeType;
    }

    static class Order {
        String guid, memberGuid, money, payType, status, addTime;
    }

    static class PrepaidCard {
        String cardNo, cardPass;
        int amount;
        String usedBy;
    }

    static class Site {
        String guid, storeName, summary, contact, address, logo;
        boolean verifyPwd;
        String password;
        Integer sort, status;
        String positionX, positionY, context, addTime, content;
        Integer rankStatus;
        String businessTime;
    }

    static class Car {
        String guid, number, storeGuid, icon, previewUrl, carName, deposit, price;
        Integer speed;
        String energy, travelTime;
        Integer status;
        String chatRoomId, rtmp, webrtc, gbId;
        Integer types;
        String driverGuid;
        boolean light;
        /** The speed the car last reported. */
        int reportedSpeed;
    }

    static class Appointment {
        String guid, reserveNo, memberGuid, storeGuid, carGuid, driveGuid, addTime;
        int status;
        long deadline;
    }

    static class Drive {
        String guid, reserveNo, memberGuid, storeGuid, carGuid, appointmentGuid, exception;
        long start, limit, end;
        int score, payAmount;
    }

    static class Complaint {
        String guid, memberGuid, nickName, headPic, images, tags, contents, addTime;
    }

    static class Report {
        String guid, memberGuid, telecarGuid, contents, tags, addTime;
    }

    static class Scan {
        String guid, memberGuid, driveGuid, content, types, addTime;
    }

    /** A QR code placed on a track or pond, worth points once per user. */
    static class QrCode {
        String content;
        int point;
    }

    static class Goods {
        String guid, goodsName, cover, context;
        int score;
        String price;
    }

    static class Exchange {
        String guid, memberGuid, expressNo, name, mobile, address, addTime;
        JsonObject goodsItem;
    }

    static class Notice {
        String guid, types, title, content, addTime, memberGuid;
    }

    static class QuestionType {
        String guid, className, icon;
    }

    static class Question {
        String guid, type, title, contents;
    }

    static class Protocol {
        String id, title, summary, content;
    }

    static class Banner {
        String id, name, picUrl, linkUrl;
    }

    static class Sms {
        String code;
        long expires;
    }

    static class Upload {
        byte[] bytes;
        String contentType;
    }

    /** What seed.json holds; the *Seed entries carry daysAgo instead of a time. */
    static class Seed {
        String serviceTelephone, homeBg, shareUrl, shareLogo, wxPartner, wxKey, alipayAppId, iotKey;
        int registerPoint, registerCoin, signInPoint, sharePoint, enterSeconds, queueSeconds, partnerRate;
        JsonObject version;
        Map<String, String> images = new LinkedHashMap<>();
        List<User> users = new ArrayList<>();
        List<Site> sites = new ArrayList<>();
        List<String> homeSites = new ArrayList<>();
        List<Car> cars = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<QuestionType> questionTypes = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
        Map<String, Protocol> protocols = new LinkedHashMap<>();
        List<PrepaidCard> prepaidCards = new ArrayList<>();
        List<BankType> bankCardTypes = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Map<String, String>> rechargeOptions = new ArrayList<>();
        List<MedalDef> medals = new ArrayList<>();
        List<QrCode> qrcodes = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<NoticeSeed> notices = new ArrayList<>();
        List<DriveSeed> drives = new ArrayList<>();
        List<ComplaintSeed> complaints = new ArrayList<>();
        List<IncomeSeed> incomes = new ArrayList<>();
    }

    static class NoticeSeed {
        String guid, types, title, content;
        int daysAgo;
    }

    static class DriveSeed {
        String memberGuid, carGuid;
        int daysAgo, monthsAgo, seconds, score;
    }

    static class ComplaintSeed {
        String memberGuid, tags, contents, images;
        int daysAgo;
    }

    static class IncomeSeed {
        String memberGuid, remark;
        int amount, daysAgo;
    }

    /* ---------- state ---------- */

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Map<String, Sms>> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<PointRec> points = new ArrayList<>();
    final List<CoinRec> coins = new ArrayList<>();
    final List<PointRec> account = new ArrayList<>();
    final List<MedalRec> medals = new ArrayList<>();
    final List<SignIn> signIns = new ArrayList<>();
    final List<BankCard> bankCards = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Site> sites = new LinkedHashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final List<Appointment> appointments = new ArrayList<>();
    final List<Drive> drives = new ArrayList<>();
    final List<Complaint> complaints = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<Scan> scans = new ArrayList<>();
    final List<Exchange> exchanges = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Integer> talkBytes = new HashMap<>();
    final Map<String, String> talkSessions = new HashMap<>();
    int reserveSeq = 0;
    final String baseUrl;
    CarLink link;

    Store(Seed seed, String baseUrl) {
        this.seed = seed;
        this.baseUrl = baseUrl;
        for (Map.Entry<String, String> image : seed.images.entrySet()) {
            Upload upload = new Upload();
            upload.bytes = java.util.Base64.getDecoder().decode(image.getValue());
            upload.contentType = "image/png";
            uploads.put(image.getKey(), upload);
        }
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            users.put(u.guid, u);
            // the seed balances as records of a month ago, so the histories add up
            if (u.point > 0) {
                PointRec rec = pointRec(u, u.point, 1, "历史积分");
                rec.addTime = time(now - 30 * 86400_000L);
                rec.updateTime = rec.addTime;
                points.add(rec);
            }
            if (u.flyCoin > 0) {
                int coin = u.flyCoin;
                u.flyCoin = 0;
                addCoins(u, coin, "历史余额");
                coins.get(coins.size() - 1).addTime = time(now - 30 * 86400_000L);
            }
        }
        for (Site s : seed.sites) {
            sites.put(s.guid, s);
        }
        for (Car c : seed.cars) {
            cars.put(c.guid, c);
        }
        for (NoticeSeed n : seed.notices) {
            Notice notice = new Notice();
            notice.guid = n.guid;
            notice.types = n.types;
            notice.title = n.title;
            notice.content = n.content;
            notice.addTime = time(now - n.daysAgo * 86400_000L);
            notices.add(notice);
        }
        for (DriveSeed d : seed.drives) {
            Car car = cars.get(d.carGuid);
            Drive drive = new Drive();
            drive.guid = id();
            drive.reserveNo = String.valueOf(++reserveSeq);
            drive.memberGuid = d.memberGuid;
            drive.carGuid = d.carGuid;
            drive.storeGuid = car.storeGuid;
            drive.end = local(now).minusMonths(d.monthsAgo).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                    - d.daysAgo * 86400_000L;
            drive.start = drive.end - d.seconds * 1000L;
            drive.limit = drive.start + seconds(car.travelTime) * 1000L;
            drive.score = d.score;
            drive.payAmount = (d.seconds + 59) / 60 * money(car.price);
            drives.add(drive);
        }
        for (ComplaintSeed c : seed.complaints) {
            User u = users.get(c.memberGuid);
            Complaint complaint = new Complaint();
            complaint.guid = id();
            complaint.memberGuid = u.guid;
            complaint.nickName = u.nickName;
            complaint.headPic = u.headPic;
            complaint.tags = c.tags;
            complaint.contents = c.contents;
            complaint.images = c.images;
            complaint.addTime = time(now - c.daysAgo * 86400_000L);
            complaints.add(complaint);
        }
        for (IncomeSeed i : seed.incomes) {
            PointRec rec = pointRec(users.get(i.memberGuid), i.amount, 1, i.remark);
            rec.addTime = time(now - i.daysAgo * 86400_000L);
            rec.updateTime = rec.addTime;
            account.add(rec);
        }
    }

    /**
     * Reads the seed file (system property standin.seed, else stubs/server/seed.json from the
     * working directory, else /seed.json on the class path); ${base} in it becomes baseUrl.
     */
    static Store load(String baseUrl) {
        Path path = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
        try (InputStream in = Files.exists(path) ? Files.newInputStream(path) : Store.class.getResourceAsStream("/seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", baseUrl);
            return new Store(GSON.fromJson(text, Seed.class), baseUrl);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed data not found: " + path.toAbsolutePath(), e);
        }
    }

    /* ---------- helpers ---------- */

    static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String letters(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(abc.charAt(RANDOM.nextInt(abc.length())));
        }
        return sb.toString();
    }

    static LocalDateTime local(long millis) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    static String time(long millis) {
        return local(millis).format(TIME);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static LocalDateTime parse(String time) {
        return LocalDateTime.parse(time.replace(' ', 'T'), TIME);
    }

    static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A "2024-5" (or "2024-05") month filter; blank passes everything. */
    static boolean inMonth(String addTime, String yearMonth) {
        if (yearMonth == null || yearMonth.trim().isEmpty()) {
            return true;
        }
        String[] parts = yearMonth.trim().split("-");
        LocalDateTime t = parse(addTime);
        try {
            return t.getYear() == Integer.parseInt(parts[0]) && t.getMonthValue() == Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** yyyy-MM-dd bounds, both inclusive; blank bounds pass. */
    static boolean inDates(String addTime, String startDate, String endDate) {
        String day = addTime.substring(0, 10);
        if (startDate != null && !startDate.trim().isEmpty() && day.compareTo(startDate.trim()) < 0) {
            return false;
        }
        return endDate == null || endDate.trim().isEmpty() || day.compareTo(endDate.trim()) <= 0;
    }

    static int seconds(String text) {
        try {
            return (int) Math.round(Double.parseDouble(text));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int money(String text) {
        try {
            return (int) Math.round(Double.parseDouble(text));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String duration(long seconds) {
        return String.format("%d分%02d秒", seconds / 60, seconds % 60);
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String guid = tokens.get(token);
        return guid == null ? null : users.get(guid);
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByReferrNo(String referrNo) {
        for (User u : users.values()) {
            if (referrNo.equalsIgnoreCase(u.referrNo)) {
                return u;
            }
        }
        return null;
    }

    String login(User u) {
        String token = id();
        tokens.put(token, u.guid);
        return token;
    }

    /** A new account with the welcome gifts of the seed; mobile may be null (third-party login). */
    User newUser(String mobile, String password, String nickName) {
        User u = new User();
        u.guid = id();
        u.mobile = mobile;
        u.password = password;
        u.nickName = nickName;
        u.headPic = "";
        do {
            u.referrNo = letters(6);
        } while (userByReferrNo(u.referrNo) != null);
        users.put(u.guid, u);
        if (seed.registerPoint > 0) {
            addPoints(u, seed.registerPoint, "注册赠送积分");
        }
        if (seed.registerCoin > 0) {
            addCoins(u, seed.registerCoin, "注册赠送飞币");
        }
        return u;
    }

    PointRec pointRec(User u, int point, int types, String remark) {
        PointRec rec = new PointRec();
        rec.guid = id();
        rec.memberGuid = u.guid;
        rec.point = point;
        rec.types = types;
        rec.status = 1;
        rec.remark = remark;
        rec.addTime = now();
        rec.updateTime = rec.addTime;
        rec.nickName = u.nickName;
        rec.headPic = u.headPic;
        return rec;
    }

    /** Adds (positive) or spends (negative) points and writes the points record, signed as the app shows it. */
    void addPoints(User u, int delta, String remark) {
        u.point += delta;
        points.add(pointRec(u, delta, delta >= 0 ? 1 : 2, remark));
    }

    /** Adds (positive) or spends (negative) flying coins and writes the coin record. */
    void addCoins(User u, int delta, String remark) {
        u.flyCoin += delta;
        CoinRec rec = new CoinRec();
        rec.guid = id();
        rec.memberGuid = u.guid;
        rec.addTime = now();
        rec.flyCoin = delta;
        rec.status = "1";
        rec.remark = remark;
        rec.types = delta >= 0 ? "1" : "2";
        coins.add(rec);
    }

    /** Gives the medal whose key is given, once per user. */
    void award(User u, String key) {
        for (MedalDef def : seed.medals) {
            if (!def.key.equals(key)) {
                continue;
            }
            for (MedalRec m : medals) {
                if (m.memberGuid.equals(u.guid) && m.medalGuid.equals(def.guid)) {
                    return;
                }
            }
            MedalRec m = new MedalRec();
            m.guid = id();
            m.medalGuid = def.guid;
            m.memberGuid = u.guid;
            m.icon = def.icon;
            m.remark = def.remark;
            m.addTime = now();
            medals.add(m);
        }
    }

    /** The level of a user: the highest group whose threshold the points ever earned reach. */
    Group group(User u) {
        int earned = 0;
        for (PointRec p : points) {
            if (p.memberGuid.equals(u.guid) && p.types == 1) {
                earned += p.point;
            }
        }
        Group best = null;
        for (Group g : seed.groups) {
            if (earned >= g.minPoint && (best == null || g.minPoint >= best.minPoint)) {
                best = g;
            }
        }
        return best;
    }

    int unread(User u) {
        int n = 0;
        for (Notice notice : notices) {
            if (visible(notice, u) && !u.readNotices.contains(notice.guid)) {
                n++;
            }
        }
        return n;
    }

    boolean visible(Notice notice, User u) {
        if (u == null) {
            return notice.memberGuid == null;
        }
        return (notice.memberGuid == null || notice.memberGuid.equals(u.guid)) && !u.clearedNotices.contains(notice.guid);
    }

    /** A notice for one user (memberGuid) or everyone (null). */
    void notify(String memberGuid, String types, String title, String content) {
        Notice notice = new Notice();
        notice.guid = id();
        notice.memberGuid = memberGuid;
        notice.types = types;
        notice.title = title;
        notice.content = content;
        notice.addTime = now();
        notices.add(notice);
    }

    /** The user as the app's UserInfo. */
    JsonObject userJson(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", u.guid);
        if (token != null) {
            o.addProperty("token", token);
        }
        o.addProperty("mobile", u.mobile == null ? "" : u.mobile);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headPic", u.headPic);
        o.addProperty("autograph", u.autograph);
        o.addProperty("gender", u.gender);
        o.addProperty("birthday", u.birthday);
        o.addProperty("area", u.area);
        o.addProperty("point", u.point);
        o.addProperty("flyCoin", String.valueOf(u.flyCoin));
        o.addProperty("isPartner", u.isPartner);
        Group g = group(u);
        o.addProperty("groupName", g == null ? "" : g.name);
        o.addProperty("groupImage", g == null ? "" : g.image);
        o.addProperty("unreadNum", unread(u));
        o.addProperty("referrNo", u.referrNo);
        return o;
    }

    /** A URL the app can fetch from this server. */
    String url(String path) {
        return baseUrl + path;
    }
}
