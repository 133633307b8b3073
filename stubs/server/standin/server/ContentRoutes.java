// Stand-in backend: common content (phone, documents, banners, version), notices, FAQ, complaints, the points mall and uploaded files.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.ApiServer.Answer;
import standin.server.ApiServer.Req;
import standin.server.ApiServer.Route;
import standin.server.Store.User;

import static standin.server.ApiServer.fail;
import static standin.server.ApiServer.ok;
import static standin.server.ApiServer.page;

final class ContentRoutes {

    static void register(Map<String, Route> m) {
        m.put("api/common/serviceTelephone", r -> ok(r.store.seed.serviceTelephone, ""));
        m.put("api/common/protocol", ContentRoutes::protocol);
        m.put("api/common/banner", r -> ok(r.store.seed.banners, ""));
        m.put("api/common/homeBg", r -> ok(r.store.seed.homeBg, ""));
        m.put("api/common/app/newVersion", r -> ok(r.store.seed.version, ""));
        m.put("api/notice/list", ContentRoutes::notices);
        m.put("api/notice/clear", ContentRoutes::clearNotices);
        m.put("api/notice/detail", ContentRoutes::notice);
        m.put("api/question/types", r -> ok(r.store.seed.questionTypes, ""));
        m.put("api/question/list", ContentRoutes::questions);
        m.put("api/complaints/list", ContentRoutes::complaints);
        m.put("api/complaints/add", ContentRoutes::addComplaint);
        m.put("api/mall/goods", r -> page(r.store.seed.goods, r));
        m.put("api/mall/address", ContentRoutes::address);
        m.put("api/mall/exchange", ContentRoutes::exchange);
        m.put("api/mall/exchangeList", ContentRoutes::exchanges);
    }

    /** GET files/... : an uploaded file. */
    static Route file(Req r) {
        Store.Upload upload = r.store.uploads.get(r.path);
        if (upload == null) {
            return null;
        }
        return req -> {
            Answer a = new Answer();
            a.bytes = upload.bytes;
            a.type = upload.contentType;
            return a;
        };
    }

    private static Answer protocol(Req r) {
        Store.Protocol p = r.store.seed.protocols.get(r.need("type", "协议类型不能为空"));
        if (p == null) {
            throw fail("协议不存在");
        }
        return ok(p, "");
    }

    /** Notices for everyone and for this user, newest first, without the ones the user cleared; types filters. */
    private static Answer notices(Req r) {
        User u = r.userOrNull();
        List<JsonObject> list = new ArrayList<>();
        List<Store.Notice> all = new ArrayList<>(r.store.notices);
        Collections.reverse(all);
        for (Store.Notice n : all) {
            if (!r.store.visible(n, u) || (!r.blank("types") && !r.f("types").trim().equals(n.types))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("guid", n.guid);
            o.addProperty("types", n.types);
            o.addProperty("title", n.title);
            o.addProperty("content", n.content);
            o.addProperty("addTime", n.addTime.replace('T', ' '));
            o.addProperty("isRead", String.valueOf(u != null && u.readNotices.contains(n.guid)));
            list.add(o);
        }
        return page(list, r);
    }

    private static Answer clearNotices(Req r) {
        User u = r.user();
        for (Store.Notice n : r.store.notices) {
            if (r.store.visible(n, u)) {
                u.clearedNotices.add(n.guid);
                u.readNotices.add(n.guid);
            }
        }
        return ok("", "消息已清空");
    }

    /** The notice's HTML; reading it marks it read. */
    private static Answer notice(Req r) {
        User u = r.userOrNull();
        String guid = r.need("guid", "消息不存在");
        for (Store.Notice n : r.store.notices) {
            if (n.guid.equals(guid) && (n.memberGuid == null || (u != null && n.memberGuid.equals(u.guid)))) {
                if (u != null) {
                    u.readNotices.add(guid);
                }
                Map<String, String> data = new HashMap<>();
                data.put("guid", n.guid);
                data.put("title", n.title);
                data.put("content", n.content);
                data.put("addTime", n.addTime);
                return ok(data, "");
            }
        }
        throw fail("消息不存在");
    }

    /** Questions of one type (blank = all), one page of them as a plain list. */
    private static Answer questions(Req r) {
        List<Store.Question> list = new ArrayList<>();
        for (Store.Question q : r.store.seed.questions) {
            if (r.blank("type") || r.f("type").trim().equals(q.type)) {
                list.add(q);
            }
        }
        return ok(ApiServer.pageData(list, r).get("items"), "");
    }

    private static Answer complaints(Req r) {
        boolean mine = "1".equals(r.f("isMy"));
        User u = mine ? r.user() : r.userOrNull();
        List<Store.Complaint> list = new ArrayList<>();
        for (Store.Complaint c : r.store.complaints) {
            if (!mine || c.memberGuid.equals(u.guid)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((Store.Complaint c) -> c.addTime).reversed());
        return page(list, r);
    }

    private static Answer addComplaint(Req r) {
        User u = r.user();
        Store.Complaint c = new Store.Complaint();
        c.guid = Store.id();
        c.memberGuid = u.guid;
        c.nickName = u.nickName;
        c.headPic = u.headPic;
        c.contents = r.need("contents", "请输入你的问题或建议");
        c.tags = r.blank("tags") ? "" : r.f("tags").trim();
        c.images = r.blank("images") ? null : r.f("images").trim();
        c.addTime = Store.now();
        r.store.complaints.add(c);
        r.store.award(u, "complaint");
        return ok("", "提交成功");
    }

    /** The delivery address of the last exchange; before any, the account's mobile. */
    private static Answer address(Req r) {
        User u = r.user();
        Map<String, String> data = new HashMap<>();
        if (u.address != null) {
            data.putAll(u.address);
        } else if (u.mobile != null) {
            data.put("mobile", u.mobile);
        }
        return ok(data, "");
    }

    private static Answer exchange(Req r) {
        User u = r.user();
        String goodsGuid = r.need("goodsGuid", "商品不存在");
        Store.Goods goods = null;
        for (Store.Goods g : r.store.seed.goods) {
            if (g.guid.equals(goodsGuid)) {
                goods = g;
            }
        }
        if (goods == null) {
            throw fail("商品不存在");
        }
        String name = r.need("name", "请输入收货人");
        String mobile = UserRoutes.mobile(r);
        String address = r.need("address", "请输入收货地址");
        if (u.point < goods.score) {
            throw fail("积分不足，兑换需要" + goods.score + "积分，当前" + u.point + "积分");
        }
        r.store.addPoints(u, -goods.score, "兑换商品：" + goods.goodsName);
        u.address = new HashMap<>();
        u.address.put("name", name);
        u.address.put("mobile", mobile);
        u.address.put("address", address);
        Store.Exchange e = new Store.Exchange();
        e.guid = Store.id();
        e.memberGuid = u.guid;
        e.expressNo = "";
        e.name = name;
        e.mobile = mobile;
        e.address = address;
        e.addTime = Store.now();
        e.goodsItem = new JsonObject();
        e.goodsItem.addProperty("guid", goods.guid);
        e.goodsItem.addProperty("goodsName", goods.goodsName);
        e.goodsItem.addProperty("pic", goods.cover);
        e.goodsItem.addProperty("context", goods.context);
        e.goodsItem.addProperty("score", goods.score);
        e.goodsItem.addProperty("amount", goods.price);
        r.store.exchanges.add(e);
        r.store.award(u, "exchange");
        return ok(e, "兑换成功，消耗" + goods.score + "积分");
    }

    private static Answer exchanges(Req r) {
        User u = r.user();
        List<Store.Exchange> list = new ArrayList<>();
        for (Store.Exchange e : r.store.exchanges) {
            if (e.memberGuid.equals(u.guid)) {
                list.add(0, e);
            }
        }
        return page(list, r);
    }
}
