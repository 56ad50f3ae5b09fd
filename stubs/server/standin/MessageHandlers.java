/*
 * Part of the stand-in backend: messages, feedback, friends.
 * seed.json "messages" holds the platform's other drivers ("people"), the messages every user
 * finds in the inbox, and the friends and friend requests every user starts with; each user gets
 * a copy on first use. sendFlag: "0"/"1" unread, "2" read, "3" deleted.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.flag;
import static standin.StandInServer.ok;
import static standin.StandInServer.refuse;

public class MessageHandlers {
    final StandInServer server;
    /** userId -> that user's messages, friends, friend requests and feedback. */
    private final Map<String, JsonObject> states = new HashMap<>();
    private long nextId = 30000;

    MessageHandlers(StandInServer server) {
        this.server = server;
        server.on("660020", this::messages);
        server.on("660022", this::markMessages);
        server.on("660023", this::unreadCount);
        server.on("660024", this::messageDetail);
        server.on("600063", this::feedback);
        server.on("630010", this::friends);
        server.on("630006", this::searchPeople);
        server.on("630011", this::friendDetail);
        server.on("630012", this::askFriend);
        server.on("630013", this::answerFriend);
    }

    /** The user's copy of seed "messages", made on first use. */
    JsonObject state(JsonObject user) {
        String key = Rows.s(user, "userId");
        JsonObject st = states.get(key);
        if (st == null) {
            JsonObject seed = server.seed.getAsJsonObject("messages");
            st = new JsonObject();
            st.add("messages", seed.has("messages") ? seed.getAsJsonArray("messages").deepCopy() : new JsonArray());
            st.add("friends", seed.has("friends") ? seed.getAsJsonArray("friends").deepCopy() : new JsonArray());
            st.add("requests", seed.has("requests") ? seed.getAsJsonArray("requests").deepCopy() : new JsonArray());
            st.add("feedback", new JsonArray());
            states.put(key, st);
        }
        return st;
    }

    /**
     * A driver of the platform by driverId, or null: one of seed "people" (driverId, userId,
     * driverName, driverBill, headImgPicFullUrl, region and vehicle names, vehicleAddress,
     * plateNumber, credit, driverAuthState(Name), vehicleAuthState(Name)), or a registered user
     * in that form, with the current (or first) of the user's cars.
     */
    public JsonObject person(String driverId) {
        JsonObject seed = server.seed.getAsJsonObject("messages");
        JsonObject p = seed.has("people") ? Rows.find(seed.getAsJsonArray("people"), "driverId", driverId == null ? "" : driverId) : null;
        if (p != null) {
            return p;
        }
        JsonObject u = Rows.blank(driverId) ? null : server.account.userByDriverId(driverId);
        if (u == null) {
            return null;
        }
        p = new JsonObject();
        p.addProperty("driverId", Rows.s(u, "driverId"));
        p.addProperty("userId", Rows.s(u, "userId"));
        p.addProperty("driverName", Rows.s(u, "userName"));
        p.addProperty("driverBill", Rows.s(u, "userPhone"));
        p.addProperty("headImgPicFullUrl", server.account.fullUrl(Rows.s(u, "headImgPicFullUrl")));
        p.addProperty("credit", Rows.s(u, "credit"));
        p.addProperty("driverAuthState", Rows.s(u, "authState"));
        p.addProperty("driverAuthStateName", Rows.s(u, "authStateName"));
        JsonObject car = server.cars.carItem(u, Rows.s(u, "currentVehicleId"));
        List<JsonObject> cars = server.cars.carItems(u);
        if (car == null && !cars.isEmpty()) {
            car = cars.get(0);
        }
        JsonObject v = car == null ? null : server.cars.vehicle(u, Rows.s(car, "vehicleId"));
        for (String k : new String[]{"plateNumber", "vehicleModelName", "vehicleTypeName", "provinceName", "cityName",
                "countyName", "vehicleAddress"}) {
            p.addProperty(k, Rows.s(v, k));
        }
        p.addProperty("vehicleAuthState", Rows.s(v, "authState"));
        p.addProperty("vehicleAuthStateName", Rows.s(v, "authStateName"));
        return p;
    }

    // ---------------------------------------------------------------- messages

    /**
     * Puts a message into the user's inbox (unread): smsType "1" or "2" (the two tabs), objType
     * and objTypeName (its title), the text, and detail fields for 660024 (e.g. isWithdrawInfo "Y"
     * with the withdrawal's amounts and card), or null.
     */
    public JsonObject send(JsonObject user, String smsType, String objType, String objTypeName, String text, JsonObject detail) {
        JsonObject m = new JsonObject();
        m.addProperty("smsId", String.valueOf(nextId++));
        m.addProperty("smsType", smsType);
        m.addProperty("objType", objType);
        m.addProperty("objTypeName", objTypeName);
        m.addProperty("smsTypeName", objTypeName);
        m.addProperty("sendDate", Rows.now());
        m.addProperty("sendFlag", "1");
        m.addProperty("smsContent", text);
        m.addProperty("billId", Rows.s(user, "userPhone"));
        if (detail != null) {
            m.add("detail", detail.deepCopy());
        }
        state(user).getAsJsonArray("messages").add(m);
        return m;
    }

    private static boolean unread(JsonObject m) {
        String f = Rows.s(m, "sendFlag");
        return "0".equals(f) || "1".equals(f);
    }

    /** 660020 {smsType, page, count}: the tab's messages, newest first, deleted ones left out. */
    private StandInServer.Reply messages(StandInServer.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Rows.list(state(req.user).getAsJsonArray("messages"))) {
            if (!"3".equals(Rows.s(m, "sendFlag")) && (Rows.blank(req.str("smsType")) || Rows.s(m, "smsType").equals(req.str("smsType")))) {
                JsonObject row = m.deepCopy();
                row.remove("detail");
                rows.add(row);
            }
        }
        CarHandlers.newestFirst(rows, "sendDate");
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /** 660022 {listData: [{smsId, sendDate, sendFlag}]}: "2" marks read, "3" deletes. */
    private StandInServer.Reply markMessages(StandInServer.Req req) {
        JsonElement list = req.content.get("listData");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return refuse("请选择消息");
        }
        JsonArray inbox = state(req.user).getAsJsonArray("messages");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject m = Rows.find(inbox, "smsId", Rows.s(item, "smsId"));
            String f = Rows.s(item, "sendFlag");
            if (m != null && ("2".equals(f) && unread(m) || "3".equals(f))) {
                m.addProperty("sendFlag", f);
            }
        }
        return flag(true);
    }

    /** 660023: the number of unread messages. */
    private StandInServer.Reply unreadCount(StandInServer.Req req) {
        int n = 0;
        for (JsonObject m : Rows.list(state(req.user).getAsJsonArray("messages"))) {
            if (unread(m)) {
                n++;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("totalUnReadCount", String.valueOf(n));
        return ok(c);
    }

    /** 660024 {smsId}: a message's text and, for a withdrawal notice, the withdrawal (isWithdrawInfo "Y"). */
    private StandInServer.Reply messageDetail(StandInServer.Req req) {
        JsonObject m = Rows.find(state(req.user).getAsJsonArray("messages"), "smsId", req.str("smsId"));
        if (m == null || "3".equals(Rows.s(m, "sendFlag"))) {
            return refuse("该消息不存在或已删除");
        }
        JsonObject c = m.has("detail") ? m.getAsJsonObject("detail").deepCopy() : new JsonObject();
        c.addProperty("smsContent", Rows.s(m, "smsContent"));
        if (!c.has("isWithdrawInfo")) {
            c.addProperty("isWithdrawInfo", "N");
        }
        return ok(c);
    }

    // ---------------------------------------------------------------- feedback

    /** 600063 {feedbackContent, imagesArray, feedbackType, contactNumber}: keeps the feedback. */
    private StandInServer.Reply feedback(StandInServer.Req req) {
        if (Rows.blank(req.str("feedbackContent"))) {
            return refuse("请输入反馈内容");
        }
        JsonObject fb = new JsonObject();
        fb.addProperty("feedbackContent", req.str("feedbackContent"));
        fb.addProperty("feedbackType", req.str("feedbackType"));
        fb.addProperty("contactNumber", req.str("contactNumber"));
        JsonElement images = req.content.get("imagesArray");
        fb.add("imagesArray", images != null && images.isJsonArray() ? images.deepCopy() : new JsonArray());
        fb.addProperty("createDate", Rows.now());
        state(req.user).getAsJsonArray("feedback").add(fb);
        return flag(true);
    }

    /** The feedback a user has sent (newest last). */
    public List<JsonObject> feedbackOf(JsonObject user) {
        return Rows.list(state(user).getAsJsonArray("feedback"));
    }

    // ---------------------------------------------------------------- friends

    /** A friend row (FriendManageContentBean) for a driver of the platform. */
    JsonObject friendRow(JsonObject user, String driverId, String relationId) {
        JsonObject p = person(driverId);
        if (p == null) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", relationId);
        for (String k : new String[]{"driverId", "userId", "headImgPicFullUrl", "driverName", "driverBill", "provinceName",
                "cityName", "countyName", "vehicleModelName", "vehicleTypeName", "vehicleAddress"}) {
            row.addProperty(k, Rows.s(p, k));
        }
        return row;
    }

    /** Whether the driver is one of the user's friends (e.g. to hand an order to). */
    public boolean isFriend(JsonObject user, String driverId) {
        return Rows.find(state(user).getAsJsonArray("friends"), "driverId", driverId == null ? "" : driverId) != null;
    }

    private List<JsonObject> rows(JsonObject user, String list) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rel : Rows.list(state(user).getAsJsonArray(list))) {
            JsonObject row = friendRow(user, Rows.s(rel, "driverId"), Rows.s(rel, "id"));
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private StandInServer.Reply items(JsonObject user, List<JsonObject> rows) {
        JsonObject c = Rows.all(rows);
        c.addProperty("driverId", Rows.s(user, "driverId"));
        return ok(c);
    }

    /** 630010 {type}: "1" friends, "2" friend requests waiting for an answer, "3" friends to hand an order to. */
    private StandInServer.Reply friends(StandInServer.Req req) {
        return items(req.user, rows(req.user, "2".equals(req.str("type")) ? "requests" : "friends"));
    }

    /** 630006 {searchStr}: other drivers (seeded or registered) whose phone or name contains the text. */
    private StandInServer.Reply searchPeople(StandInServer.Req req) {
        String q = req.str("searchStr") == null ? "" : req.str("searchStr").trim();
        List<String> ids = new ArrayList<>();
        JsonObject seed = server.seed.getAsJsonObject("messages");
        for (JsonObject p : Rows.list(seed.has("people") ? seed.getAsJsonArray("people") : null)) {
            if (Rows.s(p, "driverBill").contains(q) || Rows.s(p, "driverName").contains(q)) {
                ids.add(Rows.s(p, "driverId"));
            }
        }
        for (JsonObject u : server.account.users()) {
            if (Rows.s(u, "userPhone").contains(q) || Rows.s(u, "userName").contains(q)) {
                ids.add(Rows.s(u, "driverId"));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            if (!q.isEmpty() && !id.equals(Rows.s(req.user, "driverId"))) {
                rows.add(friendRow(req.user, id, ""));
            }
        }
        return items(req.user, rows);
    }

    /** 630011 {driverId}: a driver's card, and whether the driver is the user's friend (isUserFriend). */
    private StandInServer.Reply friendDetail(StandInServer.Req req) {
        JsonObject p = person(req.str("driverId"));
        if (p == null) {
            return refuse("未找到该司机");
        }
        JsonObject c = p.deepCopy();
        c.addProperty("isUserFriend", isFriend(req.user, Rows.s(p, "driverId")) ? "Y" : "N");
        return ok(c);
    }

    /**
     * 630012 {friendDriverId}: asks a driver to be friends. A registered user finds the request
     * among his new friends (630010 type "2"); the seeded drivers have no app to answer with.
     */
    private StandInServer.Reply askFriend(StandInServer.Req req) {
        JsonObject st = state(req.user);
        String other = req.str("friendDriverId");
        if (person(other) == null) {
            return refuse("未找到该司机");
        }
        if (other.equals(Rows.s(req.user, "driverId"))) {
            return refuse("不能添加自己为好友");
        }
        JsonObject c = new JsonObject();
        if (Rows.find(st.getAsJsonArray("friends"), "driverId", other) != null) {
            c.addProperty("flag", "N");
            c.addProperty("info", "对方已是您的好友");
            return ok(c);
        }
        if (!st.has("asked")) {
            st.add("asked", new JsonArray());
        }
        if (Rows.find(st.getAsJsonArray("asked"), "driverId", other) != null) {
            c.addProperty("flag", "N");
            c.addProperty("info", "已发送过好友申请，请等待对方确认");
            return ok(c);
        }
        JsonObject ask = new JsonObject();
        ask.addProperty("id", "Q" + (nextId++));
        ask.addProperty("driverId", other);
        ask.addProperty("requestDate", Rows.now());
        st.getAsJsonArray("asked").add(ask);
        JsonObject target = server.account.userByDriverId(other);
        if (target != null) {
            JsonObject incoming = ask.deepCopy();
            incoming.addProperty("driverId", Rows.s(req.user, "driverId"));
            JsonArray requests = state(target).getAsJsonArray("requests");
            Rows.remove(requests, "driverId", Rows.s(req.user, "driverId"));
            requests.add(incoming);
        }
        return flag(true);
    }

    /** 630013 {id, friendDriverId, type "1" agree / "2" refuse}: answers a friend request. */
    private StandInServer.Reply answerFriend(StandInServer.Req req) {
        JsonObject st = state(req.user);
        JsonArray requests = st.getAsJsonArray("requests");
        JsonObject ask = Rows.find(requests, "id", req.str("id"));
        if (ask == null) {
            ask = Rows.find(requests, "driverId", req.str("friendDriverId"));
        }
        if (ask == null) {
            return refuse("该好友申请已处理");
        }
        String other = Rows.s(ask, "driverId");
        Rows.remove(requests, "driverId", other);
        if ("1".equals(req.str("type"))) {
            befriend(req.user, other);
            JsonObject asker = server.account.userByDriverId(other);
            if (asker != null) {
                befriend(asker, Rows.s(req.user, "driverId"));
                JsonObject ast = state(asker);
                if (ast.has("asked")) {
                    Rows.remove(ast.getAsJsonArray("asked"), "driverId", Rows.s(req.user, "driverId"));
                }
            }
        } else if (!"2".equals(req.str("type"))) {
            return refuse("参数错误");
        }
        return flag(true);
    }

    private void befriend(JsonObject user, String driverId) {
        JsonArray friends = state(user).getAsJsonArray("friends");
        if (Rows.find(friends, "driverId", driverId) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("id", "F" + (nextId++));
            f.addProperty("driverId", driverId);
            friends.add(f);
        }
    }
}
