// Stand-in backend: SMS codes, register and login (password, SMS, WeChat, Alipay), profile, upload, share and daily sign-in.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

import standin.server.ApiServer.Answer;
import standin.server.ApiServer.Req;
import standin.server.ApiServer.Route;
import standin.server.Store.User;

import static standin.server.ApiServer.fail;
import static standin.server.ApiServer.ok;

/**
 * Registers each path with its handler in the route map; each handler reads fields through Req,
 * keeps state in r.store, and answers with ok or throws fail. sendSms stores a six-digit code per
 * mobile and type ("11", "12" or "13") with a five-minute expiry. checkCode checks that code and
 * removes it, so a code works once. Register, password reset, SMS login and mobile binding need it
 * here, and the wallet routes need it for withdrawals and bank cards. The login routes answer the
 * user's JSON along with the token from r.store.login.
 */
final class UserRoutes {

    private static final long SMS_LIFE = 5 * 60_000L;

    static void register(Map<String, Route> m) {
        m.put("api/common/sendSms", UserRoutes::sendSms);
        m.put("api/user/register", UserRoutes::register);
        m.put("api/user/forgetPwd", UserRoutes::forgetPwd);
        m.put("api/user/changePwd", UserRoutes::changePwd);
        m.put("api/user/pwdLogin", UserRoutes::pwdLogin);
        m.put("api/user/smsLogin", UserRoutes::smsLogin);
        m.put("api/user/wxLogin", UserRoutes::wxLogin);
        m.put("api/user/alipaySign", UserRoutes::alipaySign);
        m.put("api/user/alipayLogin", UserRoutes::alipayLogin);
        m.put("api/user/bindMobile", UserRoutes::bindMobile);
        m.put("api/user/logout", UserRoutes::logout);
        m.put("api/user/info", r -> ok(r.store.userJson(r.user(), null), ""));
        m.put("api/user/edit", UserRoutes::edit);
        m.put("api/common/upload", UserRoutes::upload);
        m.put("api/user/share", UserRoutes::share);
        m.put("api/user/signIn", UserRoutes::signIn);
        m.put("api/user/signInRecord", UserRoutes::signInRecord);
        m.put("api/user/wxShareReport", UserRoutes::wxShareReport);
    }

    /** The mobile field, checked for an 11-digit number starting with 1. */
    static String mobile(Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        return mobile;
    }

    /** Checks and uses up the code issued to mobile for stype. */
    static void checkCode(Req r, String mobile, String stype) {
        String code = r.need("code", "请输入验证码");
        Store.Sms sms = r.store.sms.getOrDefault(mobile, new HashMap<>()).get(stype);
        if (sms == null) {
            throw fail("请先获取验证码");
        }
        if (sms.expires < System.currentTimeMillis()) {
            throw fail("验证码已过期，请重新获取");
        }
        if (!sms.code.equals(code)) {
            throw fail("验证码错误");
        }
        r.store.sms.get(mobile).remove(stype);
    }

    private static Answer sendSms(Req r) {
        String mobile = mobile(r);
        String stype = r.need("stype", "短信类型错误");
        if (!stype.equals("11") && !stype.equals("12") && !stype.equals("13")) {
            throw fail("短信类型错误");
        }
        if (stype.equals("12") && r.store.userByMobile(mobile) == null) {
            throw fail("该手机号未注册");
        }
        Store.Sms sms = new Store.Sms();
        sms.code = Store.digits(6);
        sms.expires = System.currentTimeMillis() + SMS_LIFE;
        r.store.sms.computeIfAbsent(mobile, k -> new HashMap<>()).put(stype, sms);
        r.store.lastSms.put(mobile, sms.code);
        return ok("", "验证码已发送");
    }

    /** The referrer of a referral code; blank is none, an unknown one a failure. */
    private static String referrer(Req r) {
        if (r.blank("referrNo")) {
            return null;
        }
        User referrer = r.store.userByReferrNo(r.f("referrNo").trim());
        if (referrer == null) {
            throw fail("推荐码不存在");
        }
        return referrer.guid;
    }

    private static String password(Req r, String field) {
        String password = r.need(field, "请输入密码");
        if (password.length() < 6) {
            throw fail("密码长度不能少于6位");
        }
        return password;
    }

    private static Answer register(Req r) {
        String mobile = mobile(r);
        String password = password(r, "password");
        if (r.store.userByMobile(mobile) != null) {
            throw fail("该手机号已注册，请直接登录");
        }
        String referrer = referrer(r);
        checkCode(r, mobile, "11");
        User u = r.store.newUser(mobile, password, "用户" + mobile.substring(7));
        u.referrer = referrer;
        Map<String, String> data = new HashMap<>();
        data.put("guid", u.guid);
        data.put("mobile", u.mobile);
        return ok(data, "注册成功");
    }

    private static Answer forgetPwd(Req r) {
        String mobile = mobile(r);
        String password = password(r, "password");
        User u = r.store.userByMobile(mobile);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        checkCode(r, mobile, "12");
        u.password = password;
        return ok("", "修改成功");
    }

    private static Answer changePwd(Req r) {
        User u = r.user();
        String old = r.need("oldPassword", "请输入原密码");
        String password = password(r, "password");
        if (u.password == null || !u.password.equals(old)) {
            throw fail("原密码错误");
        }
        u.password = password;
        return ok("", "修改成功");
    }

    private static Answer pwdLogin(Req r) {
        String mobile = mobile(r);
        String password = r.need("password", "请输入密码");
        User u = r.store.userByMobile(mobile);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        if (u.password == null || !u.password.equals(password)) {
            throw fail("密码错误");
        }
        return ok(r.store.userJson(u, r.store.login(u)), "登录成功");
    }

    /** An unregistered mobile gets a new account (no password) on its first SMS login. */
    private static Answer smsLogin(Req r) {
        String mobile = mobile(r);
        checkCode(r, mobile, "11");
        User u = r.store.userByMobile(mobile);
        if (u == null) {
            u = r.store.newUser(mobile, null, "用户" + mobile.substring(7));
        }
        return ok(r.store.userJson(u, r.store.login(u)), "登录成功");
    }

    /** The WeChat code is taken as the external account's identity; an unknown one is a new user without mobile. */
    private static Answer wxLogin(Req r) {
        String code = r.need("code", "微信授权失败");
        User u = null;
        for (User each : r.store.users.values()) {
            if (code.equals(each.wxId)) {
                u = each;
            }
        }
        if (u == null) {
            u = r.store.newUser(null, null, "微信用户" + code.substring(Math.max(0, code.length() - 4)));
            u.wxId = code;
        }
        return ok(r.store.userJson(u, r.store.login(u)), "登录成功");
    }

    private static Answer alipaySign(Req r) {
        String targetId = Store.id();
        // Alipay checks an RSA2 signature computed over these parameters; here the sign is only
        // Store.letters(32), not a signature over the string.
        String sign = "app_id=" + r.store.seed.alipayAppId + "&auth_type=AUTHACCOUNT&target_id=" + targetId
                + "&sign_type=RSA2&sign=" + Store.letters(32);
        return ok(sign, "");
    }

    /** The Alipay auth code is taken as the external account's identity, as for WeChat. */
    private static Answer alipayLogin(Req r) {
        String code = r.need("authCode", "支付宝授权失败");
        User u = null;
        for (User each : r.store.users.values()) {
            if (code.equals(each.alipayId)) {
                u = each;
            }
        }
        if (u == null) {
            u = r.store.newUser(null, null, "支付宝用户" + code.substring(Math.max(0, code.length() - 4)));
            u.alipayId = code;
        }
        return ok(r.store.userJson(u, r.store.login(u)), "登录成功");
    }

    /**
     * Gives a third-party account a mobile. When the mobile already has an account, the external
     * identity moves to that account and the empty one is dropped.
     */
    private static Answer bindMobile(Req r) {
        User u = r.user();
        String mobile = mobile(r);
        String referrer = referrer(r);
        checkCode(r, mobile, "11");
        User owner = r.store.userByMobile(mobile);
        if (owner != null && owner != u) {
            if (u.wxId != null) {
                owner.wxId = u.wxId;
            }
            if (u.alipayId != null) {
                owner.alipayId = u.alipayId;
            }
            if (u.mobile == null) {
                r.store.users.remove(u.guid);
                r.store.tokens.values().removeIf(guid -> guid.equals(u.guid));
            }
            return ok(r.store.userJson(owner, r.store.login(owner)), "绑定成功");
        }
        u.mobile = mobile;
        if (u.referrer == null) {
            u.referrer = referrer;
        }
        return ok(r.store.userJson(u, r.f("token")), "绑定成功");
    }

    private static Answer logout(Req r) {
        r.user();
        r.store.tokens.remove(r.f("token"));
        return ok(new JsonObject(), "已退出登录");
    }

    /** Exactly one field per call, as UserInfoEditRequest sends it. */
    private static Answer edit(Req r) {
        User u = r.user();
        if (r.f("nickName") != null) {
            u.nickName = r.need("nickName", "昵称不能为空");
        } else if (r.f("autograph") != null) {
            u.autograph = r.f("autograph").trim();
        } else if (r.f("gender") != null) {
            String gender = r.f("gender").trim();
            if (!gender.equals("0") && !gender.equals("1") && !gender.equals("2")) {
                throw fail("性别不正确");
            }
            u.gender = Integer.parseInt(gender);
        } else if (r.f("birthday") != null) {
            try {
                LocalDate day = LocalDate.parse(r.f("birthday").trim(), Store.DAY);
                if (day.isAfter(LocalDate.now())) {
                    throw fail("生日不能晚于今天");
                }
                u.birthday = day.format(Store.DAY);
            } catch (DateTimeParseException e) {
                throw fail("生日格式不正确");
            }
        } else if (r.f("area") != null) {
            u.area = r.need("area", "请选择地区");
        } else if (r.f("headPic") != null) {
            u.headPic = r.need("headPic", "请上传头像");
        } else {
            throw fail("没有要修改的资料");
        }
        return ok(r.store.userJson(u, null), "修改成功");
    }

    /** Keeps the file and answers the URL it is served under (GET files/...). */
    private static Answer upload(Req r) {
        r.user();
        byte[] bytes = r.files.get("file");
        if (bytes == null || bytes.length == 0) {
            throw fail("请选择图片");
        }
        String dir = r.blank("path") ? "image" : r.f("path").trim().replaceAll("[^A-Za-z0-9_-]", "");
        String name = r.f("file");
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "files/" + dir + "/" + Store.id() + ext.replaceAll("[^.a-z0-9]", "");
        Store.Upload upload = new Store.Upload();
        upload.bytes = bytes;
        upload.contentType = ext.equals(".png") ? "image/png" : "image/jpeg";
        r.store.uploads.put(path, upload);
        return ok(r.store.url(path), "上传成功");
    }

    private static Answer share(Req r) {
        User u = r.user();
        Map<String, String> data = new HashMap<>();
        data.put("qrcode", r.store.seed.shareLogo);
        data.put("shareUrl", r.store.seed.shareUrl + "?referrNo=" + u.referrNo);
        data.put("referrNo", u.referrNo);
        return ok(data, "");
    }

    private static Answer signIn(Req r) {
        User u = r.user();
        String today = LocalDate.now().format(Store.DAY);
        for (Store.SignIn s : r.store.signIns) {
            if (s.memberGuid.equals(u.guid) && s.addTime.startsWith(today)) {
                throw fail("今天已经签到过了");
            }
        }
        Store.SignIn s = new Store.SignIn();
        s.memberGuid = u.guid;
        s.addTime = Store.now();
        r.store.signIns.add(s);
        r.store.addPoints(u, r.store.seed.signInPoint, "每日签到");
        r.store.award(u, "signIn");
        return ok("", "签到成功，积分+" + r.store.seed.signInPoint);
    }

    private static Answer signInRecord(Req r) {
        User u = r.user();
        JsonArray list = new JsonArray();
        for (Store.SignIn s : r.store.signIns) {
            if (s.memberGuid.equals(u.guid) && Store.inMonth(s.addTime, r.f("yearMonth"))) {
                JsonObject o = new JsonObject();
                o.addProperty("addTime", s.addTime);
                list.add(o);
            }
        }
        return ok(list, "");
    }

    /** A WeChat share earns the share points once a day. */
    private static Answer wxShareReport(Req r) {
        User u = r.user();
        String today = LocalDate.now().format(Store.DAY);
        if (today.equals(u.lastShareDay)) {
            return ok("", "今日分享奖励已领取");
        }
        u.lastShareDay = today;
        r.store.addPoints(u, r.store.seed.sharePoint, "分享奖励");
        return ok("", "分享成功，积分+" + r.store.seed.sharePoint);
    }
}
