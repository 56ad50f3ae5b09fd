/*
 * Part of the stand-in backend: account, login/registration, SMS codes, passwords, phone change, settings, update, push binding, location upload, static data and config, logs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static standin.StandInServer.flag;
import static standin.StandInServer.ok;
import static standin.StandInServer.refuse;

public class AccountHandlers {
    final StandInServer server;

    private final SecureRandom random = new SecureRandom();
    /** Registered users, by phone (userPhone = billId). */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Live tokens -> user. Logging out or changing the password removes them. */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** Outstanding SMS codes, key "phone/type". A code is used up when it is checked right. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Location rows (601032) by the billId they carry, in arrival order. */
    private final Map<String, List<JsonObject>> locations = new LinkedHashMap<>();
    /** Uploaded pictures (601031) by flowId: {flowId, picUrl, picFullUrl}. */
    private final Map<String, JsonObject> photos = new LinkedHashMap<>();
    /** Uploaded log files (601037) by billId: their URLs. */
    private final Map<String, List<String>> logs = new LinkedHashMap<>();
    private boolean seedUsersReady;
    private int nextUserId = 10001;
    private int nextFlowId = 50001;

    /** What 601010 answers (verNum, verPath, verDesc, updateType); a test may change it. */
    public final JsonObject version;
    /** What 600069 answers (versionNumberSum, updateTitle, updateDetail); a test may change it. */
    public final JsonObject releaseNotes;

    AccountHandlers(StandInServer server) throws IOException {
        this.server = server;
        JsonObject seed = seed();
        version = seed.has("version") ? seed.getAsJsonObject("version") : new JsonObject();
        releaseNotes = seed.has("releaseNotes") ? seed.getAsJsonObject("releaseNotes") : new JsonObject();
        for (JsonObject u : Rows.list(seed.getAsJsonArray("users"))) {
            JsonObject user = u.deepCopy();
            users.put(Rows.s(user, "userPhone"), user);
            nextUserId = Math.max(nextUserId, (int) Rows.num(Rows.s(user, "userId")) + 1);
        }
        writeSeedFiles(seed);

        server.onPublic("601030", this::sendSmsCode);
        server.onPublic("600015", this::register);
        server.onPublic("600002", this::passwordLogin);
        server.onPublic("600005", this::smsLogin);
        server.onPublic("600006", this::resetPassword);
        server.onPublic("600003", this::logout);
        server.on("600004", this::changePassword);
        server.on("600062", this::checkPassword);
        server.on("600058", this::changePhone);
        server.on("690016", req -> flag(!Rows.blank(Rows.s(req.user, "withdrawPwd"))));
        server.on("690015", this::setWithdrawPassword);
        server.on("600008", this::mineInfo);
        server.onPublic("601010", req -> ok(fromSeed(version)));
        server.onPublic("600069", req -> ok(fromSeed(releaseNotes)));
        server.on("601036", this::bindPush);
        server.onPublic("601032", this::uploadLocations);
        server.onPublic("601007", this::staticData);
        server.onPublic("601008", this::config);
        server.onPublic("601038", req -> flag(true));
        server.onPublic("601037", this::uploadLog);
        server.on("601031", this::uploadPicture);
        server.onPublic("10011", this::unbindPush);
    }

    private JsonObject seed() {
        return server.seed.has("account") ? server.seed.getAsJsonObject("account") : new JsonObject();
    }

    // ---------------------------------------------------------------- users and tokens

    /** The user a token names, or null (no token, a placeholder, or logged out). */
    JsonObject userByToken(String tokenId) {
        if (!seedUsersReady) {
            // The seed's users name their pictures under "{root}", known once the server runs
            // (every request passes here first).
            seedUsersReady = true;
            for (JsonObject user : users.values()) {
                for (Map.Entry<String, JsonElement> e : fromSeed(user).getAsJsonObject().entrySet()) {
                    user.add(e.getKey(), e.getValue());
                }
            }
        }
        return tokenId == null ? null : tokens.get(tokenId);
    }

    /** The registered user with this phone, or null. */
    public JsonObject userByPhone(String phone) {
        return phone == null ? null : users.get(phone.trim());
    }

    /** The registered user with this driverId, or null. */
    public JsonObject userByDriverId(String driverId) {
        for (JsonObject u : users.values()) {
            if (Rows.s(u, "driverId").equals(driverId)) {
                return u;
            }
        }
        return null;
    }

    /** Every registered user (live objects). */
    public List<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    /** The SMS code last sent to phone for type ("1" login ... "7" lock unbind), or null. */
    public String smsCode(String phone, String type) {
        return smsCodes.get(phone + "/" + type);
    }

    /**
     * Checks (and uses up) the SMS code sent to phone for type: true when right. Other handlers
     * (bank card type 6, lock unbind type 7) call it too.
     */
    public boolean checkSmsCode(String phone, String type, String code) {
        return codeProblem(phone, type, code) == null;
    }

    /** Checks (and uses up) an SMS code: null when right, else the message to refuse with. */
    private String codeProblem(String phone, String type, String code) {
        String sent = smsCodes.get(phone + "/" + type);
        if (sent == null) {
            return "请先获取验证码";
        }
        if (code == null || !sent.equals(code.trim())) {
            return "验证码错误";
        }
        smsCodes.remove(phone + "/" + type);
        return null;
    }

    /** Whether pwd (as the app sends it, Base64) is the user's withdraw password (690015). */
    public boolean checkWithdrawPwd(JsonObject user, String pwd) {
        String set = Rows.s(user, "withdrawPwd");
        return !Rows.blank(set) && same(set, pwd);
    }

    /** The URL of the picture uploaded (601031) under this flowId, or "". */
    public String fileUrl(String flowId) {
        JsonObject photo = flowId == null ? null : photos.get(flowId.trim());
        return photo == null ? "" : Rows.s(photo, "picFullUrl");
    }

    /** The name of a static code (seed "codes", as 601007 answers it) of a type, or "". */
    public String codeName(String type, String value) {
        for (JsonObject code : codes(type)) {
            if (Rows.s(code, "codeValue").equals(value)) {
                return Rows.s(code, "codeName");
            }
        }
        return "";
    }

    /** The static codes of a type (seed "codes"): {codeName, codeValue, codeDesc}. */
    List<JsonObject> codes(String type) {
        JsonObject codes = seed().has("codes") ? seed().getAsJsonObject("codes") : new JsonObject();
        return Rows.list(codes.getAsJsonArray(type));
    }

    /** A picture path as a loadable URL: server-relative paths ("/files/...") get the root. */
    public String fullUrl(String url) {
        return url != null && url.startsWith("/") ? server.root() + url : url;
    }

    /** The location rows (601032) received for a phone, oldest first. */
    public List<JsonObject> locations(String phone) {
        List<JsonObject> rows = locations.get(phone);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    /** The URLs of the log files (601037) uploaded for a phone. */
    public List<String> logs(String phone) {
        List<String> urls = logs.get(phone);
        return urls == null ? new ArrayList<>() : new ArrayList<>(urls);
    }

    private String newToken(JsonObject user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02X", x));
        }
        tokens.put(token.toString(), user);
        user.addProperty("tokenId", token.toString());
        return token.toString();
    }

    private void dropTokens(JsonObject user) {
        tokens.values().removeIf(u -> u == user);
    }

    /** The login reply (RegistContentBean): the user's fields with a fresh token. */
    private StandInServer.Reply loginReply(JsonObject user, StandInServer.Req req) {
        for (String key : new String[]{"pushAppId", "pushChannelId", "appVerNo", "appOsVer", "mobileType", "mobileBrand"}) {
            if (!Rows.blank(req.str(key))) {
                user.addProperty(key, req.str(key));
            }
        }
        newToken(user);
        JsonObject c = new JsonObject();
        for (String key : new String[]{"userName", "userId", "tokenId", "ownVehicle", "driverId", "currentVehicleId", "credit"}) {
            c.addProperty(key, Rows.s(user, key));
        }
        for (String key : new String[]{"headImgPicFullUrl", "driveImgPicFullUrl", "frontIdCardUrl", "backIdCardUrl"}) {
            c.addProperty(key, fullUrl(Rows.s(user, key)));
        }
        c.addProperty("userBill", Rows.s(user, "userPhone"));
        return ok(fromSeed(c));
    }

    private static boolean phoneOk(String phone) {
        return phone != null && phone.trim().matches("\\d{11}");
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equals(b.trim());
    }

    // ---------------------------------------------------------------- SMS, register, login

    /** 601030 {billId, type}: a random 6-digit code, printed as the SMS gateway would send it. */
    private StandInServer.Reply sendSmsCode(StandInServer.Req req) {
        String phone = req.str("billId");
        String type = req.str("type");
        if (!phoneOk(phone)) {
            return refuse("手机号码格式不正确");
        }
        phone = phone.trim();
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, code);
        System.out.println("[sms] " + phone + " " + type + " " + code);
        return flag(true);
    }

    /** 600015 {billId, verifyCode, loginPwd, push, dev}: stores the user and logs in. */
    private StandInServer.Reply register(StandInServer.Req req) {
        String phone = req.str("billId");
        if (!phoneOk(phone)) {
            return refuse("手机号码格式不正确");
        }
        phone = phone.trim();
        if (users.containsKey(phone)) {
            return refuse("该手机号已注册，请直接登录");
        }
        if (Rows.blank(req.str("loginPwd"))) {
            return refuse("请输入密码");
        }
        String wrong = codeProblem(phone, "3", req.str("verifyCode"));
        if (wrong != null) {
            return refuse(wrong);
        }
        JsonObject user = new JsonObject();
        String id = String.valueOf(nextUserId++);
        user.addProperty("userId", id);
        user.addProperty("driverId", "2" + id);
        user.addProperty("userPhone", phone);
        user.addProperty("userName", "司机" + phone.substring(7));
        user.addProperty("loginPwd", req.str("loginPwd"));
        user.addProperty("ownVehicle", "0");
        user.addProperty("currentVehicleId", "");
        user.addProperty("credit", "5");
        user.addProperty("authState", "-1");
        user.addProperty("authStateName", "未认证");
        user.addProperty("driveNum", "");
        user.addProperty("headImgPicFullUrl", "");
        user.addProperty("driveImgPicFullUrl", "");
        user.addProperty("frontIdCardUrl", "");
        user.addProperty("backIdCardUrl", "");
        user.addProperty("withdrawPwd", "");
        users.put(phone, user);
        return loginReply(user, req);
    }

    /** 600002 {billId, loginPwd, verifyCode (first visit), push, dev}. */
    private StandInServer.Reply passwordLogin(StandInServer.Req req) {
        JsonObject user = userByPhone(req.str("billId"));
        if (user == null) {
            return refuse("该手机号未注册");
        }
        if (!same(Rows.s(user, "loginPwd"), req.str("loginPwd"))) {
            return refuse("密码错误");
        }
        if (!Rows.blank(req.str("verifyCode"))) {
            String wrong = codeProblem(Rows.s(user, "userPhone"), "1", req.str("verifyCode"));
            if (wrong != null) {
                return refuse(wrong);
            }
        }
        return loginReply(user, req);
    }

    /** 600005 {billId, verifyCode, push, dev}. */
    private StandInServer.Reply smsLogin(StandInServer.Req req) {
        JsonObject user = userByPhone(req.str("billId"));
        if (user == null) {
            return refuse("该手机号未注册");
        }
        String wrong = codeProblem(Rows.s(user, "userPhone"), "1", req.str("verifyCode"));
        return wrong != null ? refuse(wrong) : loginReply(user, req);
    }

    /** 600006 {billId, verifyCode, newPassword}: sets the password; older sessions end. */
    private StandInServer.Reply resetPassword(StandInServer.Req req) {
        JsonObject user = userByPhone(req.str("billId"));
        if (user == null) {
            return refuse("该手机号未注册");
        }
        if (Rows.blank(req.str("newPassword"))) {
            return refuse("请输入新密码");
        }
        String wrong = codeProblem(Rows.s(user, "userPhone"), "2", req.str("verifyCode"));
        if (wrong != null) {
            return refuse(wrong);
        }
        user.addProperty("loginPwd", req.str("newPassword"));
        dropTokens(user);
        return flag(true);
    }

    /** 600003 {userId}: the token sent stops working (all the user's, when the token is stale). */
    private StandInServer.Reply logout(StandInServer.Req req) {
        if (req.user != null) {
            tokens.remove(req.tokenId);
        } else {
            for (JsonObject u : users.values()) {
                if (Rows.s(u, "userId").equals(req.str("userId"))) {
                    dropTokens(u);
                }
            }
        }
        return flag(true);
    }

    // ---------------------------------------------------------------- passwords and phone

    /** 600004 {oldPassword, newPassword, userId}: the app logs out afterwards, so do the tokens. */
    private StandInServer.Reply changePassword(StandInServer.Req req) {
        if (!same(Rows.s(req.user, "loginPwd"), req.str("oldPassword"))) {
            return refuse("原密码错误");
        }
        if (Rows.blank(req.str("newPassword"))) {
            return refuse("请输入新密码");
        }
        req.user.addProperty("loginPwd", req.str("newPassword"));
        dropTokens(req.user);
        return flag(true);
    }

    /** 600062 {loginPwd, billId}: flag Y when the password is the user's. */
    private StandInServer.Reply checkPassword(StandInServer.Req req) {
        return flag(same(Rows.s(req.user, "loginPwd"), req.str("loginPwd")));
    }

    /** 600058 {userId, driverId, newPhone, verifyCode}: code type 4 went to the new phone. */
    private StandInServer.Reply changePhone(StandInServer.Req req) {
        String phone = req.str("newPhone");
        if (!phoneOk(phone)) {
            return refuse("手机号码格式不正确");
        }
        phone = phone.trim();
        JsonObject other = users.get(phone);
        if (other != null && other != req.user) {
            return refuse("该手机号已被注册");
        }
        String wrong = codeProblem(phone, "4", req.str("verifyCode"));
        if (wrong != null) {
            return refuse(wrong);
        }
        users.remove(Rows.s(req.user, "userPhone"));
        req.user.addProperty("userPhone", phone);
        users.put(phone, req.user);
        return flag(true);
    }

    /** 690015 {billId (the user's phone), withdrawPwd, verifyCode (type 5)}. */
    private StandInServer.Reply setWithdrawPassword(StandInServer.Req req) {
        if (Rows.blank(req.str("withdrawPwd"))) {
            return refuse("请输入提现密码");
        }
        String wrong = codeProblem(Rows.s(req.user, "userPhone"), "5", req.str("verifyCode"));
        if (wrong != null) {
            return refuse(wrong);
        }
        req.user.addProperty("withdrawPwd", req.str("withdrawPwd"));
        return flag(true);
    }

    /** 600008 {driverId}: the "mine" tab's profile. */
    private StandInServer.Reply mineInfo(StandInServer.Req req) {
        JsonObject u = req.user;
        JsonObject c = new JsonObject();
        for (String key : new String[]{"credit", "userName", "authState", "authStateName", "driveNum", "ownVehicle"}) {
            c.addProperty(key, Rows.s(u, key));
        }
        c.addProperty("userBill", Rows.s(u, "userPhone"));
        c.addProperty("headImgPicFullUrl", fullUrl(Rows.s(u, "headImgPicFullUrl")));
        c.addProperty("driveImgPicFullUrl", fullUrl(Rows.s(u, "driveImgPicFullUrl")));
        c.addProperty("isSetWithdrawPassword", Rows.blank(Rows.s(u, "withdrawPwd")) ? "N" : "Y");
        return ok(fromSeed(c));
    }

    // ---------------------------------------------------------------- device services

    /** 601036 {billId, pushAppId, pushChannelId, pushUserId}. */
    private StandInServer.Reply bindPush(StandInServer.Req req) {
        req.user.addProperty("pushAppId", req.str("pushAppId"));
        req.user.addProperty("pushChannelId", req.str("pushChannelId"));
        req.user.addProperty("pushUserId", req.str("pushUserId"));
        JsonObject c = new JsonObject();
        c.addProperty("info", "绑定成功");
        c.addProperty("pushRelatId", Rows.num(Rows.s(req.user, "userId")));
        return ok(c);
    }

    /** 10011 {pushRelatId, tokenId, dev}: logs the device out; it stops receiving the user's pushes. */
    private StandInServer.Reply unbindPush(StandInServer.Req req) {
        if (req.user != null) {
            tokens.remove(req.tokenId);
        }
        for (JsonObject u : users.values()) {
            if (Rows.s(u, "userId").equals(req.str("pushRelatId")) || u == req.user) {
                for (String key : new String[]{"pushAppId", "pushChannelId", "pushUserId"}) {
                    u.addProperty(key, "");
                }
            }
        }
        return flag(true);
    }

    /** 601032 {gpsList: [{billId, latitude, longitude, currentVehicleId, time, businessType, ...}]}. */
    private StandInServer.Reply uploadLocations(StandInServer.Req req) {
        JsonElement list = req.content.get("gpsList");
        if (list == null || !list.isJsonArray()) {
            return refuse("定位数据为空");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject row = e.getAsJsonObject().deepCopy();
            String phone = Rows.s(row, "billId");
            if (Rows.blank(phone) && req.user != null) {
                phone = Rows.s(req.user, "userPhone");
            }
            row.addProperty("receivedAt", Rows.now());
            locations.computeIfAbsent(phone, k -> new ArrayList<>()).add(row);
        }
        return flag(true);
    }

    /** 601037 multipart {billId} + the log file. */
    private StandInServer.Reply uploadLog(StandInServer.Req req) throws IOException {
        if (req.file == null) {
            return refuse("上传文件为空");
        }
        String url = server.keepFile(req.fileName == null ? "log.txt" : req.fileName, req.file);
        logs.computeIfAbsent(req.str("billId"), k -> new ArrayList<>()).add(url);
        return flag(true);
    }

    /** 601031 multipart {} + a picture: kept, and served also under its "_big" name. */
    private StandInServer.Reply uploadPicture(StandInServer.Req req) throws IOException {
        if (req.file == null || req.file.length == 0) {
            return refuse("上传文件为空");
        }
        String name = req.fileName == null ? "photo.jpg" : req.fileName;
        if (!name.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif)$")) {
            name = name + ".jpg";
        }
        String full = server.keepFile(name, req.file);
        String stored = full.substring(full.lastIndexOf('/') + 1);
        int dot = stored.lastIndexOf('.');
        Files.write(server.files.resolve(stored.substring(0, dot) + "_big" + stored.substring(dot)), req.file);
        JsonObject photo = new JsonObject();
        photo.addProperty("flowId", String.valueOf(nextFlowId++));
        photo.addProperty("picUrl", "/files/" + stored);
        photo.addProperty("picFullUrl", full);
        photos.put(Rows.s(photo, "flowId"), photo);
        return ok(photo.deepCopy());
    }

    // ---------------------------------------------------------------- static data and config

    /**
     * 601007 {codeType: [...], codeType2: [...]}: the code lists in seed "codes". A codeType list
     * is answered in items (codeName, codeValue, codeDesc, sortId), a codeType2 list in items2
     * (dataCfgName, dataCfgId, remark), as the service stores them.
     */
    private StandInServer.Reply staticData(StandInServer.Req req) {
        JsonArray items = new JsonArray();
        for (String type : strings(req.content.get("codeType"))) {
            JsonArray listData = new JsonArray();
            int sort = 1;
            for (JsonObject code : codes(type)) {
                JsonObject row = new JsonObject();
                row.addProperty("codeName", Rows.s(code, "codeName"));
                row.addProperty("codeValue", Rows.s(code, "codeValue"));
                row.addProperty("codeDesc", Rows.s(code, "codeDesc"));
                row.addProperty("sortId", sort++);
                listData.add(row);
            }
            JsonObject item = new JsonObject();
            item.addProperty("codeType", type);
            item.add("listData", listData);
            items.add(item);
        }
        JsonArray items2 = new JsonArray();
        for (String type : strings(req.content.get("codeType2"))) {
            JsonArray listData = new JsonArray();
            for (JsonObject code : codes(type)) {
                JsonObject row = new JsonObject();
                row.addProperty("dataCfgName", Rows.s(code, "codeName"));
                row.addProperty("dataCfgId", Rows.s(code, "codeValue"));
                row.addProperty("remark", Rows.s(code, "codeDesc"));
                listData.add(row);
            }
            JsonObject item = new JsonObject();
            item.addProperty("codeType", type);
            item.add("listData", listData);
            items2.add(item);
        }
        JsonObject c = new JsonObject();
        c.add("items", items);
        c.add("items2", items2);
        return ok(fromSeed(c));
    }

    /** 601008 {cfgName: [...]}: those configs of seed "config" (all of them when none named). */
    private StandInServer.Reply config(StandInServer.Req req) {
        JsonObject config = seed().has("config") ? seed().getAsJsonObject("config") : new JsonObject();
        List<String> names = strings(req.content.get("cfgName"));
        JsonArray items = new JsonArray();
        int id = 1;
        for (Map.Entry<String, JsonElement> e : config.entrySet()) {
            if (names.isEmpty() || names.contains(e.getKey())) {
                JsonObject item = new JsonObject();
                item.addProperty("cfgId", String.valueOf(id));
                item.addProperty("cfgName", e.getKey());
                item.addProperty("cfgRemark", "");
                item.addProperty("cfgSystem", "2");
                item.addProperty("cfgValue", e.getValue().getAsString());
                items.add(item);
            }
            id++;
        }
        JsonObject c = new JsonObject();
        c.add("items", items);
        return ok(fromSeed(c));
    }

    /** A JSON list of strings (or one string) as a list. */
    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        } else if (e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    // ---------------------------------------------------------------- seed helpers

    /**
     * A deep copy of seed data for answering: "{root}" in any text becomes the server's root URL,
     * "{day}" / "{day-N}" / "{day+N}" today's date / N days before / after it (yyyy-MM-dd), so
     * the seed's dates stay current.
     */
    JsonElement fromSeed(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (!p.isString() || !p.getAsString().contains("{")) {
                return p;
            }
            String text = p.getAsString().replace("{root}", server.root());
            Matcher m = DAY.matcher(text);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
                m.appendReplacement(out, LocalDate.now().plusDays(days).toString());
            }
            m.appendTail(out);
            return new JsonPrimitive(out.toString());
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(fromSeed(x));
            }
            return out;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            out.add(x.getKey(), fromSeed(x.getValue()));
        }
        return out;
    }

    private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)?}");

    /**
     * Writes the files the seed's URLs name ("{root}/files/<name>"): seed "files" lists the
     * pictures (a plain coloured square each, also under the "_big" name the viewers try first);
     * app.apk is what the update (601010) downloads.
     */
    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};

    private void writeSeedFiles(JsonObject seed) throws IOException {
        Files.write(server.files.resolve("app.apk"),
                "stand-in update package\n".getBytes(StandardCharsets.UTF_8));
        JsonArray names = seed.has("files") ? seed.getAsJsonArray("files") : new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i).getAsString();
            byte[] png = square(COLOURS[i % COLOURS.length]);
            int dot = name.lastIndexOf('.');
            Files.write(server.files.resolve(name), png);
            Files.write(server.files.resolve(name.substring(0, dot) + "_big" + name.substring(dot)), png);
        }
    }

    /** A 64x64 PNG of one colour (plain RGB rows, deflated). */
    private static byte[] square(int rgb) throws IOException {
        int size = 64;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rows.write(0);
            for (int x = 0; x < size; x++) {
                rows.write(rgb >> 16 & 0xff);
                rows.write(rgb >> 8 & 0xff);
                rows.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            z.write(rows.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2);
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
