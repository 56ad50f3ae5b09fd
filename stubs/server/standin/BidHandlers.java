/*
 * Part of the stand-in backend: bids and quotes, exception reports, avatar.
 * Each driver gets a copy of seed.json "bids" on first use: the loads open for quotes (each with
 * its orders), the driver's earlier quotes and exception reports. A quote waits for the shipper's
 * choice (bidState "0"); a test may settle it with settleQuote. A new exception report waits for
 * handling (handleStatus "0"); handleException moves it on.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.flag;
import static standin.StandInServer.ok;
import static standin.StandInServer.refuse;

public class BidHandlers {
    final StandInServer server;
    /** driverId -> that driver's copy of seed "bids". */
    private final Map<String, JsonObject> states = new HashMap<>();
    private long nextId = 800001;

    /** Fields of a load in the quote lists. */
    private static final String[] LOAD_FIELDS = {"batchId", "batchNum", "bidEndDate", "bidRemark", "routeName",
            "sourceAddress", "destAddress", "orderCount", "vehicleCount", "tenantName", "tenantLinkBill",
            "maxDistance", "isMultipleOrder", "takeDate", "goodsCount", "goodsVolume", "goodsWeight",
            "orderDispatchType", "remark"};
    /** Handling states of an exception report, by handleStatus (the tabs' type "0"/"1"/"2"). */
    private static final String[] HANDLE_NAMES = {"待处理", "处理中", "已处理"};

    BidHandlers(StandInServer server) {
        this.server = server;
        server.on("620041", req -> ok(Rows.page(openLoads(req.user), req.integer("page", 1), req.integer("count", 10))));
        server.on("620042", this::myQuotes);
        server.on("622060", this::loadOrders);
        server.on("670082", this::carsForQuote);
        server.on("623024", this::quote);
        server.on("621051", this::exceptionList);
        server.on("621053", this::searchExceptions);
        server.on("621052", this::exceptionDetail);
        server.on("621050", this::reportException);
        server.on("600057", this::setAvatar);
    }

    /** The driver's copy of seed "bids", made on first use. */
    JsonObject state(JsonObject user) {
        String key = CarHandlers.driverKey(user);
        JsonObject st = states.get(key);
        if (st == null) {
            JsonObject seed = server.seed.has("bids") ? server.seed.getAsJsonObject("bids") : new JsonObject();
            st = server.account.fromSeed(seed).getAsJsonObject();
            for (String list : new String[]{"loads", "quotes", "exceptions"}) {
                if (!st.has(list)) {
                    st.add(list, new JsonArray());
                }
            }
            states.put(key, st);
        }
        return st;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    // ---------------------------------------------------------------- loads and quotes

    /** Loads still open (deadline ahead) that the driver has not quoted on, soonest deadline first. */
    private List<JsonObject> openLoads(JsonObject user) {
        JsonObject st = state(user);
        String now = Rows.dateKey(Rows.now(), false);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject load : Rows.list(st.getAsJsonArray("loads"))) {
            if (Rows.find(st.getAsJsonArray("quotes"), "batchId", Rows.s(load, "batchId")) != null
                    || Rows.dateKey(Rows.s(load, "bidEndDate"), true).compareTo(now) < 0) {
                continue;
            }
            JsonObject row = loadRow(load);
            row.addProperty("vehicleId", Rows.s(user, "currentVehicleId"));
            row.addProperty("plateNumber", "");
            row.addProperty("bidState", "");
            row.addProperty("offer", "");
            row.addProperty("orderBidId", "");
            rows.add(row);
        }
        rows.sort(Comparator.comparing(r -> Rows.dateKey(Rows.s(r, "bidEndDate"), false)));
        return rows;
    }

    private JsonObject loadRow(JsonObject load) {
        JsonObject row = new JsonObject();
        for (String k : LOAD_FIELDS) {
            row.addProperty(k, Rows.s(load, k));
        }
        row.addProperty("orderCount", String.valueOf(load.getAsJsonArray("orders").size()));
        row.add("images", load.has("images") ? load.get("images").deepCopy() : new JsonArray());
        return row;
    }

    /** How many loads the driver may still quote on (the home badge). */
    public int openLoadCount(JsonObject user) {
        return openLoads(user).size();
    }

    /** 620042 {currentVehicleId, ownVehicle, page}: the driver's quotes, newest first. */
    private StandInServer.Reply myQuotes(StandInServer.Req req) {
        JsonObject st = state(req.user);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : Rows.list(st.getAsJsonArray("quotes"))) {
            JsonObject load = Rows.find(st.getAsJsonArray("loads"), "batchId", Rows.s(q, "batchId"));
            if (load == null) {
                continue;
            }
            JsonObject row = loadRow(load);
            for (String k : new String[]{"orderBidId", "vehicleId", "plateNumber", "offer", "bidState", "quoteDate"}) {
                row.addProperty(k, Rows.s(q, k));
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Rows.dateKey(Rows.s(r, "quoteDate"), false)).reversed());
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /** 622060 {vehicleId, batchId}: the orders of a load, as the bid detail screens read them. */
    private StandInServer.Reply loadOrders(StandInServer.Req req) {
        JsonObject load = Rows.find(state(req.user).getAsJsonArray("loads"), "batchId", req.str("batchId"));
        if (load == null) {
            return refuse("竞价单不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : Rows.list(load.getAsJsonArray("orders"))) {
            JsonObject item = o.deepCopy();
            for (String k : new String[]{"tenantName", "takeDate", "remark"}) {
                if (!item.has(k)) {
                    item.addProperty(k, Rows.s(load, k));
                }
            }
            if (!item.has("orderStateName")) {
                item.addProperty("orderStateName", "竞价中");
            }
            list.add(item);
        }
        JsonObject c = new JsonObject();
        c.add("orderList", list);
        return ok(c);
    }

    /** 670082 {batchId}: the driver's certified cars to quote with. */
    private StandInServer.Reply carsForQuote(StandInServer.Req req) {
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : server.cars.carItems(req.user)) {
            if ("1".equals(Rows.s(car, "authState"))) {
                cars.add(car);
            }
        }
        return ok(Rows.all(cars));
    }

    /**
     * 623024 {batchId, id (car) | orderBidId (quote again), offer (fen), remark}: a quote waits
     * for the shipper's choice.
     */
    private StandInServer.Reply quote(StandInServer.Req req) {
        JsonObject st = state(req.user);
        JsonObject load = Rows.find(st.getAsJsonArray("loads"), "batchId", req.str("batchId"));
        if (load == null) {
            return refuse("竞价单不存在");
        }
        if (Rows.dateKey(Rows.s(load, "bidEndDate"), true).compareTo(Rows.dateKey(Rows.now(), false)) < 0) {
            return refuse("报价已截止");
        }
        long offer = Rows.num(req.str("offer"));
        if (offer <= 0) {
            return refuse("请输入正确的报价金额");
        }
        JsonObject q;
        if (!Rows.blank(req.str("orderBidId"))) {
            q = Rows.find(st.getAsJsonArray("quotes"), "orderBidId", req.str("orderBidId"));
            if (q == null) {
                return refuse("报价不存在");
            }
            if (!"0".equals(Rows.s(q, "bidState"))) {
                return refuse("竞价已结束，不能重新报价");
            }
        } else {
            JsonObject car = server.cars.carItem(req.user, req.str("id"));
            if (car == null) {
                return refuse("请选择车辆");
            }
            if (Rows.find(st.getAsJsonArray("quotes"), "batchId", req.str("batchId")) != null) {
                return refuse("您已对该竞价单报价");
            }
            q = new JsonObject();
            q.addProperty("orderBidId", newId());
            q.addProperty("batchId", req.str("batchId"));
            q.addProperty("vehicleId", Rows.s(car, "vehicleId"));
            q.addProperty("plateNumber", Rows.s(car, "plateNumber"));
            q.addProperty("bidState", "0");
            st.getAsJsonArray("quotes").add(q);
        }
        q.addProperty("offer", String.valueOf(offer));
        q.addProperty("remark", req.str("remark"));
        q.addProperty("quoteDate", Rows.now());
        return flag(true);
    }

    /** The driver's quotes (live objects): orderBidId, batchId, vehicleId, plateNumber, offer, remark, bidState. */
    public List<JsonObject> quotes(JsonObject user) {
        return Rows.list(state(user).getAsJsonArray("quotes"));
    }

    /**
     * The shipper's choice on a quote (another party's act; a test may call it): won gives
     * bidState "2" (its pictures are the load's), lost "1".
     */
    public void settleQuote(JsonObject user, String orderBidId, boolean won) {
        JsonObject q = Rows.find(state(user).getAsJsonArray("quotes"), "orderBidId", orderBidId);
        if (q != null) {
            q.addProperty("bidState", won ? "2" : "1");
        }
    }

    // ---------------------------------------------------------------- exceptions

    private List<JsonObject> exceptions(JsonObject user) {
        List<JsonObject> rows = Rows.list(state(user).getAsJsonArray("exceptions"));
        rows.sort(Comparator.comparing((JsonObject r) -> Rows.dateKey(Rows.s(r, "createDate"), false)).reversed());
        return rows;
    }

    /** Reports not yet handled (the home badge). */
    public int openExceptionCount(JsonObject user) {
        int n = 0;
        for (JsonObject e : exceptions(user)) {
            if (!"2".equals(Rows.s(e, "handleStatus"))) {
                n++;
            }
        }
        return n;
    }

    /** An exception as a list row (all but its pictures and timeline). */
    private static JsonObject exceptionRow(JsonObject e) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.entrySet()) {
            if (x.getValue().isJsonPrimitive()) {
                row.add(x.getKey(), x.getValue().deepCopy());
            }
        }
        return row;
    }

    /** 621051 {type ("0" waiting / "1" in hand / "2" handled), page, count}. */
    private StandInServer.Reply exceptionList(StandInServer.Req req) {
        String type = req.str("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : exceptions(req.user)) {
            if (Rows.blank(type) || type.equals(Rows.s(e, "handleStatus"))) {
                rows.add(exceptionRow(e));
            }
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /** 621053 {searchStr, page, count}: reports whose number, order, customer, type or notes match. */
    private StandInServer.Reply searchExceptions(StandInServer.Req req) {
        String key = req.str("searchStr");
        if (Rows.blank(key)) {
            return refuse("请输入搜索内容");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : exceptions(req.user)) {
            for (String k : new String[]{"exceptionNum", "orderNum", "batchNum", "custName", "exceptionTypeName", "notes"}) {
                if (Rows.s(e, k).contains(key.trim())) {
                    rows.add(exceptionRow(e));
                    break;
                }
            }
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /** 621052 {exceptionId (the exceptionNum)}: the whole report. */
    private StandInServer.Reply exceptionDetail(StandInServer.Req req) {
        JsonObject e = Rows.find(state(req.user).getAsJsonArray("exceptions"), "exceptionNum", req.str("exceptionId"));
        if (e == null) {
            return refuse("异常记录不存在");
        }
        JsonObject c = e.deepCopy();
        for (String k : new String[]{"imagesArray", "exceptionDualImageArray", "exceptionDualArray", "midwayAddressList"}) {
            if (!c.has(k)) {
                c.add(k, new JsonArray());
            }
        }
        return ok(c);
    }

    /**
     * 621050 {orderId, type (static code "1"; "242" an expense), exceptionNumber, notes,
     * imagesArray [flowIds], and for an expense feeOrderId (a waybill of the order), orderType,
     * feeType (static code "11"), feeAmount (fen)}. The list and detail replies carry the amount
     * in yuan, as the app shows it.
     */
    private StandInServer.Reply reportException(StandInServer.Req req) {
        JsonObject order = server.orders.order(req.user, req.str("orderId"));
        if (order == null) {
            return refuse("订单不存在");
        }
        String type = req.str("type");
        String typeName = server.account.codeName("1", type);
        if (Rows.blank(typeName)) {
            return refuse("请选择异常类型");
        }
        JsonObject e = new JsonObject();
        String now = Rows.now();
        e.addProperty("exceptionNum", "YC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + newId());
        e.addProperty("exceptionType", type);
        e.addProperty("exceptionTypeName", typeName);
        e.addProperty("handleStatus", "0");
        e.addProperty("handleStatusName", HANDLE_NAMES[0]);
        e.addProperty("createDate", now);
        e.addProperty("orderId", Rows.s(order, "orderId"));
        e.addProperty("orderNum", Rows.s(order, "orderNum"));
        e.addProperty("batchNum", Rows.s(order, "batchNum"));
        e.addProperty("tenantName", Rows.s(order, "tenantName"));
        e.addProperty("custName", Rows.s(order, "custName"));
        e.addProperty("routeName", Rows.s(order, "routeName"));
        e.addProperty("exceptionCount", Rows.blank(req.str("exceptionNumber")) ? "0" : req.str("exceptionNumber"));
        e.addProperty("notes", req.str("notes"));
        e.addProperty("dutyObjName", "");
        e.addProperty("endWorkName", "");
        e.addProperty("feeAmount", "");
        e.addProperty("feeType", "");
        e.addProperty("feeTypeName", "");
        if ("242".equals(type)) {
            JsonObject waybill = null;
            for (JsonObject w : server.orders.waybills(req.user, req.str("orderId"))) {
                if (Rows.s(w, "feeOrderId").equals(req.str("feeOrderId"))) {
                    waybill = w;
                }
            }
            if (waybill == null) {
                return refuse("请选择运单");
            }
            String feeTypeName = server.account.codeName("11", req.str("feeType"));
            if (Rows.blank(feeTypeName)) {
                return refuse("请选择报销类型");
            }
            if (Rows.num(req.str("feeAmount")) <= 0) {
                return refuse("请输入报销金额");
            }
            e.addProperty("batchNum", Rows.s(waybill, "orderNum"));
            e.addProperty("endWorkName", Rows.s(waybill, "endWorkName"));
            e.addProperty("feeOrderId", req.str("feeOrderId"));
            e.addProperty("feeAmount",
                    BigDecimal.valueOf(Rows.num(req.str("feeAmount")), 2).stripTrailingZeros().toPlainString());
            e.addProperty("feeType", req.str("feeType"));
            e.addProperty("feeTypeName", feeTypeName);
        } else if (Rows.blank(req.str("notes"))) {
            return refuse("请输入备注！");
        }
        JsonArray images = new JsonArray();
        JsonElement ids = req.content.get("imagesArray");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                String url = id.isJsonPrimitive() ? server.account.fileUrl(id.getAsString()) : "";
                if (!Rows.blank(url)) {
                    images.add(url);
                }
            }
        }
        e.add("imagesArray", images);
        e.add("exceptionDualImageArray", new JsonArray());
        JsonArray timeline = new JsonArray();
        timeline.add(step(now, "司机提交" + typeName, Rows.s(req.user, "userName"), req.str("notes")));
        e.add("exceptionDualArray", timeline);
        state(req.user).getAsJsonArray("exceptions").add(e);
        return flag(true);
    }

    private static JsonObject step(String date, String info, String userName, String notes) {
        JsonObject s = new JsonObject();
        s.addProperty("date", date);
        s.addProperty("handleDate", date);
        s.addProperty("info", info);
        s.addProperty("userName", userName);
        s.addProperty("handleNotes", notes);
        return s;
    }

    /**
     * The platform handling a report (another party's act; a test may call it): moves it to
     * handleStatus "1" or "2" and adds the step to its timeline.
     */
    public void handleException(JsonObject user, String exceptionNum, String handleStatus, String notes) {
        JsonObject e = Rows.find(state(user).getAsJsonArray("exceptions"), "exceptionNum", exceptionNum);
        if (e == null) {
            return;
        }
        int status = (int) Rows.num(handleStatus);
        e.addProperty("handleStatus", String.valueOf(status));
        e.addProperty("handleStatusName", HANDLE_NAMES[Math.max(0, Math.min(2, status))]);
        e.getAsJsonArray("exceptionDualArray").add(step(Rows.now(), HANDLE_NAMES[Math.max(0, Math.min(2, status))], "平台客服", notes));
    }

    // ---------------------------------------------------------------- avatar

    /** 600057 {headImageFlowId, headImagePicUrl}: the uploaded picture becomes the avatar. */
    private StandInServer.Reply setAvatar(StandInServer.Req req) {
        String url = server.account.fileUrl(req.str("headImageFlowId"));
        if (Rows.blank(url)) {
            return refuse("请先上传头像图片");
        }
        req.user.addProperty("headImgPicFullUrl", url);
        return flag(true);
    }
}
