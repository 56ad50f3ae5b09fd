/*
 * Part of the stand-in backend: home dashboard, current vehicle, lock state, statistics, orders: dispatched, pending, history, search, detail, nodes, transfer.
 * Each driver gets a copy of seed.json "orders" on first use: the orders the platform has
 * dispatched to the driver (orderState "1" waiting to be taken, "3" taken and waiting for the car
 * to leave, "4" on the road, "5" done), the task batches they belong to and the home notice. The
 * driver moves them on: take or refuse, send the car, work the route nodes, sign; a transfer to a
 * friend waits for the friend (a test may settle it with settleTransfer).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

public class OrderHandlers {
    final StandInServer server;
    /** driverId -> that driver's copy of seed "orders". */
    private final Map<String, JsonObject> states = new HashMap<>();
    private long nextId = 700001;

    /** Fields of an order row in the lists (620043/620044/620045, and single rows of 620040). */
    private static final String[] ROW_FIELDS = {"orderId", "batchOrderId", "objType", "orderNum", "orderState",
            "orderStateName", "orderDispatchType", "tenantName", "tenantLinkBill", "orderAmount", "routeName",
            "sourceAddress", "destAddress", "custName", "custLinkphone", "plateNumber", "vehicleModelName",
            "vehicleTypeName", "busiTypeName", "goodsCount", "goodsWeight", "goodsVolume", "transactionName",
            "takeDate", "dispatchDate", "isBeingTransferred", "driverName", "driverBill", "isEmergency", "remark"};
    /** Header fields of an order's detail (622061/622062). */
    private static final String[] DETAIL_FIELDS = {"orderId", "orderNum", "planNo", "orderState", "orderStateName",
            "orderDispatchType", "orderAmount", "isBeingTransferred", "custServiceName", "custServiceBill",
            "tenantName", "trackingNum", "createDate", "dispatchDate", "busiTypeName", "goodsInfoStr", "goodsCount",
            "goodsWeight", "goodsVolume", "custName", "custLinkphone", "custId", "remark", "hasTakeCertificateImg"};
    /** Fields of a route in an order's detail. */
    private static final String[] ROUTE_FIELDS = {"ordRouteId", "workType", "workTypeName", "routeName",
            "routeAddress", "latitude", "longitude", "displayDateName", "displayDate", "linkManName", "linkBill",
            "linkPhone", "remark", "merchandiser", "receiveCustName"};
    private static final String[] VEHICLE_FIELDS = {"vehicleLoad", "vehicleWeight", "vehicleLength", "vehicleWidth",
            "vehicleHeight"};

    OrderHandlers(StandInServer server) {
        this.server = server;
        server.on("601040", this::home);
        server.on("670080", req -> ok(Rows.all(server.cars.carItems(req.user))));
        server.on("670081", this::setCurrentVehicle);
        server.on("670084", this::restVehicle);
        server.on("601041", this::statistics);
        server.on("620040", this::dispatchedList);
        server.on("623020", this::respond);
        server.on("623021", this::takeBatch);
        server.on("620043", this::pendingList);
        server.on("620044", this::historyList);
        server.on("620045", this::search);
        server.on("622061", this::batchDetail);
        server.on("622062", this::orderDetail);
        server.on("623023", this::moveOn);
        server.on("623026", this::reorderRoutes);
        server.on("623025", this::transfer);
        server.on("623027", this::cancelTransfer);
        server.on("623028", this::nodeFigures);
        server.on("623022", this::workNode);
        server.on("6210502", this::waybills);
    }

    // ---------------------------------------------------------------- per-driver state

    /** The driver's copy of seed "orders", made on first use. */
    JsonObject state(JsonObject user) {
        String key = CarHandlers.driverKey(user);
        JsonObject st = states.get(key);
        if (st == null) {
            JsonObject seed = server.seed.has("orders") ? server.seed.getAsJsonObject("orders") : new JsonObject();
            st = server.account.fromSeed(seed).getAsJsonObject();
            for (String list : new String[]{"orders", "batches", "turns"}) {
                if (!st.has(list)) {
                    st.add(list, new JsonArray());
                }
            }
            JsonObject defaults = st.has("orderDefaults") ? st.getAsJsonObject("orderDefaults") : new JsonObject();
            for (JsonObject order : Rows.list(st.getAsJsonArray("orders"))) {
                for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
                    if (!order.has(e.getKey())) {
                        order.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                prepareRoutes(order);
            }
            if (!st.has("resting")) {
                st.add("resting", new JsonObject());
            }
            states.put(key, st);
        }
        return st;
    }

    /** Gives each route its nodes (seed "nodes" [[type, name], ...], or the default of its workType). */
    private void prepareRoutes(JsonObject order) {
        int sort = 1;
        for (JsonObject route : Rows.list(order.getAsJsonArray("routes"))) {
            route.addProperty("sort", sort++);
            if (!route.has("workTypeName")) {
                route.addProperty("workTypeName", "1".equals(Rows.s(route, "workType")) ? "提货" : "卸货");
            }
            JsonArray nodes = new JsonArray();
            JsonArray plan = route.has("nodes") ? route.getAsJsonArray("nodes") : null;
            if (plan == null) {
                plan = new JsonArray();
                for (String[] n : "1".equals(Rows.s(route, "workType"))
                        ? new String[][]{{"3", "到达提货点"}, {"1", "提货"}}
                        : new String[][]{{"3", "到达卸货点"}, {"5", "卸货"}, {"7", "签收"}}) {
                    JsonArray p = new JsonArray();
                    p.add(n[0]);
                    p.add(n[1]);
                    plan.add(p);
                }
            }
            int order2 = 1;
            for (JsonElement p : plan) {
                JsonArray a = p.getAsJsonArray();
                JsonObject node = new JsonObject();
                node.addProperty("nodeId", Rows.s(route, "ordRouteId") + "0" + order2);
                node.addProperty("nodeOrder", String.valueOf(order2++));
                node.addProperty("nodeType", a.get(0).getAsString());
                node.addProperty("nodeName", a.get(1).getAsString());
                node.addProperty("nodeTypeName", a.get(1).getAsString());
                node.addProperty("opDate", a.size() > 2 ? a.get(2).getAsString() : "");
                JsonArray images = new JsonArray();
                if (a.size() > 3) {
                    for (JsonElement img : a.get(3).getAsJsonArray()) {
                        images.add(img);
                    }
                }
                node.add("opImageArray", images);
                nodes.add(node);
            }
            route.add("nodes", nodes);
        }
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** The driver's order with this id (any state), or null. */
    public JsonObject order(JsonObject user, String orderId) {
        return Rows.find(state(user).getAsJsonArray("orders"), "orderId", orderId);
    }

    /** The driver's orders in one of the states ("1" dispatched, "3"/"4" pending, "5" done). */
    public List<JsonObject> orders(JsonObject user, String... orderStates) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Rows.list(state(user).getAsJsonArray("orders"))) {
            for (String s : orderStates) {
                if (s.equals(Rows.s(o, "orderState"))) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** The driver's done orders (orderState "5"), newest first: for the wallet's bills. */
    public List<JsonObject> doneOrders(JsonObject user) {
        List<JsonObject> done = orders(user, "5");
        done.sort(Comparator.comparing((JsonObject o) -> Rows.dateKey(Rows.s(o, "finishDate"), false)).reversed());
        return done;
    }

    private static String stateName(String orderState) {
        switch (orderState) {
            case "1":
                return "待接单";
            case "3":
                return "待发车";
            case "4":
                return "运输中";
            case "5":
                return "已完成";
            case "R":
                return "已拒绝";
            default:
                return "已转单";
        }
    }

    private void setState(JsonObject order, String orderState) {
        order.addProperty("orderState", orderState);
    }

    // ---------------------------------------------------------------- rows and details

    /** An order as a list row: its fields plus the car, the driver and the route ends. */
    private JsonObject row(JsonObject order, JsonObject user) {
        JsonObject r = new JsonObject();
        List<JsonObject> routes = Rows.list(order.getAsJsonArray("routes"));
        for (String k : ROW_FIELDS) {
            r.addProperty(k, Rows.s(order, k));
        }
        r.addProperty("orderStateName", stateName(Rows.s(order, "orderState")));
        if (!routes.isEmpty()) {
            r.addProperty("sourceAddress", Rows.s(routes.get(0), "routeAddress"));
            r.addProperty("destAddress", Rows.s(routes.get(routes.size() - 1), "routeAddress"));
        }
        r.addProperty("isBeingTransferred", Rows.blank(Rows.s(order, "singleTurnId")) ? "0" : "1");
        r.addProperty("driverName", Rows.s(user, "userName"));
        r.addProperty("driverBill", Rows.s(user, "userPhone"));
        r.addProperty("taskCount", "1");
        r.addProperty("taskStartDate", shortDate(Rows.s(order, "takeDate")));
        r.addProperty("taskEndDate", shortDate(Rows.s(order, "takeDate")));
        return r;
    }

    /** "yyyy-MM-dd HH:mm:ss" as the "yy-MM-dd HH:mm:ss" the task rows carry. */
    private static String shortDate(String date) {
        return date.length() > 2 && date.matches("\\d{4}-.*") ? date.substring(2) : date;
    }

    /** The whole order as the detail screens read it (622061 orderList items, 622062 content). */
    private JsonObject detail(JsonObject order, JsonObject user) {
        JsonObject d = new JsonObject();
        for (String k : DETAIL_FIELDS) {
            d.addProperty(k, Rows.s(order, k));
        }
        String orderState = Rows.s(order, "orderState");
        boolean turning = !Rows.blank(Rows.s(order, "singleTurnId"));
        d.addProperty("orderStateName", stateName(orderState));
        d.addProperty("isBeingTransferred", turning ? "1" : "0");
        d.addProperty("isCancelTurnOrder", turning ? "Y" : "N");
        d.addProperty("singleTurnId", Rows.s(order, "singleTurnId"));
        d.addProperty("hiddenStartCar", turning ? "Y" : "N");
        // "Y" hides the send-car / transfer / reorder bar: only orders no longer the driver's to run.
        d.addProperty("notInteractionEnabled", "3".equals(orderState) || "4".equals(orderState) ? "N" : "Y");
        d.add("images", order.has("images") ? order.get("images").deepCopy() : new JsonArray());
        JsonObject next = "4".equals(orderState) && !turning ? nextNode(order) : null;
        JsonArray routes = new JsonArray();
        for (JsonObject route : sortedRoutes(order)) {
            JsonObject r = new JsonObject();
            for (String k : ROUTE_FIELDS) {
                r.addProperty(k, Rows.s(route, k));
            }
            for (String k : VEHICLE_FIELDS) {
                r.addProperty(k, Rows.s(order, k));
            }
            r.addProperty("plateNumber", Rows.s(order, "plateNumber"));
            r.addProperty("orderNum", Rows.s(order, "orderNum"));
            r.add("goodsInfoArray", route.has("goodsInfoArray") ? route.get("goodsInfoArray").deepCopy() : new JsonArray());
            JsonArray nodes = new JsonArray();
            for (JsonObject node : Rows.list(route.getAsJsonArray("nodes"))) {
                JsonObject n = node.deepCopy();
                n.addProperty("orderId", Rows.s(order, "orderId"));
                n.addProperty("orderRouteId", Rows.s(route, "ordRouteId"));
                n.addProperty("workId", Rows.s(route, "ordRouteId"));
                n.addProperty("autoOperType", "");
                n.addProperty("buttonInteractionEnabled", node == next ? "1" : "0");
                nodes.add(n);
            }
            r.add("nodeOperationArray", nodes);
            routes.add(r);
        }
        d.add("orderRouteArray", routes);
        return d;
    }

    private static List<JsonObject> sortedRoutes(JsonObject order) {
        List<JsonObject> routes = Rows.list(order.getAsJsonArray("routes"));
        routes.sort(Comparator.comparingLong(r -> Rows.num(Rows.s(r, "sort"))));
        return routes;
    }

    /** The first node not yet worked, in route order; null when all are done. */
    private static JsonObject nextNode(JsonObject order) {
        for (JsonObject route : sortedRoutes(order)) {
            for (JsonObject node : Rows.list(route.getAsJsonArray("nodes"))) {
                if (Rows.blank(Rows.s(node, "opDate"))) {
                    return node;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- home

    /** 601040 {driverId}: the dashboard. */
    private StandInServer.Reply home(StandInServer.Req req) {
        JsonObject user = req.user;
        JsonObject st = state(user);
        String vehicleId = Rows.s(user, "currentVehicleId");
        JsonObject car = Rows.blank(vehicleId) ? null : server.cars.carItem(user, vehicleId);
        JsonObject c = new JsonObject();
        c.addProperty("currentVehicleId", car == null ? "" : vehicleId);
        c.addProperty("currentVehiclePlateNumber", car == null ? "" : Rows.s(car, "plateNumber"));
        boolean resting = car != null && st.getAsJsonObject("resting").has(vehicleId);
        c.addProperty("currentVehicleIsLock", resting ? "Y" : "N");
        c.addProperty("currentVehicleLockStateName", resting ? "休息中" : "运营中");
        c.addProperty("orderTaskNum", String.valueOf(dispatchedRows(user, "-1", "").size()));
        c.addProperty("holdTaskNum", String.valueOf(orders(user, "3", "4").size()));
        c.addProperty("biddingTaskNum", String.valueOf(server.bids.openLoadCount(user)));
        c.addProperty("exceptionNum", String.valueOf(server.bids.openExceptionCount(user)));
        List<JsonObject> current = orders(user, "4");
        if (current.isEmpty()) {
            current = orders(user, "3");
        }
        JsonObject o = current.isEmpty() ? null : current.get(0);
        c.addProperty("currentOrderId", o == null ? "" : Rows.s(o, "orderId"));
        c.addProperty("currentOrderNum", o == null ? "" : Rows.s(o, "orderNum"));
        c.addProperty("objType", o == null ? "" : Rows.s(o, "objType"));
        c.addProperty("orderState", o == null ? "" : Rows.s(o, "orderState"));
        c.addProperty("orderStateName", o == null ? "" : stateName(Rows.s(o, "orderState")));
        JsonObject notice = st.has("notice") ? st.getAsJsonObject("notice") : new JsonObject();
        boolean unread = "1".equals(Rows.s(notice, "hasNotice"));
        c.addProperty("hasNotice", unread ? "1" : "0");
        c.addProperty("newsId", Rows.s(notice, "newsId"));
        c.addProperty("content", unread ? Rows.s(notice, "content") : "");
        // A notice is shown once.
        notice.addProperty("hasNotice", "0");
        return ok(c);
    }

    /** A new notice from the platform for the driver (another party's act; a test may call it). */
    public void postNotice(JsonObject user, String html) {
        JsonObject notice = new JsonObject();
        notice.addProperty("hasNotice", "1");
        notice.addProperty("newsId", newId());
        notice.addProperty("content", html);
        state(user).add("notice", notice);
    }

    /** 670081 {id}: the car the driver drives now ("" for none). */
    private StandInServer.Reply setCurrentVehicle(StandInServer.Req req) {
        String id = req.str("id");
        if (Rows.blank(id) || "-1".equals(id)) {
            req.user.addProperty("currentVehicleId", "");
            return flag(true);
        }
        JsonObject car = server.cars.carItem(req.user, id);
        if (car == null) {
            return refuse("车辆不存在");
        }
        if (!"1".equals(Rows.s(car, "authState"))) {
            return refuse("该车辆尚未通过认证");
        }
        req.user.addProperty("currentVehicleId", Rows.s(car, "vehicleId"));
        return flag(true);
    }

    /** 670084 {restCarReason, type "1" rest (lock) / "2" back to work}: for the current car. */
    private StandInServer.Reply restVehicle(StandInServer.Req req) {
        String vehicleId = Rows.s(req.user, "currentVehicleId");
        if (Rows.blank(vehicleId) || server.cars.carItem(req.user, vehicleId) == null) {
            return refuse("请先设置当前车辆");
        }
        JsonObject resting = state(req.user).getAsJsonObject("resting");
        if ("1".equals(req.str("type"))) {
            if (Rows.blank(req.str("restCarReason"))) {
                return refuse("请选择休息原因");
            }
            JsonObject rest = new JsonObject();
            rest.addProperty("restCarReason", req.str("restCarReason"));
            rest.addProperty("date", Rows.now());
            resting.add(vehicleId, rest);
        } else {
            resting.remove(vehicleId);
        }
        return flag(true);
    }

    /** 601041 {}: done orders and their amounts (fen) today, this month and this year. */
    private StandInServer.Reply statistics(StandInServer.Req req) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        long[] num = new long[3];
        long[] amount = new long[3];
        for (JsonObject o : orders(req.user, "5")) {
            String d = Rows.dateKey(Rows.s(o, "finishDate"), false);
            int[] lengths = {8, 6, 4};
            for (int i = 0; i < 3; i++) {
                if (d.startsWith(today.substring(0, lengths[i]))) {
                    num[i]++;
                    amount[i] += Rows.num(Rows.s(o, "orderAmount"));
                }
            }
        }
        JsonObject c = new JsonObject();
        String[] names = {"today", "month", "year"};
        for (int i = 0; i < 3; i++) {
            c.addProperty(names[i] + "OrderNum", String.valueOf(num[i]));
            c.addProperty(names[i] + "OrderAmount", String.valueOf(amount[i]));
        }
        return ok(c);
    }

    // ---------------------------------------------------------------- dispatched orders

    /**
     * The rows of the receive list: a task or bid batch (objType not "0") is one row while any of
     * its orders waits; other waiting orders are a row each. filtrateType is a dispatch type
     * (static code "19"; "-1" all), routeName a part of the line name.
     */
    private List<JsonObject> dispatchedRows(JsonObject user, String filtrateType, String routeName) {
        JsonObject st = state(user);
        List<JsonObject> rows = new ArrayList<>();
        List<String> batchesShown = new ArrayList<>();
        for (JsonObject o : orders(user, "1")) {
            if (!Rows.blank(filtrateType) && !"-1".equals(filtrateType)
                    && !filtrateType.equals(Rows.s(o, "orderDispatchType"))) {
                continue;
            }
            if (!Rows.blank(routeName) && !Rows.s(o, "routeName").contains(routeName.trim())) {
                continue;
            }
            JsonObject batch = "0".equals(Rows.s(o, "objType")) ? null
                    : Rows.find(st.getAsJsonArray("batches"), "batchOrderId", Rows.s(o, "batchOrderId"));
            if (batch == null) {
                rows.add(row(o, user));
            } else if (!batchesShown.contains(Rows.s(batch, "batchOrderId"))) {
                batchesShown.add(Rows.s(batch, "batchOrderId"));
                rows.add(batchRow(batch, o, user));
            }
        }
        return rows;
    }

    /** A batch as one row: its first waiting order's fields with the batch's counts and dates. */
    private JsonObject batchRow(JsonObject batch, JsonObject first, JsonObject user) {
        JsonObject r = row(first, user);
        List<JsonObject> orders = batchOrders(user, Rows.s(batch, "batchOrderId"));
        int waiting = 0;
        String start = null;
        String end = null;
        long amount = 0;
        for (JsonObject o : orders) {
            if ("1".equals(Rows.s(o, "orderState"))) {
                waiting++;
            }
            String take = Rows.s(o, "takeDate");
            start = start == null || take.compareTo(start) < 0 ? take : start;
            end = end == null || take.compareTo(end) > 0 ? take : end;
            amount += Rows.num(Rows.s(o, "orderAmount"));
        }
        for (Map.Entry<String, JsonElement> e : batch.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                r.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        r.addProperty("orderAmount", String.valueOf(amount));
        r.addProperty("orderCount", String.valueOf(orders.size()));
        r.addProperty("taskCount", String.valueOf(orders.size()));
        r.addProperty("notTakeTaskCount", String.valueOf(waiting));
        r.addProperty("taskStartDate", shortDate(start == null ? "" : start));
        r.addProperty("taskEndDate", shortDate(end == null ? "" : end));
        return r;
    }

    private List<JsonObject> batchOrders(JsonObject user, String batchOrderId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Rows.list(state(user).getAsJsonArray("orders"))) {
            if (Rows.s(o, "batchOrderId").equals(batchOrderId)) {
                out.add(o);
            }
        }
        return out;
    }

    /** 620040 {driverId, currentVehicleId, filtrateType, routeName, page, count}. */
    private StandInServer.Reply dispatchedList(StandInServer.Req req) {
        List<JsonObject> rows = dispatchedRows(req.user, req.str("filtrateType"), req.str("routeName"));
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    /** An order the driver takes: it waits for the car to leave, on the current car. */
    private void take(JsonObject user, JsonObject order) {
        setState(order, "3");
        String vehicleId = Rows.s(user, "currentVehicleId");
        JsonObject car = Rows.blank(vehicleId) ? null : server.cars.carItem(user, vehicleId);
        order.addProperty("vehicleId", car == null ? "" : vehicleId);
        order.addProperty("plateNumber", car == null ? "" : Rows.s(car, "plateNumber"));
        order.addProperty("receiveDate", Rows.now());
    }

    /**
     * 623020 {orderId, batchOrderId, objType, isAccept "1"/"0", rejectReasonCode, rejectReason}:
     * takes or refuses the order (a batch row: every waiting order of the batch). A refusal needs
     * a reason and reloads the list (refreshFlag); taking answers the order for the next step.
     */
    private StandInServer.Reply respond(StandInServer.Req req) {
        List<JsonObject> targets = new ArrayList<>();
        JsonObject order = Rows.blank(req.str("orderId")) ? null : order(req.user, req.str("orderId"));
        if (order != null && "0".equals(Rows.s(order, "objType"))) {
            targets.add(order);
        } else {
            for (JsonObject o : batchOrders(req.user, req.str("batchOrderId"))) {
                targets.add(o);
            }
            if (targets.isEmpty() && order != null) {
                targets.add(order);
            }
        }
        targets.removeIf(o -> !"1".equals(Rows.s(o, "orderState")));
        if (targets.isEmpty()) {
            return refuse("订单已被处理或不存在");
        }
        JsonObject c = new JsonObject();
        if ("0".equals(req.str("isAccept"))) {
            String reason = Rows.blank(req.str("rejectReason"))
                    ? server.account.codeName("6", req.str("rejectReasonCode")) : req.str("rejectReason");
            if (Rows.blank(reason)) {
                return refuse("请选择或填写拒绝原因");
            }
            for (JsonObject o : targets) {
                setState(o, "R");
                o.addProperty("rejectReasonCode", req.str("rejectReasonCode"));
                o.addProperty("rejectReason", reason);
            }
            c.addProperty("flag", "Y");
            c.addProperty("info", "已拒绝该订单");
            c.addProperty("orderId", Rows.s(targets.get(0), "orderId"));
            c.addProperty("orderState", "R");
            c.addProperty("refreshFlag", "1");
            return ok(c);
        }
        for (JsonObject o : targets) {
            take(req.user, o);
        }
        c.addProperty("flag", "Y");
        c.addProperty("info", "接单成功，请及时发车");
        c.addProperty("orderId", Rows.s(targets.get(0), "orderId"));
        c.addProperty("orderState", "3");
        c.addProperty("refreshFlag", "");
        return ok(c);
    }

    /** 623021 {batchOrderId}: takes every waiting order of a task batch at once. */
    private StandInServer.Reply takeBatch(StandInServer.Req req) {
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject o : batchOrders(req.user, req.str("batchOrderId"))) {
            if ("1".equals(Rows.s(o, "orderState"))) {
                waiting.add(o);
            }
        }
        if (waiting.isEmpty()) {
            JsonObject c = new JsonObject();
            c.addProperty("flag", "N");
            c.addProperty("info", "该任务已被领取完");
            return ok(c);
        }
        for (JsonObject o : waiting) {
            take(req.user, o);
        }
        return flag(true);
    }

    // ---------------------------------------------------------------- pending, history, search

    /** 620043 {ownVehicle, currentVehicleId, filtrateType, page, count}: taken orders not yet done. */
    private StandInServer.Reply pendingList(StandInServer.Req req) {
        String type = req.str("filtrateType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders(req.user, "4", "3")) {
            if (Rows.blank(type) || "-1".equals(type) || type.equals(Rows.s(o, "orderDispatchType"))) {
                rows.add(row(o, req.user));
            }
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 5)));
    }

    /**
     * 620044 {driverId, page, count, [dateType "1" month / "2" day, filtrateDate]}: done orders,
     * newest first, with the count and the sum (fen) of all that match.
     */
    private StandInServer.Reply historyList(StandInServer.Req req) {
        String dateType = req.str("dateType");
        String date = dayDigits(req.str("filtrateDate"));
        int prefix = "2".equals(dateType) ? 8 : 6;
        List<JsonObject> rows = new ArrayList<>();
        long total = 0;
        for (JsonObject o : doneOrders(req.user)) {
            if (!Rows.blank(dateType)
                    && !Rows.dateKey(Rows.s(o, "finishDate"), false).startsWith(date.substring(0, prefix))) {
                continue;
            }
            rows.add(row(o, req.user));
            total += Rows.num(Rows.s(o, "orderAmount"));
        }
        JsonObject c = Rows.page(rows, req.integer("page", 1), req.integer("count", 5));
        c.addProperty("totalNum", String.valueOf(rows.size()));
        c.addProperty("totalOrderAmount", String.valueOf(total));
        return ok(c);
    }

    /** A date in any of the forms the screens send ("2024-05", "2024年05月03日", "20240503") as yyyyMMdd. */
    private static String dayDigits(String text) {
        String[] parts = (text == null ? "" : text).trim().split("\\D+");
        StringBuilder d = new StringBuilder();
        if (parts.length == 1 && parts[0].length() >= 6) {
            d.append(parts[0]);
        } else {
            for (int i = 0; i < parts.length && i < 3; i++) {
                d.append(i == 0 ? parts[i] : parts[i].length() == 1 ? "0" + parts[i] : parts[i]);
            }
        }
        while (d.length() < 8) {
            d.append('0');
        }
        return d.substring(0, 8);
    }

    /** 620045 {searchStr, [page, count]}: done orders whose number, customer, line or company match. */
    private StandInServer.Reply search(StandInServer.Req req) {
        String key = req.str("searchStr");
        if (Rows.blank(key)) {
            return refuse("请输入搜索内容");
        }
        key = key.trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : doneOrders(req.user)) {
            for (String k : new String[]{"orderNum", "custName", "routeName", "tenantName", "plateNumber"}) {
                if (Rows.s(o, k).contains(key)) {
                    rows.add(row(o, req.user));
                    break;
                }
            }
        }
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    // ---------------------------------------------------------------- details

    /** 622061 {batchOrderId, objType}: the orders of a dispatched batch (one for a single order). */
    private StandInServer.Reply batchDetail(StandInServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject o : batchOrders(req.user, req.str("batchOrderId"))) {
            if (!"R".equals(Rows.s(o, "orderState"))) {
                list.add(detail(o, req.user));
            }
        }
        if (list.size() == 0) {
            return refuse("订单不存在");
        }
        JsonObject c = new JsonObject();
        c.add("orderList", list);
        return ok(c);
    }

    /** 622062 {orderId, objType}: one order with its routes and nodes. */
    private StandInServer.Reply orderDetail(StandInServer.Req req) {
        JsonObject o = order(req.user, req.str("orderId"));
        return o == null ? refuse("订单不存在") : ok(detail(o, req.user));
    }

    // ---------------------------------------------------------------- running an order

    /** 623023 {orderId, orderState, latitude, longitude}: "3" sends the car, "4" signs (done). */
    private StandInServer.Reply moveOn(StandInServer.Req req) {
        JsonObject o = order(req.user, req.str("orderId"));
        if (o == null) {
            return refuse("订单不存在");
        }
        if (!Rows.blank(Rows.s(o, "singleTurnId"))) {
            return refuse("订单转单中，不能操作");
        }
        String now = Rows.s(o, "orderState");
        if (!now.equals(req.str("orderState"))) {
            return refuse("订单状态已变化，请刷新");
        }
        JsonObject c = new JsonObject();
        c.addProperty("flag", "Y");
        c.addProperty("operationDate", Rows.now());
        if ("3".equals(now)) {
            if (Rows.blank(Rows.s(o, "plateNumber"))) {
                String vehicleId = Rows.s(req.user, "currentVehicleId");
                JsonObject car = Rows.blank(vehicleId) ? null : server.cars.carItem(req.user, vehicleId);
                o.addProperty("vehicleId", car == null ? "" : vehicleId);
                o.addProperty("plateNumber", car == null ? "" : Rows.s(car, "plateNumber"));
            }
            setState(o, "4");
            o.addProperty("departDate", Rows.now());
            c.addProperty("info", "发车成功");
        } else if ("4".equals(now)) {
            finish(o);
            c.addProperty("info", "签收成功");
        } else {
            return refuse("订单当前状态不能操作");
        }
        c.addProperty("orderId", Rows.s(o, "orderId"));
        c.addProperty("orderState", Rows.s(o, "orderState"));
        return ok(c);
    }

    private void finish(JsonObject order) {
        setState(order, "5");
        order.addProperty("finishDate", Rows.now());
    }

    /**
     * 623026 {orderId, orderRouteArray [{ordRouteId, sort}]}: the new order of the stops. The
     * first stop stays first and the last must be an unloading.
     */
    private StandInServer.Reply reorderRoutes(StandInServer.Req req) {
        JsonObject o = order(req.user, req.str("orderId"));
        if (o == null) {
            return refuse("订单不存在");
        }
        JsonElement list = req.content.get("orderRouteArray");
        if (list == null || !list.isJsonArray()) {
            return refuse("请调整运输顺序");
        }
        Map<String, Long> sorts = new HashMap<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            sorts.put(Rows.s(item, "ordRouteId"), Rows.num(Rows.s(item, "sort")));
        }
        List<JsonObject> routes = sortedRoutes(o);
        List<JsonObject> reordered = new ArrayList<>(routes);
        for (JsonObject r : reordered) {
            if (!sorts.containsKey(Rows.s(r, "ordRouteId"))) {
                return refuse("运输顺序不完整");
            }
        }
        reordered.sort(Comparator.comparingLong(r -> sorts.get(Rows.s(r, "ordRouteId"))));
        if (reordered.get(0) != routes.get(0)) {
            return refuse("不能调整起始点！");
        }
        if (!"2".equals(Rows.s(reordered.get(reordered.size() - 1), "workType"))) {
            return refuse("终点必须是卸货！");
        }
        for (int i = 0; i < reordered.size(); i++) {
            reordered.get(i).addProperty("sort", i + 1);
        }
        return flag(true);
    }

    /** 623025 {friendDriverId, orderId, exceptionType}: offers the order to a friend. */
    private StandInServer.Reply transfer(StandInServer.Req req) {
        JsonObject o = order(req.user, req.str("orderId"));
        if (o == null) {
            return refuse("订单不存在");
        }
        String s = Rows.s(o, "orderState");
        if (!"3".equals(s) && !"4".equals(s)) {
            return refuse("订单当前状态不能转单");
        }
        if (!Rows.blank(Rows.s(o, "singleTurnId"))) {
            return refuse("订单已在转单中");
        }
        if (Rows.blank(req.str("friendDriverId"))) {
            return refuse("请选择转单好友");
        }
        if ("4".equals(s) && Rows.blank(req.str("exceptionType"))) {
            return refuse("请选择转单原因");
        }
        JsonObject turn = new JsonObject();
        turn.addProperty("singleTurnId", newId());
        turn.addProperty("orderId", Rows.s(o, "orderId"));
        turn.addProperty("friendDriverId", req.str("friendDriverId"));
        turn.addProperty("exceptionType", req.str("exceptionType"));
        turn.addProperty("date", Rows.now());
        state(req.user).getAsJsonArray("turns").add(turn);
        o.addProperty("singleTurnId", Rows.s(turn, "singleTurnId"));
        JsonObject c = new JsonObject();
        c.addProperty("flag", "Y");
        c.addProperty("info", "转单申请已发送，等待好友确认");
        return ok(c);
    }

    /** 623027 {singleTurnId}: withdraws a transfer the friend has not answered. */
    private StandInServer.Reply cancelTransfer(StandInServer.Req req) {
        JsonObject st = state(req.user);
        JsonObject turn = Rows.find(st.getAsJsonArray("turns"), "singleTurnId", req.str("singleTurnId"));
        if (turn == null) {
            return flag(false);
        }
        Rows.remove(st.getAsJsonArray("turns"), "singleTurnId", req.str("singleTurnId"));
        JsonObject o = order(req.user, Rows.s(turn, "orderId"));
        if (o != null) {
            o.addProperty("singleTurnId", "");
        }
        return flag(true);
    }

    /**
     * The friend's answer to a transfer (another party's act; a test may call it): taken, the
     * order leaves the driver's lists; refused, it stays the driver's.
     */
    public void settleTransfer(JsonObject user, String singleTurnId, boolean taken) {
        JsonObject st = state(user);
        JsonObject turn = Rows.find(st.getAsJsonArray("turns"), "singleTurnId", singleTurnId);
        if (turn == null) {
            return;
        }
        Rows.remove(st.getAsJsonArray("turns"), "singleTurnId", singleTurnId);
        JsonObject o = order(user, Rows.s(turn, "orderId"));
        if (o != null) {
            o.addProperty("singleTurnId", "");
            if (taken) {
                setState(o, "T");
            }
        }
    }

    /** The route of an order with this ordRouteId, or null. */
    private static JsonObject route(JsonObject order, String ordRouteId) {
        return order == null ? null : Rows.find(order.getAsJsonArray("routes"), "ordRouteId", ordRouteId);
    }

    /** 623028 {orderId, orderRouteId, nodeType}: the planned goods of the stop, to prefill. */
    private StandInServer.Reply nodeFigures(StandInServer.Req req) {
        JsonObject o = order(req.user, req.str("orderId"));
        JsonObject r = route(o, req.str("orderRouteId"));
        if (r == null) {
            return refuse("订单不存在");
        }
        JsonObject c = new JsonObject();
        for (String k : new String[]{"goodsCount", "goodsVolume", "goodsWeight"}) {
            c.addProperty(k, r.has(k) ? Rows.s(r, k) : Rows.s(o, k));
        }
        return ok(c);
    }

    /**
     * 623022 {orderId, orderRouteId, nodeId, count, volume, weight, signName, idCard, signType,
     * remark, containerNum, imagesArray [flowIds], latitude, longitude}: works the next node of a
     * car on the road; after the last node the order is done.
     */
    private StandInServer.Reply workNode(StandInServer.Req req) {
        JsonObject o = order(req.user, req.str("orderId"));
        JsonObject r = route(o, req.str("orderRouteId"));
        JsonObject node = r == null ? null : Rows.find(r.getAsJsonArray("nodes"), "nodeId", req.str("nodeId"));
        if (node == null) {
            return refuse("节点不存在");
        }
        if (!"4".equals(Rows.s(o, "orderState"))) {
            return refuse("请先确认发车");
        }
        if (!Rows.blank(Rows.s(o, "singleTurnId"))) {
            return refuse("订单转单中，不能操作");
        }
        if (node != nextNode(o)) {
            return refuse(Rows.blank(Rows.s(node, "opDate")) ? "请按顺序操作节点" : "该节点已操作");
        }
        String type = Rows.s(node, "nodeType");
        if (("1".equals(type) || "5".equals(type)) && Rows.blank(req.str("count"))) {
            return refuse("请填写货物件数");
        }
        if ("2".equals(type) && imageIds(req).isEmpty()) {
            return refuse("请上传回单照片");
        }
        if ("6".equals(type) && Rows.blank(req.str("containerNum"))) {
            return refuse("请填写容器数量");
        }
        JsonArray images = new JsonArray();
        for (String flowId : imageIds(req)) {
            String url = server.account.fileUrl(flowId);
            if (!Rows.blank(url)) {
                images.add(url);
            }
        }
        String now = Rows.now();
        node.addProperty("opDate", now);
        node.add("opImageArray", images);
        for (String k : new String[]{"count", "volume", "weight", "signName", "idCard", "signType", "remark",
                "containerNum", "latitude", "longitude"}) {
            node.addProperty(k, Rows.s(req.content, k));
        }
        if (nextNode(o) == null) {
            finish(o);
        }
        JsonObject c = new JsonObject();
        c.addProperty("flag", "Y");
        c.addProperty("info", "7".equals(type) ? "签收成功" : "操作成功");
        c.addProperty("operationDate", now);
        return ok(c);
    }

    private static List<String> imageIds(StandInServer.Req req) {
        List<String> ids = new ArrayList<>();
        JsonElement e = req.content.get("imagesArray");
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive() && !Rows.blank(x.getAsString())) {
                    ids.add(x.getAsString());
                }
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- waybills

    /**
     * The order's waybills (one per unloading stop): orderNum, custName, beginAddress,
     * takeCustName, endAddress, remark, feeOrderId, orderType, custId, takeCustId.
     */
    public List<JsonObject> waybills(JsonObject user, String orderId) {
        JsonObject o = order(user, orderId);
        List<JsonObject> out = new ArrayList<>();
        if (o == null) {
            return out;
        }
        List<JsonObject> sorted = sortedRoutes(o);
        String begin = sorted.isEmpty() ? "" : Rows.s(sorted.get(0), "routeAddress");
        int i = 1;
        for (JsonObject r : Rows.list(o.getAsJsonArray("routes"))) {
            if (!"2".equals(Rows.s(r, "workType"))) {
                continue;
            }
            JsonObject w = new JsonObject();
            w.addProperty("orderNum", Rows.s(o, "orderNum") + "-" + i);
            w.addProperty("custName", Rows.s(o, "custName"));
            w.addProperty("custId", Rows.num(Rows.s(o, "custId")));
            w.addProperty("beginAddress", begin);
            w.addProperty("takeCustName", Rows.s(r, "receiveCustName"));
            w.addProperty("takeCustId", Rows.num(Rows.s(o, "custId")) * 10 + i);
            w.addProperty("endAddress", Rows.s(r, "routeAddress"));
            w.addProperty("remark", Rows.s(r, "remark"));
            w.addProperty("feeOrderId", Rows.num(Rows.s(r, "ordRouteId")));
            w.addProperty("orderType", 1);
            w.addProperty("endWorkName", Rows.s(r, "routeName"));
            out.add(w);
            i++;
        }
        return out;
    }

    /** 6210502 {orderId, page, count}: the order's waybills, for an expense report. */
    private StandInServer.Reply waybills(StandInServer.Req req) {
        if (order(req.user, req.str("orderId")) == null) {
            return refuse("订单不存在");
        }
        return ok(Rows.page(waybills(req.user, req.str("orderId")), req.integer("page", 1), req.integer("count", 10)));
    }
}
