/*
 * Part of the stand-in backend: cars, driver certification, electric locks, drivers, oil cards.
 * Each driver gets a copy of seed.json "cars" on first use: the vehicle register (cars of the
 * driver and cars of others that can be looked up by plate), the driver's car links, electric
 * locks, the fleet's drivers, oil cards, recharges and recharges waiting for payment.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.flag;
import static standin.StandInServer.ok;
import static standin.StandInServer.refuse;

public class CarHandlers {
    final StandInServer server;
    /** driverId -> that driver's copy of seed "cars". */
    private final Map<String, JsonObject> states = new HashMap<>();
    private long nextId = 5000;

    CarHandlers(StandInServer server) {
        this.server = server;
        server.on("600056", this::certifyDriver);
        server.on("670060", req -> ok(Rows.all(carItems(req.user))));
        server.on("670074", this::deleteCar);
        server.on("670083", this::canAdd);
        server.on("670076", this::lookUpPlate);
        server.on("670075", this::addExistingCar);
        server.on("670071", this::carDetail);
        server.on("670070", req -> saveCar(req, true));
        server.on("670072", req -> saveCar(req, false));
        server.on("670040", this::lockState);
        server.on("670041", this::bindLock);
        server.on("670042", this::unbindLock);
        server.on("670043", this::lockDetail);
        server.on("670061", this::myDrivers);
        server.on("670062", this::bidToggle);
        server.on("670063", this::deleteDriver);
        server.on("666666", this::oilCards);
        server.on("666667", this::oilRecharges);
        server.on("666669", this::oilPending);
        server.on("6666610", this::deletePending);
        server.on("30012", req -> ok(state(req.user).getAsJsonObject("rechargeLimits").deepCopy()));
    }

    /** The driver's copy of seed "cars", made on first use. */
    public JsonObject state(JsonObject user) {
        String key = driverKey(user);
        JsonObject st = states.get(key);
        if (st == null) {
            st = server.seed.getAsJsonObject("cars").deepCopy();
            for (String list : new String[]{"vehicles", "myCars", "locks", "myDrivers", "oilCards", "oilRecharges", "oilPending"}) {
                if (!st.has(list)) {
                    st.add(list, new JsonArray());
                }
            }
            if (!st.has("rechargeLimits")) {
                st.add("rechargeLimits", new JsonObject());
            }
            states.put(key, st);
        }
        return st;
    }

    static String driverKey(JsonObject user) {
        String id = Rows.s(user, "driverId");
        return id.isEmpty() ? Rows.s(user, "userId") : id;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ---------------------------------------------------------------- driver certification

    /** 600056: the real-name certification goes to review (authState "0"). */
    private StandInServer.Reply certifyDriver(StandInServer.Req req) {
        String name = req.str("realName");
        String num = req.str("drivingLicenseNum");
        String flowId = req.str("drivingLicenseFlowId");
        if (Rows.blank(name) || Rows.blank(num) || Rows.blank(flowId)) {
            return refuse("请填写姓名、驾驶证号并上传驾驶证照片");
        }
        if ("1".equals(Rows.s(req.user, "authState"))) {
            return refuse("您已通过实名认证");
        }
        String url = server.account.fileUrl(flowId);
        if (Rows.blank(url)) {
            url = server.account.fullUrl(Rows.s(req.content, "drivingLicensePicUrl"));
        }
        if (Rows.blank(url)) {
            return refuse("请上传驾驶证照片");
        }
        JsonObject user = req.user;
        user.addProperty("userName", name.trim());
        user.addProperty("realName", name.trim());
        user.addProperty("driveNum", num.trim());
        user.addProperty("drivingLicenseFlowId", flowId);
        user.addProperty("driveImgPicFullUrl", url);
        user.addProperty("authState", "0");
        user.addProperty("authStateName", "审核中");
        return flag(true);
    }

    /**
     * The platform's review of a driver's certification (another party's work; a test may call
     * it): passed gives authState "1", refused gives "2" with the reason.
     */
    public void auditDriver(JsonObject user, boolean pass, String reason) {
        user.addProperty("authState", pass ? "1" : "2");
        user.addProperty("authStateName", pass ? "已认证" : "认证失败");
        user.addProperty("authNoReason", pass ? "" : reason);
    }

    // ---------------------------------------------------------------- my cars

    /**
     * The driver's cars as the app's car rows (670060, and the home and quote car pickers):
     * id, dataSource, vehicleId, lockId, plateNumber, vehicleTypeName, vehicleModelName,
     * actualWeight, vehicleHeadImgPicFullUrl, authState, authStateName, displayStateName,
     * vehicleOwnBill, ownVehicle, driverName, driverBill.
     */
    public List<JsonObject> carItems(JsonObject user) {
        JsonObject st = state(user);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject link : Rows.list(st.getAsJsonArray("myCars"))) {
            JsonObject v = Rows.find(st.getAsJsonArray("vehicles"), "vehicleId", Rows.s(link, "vehicleId"));
            if (v == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", Rows.s(link, "id"));
            row.addProperty("dataSource", Rows.s(link, "dataSource"));
            row.addProperty("ownVehicle", Rows.s(link, "ownVehicle"));
            for (String k : new String[]{"vehicleId", "lockId", "plateNumber", "vehicleTypeName", "vehicleModelName",
                    "actualWeight", "vehicleHeadImgPicFullUrl", "authState", "authStateName", "vehicleOwnBill"}) {
                row.addProperty(k, Rows.s(v, k));
            }
            row.addProperty("displayStateName", Rows.s(v, "authStateName"));
            row.addProperty("driverName", Rows.s(user, "userName"));
            row.addProperty("driverBill", Rows.s(user, "userPhone"));
            rows.add(row);
        }
        return rows;
    }

    /** One of the driver's car rows by its id or its vehicleId, or null. */
    public JsonObject carItem(JsonObject user, String idOrVehicleId) {
        for (JsonObject row : carItems(user)) {
            if (Rows.s(row, "id").equals(idOrVehicleId) || Rows.s(row, "vehicleId").equals(idOrVehicleId)) {
                return row;
            }
        }
        return null;
    }

    /** One of the driver's vehicles with every field (as 670071 answers), or null. */
    public JsonObject vehicle(JsonObject user, String vehicleId) {
        JsonObject st = state(user);
        JsonObject v = Rows.find(st.getAsJsonArray("vehicles"), "vehicleId", vehicleId == null ? "" : vehicleId);
        return v != null && isMine(st, vehicleId) ? v : null;
    }

    /** 670074 {id, dataSource}: takes the car off the driver's list. */
    private StandInServer.Reply deleteCar(StandInServer.Req req) {
        JsonArray links = state(req.user).getAsJsonArray("myCars");
        String id = req.str("id");
        for (int i = 0; i < links.size(); i++) {
            JsonObject link = links.get(i).getAsJsonObject();
            if (Rows.s(link, "id").equals(id) && (Rows.blank(req.str("dataSource")) || Rows.s(link, "dataSource").equals(req.str("dataSource")))) {
                links.remove(i);
                return flag(true);
            }
        }
        return refuse("未找到该车辆");
    }

    /** 670083: whether the driver may certify a new car (isAddVehicle) or add an existing one (isBiddingVehicle). */
    private StandInServer.Reply canAdd(StandInServer.Req req) {
        JsonObject st = state(req.user);
        int max = st.has("maxCars") ? st.get("maxCars").getAsInt() : 5;
        boolean certified = "1".equals(Rows.s(req.user, "authState"));
        boolean room = st.getAsJsonArray("myCars").size() < max;
        String remark = !certified ? "您还未通过实名认证，暂不能添加车辆" : room ? "" : "每个账号最多添加" + max + "辆车";
        JsonObject c = new JsonObject();
        c.addProperty("isAddVehicle", String.valueOf(certified && room));
        c.addProperty("isBiddingVehicle", String.valueOf(certified && room));
        c.addProperty("addVehicleRemark", remark);
        c.addProperty("biddingVehicleRemark", remark);
        return ok(c);
    }

    private JsonObject vehicleByPlate(JsonObject st, String plate) {
        String p = plate == null ? "" : plate.replaceAll("\\s", "").toUpperCase();
        for (JsonObject v : Rows.list(st.getAsJsonArray("vehicles"))) {
            if (Rows.s(v, "plateNumber").toUpperCase().equals(p)) {
                return v;
            }
        }
        return null;
    }

    private boolean isMine(JsonObject st, String vehicleId) {
        return Rows.find(st.getAsJsonArray("myCars"), "vehicleId", vehicleId) != null;
    }

    /** 670076 {plateNumber}: a certified car of the register, for adding to the driver's list. */
    private StandInServer.Reply lookUpPlate(StandInServer.Req req) {
        JsonObject st = state(req.user);
        JsonObject v = vehicleByPlate(st, req.str("plateNumber"));
        if (v == null || !"1".equals(Rows.s(v, "authState"))) {
            return refuse("未找到该车牌号的认证车辆");
        }
        if (isMine(st, Rows.s(v, "vehicleId"))) {
            return refuse("该车辆已在您的车辆列表中");
        }
        return ok(v.deepCopy());
    }

    /** 670075 {vehicleId, vehicleOwnName, vehicleOwnBill, idCode}: adds a registered car; the owner data must match the register. */
    private StandInServer.Reply addExistingCar(StandInServer.Req req) {
        JsonObject st = state(req.user);
        JsonObject v = Rows.find(st.getAsJsonArray("vehicles"), "vehicleId", req.str("vehicleId"));
        if (v == null || !"1".equals(Rows.s(v, "authState"))) {
            return refuse("未找到该车辆");
        }
        if (isMine(st, Rows.s(v, "vehicleId"))) {
            return refuse("该车辆已在您的车辆列表中");
        }
        if (!same(req.str("vehicleOwnName"), Rows.s(v, "vehicleOwnName"))
                || !same(req.str("vehicleOwnBill"), Rows.s(v, "vehicleOwnBill"))
                || !same(req.str("idCode"), Rows.s(v, "idCode"))) {
            return refuse("车主姓名、手机号或行驶证号与车辆登记信息不符");
        }
        JsonObject link = new JsonObject();
        link.addProperty("id", newId("C"));
        link.addProperty("vehicleId", Rows.s(v, "vehicleId"));
        link.addProperty("dataSource", "2");
        link.addProperty("ownVehicle", "2");
        st.getAsJsonArray("myCars").add(link);
        return flag(true);
    }

    private static boolean same(String a, String b) {
        return a != null && a.replaceAll("\\s", "").equalsIgnoreCase(b.replaceAll("\\s", ""));
    }

    /** 670071 {vehicleId}: every field of one of the driver's cars. */
    private StandInServer.Reply carDetail(StandInServer.Req req) {
        JsonObject v = vehicle(req.user, req.str("vehicleId"));
        return v == null ? refuse("未找到该车辆") : ok(v.deepCopy());
    }

    private static final String[] CAR_FIELDS = {"plateNumber", "vehicleType", "vehicleModel", "isTail", "isSideDoor",
            "actualWeight", "lengthSize", "widthSize", "heightSize", "useRange", "vehicleHeadImg", "vehicleTailImg",
            "idImg", "idCode", "vehicleOwnName", "vehicleOwnBill", "provinceId", "cityId", "countyId",
            "vehicleAddress", "longitude", "latitude"};

    private static final String[] REQUIRED = {"plateNumber", "vehicleType", "vehicleModel", "provinceId", "useRange",
            "actualWeight", "lengthSize", "widthSize", "heightSize", "isTail", "isSideDoor", "idImg", "vehicleHeadImg",
            "vehicleTailImg", "vehicleOwnName", "vehicleOwnBill", "idCode"};

    /** 670070 (new car) / 670072 (change a car, e.g. a refused one): the car goes (back) to review. */
    private StandInServer.Reply saveCar(StandInServer.Req req, boolean add) {
        JsonObject st = state(req.user);
        for (String k : REQUIRED) {
            if (Rows.blank(req.str(k))) {
                return refuse("车辆信息不完整，请补充后再提交");
            }
        }
        String plate = req.str("plateNumber").replaceAll("\\s", "").toUpperCase();
        if (plate.length() != 7) {
            return refuse("车牌号格式不正确");
        }
        String typeName = server.account.codeName("2", req.str("vehicleType"));
        String modelName = server.account.codeName("3", req.str("vehicleModel"));
        if (typeName.isEmpty() || modelName.isEmpty()) {
            return refuse("请选择车型和车长");
        }
        List<String> uses = new ArrayList<>();
        List<String> useNames = new ArrayList<>();
        for (String use : req.str("useRange").split(",")) {
            String name = server.account.codeName("4", use.trim());
            if (!use.trim().isEmpty() && !name.isEmpty()) {
                uses.add(use.trim());
                useNames.add(name);
            }
        }
        if (uses.isEmpty()) {
            return refuse("请选择车辆使用范围");
        }
        JsonObject v;
        if (add) {
            if (vehicleByPlate(st, plate) != null) {
                return refuse("该车牌号已登记，请通过“添加车辆”绑定");
            }
            v = new JsonObject();
            v.addProperty("vehicleId", newId("V"));
            v.addProperty("lockId", "");
        } else {
            v = Rows.find(st.getAsJsonArray("vehicles"), "vehicleId", req.str("vehicleId"));
            JsonObject link = Rows.find(st.getAsJsonArray("myCars"), "vehicleId", req.str("vehicleId"));
            if (v == null || link == null) {
                return refuse("未找到该车辆");
            }
            if (!"1".equals(Rows.s(link, "dataSource"))) {
                return refuse("该车辆由车主登记，不能修改");
            }
            JsonObject other = vehicleByPlate(st, plate);
            if (other != null && other != v) {
                return refuse("该车牌号已登记");
            }
        }
        Map<String, String> oldPhotos = new HashMap<>();
        for (String img : new String[]{"idImg", "vehicleHeadImg", "vehicleTailImg"}) {
            oldPhotos.put(img, Rows.s(v, img));
        }
        for (String k : CAR_FIELDS) {
            v.addProperty(k, k.equals("plateNumber") ? plate : Rows.blank(req.str(k)) ? "" : req.str(k));
        }
        v.addProperty("vehicleTypeName", typeName);
        v.addProperty("vehicleModelName", modelName);
        v.addProperty("useRange", String.join(",", uses));
        v.addProperty("useRangeName", String.join(",", useNames));
        regionNames(st, v);
        for (String img : new String[]{"idImg", "vehicleHeadImg", "vehicleTailImg"}) {
            String url = server.account.fileUrl(req.str(img));
            // A photo kept from before (its old id sent again) keeps its URL.
            if (!url.isEmpty() || !req.str(img).equals(oldPhotos.get(img))) {
                v.addProperty(img + "PicFullUrl", url);
            }
        }
        v.addProperty("authState", "0");
        v.addProperty("authStateName", "审核中");
        v.addProperty("authNoReason", "");
        if (add) {
            st.getAsJsonArray("vehicles").add(v);
            JsonObject link = new JsonObject();
            link.addProperty("id", newId("C"));
            link.addProperty("vehicleId", Rows.s(v, "vehicleId"));
            link.addProperty("dataSource", "1");
            link.addProperty("ownVehicle", "1");
            st.getAsJsonArray("myCars").add(link);
        }
        return flag(true);
    }

    /** Province, city and county names from the seed's region table (ids as the app's city database gives them). */
    private static void regionNames(JsonObject st, JsonObject v) {
        JsonObject regions = st.has("regions") ? st.getAsJsonObject("regions") : new JsonObject();
        v.addProperty("provinceName", Rows.s(regions, Rows.s(v, "provinceId")));
        v.addProperty("cityName", Rows.s(regions, Rows.s(v, "cityId")));
        v.addProperty("countyName", Rows.s(regions, Rows.s(v, "countyId")));
    }

    /**
     * The platform's review of a car (another party's work; a test may call it): passed gives
     * authState "1", refused gives "2" with the reason shown on the change screen.
     */
    public void auditVehicle(JsonObject user, String vehicleId, boolean pass, String reason) {
        JsonObject v = Rows.find(state(user).getAsJsonArray("vehicles"), "vehicleId", vehicleId);
        if (v != null) {
            v.addProperty("authState", pass ? "1" : "2");
            v.addProperty("authStateName", pass ? "已认证" : "未通过");
            v.addProperty("authNoReason", pass ? "" : reason);
        }
    }

    // ---------------------------------------------------------------- electric locks

    private JsonObject lock(JsonObject st, String lockId) {
        return Rows.find(st.getAsJsonArray("locks"), "lockNum", lockId == null ? "" : lockId.trim());
    }

    /** 670040 {lockId}: the lock's bind state as text (content.info). */
    private StandInServer.Reply lockState(StandInServer.Req req) {
        JsonObject st = state(req.user);
        JsonObject lock = lock(st, req.str("lockId"));
        String info;
        if (lock == null) {
            info = "未找到该电子锁，请核对锁号";
        } else {
            JsonObject v = Rows.find(st.getAsJsonArray("vehicles"), "lockId", Rows.s(lock, "lockNum"));
            info = v == null ? "该电子锁未绑定车辆，可以绑定" : "该电子锁已绑定车辆" + Rows.s(v, "plateNumber");
        }
        JsonObject c = new JsonObject();
        c.addProperty("flag", lock != null ? "Y" : "N");
        c.addProperty("info", info);
        return ok(c);
    }

    /** 670041 {lockId, vehicleId}: binds a free lock to one of the driver's cars without a lock. */
    private StandInServer.Reply bindLock(StandInServer.Req req) {
        JsonObject st = state(req.user);
        JsonObject lock = lock(st, req.str("lockId"));
        if (lock == null) {
            return refuse("未找到该电子锁，请核对锁号");
        }
        JsonObject v = Rows.find(st.getAsJsonArray("vehicles"), "vehicleId", req.str("vehicleId"));
        if (v == null || !isMine(st, Rows.s(v, "vehicleId"))) {
            return refuse("未找到该车辆");
        }
        JsonObject holder = Rows.find(st.getAsJsonArray("vehicles"), "lockId", Rows.s(lock, "lockNum"));
        if (holder != null) {
            return refuse("该电子锁已绑定车辆" + Rows.s(holder, "plateNumber"));
        }
        if (!Rows.blank(Rows.s(v, "lockId"))) {
            return refuse("该车辆已绑定电子锁");
        }
        v.addProperty("lockId", Rows.s(lock, "lockNum"));
        return flag(true);
    }

    /** 670042 {billId, lockId, vehicleId, verifyCode}: unbinds with the SMS code (type "7") sent to the owner's phone. */
    private StandInServer.Reply unbindLock(StandInServer.Req req) {
        JsonObject st = state(req.user);
        JsonObject v = Rows.find(st.getAsJsonArray("vehicles"), "vehicleId", req.str("vehicleId"));
        if (v == null || !isMine(st, Rows.s(v, "vehicleId")) || !Rows.s(v, "lockId").equals(req.str("lockId"))) {
            return refuse("该车辆未绑定此电子锁");
        }
        if (!Rows.s(v, "vehicleOwnBill").equals(req.str("billId"))) {
            return refuse("请使用车主手机号获取验证码");
        }
        if (!server.account.checkSmsCode(req.str("billId"), "7", req.str("verifyCode"))) {
            return refuse("验证码错误或已失效");
        }
        v.addProperty("lockId", "");
        return flag(true);
    }

    /** 670043 {lockId}: the lock's state, position (Baidu coordinates), battery and speed. */
    private StandInServer.Reply lockDetail(StandInServer.Req req) {
        JsonObject lock = lock(state(req.user), req.str("lockId"));
        if (lock == null) {
            return refuse("未找到该电子锁");
        }
        return ok(lock.deepCopy());
    }

    // ---------------------------------------------------------------- my drivers

    private List<JsonObject> driverRows(JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : Rows.list(state(user).getAsJsonArray("myDrivers"))) {
            JsonObject row = new JsonObject();
            JsonObject person = server.messages.person(Rows.s(d, "driverId"));
            row.addProperty("id", Rows.s(d, "id"));
            row.addProperty("driverId", Rows.s(d, "driverId"));
            row.addProperty("driverName", Rows.s(person, "driverName"));
            row.addProperty("driverBill", Rows.s(person, "driverBill"));
            row.addProperty("headImgPicFullUrl", Rows.s(person, "headImgPicFullUrl"));
            row.addProperty("driverStateName", Rows.s(d, "driverStateName"));
            row.addProperty("plateNumber", Rows.s(d, "plateNumber"));
            row.addProperty("vehicleId", Rows.s(d, "vehicleId"));
            row.addProperty("isAuthBid", Rows.s(d, "isAuthBid"));
            rows.add(row);
        }
        return rows;
    }

    /** 670061 {page}: the fleet's drivers, 10 a page. */
    private StandInServer.Reply myDrivers(StandInServer.Req req) {
        return ok(Rows.page(driverRows(req.user), req.integer("page", 1), req.integer("count", 10)));
    }

    /** 670062 {otherDriverId, authBid}: lets a driver bid ("1") or not ("0"). */
    private StandInServer.Reply bidToggle(StandInServer.Req req) {
        JsonObject d = Rows.find(state(req.user).getAsJsonArray("myDrivers"), "driverId", req.str("otherDriverId"));
        String authBid = req.str("authBid");
        if (d == null) {
            return refuse("未找到该司机");
        }
        if (!"0".equals(authBid) && !"1".equals(authBid)) {
            return refuse("参数错误");
        }
        d.addProperty("isAuthBid", authBid);
        return flag(true);
    }

    /** 670063 {otherDriverId}: removes a driver from the fleet. */
    private StandInServer.Reply deleteDriver(StandInServer.Req req) {
        return Rows.remove(state(req.user).getAsJsonArray("myDrivers"), "driverId", req.str("otherDriverId"))
                ? flag(true) : refuse("未找到该司机");
    }

    // ---------------------------------------------------------------- oil cards

    private static boolean matches(String value, String filter) {
        return Rows.blank(filter) || value.contains(filter.trim());
    }

    /** 666666 {page, licensePlate, oilNum}: the driver's oil cards, with the count of recharges waiting for payment. */
    private StandInServer.Reply oilCards(StandInServer.Req req) {
        JsonObject st = state(req.user);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject card : Rows.list(st.getAsJsonArray("oilCards"))) {
            if (matches(Rows.s(card, "licensePlate"), req.str("licensePlate")) && matches(Rows.s(card, "oilNum"), req.str("oilNum"))) {
                JsonObject row = card.deepCopy();
                if (Rows.blank(Rows.s(row, "driverName"))) {
                    row.addProperty("driverName", Rows.s(req.user, "userName"));
                    row.addProperty("driverBill", Rows.s(req.user, "userPhone"));
                }
                rows.add(row);
            }
        }
        JsonObject c = Rows.page(rows, req.integer("page", 1), req.integer("count", 10));
        c.addProperty("prepaymentCount", String.valueOf(st.getAsJsonArray("oilPending").size()));
        return ok(c);
    }

    /** 666667 {page, oilId, licensePlate, oilNum, startTime, endTime}: recharge history, newest first. */
    private StandInServer.Reply oilRecharges(StandInServer.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Rows.list(state(req.user).getAsJsonArray("oilRecharges"))) {
            if ((Rows.blank(req.str("oilId")) || Rows.s(r, "oilId").equals(req.str("oilId")))
                    && matches(Rows.s(r, "licensePlate"), req.str("licensePlate"))
                    && matches(Rows.s(r, "oilNum"), req.str("oilNum"))
                    && Rows.within(Rows.s(r, "rechargeTime"), req.str("startTime"), req.str("endTime"))) {
                rows.add(r);
            }
        }
        newestFirst(rows, "rechargeTime");
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("count", 10)));
    }

    static void newestFirst(List<JsonObject> rows, String dateKey) {
        rows.sort((a, b) -> Rows.dateKey(Rows.s(b, dateKey), false).compareTo(Rows.dateKey(Rows.s(a, dateKey), false)));
    }

    /** 666669 {rows, page}: recharges waiting for payment, newest first. */
    private StandInServer.Reply oilPending(StandInServer.Req req) {
        List<JsonObject> rows = Rows.list(state(req.user).getAsJsonArray("oilPending"));
        newestFirst(rows, "rechargeTime");
        return ok(Rows.page(rows, req.integer("page", 1), req.integer("rows", 10)));
    }

    /** 6666610 {flowIds: "id1,id2"}: deletes recharges waiting for payment. */
    private StandInServer.Reply deletePending(StandInServer.Req req) {
        JsonArray pending = state(req.user).getAsJsonArray("oilPending");
        boolean any = false;
        for (String id : (req.str("flowIds") == null ? "" : req.str("flowIds")).split(",")) {
            any |= !id.trim().isEmpty() && Rows.remove(pending, "flowId", id.trim());
        }
        return any ? flag(true) : refuse("未找到待充值记录");
    }

    /** The driver's oil card with this number, or null. */
    public JsonObject oilCard(JsonObject user, String oilNum) {
        return Rows.find(state(user).getAsJsonArray("oilCards"), "oilNum", oilNum == null ? "" : oilNum.trim());
    }

    /** A recharge of the driver's oil card waiting for payment, or null. */
    public JsonObject pendingRecharge(JsonObject user, String flowId) {
        return Rows.find(state(user).getAsJsonArray("oilPending"), "flowId", flowId == null ? "" : flowId);
    }

    /**
     * Records a recharge waiting for payment (the pay request of a new oil-card recharge, 60096):
     * flowId, tradingFlowNum, oilId, oilNum, licensePlate, rechargeMoney (yuan), rechargeTime.
     */
    public JsonObject addPendingRecharge(JsonObject user, JsonObject card, String flowId, long moneyFen) {
        JsonObject p = new JsonObject();
        p.addProperty("flowId", flowId);
        p.addProperty("tradingFlowNum", "YK" + flowId);
        p.addProperty("oilId", Rows.s(card, "oilId"));
        p.addProperty("oilNum", Rows.s(card, "oilNum"));
        p.addProperty("licensePlate", Rows.s(card, "licensePlate"));
        p.addProperty("rechargeMoney", String.format("%.2f", moneyFen / 100.0));
        p.addProperty("rechargeTime", Rows.now());
        state(user).getAsJsonArray("oilPending").add(p);
        return p;
    }
}
