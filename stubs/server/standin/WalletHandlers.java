/*
 * Part of the stand-in backend: wallet, withdrawals, bills, bank cards, pay.
 * Each driver gets a copy of seed.json "wallet" on first use: the freight of finished orders
 * (amounts in fen) that logistics companies owe the driver, each order in a state: "0" in its
 * account period, "1" withdrawable, "2" being withdrawn, "3" paid out; the withdrawal records,
 * bank cards and pay flows follow from what the driver does. Orders of tab "2" are billed per
 * company and month. WeChat pay is billing: a pay request is made, but it is never paid.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.flag;
import static standin.StandInServer.ok;
import static standin.StandInServer.refuse;

public class WalletHandlers {
    final StandInServer server;
    /** driverId -> that driver's copy of seed "wallet". */
    private final Map<String, JsonObject> states = new HashMap<>();
    private long nextId = 20000;

    WalletHandlers(StandInServer server) {
        this.server = server;
        server.on("690020", this::wallet);
        server.on("690035", this::withdrawable);
        server.on("690036", this::billOrders);
        server.on("690037", req -> withdraw(req, "orderId"));
        server.on("690033", req -> withdraw(req, "ordOrdersId"));
        server.on("690027", this::defaultCard);
        server.on("690019", req -> ok(Rows.all(Rows.list(state(req.user).getAsJsonArray("bankCards")))));
        server.on("690025", this::cardDetail);
        server.on("690018", this::unbindCard);
        server.on("690017", this::bindCard);
        server.on("690030", this::records);
        server.on("690026", this::recordOrders);
        server.on("690038", this::companies);
        server.on("690039", this::companyOrders);
        server.on("690031", this::monthBills);
        server.on("690032", this::monthBillOrders);
        server.on("601039", req -> ok(server.seed.getAsJsonObject("wallet").getAsJsonObject("cashRule").deepCopy()));
        server.on("60096", this::payRequest);
        server.on("60098", this::payResult);
    }

    /** The driver's copy of seed "wallet", made on first use; orders without a driver name get the driver's. */
    public JsonObject state(JsonObject user) {
        String key = CarHandlers.driverKey(user);
        JsonObject st = states.get(key);
        if (st == null) {
            st = server.seed.getAsJsonObject("wallet").deepCopy();
            for (String list : new String[]{"orders", "bankCards", "records", "payFlows"}) {
                if (!st.has(list)) {
                    st.add(list, new JsonArray());
                }
            }
            for (JsonObject o : Rows.list(st.getAsJsonArray("orders"))) {
                if (Rows.blank(Rows.s(o, "driverName"))) {
                    o.addProperty("driverName", Rows.s(user, "userName"));
                }
            }
            states.put(key, st);
        }
        return st;
    }

    private List<JsonObject> orders(JsonObject user) {
        return Rows.list(state(user).getAsJsonArray("orders"));
    }

    /**
     * Adds the freight of a finished order to the driver's wallet, in the seed's order form
     * (orderId, orderNum, tenantId, tenantName, accountPeriod, routeName, amount and manageFee in
     * fen, endCarDate, feeName, batchId, orderDispatchType, tab, billDate "yyyy-MM", state).
     */
    public void addOrder(JsonObject user, JsonObject order) {
        JsonObject o = order.deepCopy();
        if (Rows.blank(Rows.s(o, "driverName"))) {
            o.addProperty("driverName", Rows.s(user, "userName"));
        }
        if (Rows.blank(Rows.s(o, "state"))) {
            o.addProperty("state", "1");
        }
        state(user).getAsJsonArray("orders").add(o);
    }

    private static long sum(List<JsonObject> rows, String key) {
        long total = 0;
        for (JsonObject o : rows) {
            total += Rows.num(Rows.s(o, key));
        }
        return total;
    }

    private static List<JsonObject> inState(List<JsonObject> rows, String... states) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            for (String s : states) {
                if (s.equals(Rows.s(o, "state"))) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** 690020: balances (fen) and order counts. */
    private StandInServer.Reply wallet(StandInServer.Req req) {
        List<JsonObject> all = orders(req.user);
        JsonObject c = new JsonObject();
        c.addProperty("accountBalance", String.valueOf(sum(inState(all, "0", "1", "2"), "amount")));
        c.addProperty("balance", String.valueOf(sum(inState(all, "1"), "amount")));
        List<JsonObject> taking = inState(all, "2");
        c.addProperty("takingBalance", String.valueOf(sum(taking, "amount") - sum(taking, "manageFee")));
        c.addProperty("totalOrderNum", String.valueOf(inState(all, "0", "1").size()));
        c.addProperty("withdrawOrderNum", String.valueOf(inState(all, "1").size()));
        return ok(c);
    }

    private static boolean contains(String value, String filter) {
        return Rows.blank(filter) || value.contains(filter.trim());
    }

    /** Withdrawable orders of a tab, filtered by the query screen's dates (收车时间), line and company. */
    private List<JsonObject> withdrawableOrders(StandInServer.Req req, String tab) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : inState(orders(req.user), "1")) {
            if (tab.equals(Rows.s(o, "tab"))
                    && Rows.within(Rows.s(o, "endCarDate"), req.str("beginTime"), req.str("endTime"))
                    && contains(Rows.s(o, "routeName"), req.str("routeName"))
                    && contains(Rows.s(o, "tenantName"), req.str("tenantName"))) {
                rows.add(o);
            }
        }
        CarHandlers.newestFirst(rows, "endCarDate");
        return rows;
    }

    /** 690035 {type, page, count, filters}: tab 1 and 3 list orders, tab 2 company bills per month. */
    private StandInServer.Reply withdrawable(StandInServer.Req req) {
        String type = Rows.blank(req.str("type")) ? "1" : req.str("type");
        List<JsonObject> rows = withdrawableOrders(req, type);
        if ("2".equals(type)) {
            rows = bills(rows);
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /** Orders grouped per company and bill month: the bill rows of tab 2. */
    private static List<JsonObject> bills(List<JsonObject> orders) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject o : orders) {
            groups.computeIfAbsent(Rows.s(o, "tenantId") + "|" + Rows.s(o, "billDate") + "|" + Rows.s(o, "isTempBill"),
                    k -> new ArrayList<>()).add(o);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> group : groups.values()) {
            JsonObject first = group.get(0);
            JsonObject bill = new JsonObject();
            List<String> ids = new ArrayList<>();
            for (JsonObject o : group) {
                ids.add(Rows.s(o, "orderId"));
            }
            String billDate = Rows.s(first, "billDate");
            bill.addProperty("orderId", "");
            bill.addProperty("orderIdStr", String.join(",", ids));
            bill.addProperty("tenantId", Rows.s(first, "tenantId"));
            bill.addProperty("tenantName", Rows.s(first, "tenantName"));
            bill.addProperty("billDate", billDate);
            bill.addProperty("billDateMonth", String.valueOf(Rows.num(billDate.length() >= 7 ? billDate.substring(5, 7) : "")));
            bill.addProperty("isTempBill", Rows.s(first, "isTempBill"));
            bill.addProperty("accountPeriod", Rows.s(first, "accountPeriod"));
            bill.addProperty("amount", String.valueOf(sum(group, "amount")));
            bill.addProperty("manageFee", String.valueOf(sum(group, "manageFee")));
            bill.addProperty("orderNumber", String.valueOf(group.size()));
            bill.addProperty("zeroManageFeeLimit", "0");
            rows.add(bill);
        }
        return rows;
    }

    /** 690036 {tenantId, billDate, isTempBill, page, filters}: the orders of one company bill, ten a page. */
    private StandInServer.Reply billOrders(StandInServer.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : withdrawableOrders(req, "2")) {
            if (Rows.s(o, "tenantId").equals(req.str("tenantId")) && Rows.s(o, "billDate").equals(req.str("billDate"))
                    && (Rows.blank(req.str("isTempBill")) || Rows.s(o, "isTempBill").equals(req.str("isTempBill")))) {
                rows.add(o);
            }
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /**
     * 690037 {orderList, acctNo, relSeq, withdrawPwd} and 690033 (the same from a month bill):
     * checks the withdrawal password and the card, moves the orders to "being withdrawn", writes a
     * withdrawal record and a message.
     */
    private StandInServer.Reply withdraw(StandInServer.Req req, String idKey) {
        JsonObject st = state(req.user);
        JsonObject card = Rows.find(st.getAsJsonArray("bankCards"), "relSeq", req.str("relSeq"));
        if (card == null || !Rows.s(card, "acctNo").equals(req.str("acctNo"))) {
            return refuse("请选择已绑定的银行卡");
        }
        if (!server.account.checkWithdrawPwd(req.user, req.str("withdrawPwd"))) {
            return refuse("提现密码错误");
        }
        Set<String> ids = new LinkedHashSet<>();
        JsonElement list = req.content.get("orderList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                if (!Rows.blank(Rows.s(item, idKey)) && !ids.add(Rows.s(item, idKey))) {
                    return refuse("所选订单重复，请刷新后重试");
                }
                for (String id : Rows.s(item, "orderIdStr").split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
            }
        }
        if (ids.isEmpty()) {
            return refuse("请选择要提现的订单");
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : ids) {
            JsonObject o = Rows.find(st.getAsJsonArray("orders"), "orderId", id);
            if (o == null || !"1".equals(Rows.s(o, "state"))) {
                return refuse("所选订单中有不可提现的订单，请刷新后重试");
            }
            chosen.add(o);
        }
        long amount = sum(chosen, "amount");
        long fee = sum(chosen, "manageFee");
        JsonObject rec = new JsonObject();
        String seq = String.valueOf(nextId++);
        String now = Rows.now();
        rec.addProperty("relSeq", "TX" + seq);
        rec.addProperty("billDate", now.substring(0, 10));
        rec.addProperty("billAmount", String.valueOf(amount));
        rec.addProperty("manageFee", String.valueOf(fee));
        rec.addProperty("actualAmount", String.valueOf(amount - fee));
        rec.addProperty("authState", "0");
        rec.addProperty("authStateName", "审核中");
        rec.addProperty("takeCashNum", String.valueOf(chosen.size()));
        rec.addProperty("takeCashDate", now);
        rec.addProperty("authRemark", "提现申请已提交，等待平台审核");
        rec.addProperty("acctNo", Rows.s(card, "acctNo"));
        rec.addProperty("acctName", Rows.s(card, "acctName"));
        rec.addProperty("bankName", Rows.s(card, "bankName"));
        rec.addProperty("branchName", Rows.s(card, "branchName"));
        JsonArray orderIds = new JsonArray();
        for (JsonObject o : chosen) {
            o.addProperty("state", "2");
            o.addProperty("relSeq", "TX" + seq);
            orderIds.add(Rows.s(o, "orderId"));
        }
        rec.add("orderIds", orderIds);
        st.getAsJsonArray("records").add(rec);

        JsonObject detail = new JsonObject();
        detail.addProperty("isWithdrawInfo", "Y");
        detail.addProperty("billAmount", String.valueOf(amount));
        detail.addProperty("takeAmount", String.valueOf(amount - fee));
        detail.addProperty("manageFee", String.valueOf(fee));
        detail.addProperty("billNum", String.valueOf(chosen.size()));
        detail.addProperty("takeCashNum", "TX" + seq);
        detail.addProperty("billDate", now.substring(0, 10));
        detail.addProperty("bankName", Rows.s(card, "bankName"));
        detail.addProperty("branchName", Rows.s(card, "branchName"));
        detail.addProperty("acctNo", Rows.s(card, "acctNo"));
        detail.addProperty("authState", "0");
        detail.addProperty("authStateName", "审核中");
        detail.addProperty("authUserName", Rows.s(card, "acctName"));
        detail.addProperty("authDate", now);
        server.messages.send(req.user, "1", "3", "提现通知",
                "您已申请提现" + String.format("%.2f", (amount - fee) / 100.0) + "元至" + Rows.s(card, "bankName")
                        + "，平台审核后到账。", detail);
        return flag(true);
    }

    /**
     * The platform's answer to a withdrawal (another party's work; a test may call it): paid out
     * (authState "1", its orders "3") or refused (authState "2", its orders withdrawable again),
     * with a message to the driver. False when there is no such pending withdrawal.
     */
    public boolean settleWithdrawal(JsonObject user, String relSeq, boolean pay, String remark) {
        JsonObject st = state(user);
        JsonObject rec = Rows.find(st.getAsJsonArray("records"), "relSeq", relSeq);
        if (rec == null || !"0".equals(Rows.s(rec, "authState"))) {
            return false;
        }
        rec.addProperty("authState", pay ? "1" : "2");
        rec.addProperty("authStateName", pay ? "已到账" : "未通过");
        rec.addProperty("authRemark", Rows.blank(remark) ? (pay ? "已打款至银行卡" : "提现未通过审核") : remark);
        for (JsonElement id : rec.getAsJsonArray("orderIds")) {
            JsonObject o = Rows.find(st.getAsJsonArray("orders"), "orderId", id.getAsString());
            if (o != null) {
                o.addProperty("state", pay ? "3" : "1");
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("isWithdrawInfo", "Y");
        detail.addProperty("billAmount", Rows.s(rec, "billAmount"));
        detail.addProperty("takeAmount", Rows.s(rec, "actualAmount"));
        detail.addProperty("manageFee", Rows.s(rec, "manageFee"));
        detail.addProperty("billNum", Rows.s(rec, "takeCashNum"));
        detail.addProperty("takeCashNum", relSeq);
        detail.addProperty("billDate", Rows.s(rec, "billDate"));
        detail.addProperty("bankName", Rows.s(rec, "bankName"));
        detail.addProperty("branchName", Rows.s(rec, "branchName"));
        detail.addProperty("acctNo", Rows.s(rec, "acctNo"));
        detail.addProperty("authState", Rows.s(rec, "authState"));
        detail.addProperty("authStateName", Rows.s(rec, "authStateName"));
        detail.addProperty("authUserName", Rows.s(rec, "acctName"));
        detail.addProperty("authDate", Rows.now());
        String money = String.format("%.2f", Rows.num(Rows.s(rec, "actualAmount")) / 100.0);
        server.messages.send(user, "1", "3", "提现通知", pay
                ? "您申请的提现" + money + "元已打款至" + Rows.s(rec, "bankName") + "，请注意查收。"
                : "您申请的提现" + money + "元未通过审核：" + Rows.s(rec, "authRemark"), detail);
        return true;
    }

    // ---------------------------------------------------------------- bank cards

    /** 690027: flag Y and the first bound card, or flag N when none is bound. */
    private StandInServer.Reply defaultCard(StandInServer.Req req) {
        JsonArray cards = state(req.user).getAsJsonArray("bankCards");
        JsonObject c = cards.size() > 0 ? cards.get(0).getAsJsonObject().deepCopy() : new JsonObject();
        c.addProperty("flag", cards.size() > 0 ? "Y" : "N");
        return ok(c);
    }

    /** 690025 {relSeq}: one card. */
    private StandInServer.Reply cardDetail(StandInServer.Req req) {
        JsonObject card = Rows.find(state(req.user).getAsJsonArray("bankCards"), "relSeq", req.str("relSeq"));
        return card == null ? refuse("未找到该银行卡") : ok(card.deepCopy());
    }

    /** 690018 {relSeq}: unbinds a card. */
    private StandInServer.Reply unbindCard(StandInServer.Req req) {
        return Rows.remove(state(req.user).getAsJsonArray("bankCards"), "relSeq", req.str("relSeq"))
                ? flag(true) : refuse("未找到该银行卡");
    }

    /** 690017 {acctName, acctNo, bankId, billId, branchName, verifyCode}: binds a card, with the SMS code of type "6". */
    private StandInServer.Reply bindCard(StandInServer.Req req) {
        JsonObject st = state(req.user);
        String acctNo = req.str("acctNo") == null ? "" : req.str("acctNo").replaceAll("\\s", "");
        String bankName = server.account.codeName("20", req.str("bankId"));
        if (Rows.blank(bankName)) {
            return refuse("请选择开户银行");
        }
        if (Rows.blank(req.str("acctName")) || Rows.blank(req.str("branchName"))) {
            return refuse("请填写开户支行和持卡人姓名");
        }
        if (!acctNo.matches("\\d{12,19}")) {
            return refuse("银行卡号格式不正确");
        }
        String phone = req.str("billId");
        if (phone == null || !phone.matches("\\d{11}")) {
            return refuse("请输入正确的手机号码");
        }
        if (!server.account.checkSmsCode(phone, "6", req.str("verifyCode"))) {
            return refuse("验证码错误或已失效");
        }
        if (Rows.find(st.getAsJsonArray("bankCards"), "acctNo", acctNo) != null) {
            return refuse("该银行卡已绑定");
        }
        JsonObject card = new JsonObject();
        card.addProperty("relSeq", "R" + (nextId++));
        card.addProperty("acctName", req.str("acctName").trim());
        card.addProperty("acctNo", acctNo);
        card.addProperty("bankId", req.str("bankId"));
        card.addProperty("bankName", bankName);
        card.addProperty("branchName", req.str("branchName").trim());
        card.addProperty("billId", phone);
        card.addProperty("imagePath", "");
        st.getAsJsonArray("bankCards").add(card);
        return flag(true);
    }

    // ---------------------------------------------------------------- records and totals

    /** 690030 {page, count}: withdrawal records, newest first. */
    private StandInServer.Reply records(StandInServer.Req req) {
        List<JsonObject> rows = Rows.list(state(req.user).getAsJsonArray("records"));
        CarHandlers.newestFirst(rows, "takeCashDate");
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /** 690026 {relSeq, billDate, page, count}: the orders of one withdrawal. */
    private StandInServer.Reply recordOrders(StandInServer.Req req) {
        JsonObject st = state(req.user);
        JsonObject rec = Rows.find(st.getAsJsonArray("records"), "relSeq", req.str("relSeq"));
        if (rec == null) {
            return refuse("未找到该提现记录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : rec.getAsJsonArray("orderIds")) {
            JsonObject o = Rows.find(st.getAsJsonArray("orders"), "orderId", id.getAsString());
            if (o != null) {
                JsonObject row = o.deepCopy();
                String net = String.valueOf(Rows.num(Rows.s(o, "amount")) - Rows.num(Rows.s(o, "manageFee")));
                row.addProperty("balance", net);
                row.addProperty("takeAmount", net);
                row.addProperty("marginBalance", net);
                rows.add(row);
            }
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    private static String interval(List<JsonObject> rows) {
        String first = null;
        String last = null;
        for (JsonObject o : rows) {
            String d = Rows.s(o, "endCarDate");
            d = d.length() >= 10 ? d.substring(0, 10).replace('-', '.') : d;
            first = first == null || d.compareTo(first) < 0 ? d : first;
            last = last == null || d.compareTo(last) > 0 ? d : last;
        }
        return first == null ? "" : first + "-" + last;
    }

    /** The orders not yet paid out, per company. */
    private Map<String, List<JsonObject>> byCompany(JsonObject user) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject o : inState(orders(user), "0", "1", "2")) {
            groups.computeIfAbsent(Rows.s(o, "tenantId"), k -> new ArrayList<>()).add(o);
        }
        return groups;
    }

    /** 690038 {page, count}: totals per company. */
    private StandInServer.Reply companies(StandInServer.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> group : byCompany(req.user).values()) {
            JsonObject first = group.get(0);
            JsonObject row = new JsonObject();
            row.addProperty("tenantId", Rows.s(first, "tenantId"));
            row.addProperty("tenantName", Rows.s(first, "tenantName"));
            row.addProperty("accountPeriod", Rows.s(first, "accountPeriod"));
            row.addProperty("dateIntervalStr", interval(group));
            row.addProperty("orderNumber", String.valueOf(group.size()));
            row.addProperty("withdrawOrderNumber", String.valueOf(inState(group, "1").size()));
            row.addProperty("amount", String.valueOf(sum(group, "amount")));
            rows.add(row);
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /** 690039 {tenantId, page, count}: one company's orders with its total. */
    private StandInServer.Reply companyOrders(StandInServer.Req req) {
        List<JsonObject> group = byCompany(req.user).get(req.str("tenantId"));
        if (group == null) {
            return refuse("该物流公司暂无订单");
        }
        CarHandlers.newestFirst(group, "endCarDate");
        JsonObject c = Rows.page(group, req.integer("page", 1), req.integer("count", 10));
        c.addProperty("tenantName", Rows.s(group.get(0), "tenantName"));
        c.addProperty("dateIntervalStr", interval(group));
        c.addProperty("totalAmount", String.valueOf(sum(group, "amount")));
        return ok(c);
    }

    /** 690031 {page, count}: withdrawable freight per bill month. */
    private StandInServer.Reply monthBills(StandInServer.Req req) {
        Map<String, List<JsonObject>> months = new LinkedHashMap<>();
        for (JsonObject o : inState(orders(req.user), "1")) {
            months.computeIfAbsent(Rows.s(o, "billDate"), k -> new ArrayList<>()).add(o);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : months.entrySet()) {
            List<JsonObject> group = e.getValue();
            Set<String> companies = new LinkedHashSet<>();
            for (JsonObject o : group) {
                companies.add(Rows.s(o, "tenantId"));
            }
            long amount = sum(group, "amount");
            long fee = sum(group, "manageFee");
            JsonObject row = new JsonObject();
            row.addProperty("id", "B" + e.getKey().replaceAll("[^0-9]", ""));
            row.addProperty("billDate", e.getKey());
            row.addProperty("billNum", String.valueOf(companies.size()));
            row.addProperty("takeAmount", String.valueOf(amount));
            row.addProperty("manageFee", String.valueOf(fee));
            row.addProperty("growthEarnings", "0");
            row.addProperty("actualAmount", String.valueOf(amount - fee));
            row.addProperty("withdrawOrderNum", String.valueOf(group.size()));
            rows.add(row);
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /** 690032 {billDate, page, count}: the withdrawable orders of one bill month. */
    private StandInServer.Reply monthBillOrders(StandInServer.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : inState(orders(req.user), "1")) {
            if (Rows.s(o, "billDate").equals(req.str("billDate"))) {
                JsonObject row = o.deepCopy();
                long amount = Rows.num(Rows.s(o, "amount"));
                long fee = Rows.num(Rows.s(o, "manageFee"));
                row.addProperty("takeAmount", String.valueOf(amount));
                row.addProperty("makeupBatch", Rows.s(o, "batchId"));
                row.addProperty("ordOrdersId", Rows.s(o, "orderId"));
                row.addProperty("manageRateName", amount == 0 ? "0%" : String.format("%.1f%%", fee * 100.0 / amount));
                rows.add(row);
            }
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    // ---------------------------------------------------------------- WeChat pay (billing: never paid)

    /**
     * 60096 {phoneNumber, money (fen), objType "5", oilCard, flowId}: makes a pay request. An
     * oil-card recharge without flowId is first recorded as waiting for payment. The answer holds
     * the pay request fields; the payment itself never completes.
     */
    private StandInServer.Reply payRequest(StandInServer.Req req) {
        long money = Rows.num(req.str("money"));
        if (money <= 0) {
            return refuse("支付金额不正确");
        }
        String flowId = req.str("flowId");
        if ("5".equals(req.str("objType"))) {
            JsonObject card = server.cars.oilCard(req.user, req.str("oilCard"));
            if (card == null) {
                return refuse("未找到该油卡");
            }
            if (Rows.blank(flowId)) {
                flowId = String.valueOf(nextId++);
                server.cars.addPendingRecharge(req.user, card, flowId, money);
            } else if (server.cars.pendingRecharge(req.user, flowId) == null) {
                return refuse("未找到待充值记录");
            }
        } else {
            flowId = String.valueOf(nextId++);
        }
        JsonObject flow = new JsonObject();
        flow.addProperty("flowId", flowId);
        flow.addProperty("money", money);
        flow.addProperty("paid", false);
        state(req.user).getAsJsonArray("payFlows").add(flow);

        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "wxstandin000000");
        pay.addProperty("partnerid", "1900000000");
        pay.addProperty("prepayid", "wx" + Rows.dateKey(Rows.now(), false) + flowId);
        pay.addProperty("packageValue", "Sign=WXPay");
        pay.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign here is the uppercase-hex MD5 of this object's JSON text, with no merchant key,
        // and it is taken before flowId is added. The appid and partnerid are fixed values. WeChat
        // Pay instead signs the request's key=value pairs, sorted by key, together with the
        // merchant's API key.
        pay.addProperty("sign", md5(pay.toString()));
        pay.addProperty("flowId", Long.parseLong(flowId));
        JsonObject c = new JsonObject();
        c.add("appPayReqData", pay);
        return ok(c);
    }

    /** 60098 {flowId}: the pay result; billing answers unpaid. */
    private StandInServer.Reply payResult(StandInServer.Req req) {
        JsonObject flow = Rows.find(state(req.user).getAsJsonArray("payFlows"), "flowId", req.str("flowId"));
        if (flow == null) {
            return refuse("未找到该支付流水");
        }
        JsonObject c = new JsonObject();
        c.addProperty("successPay", false);
        return ok(c);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
