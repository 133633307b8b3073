// Stand-in backend: points, flying coins, medals, partner account and withdrawal, bank cards, recharge orders and prepaid cards.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import standin.server.ApiServer.Answer;
import standin.server.ApiServer.Req;
import standin.server.ApiServer.Route;
import standin.server.Store.User;

import static standin.server.ApiServer.fail;
import static standin.server.ApiServer.ok;
import static standin.server.ApiServer.page;

/**
 * Registers each wallet path with its handler; all of them resolve the caller through r.user() and
 * read or extend lists in r.store. Points, coin and medal lists are paged newest first. A
 * partner's balance is the sum of its account records, where income is positive and withdrawals
 * are negative. Withdrawals and card binding need an SMS code taken from UserRoutes. Recharge
 * orders are only recorded as unpaid, while a prepaid card credits coins at once.
 */
final class WalletRoutes {

    static void register(Map<String, Route> m) {
        m.put("api/points/list", WalletRoutes::points);
        m.put("api/coin/list", WalletRoutes::coins);
        m.put("api/medal/list", WalletRoutes::medals);
        m.put("api/account/list", WalletRoutes::account);
        m.put("api/account/withdrawal", WalletRoutes::withdrawal);
        m.put("api/bankCard/list", WalletRoutes::bankCards);
        m.put("api/bankCard/types", r -> {
            r.user();
            return ok(r.store.seed.bankCardTypes, "");
        });
        m.put("api/bankCard/bind", r -> bindCard(r, false));
        m.put("api/bankCard/edit", r -> bindCard(r, true));
        m.put("api/bankCard/unbind", WalletRoutes::unbind);
        m.put("api/recharge/options", r -> {
            r.user();
            return ok(r.store.seed.rechargeOptions, "");
        });
        m.put("api/recharge/order", WalletRoutes::wxOrder);
        m.put("api/recharge/alipay", WalletRoutes::alipayOrder);
        m.put("api/recharge/card", WalletRoutes::card);
    }

    /** Newest first. */
    private static <T> List<T> newest(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static Answer points(Req r) {
        return userRecords(r, r.store.points, p -> p.memberGuid, p -> p.addTime);
    }

    private static Answer coins(Req r) {
        return userRecords(r, r.store.coins, c -> c.memberGuid, c -> c.addTime);
    }

    /** A page of the user's records, newest first, in the asked month (yearMonth) and dates (startDate, endDate). */
    private static <T> Answer userRecords(Req r, List<T> records, Function<T, String> memberGuid,
                                          Function<T, String> addTime) {
        User u = r.user();
        List<T> list = new ArrayList<>();
        for (T t : newest(records)) {
            if (memberGuid.apply(t).equals(u.guid) && Store.inMonth(addTime.apply(t), r.f("yearMonth"))
                    && Store.inDates(addTime.apply(t), r.f("startDate"), r.f("endDate"))) {
                list.add(t);
            }
        }
        return page(list, r);
    }

    private static Answer medals(Req r) {
        User u = r.user();
        List<Store.MedalRec> list = new ArrayList<>();
        for (Store.MedalRec m : newest(r.store.medals)) {
            if (m.memberGuid.equals(u.guid)) {
                list.add(m);
            }
        }
        return page(list, r);
    }

    /** income (types 1, positive) plus withdrawals (types 2, negative) of a partner's account. */
    static int available(Store store, User u) {
        int sum = 0;
        for (Store.PointRec p : store.account) {
            if (p.memberGuid.equals(u.guid)) {
                sum += p.point;
            }
        }
        return sum;
    }

    /** Partner account: its records (income 1, withdrawal 2) and totals. */
    private static Answer account(Req r) {
        User u = r.user();
        List<Store.PointRec> list = new ArrayList<>();
        int cumulative = 0;
        int pending = 0;
        for (Store.PointRec p : newest(r.store.account)) {
            if (!p.memberGuid.equals(u.guid)) {
                continue;
            }
            if (p.types == 1) {
                cumulative += p.point;
            } else if (p.status == 0) {
                pending -= p.point;
            }
            if (Store.inMonth(p.addTime, r.f("yearMonth")) && Store.inDates(p.addTime, r.f("startDate"), r.f("endDate"))
                    && (r.blank("types") || r.f("types").trim().equals(String.valueOf(p.types)))) {
                list.add(p);
            }
        }
        int available = available(r.store, u);
        JsonObject data = ApiServer.pageData(list, r);
        for (String key : new String[]{"currentPage", "totalPages", "itemsPerPage", "totalItems"}) {
            data.addProperty(key, Integer.parseInt(data.get(key).getAsString()));
        }
        JsonObject extend = new JsonObject();
        extend.addProperty("total", available + pending);
        extend.addProperty("cumulative", cumulative);
        extend.addProperty("available", available);
        data.add("extend", extend);
        return ok(data, "");
    }

    private static Store.BankCard card(Req r, User u, String bankGuid) {
        for (Store.BankCard c : r.store.bankCards) {
            if (c.guid.equals(bankGuid) && c.memberGuid.equals(u.guid)) {
                return c;
            }
        }
        return null;
    }

    /** A withdrawal is kept as status 0 (processing) until paid out; it lowers the available balance at once. */
    private static Answer withdrawal(Req r) {
        User u = r.user();
        Store.BankCard card = card(r, u, r.need("bankGuid", "请选择绑定的银行"));
        if (card == null) {
            throw fail("银行卡不存在");
        }
        String text = r.need("money", "请输入提现金额");
        int money;
        try {
            money = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw fail("提现金额须为整数");
        }
        if (money <= 0) {
            throw fail("提现金额须大于0");
        }
        String mobile = UserRoutes.mobile(r);
        UserRoutes.checkCode(r, mobile, "13");
        if (money > available(r.store, u)) {
            throw fail("可提现余额不足");
        }
        String tail = card.cardNo.substring(Math.max(0, card.cardNo.length() - 4));
        Store.PointRec rec = r.store.pointRec(u, -money, 2, "提现至" + card.bankType + "(" + tail + ")");
        rec.status = 0;
        r.store.account.add(rec);
        return ok("", "提现申请已提交");
    }

    private static Answer bankCards(Req r) {
        User u = r.user();
        List<Store.BankCard> list = new ArrayList<>();
        for (Store.BankCard c : r.store.bankCards) {
            if (c.memberGuid.equals(u.guid)) {
                if (c.isDefault) {
                    list.add(0, c);
                } else {
                    list.add(c);
                }
            }
        }
        return page(list, r);
    }

    private static Answer bindCard(Req r, boolean edit) {
        User u = r.user();
        Store.BankCard card = null;
        if (edit) {
            card = card(r, u, r.need("bankGuid", "银行卡不存在"));
            if (card == null) {
                throw fail("银行卡不存在");
            }
        }
        String bankType = r.need("bankType", "请选择银行卡或支付宝");
        boolean known = false;
        for (Store.BankType t : r.store.seed.bankCardTypes) {
            known |= t.codeType.equals(bankType);
        }
        if (!known) {
            throw fail("不支持该银行卡类型");
        }
        String cardNo = r.need("cardNo", "请输入银行卡号");
        String realName = r.need("realName", "请输入真实姓名");
        String idCard = r.need("idCard", "请输入身份证号");
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            throw fail("请输入正确格式的身份证号");
        }
        String mobile = UserRoutes.mobile(r);
        UserRoutes.checkCode(r, mobile, "11");
        if (card == null) {
            card = new Store.BankCard();
            card.guid = Store.id();
            card.memberGuid = u.guid;
            card.addTime = Store.now();
            boolean first = true;
            for (Store.BankCard c : r.store.bankCards) {
                first &= !c.memberGuid.equals(u.guid);
            }
            card.isDefault = first;
            r.store.bankCards.add(card);
        }
        card.bankType = bankType;
        card.cardNo = cardNo;
        card.realName = realName;
        card.idCard = idCard;
        card.mobile = mobile;
        card.nickName = u.nickName;
        card.headPic = u.headPic;
        return ok("", edit ? "修改成功" : "绑定成功");
    }

    private static Answer unbind(Req r) {
        User u = r.user();
        Store.BankCard card = card(r, u, r.need("bankGuid", "银行卡不存在"));
        if (card == null) {
            throw fail("银行卡不存在");
        }
        r.store.bankCards.remove(card);
        if (card.isDefault) {
            for (Store.BankCard c : r.store.bankCards) {
                if (c.memberGuid.equals(u.guid)) {
                    c.isDefault = true;
                    break;
                }
            }
        }
        return ok("", "解绑成功");
    }

    private static Store.Order order(Req r, User u, String payType) {
        String money = r.need("money", "请选择充值金额");
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            throw fail("充值金额不正确");
        }
        if (amount <= 0) {
            throw fail("充值金额不正确");
        }
        Store.Order order = new Store.Order();
        order.guid = Store.id();
        order.memberGuid = u.guid;
        order.money = money;
        order.payType = payType;
        order.status = "unpaid";
        order.addTime = Store.now();
        r.store.orders.add(order);
        return order;
    }

    /** Creates an unpaid WeChat order; no payment ever reaches this server, so nothing is credited. */
    private static Answer wxOrder(Req r) {
        User u = r.user();
        String payType = r.blank("payType") ? "wx" : r.f("payType").trim();
        if (!payType.equals("wx")) {
            throw fail("不支持的支付方式");
        }
        Store.Order order = order(r, u, payType);
        JsonObject info = new JsonObject();
        info.addProperty("partner", r.store.seed.wxPartner);
        // A WeChat Pay prepay_id comes from WeChat's order API; here it is just "wx" plus the
        // local order guid.
        info.addProperty("prepay_id", "wx" + order.guid);
        info.addProperty("nonce_str", Store.letters(16));
        info.addProperty("key", r.store.seed.wxKey);
        return ok(info, "下单成功");
    }

    /** Creates an unpaid Alipay order and answers its order string. */
    private static Answer alipayOrder(Req r) {
        User u = r.user();
        Store.Order order = order(r, u, "alipay");
        // As in alipaySign, the sign is Store.letters(32) and not an RSA2 signature over the order
        // string, so Alipay would reject it.
        String orderString = "app_id=" + r.store.seed.alipayAppId + "&method=trade.app.pay&charset=utf-8"
                + "&out_trade_no=" + order.guid + "&total_amount=" + order.money + "&subject=充值"
                + "&timestamp=" + order.addTime.replace('T', ' ') + "&sign_type=RSA2&sign=" + Store.letters(32);
        return ok(orderString, "下单成功");
    }

    /** A prepaid card credits its amount in flying coins once; the referrer, if a partner, earns a share. */
    private static Answer card(Req r) {
        User u = r.user();
        String cardNo = r.need("cardNo", "请输入充值卡号");
        String cardPass = r.need("cardPass", "请输入充值卡密码");
        Store.PrepaidCard card = null;
        for (Store.PrepaidCard c : r.store.seed.prepaidCards) {
            if (c.cardNo.equals(cardNo)) {
                card = c;
            }
        }
        if (card == null) {
            throw fail("充值卡不存在");
        }
        if (!card.cardPass.equals(cardPass)) {
            throw fail("充值卡密码错误");
        }
        if (card.usedBy != null) {
            throw fail("该充值卡已被使用");
        }
        card.usedBy = u.guid;
        r.store.addCoins(u, card.amount, "充值卡充值");
        User referrer = u.referrer == null ? null : r.store.users.get(u.referrer);
        int share = card.amount * r.store.seed.partnerRate / 100;
        if (referrer != null && referrer.isPartner == 1 && share > 0) {
            r.store.account.add(r.store.pointRec(referrer, share, 1, "推广收益：" + u.nickName + "充值"));
        }
        return ok("", "已到账" + card.amount + "飞币，当前余额" + u.flyCoin + "飞币");
    }
}
