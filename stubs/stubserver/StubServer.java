/*
 * Stand-in for the app's web server http://www.aidplatform.example (every call in
 * cn.sn.zskj.pjfp.http.HttpRequestUtil), which cannot be reached from here. The app reaches this
 * server through the JVM's http.proxyHost/http.proxyPort, so requests arrive with absolute URIs or
 * plain paths; only the path is routed, the host is ignored. Every answer is HTTP 200 with the
 * envelope {"success","errorCodes","errorMsg","message","models"}. Everything comes from an
 * in-memory store that starts from seed.json and keeps what is posted. SMS codes are printed to
 * System.out instead of being sent.
 *
 * Seed accounts (username = mobile, password abc12345 for all):
 *   13800000000  id 1   typ 0  ordinary user
 *   13800000001  id 2   typ 1  refused by the app's login
 *   13800000002  id 3   typ 2  refused by the app's login
 *   13800000031  id 4   typ 3  household, valiState 1 (pending)      povertyId 1
 *   13800000032  id 5   typ 3  household, valiState 2 (failed)       povertyId 2
 *   13800000033  id 6   typ 3  household, valiState 3 (approved, not paired: pairable) povertyId 3
 *   13800000034  id 7   typ 3  household, valiState 3 (approved, already paired)       povertyId 4
 *   13800000040  id 8   typ 4  helper without a helper record (isPerson 0)
 *   13800000041  id 9   typ 4  helper, status 0 (not reviewed)
 *   13800000042  id 10  typ 4  helper, status 1 (failed)
 *   13800000043  id 11  typ 4  helper, status 2 (approved)
 *   13800000044  id 12  typ 4  helper, status 3 (under review)
 * Latest app version in the seed: "1.1" (the app itself is 1.0, so the update badge shows).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each request goes through serve. A GET whose path names a stored file gets that file's bytes.
 * Any other request has its query string and its form or multipart body merged into one parameter
 * map, and route picks a handler by path. Routing runs under the server's lock, so the shared
 * tables, files, SMS codes and upload counter change one request at a time. A Fail thrown by a
 * handler becomes the success=false envelope with its code, and any other runtime error gives a
 * plain-text 500. A code from sms/send is removed by the first register or reset that matches it,
 * so it works only once.
 */
public class StubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String HOST = "http://www.aidplatform.example";
    private static final String DEFAULT_SEED = "stubs/stubserver/seed.json";

    private static final String[] PROJECT_KEYS = {"id", "categoryId", "typ", "amount", "responsibleId", "userId",
            "state", "name", "title", "intro", "povertyName", "remark", "categoryName", "responsibleName", "images",
            "gmtModify", "gmtCreate", "beginTime", "endTime"};
    private static final String[] PERSON_KEYS = {"id", "userId", "status", "name", "sex", "mobile", "cardCode",
            "cardType", "address", "city", "companyPhone", "email", "headImage", "otherImage", "remark", "weixin",
            "workplace", "homeAddr"};
    // person/add and person/edit fields kept as text
    private static final String[] PERSON_TEXT_PARAMS = {"name", "mobile", "cardCode", "address", "city",
            "companyPhone", "email", "otherImage", "weixin", "workplace", "homeAddr"};

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    // the store: tables of JSON rows, files by path, SMS codes by mobile
    private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private JsonObject app;
    private int uploadSeq;

    /** Failure answer: errorMsg[0] and message are the text shown to the user. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port, String seedPath) throws IOException {
        loadSeed(seedPath);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        return new StubServer(port, seedPath);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("StubServer listening on port " + server.port());
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed(String seedPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), UTF8);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                tables.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
        app = seed.getAsJsonObject("app");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        // the latest package, served at downUrl
        files.put("/download/" + app.get("file").getAsString(),
                ("stand-in package, version " + app.get("version").getAsString() + "\n").getBytes(UTF8));
    }

    // ---------------------------------------------------------------- http

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            if (file != null && "GET".equals(ex.getRequestMethod())) {
                send(ex, 200, contentType(path), file);
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = new HashMap<String, byte[]>();
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, ct, p, parts);
            } else {
                parseForm(new String(body, UTF8), p);
            }
            JsonObject reply = new JsonObject();
            try {
                JsonObject models;
                synchronized (this) {
                    models = route(path, p, parts);
                }
                reply.addProperty("success", true);
                reply.add("errorCodes", new JsonArray());
                reply.add("errorMsg", new JsonArray());
                reply.addProperty("message", "");
                reply.add("models", models);
            } catch (Fail f) {
                JsonArray codes = new JsonArray();
                codes.add(f.code);
                JsonArray msgs = new JsonArray();
                msgs.add(f.getMessage());
                reply.addProperty("success", false);
                reply.add("errorCodes", codes);
                reply.add("errorMsg", msgs);
                reply.addProperty("message", f.getMessage());
                reply.add("models", new JsonObject());
            }
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(UTF8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.put(k, v);
        }
    }

    /** Every part goes into parts by name; text parts also into p, and a file part's filename into p as "name.filename". */
    private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> parts) {
        int b = ct.indexOf("boundary=");
        if (b < 0) return;
        String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                parts.put(name, data);
                if (filename != null) {
                    p.put(name + ".filename", filename);
                } else {
                    p.put(name, new String(data, UTF8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String piece : head.split(";|\r\n")) {
            String s = piece.trim();
            if (s.startsWith(key + "=")) {
                return s.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routes

    private JsonObject route(String path, Map<String, String> p, Map<String, byte[]> parts) {
        String[] seg = path.split("/");
        String tail = seg.length > 0 ? seg[seg.length - 1] : "";
        if (path.equals("/user/login")) return login(p);
        if (path.equals("/user/regist")) return register(p);
        if (path.startsWith("/user/queryUser/")) return queryUser(tail);
        if (path.equals("/sms/send")) return sendSms(p);
        if (path.equals("/user/reset")) return reset(p);
        if (path.equals("/person/add") || path.equals("/person/edit")) return savePerson(p, path.endsWith("edit"));
        if (path.startsWith("/person/detailByUid/")) return personDetail(tail);
        if (path.equals("/person/querySupport")) return querySupport(p);
        if (path.equals("/poverty/addPovertyObj")) return savePoverty(p.get("povertyObjStr"));
        if (path.equals("/poverty/updatePovertyObj")) return savePoverty(p.get("updatePovertyObjStr"));
        if (path.startsWith("/poverty/getByUser/")) return povertyByUser(tail);
        if (path.startsWith("/location/listByPid/")) return locations(tail);
        if (path.equals("/upload/fj")) return upload(p, parts);
        if (path.equals("/category/list")) return models("categoryList", table("categories"));
        if (path.equals("/project/addProject")) return addProject(p);
        if (path.equals("/project/list")) return projectList(p);
        if (path.equals("/fplogs/listAll")) return page(p, 10, "fpLogsList", newestFirst(rows("fplogs")));
        if (path.equals("/index/list")) return banners();
        if (path.equals("/team/teamList")) return teamList(p);
        if (path.equals("/groupDetail/queryBygroup")) return teamDetail(p);
        if (path.equals("/crowd/specialList")) return specialList(p);
        if (path.equals("/support/listAll")) return supportRecords(p);
        if (path.equals("/crowd/giveMoneyList")) return bills(p);
        if (path.equals("/donation/donationPublicList")) return donations(p);
        if (path.equals("/donation/donationPersonTotal")) return donationTotals(p);
        if (path.equals("/appUpdate/android")) return appUpdate(p);
        throw new Fail("404", "接口不存在：" + path);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = find("users", "username", str(p, "username"));
        if (user == null || !str(user, "password").equals(str(p, "password"))) {
            throw new Fail("LOGIN_FAILED", "用户名或密码错误");
        }
        return models("userVO", pick(user, "id", "typ", "username"));
    }

    private JsonObject register(Map<String, String> p) {
        String username = str(p, "username");
        if (username.isEmpty() || str(p, "password").isEmpty()) throw new Fail("PARAM_EMPTY", "手机号和密码不能为空");
        if (find("users", "username", username) != null) throw new Fail("USER_EXISTS", "该手机号已注册");
        checkSms(username, str(p, "valiCode"));
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        user.addProperty("username", username);
        user.addProperty("password", str(p, "password"));
        user.addProperty("typ", 0);
        table("users").add(user);
        return models("userVO", pick(user, "id", "typ", "username"));
    }

    private JsonObject queryUser(String username) {
        if (find("users", "username", username) != null) throw new Fail("USER_EXISTS", "该手机号已注册");
        return new JsonObject();
    }

    private JsonObject sendSms(Map<String, String> p) {
        String mobile = str(p, "mobile");
        if (mobile.isEmpty()) throw new Fail("PARAM_EMPTY", "手机号码不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return new JsonObject();
    }

    private void checkSms(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw new Fail("SMS_CODE_WRONG", "验证码错误");
        smsCodes.remove(mobile);
    }

    private JsonObject reset(Map<String, String> p) {
        JsonObject user = find("users", "username", str(p, "mobile"));
        if (user == null) throw new Fail("USER_NOT_FOUND", "该手机号未注册");
        if (str(p, "password").isEmpty()) throw new Fail("PARAM_EMPTY", "密码不能为空");
        checkSms(str(p, "mobile"), str(p, "smsCode"));
        user.addProperty("password", str(p, "password"));
        return new JsonObject();
    }

    private JsonObject loggedInUser(long userId) {
        JsonObject user = userId == 0 ? null : find("users", "id", userId);
        if (user == null) throw new Fail("NOT_LOGIN", "用户未登录");
        return user;
    }

    private JsonObject savePerson(Map<String, String> p, boolean edit) {
        JsonObject user = loggedInUser(longParam(p, "userId", 0));
        long userId = num(user, "id");
        JsonObject person = edit ? find("persons", "id", longParam(p, "id", 0)) : null;
        if (person == null) person = find("persons", "userId", userId);
        if (person == null) {
            person = new JsonObject();
            person.addProperty("id", nextId("persons"));
            person.addProperty("cardType", 1);
            person.addProperty("headImage", "");
            person.addProperty("remark", "");
            table("persons").add(person);
        }
        person.addProperty("userId", userId);
        for (String key : PERSON_TEXT_PARAMS) {
            person.addProperty(key, str(p, key));
        }
        person.addProperty("sex", (int) longParam(p, "sex", 0));
        person.addProperty("status", 3);
        user.addProperty("typ", 4);
        return models("personVO", pick(person, PERSON_KEYS));
    }

    private JsonObject personDetail(String userId) {
        JsonObject person = find("persons", "userId", parseLong(userId, 0));
        if (person == null) throw new Fail("PERSON_NOT_FOUND", "未找到帮扶者信息");
        return models("personVO", pick(person, PERSON_KEYS));
    }

    private JsonObject querySupport(Map<String, String> p) {
        long povertyId = longParam(p, "povertyId", 0);
        JsonObject poverty = find("poverties", "id", povertyId);
        // 2: an approved household that no project pairs yet
        boolean pairable = poverty != null && num(poverty, "valiState") == 3 && find("projects", "povertyId", povertyId) == null;
        JsonObject person = find("persons", "userId", longParam(p, "userId", 0));
        long status = person == null ? -1 : num(person, "status");
        // 0 no helper record, 1 failed, 2 approved, 3 reviewing (a record not yet reviewed counts as reviewing)
        int isPerson = status < 0 ? 0 : status == 0 ? 3 : (int) status;
        JsonObject m = new JsonObject();
        m.addProperty("isPoverty", pairable ? 2 : 1);
        m.addProperty("isPerson", isPerson);
        return m;
    }

    private JsonObject savePoverty(String json) {
        JsonObject obj;
        try {
            obj = JsonParser.parseString(json == null ? "" : json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("PARAM_WRONG", "贫困户资料格式错误");
        }
        JsonObject user = loggedInUser(num(obj, "userId"));
        JsonArray list = table("poverties");
        JsonObject old = find("poverties", "userId", num(user, "id"));
        obj.addProperty("id", old != null ? num(old, "id") : nextId("poverties"));
        obj.addProperty("valiState", 1);
        if (old != null) {
            list.remove(old);
        }
        list.add(obj);
        user.addProperty("typ", 3);
        return models("povertyObjVO", obj);
    }

    private JsonObject povertyByUser(String userId) {
        JsonObject poverty = find("poverties", "userId", parseLong(userId, 0));
        if (poverty == null) throw new Fail("POVERTY_NOT_FOUND", "未找到贫困户信息");
        return models("povertyObjVO", poverty);
    }

    private JsonObject locations(String pid) {
        JsonArray list = new JsonArray();
        for (JsonObject loc : rows("locations")) {
            if (num(loc, "parentId") != parseLong(pid, 0)) continue;
            JsonObject o = pick(loc, "id", "name", "path", "code", "parentId");
            JsonArray sons = new JsonArray();
            for (JsonObject son : rows("locations")) {
                if (num(son, "parentId") == num(loc, "id")) {
                    JsonObject s = pick(son, "id", "name", "path", "code", "parentId");
                    s.add("sonList", new JsonArray());
                    sons.add(s);
                }
            }
            o.add("sonList", sons);
            list.add(o);
        }
        return models("locationList", list);
    }

    private JsonObject upload(Map<String, String> p, Map<String, byte[]> parts) {
        byte[] data = parts.get("fj");
        if (data == null) throw new Fail("UPLOAD_FAILED", "上传失败，没有文件");
        String filename = str(p, "fj.filename");
        int dot = filename.lastIndexOf('.');
        String ext = dot >= 0 ? filename.substring(dot) : ".jpg";
        String path = "/upload/file/u" + (++uploadSeq) + ext;
        files.put(path, data);
        JsonObject m = new JsonObject();
        m.addProperty("url", HOST + path);
        return m;
    }

    private JsonObject addProject(Map<String, String> p) {
        JsonObject user = loggedInUser(longParam(p, "userId", 0));
        JsonObject category = find("categories", "id", longParam(p, "areaId", 0));
        if (category == null) throw new Fail("CATEGORY_NOT_FOUND", "帮扶方式不存在");
        JsonObject poverty = find("poverties", "id", longParam(p, "provinceId", 0));
        if (poverty == null) throw new Fail("POVERTY_NOT_FOUND", "贫困户不存在");
        JsonObject person = find("persons", "userId", num(user, "id"));
        String helper = person != null ? str(person, "name") : str(user, "username");
        long now = System.currentTimeMillis();
        JsonObject project = new JsonObject();
        project.addProperty("id", nextId("projects"));
        project.addProperty("categoryId", num(category, "id"));
        project.addProperty("typ", 1);
        project.addProperty("amount", 0);
        project.addProperty("responsibleId", num(user, "id"));
        project.addProperty("userId", num(user, "id"));
        project.addProperty("state", 1);
        project.addProperty("name", str(poverty, "name") + "家庭" + str(category, "name"));
        project.addProperty("title", str(category, "name"));
        project.addProperty("intro", str(p, "reason"));
        project.addProperty("povertyName", str(poverty, "name"));
        project.addProperty("remark", "");
        project.addProperty("categoryName", str(category, "name"));
        project.addProperty("responsibleName", helper);
        project.addProperty("images", str(poverty, "images"));
        project.addProperty("gmtModify", now);
        project.addProperty("gmtCreate", now);
        project.addProperty("beginTime", now);
        project.addProperty("endTime", 0);
        project.addProperty("povertyId", num(poverty, "id"));
        table("projects").add(project);
        JsonObject log = new JsonObject();
        log.addProperty("id", nextId("fplogs"));
        log.addProperty("projectId", num(project, "id"));
        log.addProperty("content", helper + "申请结对帮扶" + str(poverty, "name") + "：" + str(p, "reason"));
        log.addProperty("gmtCreate", now);
        table("fplogs").add(log);
        return models("project", pick(project, PROJECT_KEYS));
    }

    private JsonObject projectList(Map<String, String> p) {
        String name = str(p, "name");
        long typ = longParam(p, "typ", -1);
        long state = longParam(p, "state", -1);
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst(rows("projects"))) {
            if (!str(o, "name").contains(name)) continue;
            if (typ != -1 && num(o, "typ") != typ) continue;
            if (state != -1 && num(o, "state") != state) continue;
            hits.add(pick(o, PROJECT_KEYS));
        }
        return page(p, 10, "projectList", hits);
    }

    private JsonObject banners() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : rows("banners")) {
            list.add(pick(o, "imageType", "rotationImages"));
        }
        return models("inList", toArray(list));
    }

    private JsonObject teamList(Map<String, String> p) {
        String name = str(p, "name");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject o : rows("teams")) {
            if (str(o, "name").contains(name)) hits.add(pick(o, "id", "name", "intro", "images", "connectPhone"));
        }
        return page(p, 10, "userTeamList", hits);
    }

    private JsonObject teamDetail(Map<String, String> p) {
        JsonObject team = find("teams", "id", longParam(p, "groupId", 0));
        if (team == null) throw new Fail("TEAM_NOT_FOUND", "团队不存在");
        List<JsonObject> members = new ArrayList<JsonObject>();
        for (JsonElement e : team.getAsJsonArray("members")) {
            members.add(e.getAsJsonObject());
        }
        JsonObject m = page(p, 10, "groList", members);
        m.add("team", pick(team, "name", "teamType", "intro", "helpArea", "requiremrnt", "remark"));
        return m;
    }

    private JsonObject specialList(Map<String, String> p) {
        long state = longParam(p, "state", -1);
        long now = System.currentTimeMillis();
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject c : newestFirst(rows("crowds"))) {
            long raised = 0;
            for (JsonObject d : rows("donations")) {
                if (num(d, "crowdId") == num(c, "id")) raised += num(d, "amount");
            }
            long total = num(c, "totalAmount");
            long begin = num(c, "beginTime");
            long end = num(c, "endTime");
            // 1 not started, 2 ongoing, 3 finished (past its end or fully raised)
            int st = now < begin ? 1 : (now > end || (total > 0 && raised >= total)) ? 3 : 2;
            if (state != -1 && st != state) continue;
            JsonObject o = pick(c, "id", "images", "intro", "title", "totalAmount", "userId");
            o.addProperty("state", st);
            o.addProperty("progress", (total > 0 ? raised * 100 / total : 0) + "%");
            long day = 24L * 3600 * 1000;
            o.addProperty("residualTime", st == 1 ? "距开始还有" + ((begin - now + day - 1) / day) + "天"
                    : st == 2 ? "剩余" + ((end - now + day - 1) / day) + "天" : "已结束");
            hits.add(o);
        }
        return page(p, 10, "specialList", hits);
    }

    private JsonObject supportRecords(Map<String, String> p) {
        long crowdId = longParam(p, "crowdId", 0);
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject d : newestFirst(rows("donations"))) {
            if (num(d, "crowdId") != crowdId || crowdId == 0) continue;
            JsonObject o = pick(d, "amount", "images", "gmtCreate", "content", "goodsType");
            o.addProperty("username", str(d, "payer"));
            hits.add(o);
        }
        return page(p, 10, "supportRecordList", hits);
    }

    private JsonObject bills(Map<String, String> p) {
        String billType = str(p, "billType");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject b : newestFirst(rows("bills"))) {
            if (billType.isEmpty() || num(b, "billType") == parseLong(billType, 0)) {
                hits.add(pick(b, "title", "billType", "gmtCreate", "billAmount"));
            }
        }
        return page(p, 10, "crowdList", hits);
    }

    private JsonObject donations(Map<String, String> p) {
        String userId = str(p, "userId");
        long uid = parseLong(userId, 0);
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject d : newestFirst(rows("donations"))) {
            // no userId: all; -1: special-aid donations; -2: pairing donations; else that donor's
            boolean keep = userId.isEmpty()
                    || (uid == -1 && num(d, "crowdId") > 0)
                    || (uid == -2 && num(d, "crowdId") == 0)
                    || (uid >= 0 && num(d, "userId") == uid);
            if (keep) hits.add(pick(d, "amount", "gmtCreate", "payer", "content"));
        }
        return page(p, 10, "donationList", hits);
    }

    private JsonObject donationTotals(Map<String, String> p) {
        Map<Long, JsonObject> byDonor = new LinkedHashMap<Long, JsonObject>();
        for (JsonObject d : rows("donations")) {
            long uid = num(d, "userId");
            JsonObject t = byDonor.get(uid);
            if (t == null) {
                t = new JsonObject();
                t.addProperty("userId", uid);
                t.addProperty("amount", 0L);
                byDonor.put(uid, t);
            }
            t.addProperty("payer", str(d, "payer"));
            t.addProperty("amount", num(t, "amount") + num(d, "amount"));
        }
        List<JsonObject> list = new ArrayList<JsonObject>(byDonor.values());
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(b, "amount"), num(a, "amount"));
            }
        });
        return page(p, 10, "donationList", list);
    }

    private JsonObject appUpdate(Map<String, String> p) {
        JsonObject m = new JsonObject();
        m.addProperty("isLast", str(app, "version").equals(str(p, "version")));
        m.addProperty("downUrl", HOST + "/download/" + str(app, "file"));
        return m;
    }

    // ---------------------------------------------------------------- store helpers

    private JsonArray table(String name) {
        JsonArray t = tables.get(name);
        if (t == null) {
            t = new JsonArray();
            tables.put(name, t);
        }
        return t;
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : table(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String name, String key, long value) {
        for (JsonObject o : rows(name)) {
            if (o.has(key) && num(o, key) == value) return o;
        }
        return null;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : rows(name)) {
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    private long nextId(String name) {
        long max = 0;
        for (JsonObject o : rows(name)) {
            max = Math.max(max, num(o, "id"));
        }
        return max + 1;
    }

    /** Newest first by gmtCreate (rows without it by id). */
    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(num(b, "gmtCreate"), num(a, "gmtCreate"));
                return c != 0 ? c : Long.compare(num(b, "id"), num(a, "id"));
            }
        });
        return list;
    }

    /** Copies the keys; a key the row lacks becomes "" (strings are never null or absent). */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            JsonElement v = o.get(k);
            r.add(k, v == null || v.isJsonNull() ? new JsonPrimitive("") : v);
        }
        return r;
    }

    private static JsonObject models(String key, JsonElement value) {
        JsonObject m = new JsonObject();
        m.add(key, value);
        return m;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    /** models.page {curPage, totalPage} plus that page of the rows; beyond the last page the list is empty. */
    private static JsonObject page(Map<String, String> p, int defaultSize, String key, List<JsonObject> rows) {
        long cur = Math.max(1, longParam(p, "curPage", 1));
        long size = longParam(p, "pageSize", defaultSize);
        if (size < 1) size = defaultSize;
        long totalPage = Math.max(1, (rows.size() + size - 1) / size);
        List<JsonObject> slice = new ArrayList<JsonObject>();
        for (long i = (cur - 1) * size; i < Math.min(cur * size, rows.size()); i++) {
            slice.add(rows.get((int) i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("curPage", cur);
        page.addProperty("totalPage", totalPage);
        JsonObject m = new JsonObject();
        m.add("page", page);
        m.add(key, toArray(slice));
        return m;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        try {
            return v == null || v.isJsonNull() ? 0 : v.getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long longParam(Map<String, String> p, String key, long def) {
        return parseLong(str(p, key), def);
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
