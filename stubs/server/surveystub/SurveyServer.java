// Stand-in for the survey app's PHP and SOAP server: one live JSON state (students, teacher codes, schools,
// questionnaires, respondents, answers, locations, selfies, OTPs), seeded from stubs/seed.json, served on 127.0.0.1.
package surveystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyServer {

    // Field lists of the rows the app reads, in the order it names them.
    private static final String[] QSET = {"QueSetId", "QueSetName", "QueSetNameDev", "FirstQueId", "Status", "SurveyCnt"};
    private static final String[] QUESTION = {"QueSetId", "QueId", "QueNo", "QueText", "QueTextDev", "QueTpyeId",
            "HintText", "HintTextDev", "NextQueId", "Status", "MinVal", "MaxVal"};
    private static final String[] OPTION = {"QueSetId", "QueId", "AnsNo", "AnsText", "AnsTextDev", "Status"};
    private static final String[] TQUESTION = {"QueSetId", "QueId", "QueNo", "QueText", "QueTextDev", "QueTpyeId",
            "HintText", "HintTextDev", "NextQueId", "Status"};
    private static final String[] TOPTION = {"QueSetId", "QueId", "QueNo", "AnsNo", "AnsText", "AnsTextDev", "Status"};
    private static final String[] PROFILE = {"Name", "Stream", "Medium", "RollNo", "MailId", "Division", "TeacherOTP"};
    private static final String[] STUDENT = {"StudentId", "MobileNo", "Name", "Stream", "Medium", "RollNo", "MailId",
            "Division", "TeacherOTP", "ACYear"};
    private static final String[] RESPONDENT = {"RespondentId", "QueSetId", "RespondentName", "RespondentMobile",
            "RegDateTime", "ResSelfie", "Status"};
    private static final String[] RESPONSE = {"ResponseId", "RespondentId", "QueId", "Answer", "ResponseDateTime", "Status"};
    private static final String[] TRESPONSE = {"ResponseId", "RespondentId", "QueId", "SrNo", "QueNo", "Answer",
            "ResponseDateTime", "Status"};
    private static final String[] LOCATION = {"StudentId", "RespondentId", "LocId", "Latitude", "Longitude", "LocAddress",
            "CDate", "MDate", "CIPAddress", "MIPAddress", "Status"};

    private static final String SOAP_PATH = "GS2021/Quest.asmx";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String SOAP = "application/soap+xml; charset=utf-8";

    /** The whole live state, same shape as seed.json. Lock on it when touching it from outside. */
    public final JSONObject db;
    /** The body of the last SaveResponsesnew.php upload, for the tests. */
    public volatile Object lastUpload;
    private HttpServer server;
    private ExecutorService pool;

    private record Reply(int status, String type, byte[] body) {
        static Reply text(String s) {
            return new Reply(200, TEXT, s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JSONObject o) {
            return new Reply(200, JSON, o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public SurveyServer(File seedJson) {
        db = load(seedJson);
    }

    private static JSONObject load(File seedJson) {
        try {
            return new JSONObject(new String(Files.readAllBytes(seedJson.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad seed " + seedJson, e);
        }
    }

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String url() {
        InetAddress a = server.getAddress().getAddress();
        String host = a.getHostAddress().contains(":") ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
        return "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    public String soapUrl() {
        return url() + SOAP_PATH;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) {
        SurveyServer s = new SurveyServer(new File(args.length > 1 ? args[1] : "stubs/seed.json"));
        s.start(Integer.parseInt(args[0]));
        System.out.println(s.url());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (db) {
                reply = route(ex, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        if (reply.body().length > 0) {
            ex.getResponseBody().write(reply.body());
        }
        ex.close();
    }

    private Reply route(HttpExchange ex, String path, byte[] raw) throws JSONException {
        String body = new String(raw, StandardCharsets.UTF_8);
        Object json = parseJson(body);
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if (json == null) {
            parseForm(body, p);
        }
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        String lower = path.toLowerCase(Locale.ROOT);

        switch (lower) {
            case "verifyandroididasync.php", "verifyandroidid.php":
                return Reply.text(verifyDevice(p.get("StudentId"), p.get("AndroidDeviceId")));
            case "pk.php": {
                JSONObject o = json == null ? null : firstObjectWith(json, "StudentId");
                return Reply.text(o == null ? verifyDevice(p.get("StudentId"), p.get("AndroidDeviceId"))
                        : verifyDevice(o.optString("StudentId"), o.optString("AndroidDeviceId")));
            }
            case "chkstudentregistered.php":
                return Reply.json(checkStudent(p.get("Mobile"), p.get("AndroidId"), 5000));
            case "getdupstudentcnt.php":
                return Reply.json(checkStudent(p.get("Mobile"), p.get("AndroidId"), 5));
            case "sendotp.php":
                return Reply.text(sendOtp(p.get("Mobile"), p.get("OTP")));
            case "getschool.php":
                return Reply.text(school(p.get("TCode")));
            case "savestudentprofile.php":
                return Reply.text(saveProfile(p));
            case "updateteachercode.php":
                return Reply.text(updateTeacherCode(p.get("StudId"), p.get("TCode")));
            case "updatetoken.php":
                return Reply.text(updateToken(p.get("StudId"), p.get("Token"), p.get("AndroidId")));
            case "updateloginstatus.php":
                return Reply.text(updateLoginStatus(p.get("StudId"), p.get("Status")));
            case "sendnotification.php":
                return Reply.text(sendNotification(p.get("StudId")));
            case "getqset.php":
                return Reply.json(new JSONObject().put("resQsets", project(rows("quesets"), QSET)));
            case "getprofilestatus.php":
                return Reply.json(profileStatus(p.get("StudId")));
            case "getrespondentcount.php":
                return Reply.json(respondentCount(p.get("StudentId")));
            case "getdyqset.php":
                return Reply.json(new JSONObject()
                        .put("resQuestions", project(where(rows("dyquestions"), "StudentId", p.get("StudId")), QUESTION))
                        .put("resQueOptions", project(where(rows("dyqueoptions"), "StudentId", p.get("StudId")), OPTION)));
            case "getserverdata.php":
                return Reply.json(new JSONObject()
                        .put("resQuestions", project(rows("questions"), QUESTION))
                        .put("resQsets", project(rows("quesets"), QSET))
                        .put("resQueOptions", project(rows("queoptions"), OPTION))
                        .put("resTableQuestions", project(rows("tquestions"), TQUESTION))
                        .put("resTableQueOptions", project(rows("tqueoptions"), TOPTION)));
            case "getresponsedata.php":
                return Reply.json(responseData(p.get("StudentId")));
            case "getrespondentstatus.php":
                return Reply.text(find("respondents", "RespondentId", p.get("RespondentId")) != null ? "true" : "false");
            case "saveresponsesnew.php":
                lastUpload = json;
                return Reply.text(saveResponses(json, p.get("RespondentId"), ip));
            case "saveselfi.php":
                return Reply.text(json != null && saveImage(p.get("RespondentId"), json) ? "1" : "-1");
            case "books/practicalbookeng.pdf":
                return new Reply(200, "application/pdf", pdf("Practical Book - English medium"));
            case "books/practicalbookdev.pdf":
                return new Reply(200, "application/pdf", pdf("Practical Book - Devanagari medium"));
            default:
                break;
        }
        if (lower.equals(SOAP_PATH.toLowerCase(Locale.ROOT)) && ex.getRequestMethod().equals("POST")) {
            return soap(body);
        }
        if (lower.startsWith("respondentimages/")) {
            JSONObject selfie = find("selfies", "FileName", path.substring(path.indexOf('/') + 1));
            if (selfie != null) {
                String name = selfie.getString("FileName").toLowerCase(Locale.ROOT);
                return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg",
                        Base64.getDecoder().decode(selfie.getString("Data")));
            }
        }
        return new Reply(404, TEXT, ("Not found: /" + path).getBytes(StandardCharsets.UTF_8));
    }

    private static Object parseJson(String body) {
        String t = body.trim();
        try {
            if (t.startsWith("[")) {
                return new JSONArray(t);
            }
            if (t.startsWith("{")) {
                return new JSONObject(t);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8).trim());
        }
    }

    // ---------------------------------------------------------------- state helpers

    private JSONArray rows(String table) throws JSONException {
        JSONArray a = db.optJSONArray(table);
        if (a == null) {
            a = new JSONArray();
            db.put(table, a);
        }
        return a;
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).trim().equals(String.valueOf(b).trim());
    }

    private JSONObject find(String table, String key, Object value) throws JSONException {
        for (JSONObject r : list(rows(table))) {
            if (same(r.opt(key), value)) {
                return r;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JSONObject> where(JSONArray a, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : list(a)) {
            if (same(r.opt(key), value)) {
                out.add(r);
            }
        }
        return out;
    }

    private static JSONArray project(JSONArray a, String[] keys) throws JSONException {
        return project(list(a), keys);
    }

    private static JSONArray project(List<JSONObject> rows, String[] keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : rows) {
            out.put(pick(r, keys));
        }
        return out;
    }

    private static JSONObject pick(JSONObject r, String[] keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            Object v = r.opt(k);
            o.put(k, v == null || v == JSONObject.NULL ? "" : v);
        }
        return o;
    }

    private void removeWhere(String table, String key, Set<Long> values) throws JSONException {
        JSONArray kept = new JSONArray();
        for (JSONObject r : list(rows(table))) {
            if (!values.contains(num(r.opt(key)))) {
                kept.put(r);
            }
        }
        db.put(table, kept);
    }

    private static long num(Object v) {
        try {
            return v == null ? -1 : (long) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank() || s.equals("null");
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
    }

    private JSONObject student(String id) throws JSONException {
        return blank(id) ? null : find("students", "StudentId", id);
    }

    /** The teacher row of a code, compared without regard to case. */
    private JSONObject teacher(String code) throws JSONException {
        if (blank(code)) {
            return null;
        }
        for (JSONObject t : list(rows("teachers"))) {
            if (t.optString("TCode").equalsIgnoreCase(code.trim())) {
                return t;
            }
        }
        return null;
    }

    private String schoolName(Object schoolId) throws JSONException {
        JSONObject s = find("schools", "SchoolId", schoolId);
        return s == null ? null : s.optString("SchoolName");
    }

    // ---------------------------------------------------------------- students and devices

    /** "1" when the device is the student's registered one (a student without one gets it), else "0". */
    private String verifyDevice(String studentId, String deviceId) throws JSONException {
        JSONObject s = student(studentId);
        if (s == null || blank(deviceId)) {
            return "0";
        }
        if (blank(s.optString("AndroidId", ""))) {
            s.put("AndroidId", deviceId.trim());
        }
        return s.optString("AndroidId").equals(deviceId.trim()) ? "1" : "0";
    }

    /** {"resStudent":[{Retval,...}]}: 1 unknown number, otherDevice when bound elsewhere, 2 with the student's data. */
    private JSONObject checkStudent(String mobile, String androidId, int otherDevice) throws JSONException {
        JSONObject s = blank(mobile) ? null : find("students", "MobileNo", mobile);
        JSONObject row;
        if (s == null) {
            row = new JSONObject().put("Retval", 1);
        } else {
            String registered = s.optString("AndroidId", "");
            boolean elsewhere = !blank(registered) && !registered.equals(blank(androidId) ? "" : androidId.trim());
            if (blank(registered) && !blank(androidId)) {
                s.put("AndroidId", androidId.trim());
            }
            row = pick(s, STUDENT).put("Retval", elsewhere ? otherDevice : 2);
            JSONObject t = teacher(s.optString("TeacherOTP"));
            row.put("schoolname", t == null ? "" : schoolName(t.opt("SchoolId")));
        }
        return new JSONObject().put("resStudent", new JSONArray().put(row));
    }

    private String sendOtp(String mobile, String otp) throws JSONException {
        if (blank(mobile) || blank(otp)) {
            return "-1";
        }
        JSONObject row = find("otps", "Mobile", mobile);
        if (row == null) {
            row = new JSONObject().put("Mobile", mobile);
            rows("otps").put(row);
        }
        row.put("OTP", otp).put("DateTime", now());
        System.out.println("SendOTP.php: OTP " + otp + " for " + mobile);
        return "1";
    }

    /** School name for a teacher code, or for a school id; "-1" when neither is known. */
    private String school(String code) throws JSONException {
        JSONObject t = teacher(code);
        String name = t != null ? schoolName(t.opt("SchoolId")) : blank(code) ? null : schoolName(code);
        return name == null ? "-1" : name;
    }

    /** Registers a student; the new StudentId, or "-1" for a known mobile, an unknown code or bad numbers. */
    private String saveProfile(Map<String, String> p) throws JSONException {
        String mobile = p.get("Mobile");
        String code = p.get("TCode");
        JSONObject t = teacher(code);
        long stream = num(p.get("Stream"));
        long medium = num(p.get("Medium"));
        if (blank(mobile) || find("students", "MobileNo", mobile) != null || (!blank(code) && t == null)
                || stream < 0 || medium < 0) {
            return "-1";
        }
        long id = 1000;
        for (JSONObject s : list(rows("students"))) {
            id = Math.max(id, num(s.opt("StudentId")));
        }
        id++;
        rows("students").put(new JSONObject()
                .put("StudentId", id)
                .put("MobileNo", mobile)
                .put("Name", p.getOrDefault("StudName", ""))
                .put("Stream", stream)
                .put("Medium", medium)
                .put("ACYear", p.getOrDefault("ACYear", ""))
                .put("RollNo", p.getOrDefault("RollNo", ""))
                .put("MailId", p.getOrDefault("MailId", ""))
                .put("Division", p.getOrDefault("Division", ""))
                .put("TeacherOTP", t == null ? "" : t.getString("TCode"))
                .put("AndroidId", blank(p.get("AndroidId")) ? "" : p.get("AndroidId"))
                .put("Token", "")
                .put("LoginStatus", 0)
                .put("ProfileStatus", 1)
                .put("ReopenRespondentIds", new JSONArray()));
        return String.valueOf(id);
    }

    private String updateTeacherCode(String studId, String code) throws JSONException {
        JSONObject s = student(studId);
        JSONObject t = teacher(code);
        if (s == null || t == null) {
            return "-1";
        }
        s.put("TeacherOTP", t.getString("TCode"));
        return "1";
    }

    /** Stores the push token; the device sending it becomes the student's registered device. */
    private String updateToken(String studId, String token, String androidId) throws JSONException {
        JSONObject s = student(studId);
        if (s == null) {
            return "-1";
        }
        s.put("Token", token == null ? "" : token);
        if (!blank(androidId)) {
            s.put("AndroidId", androidId);
        }
        return "1";
    }

    private String updateLoginStatus(String studId, String status) throws JSONException {
        JSONObject s = student(studId);
        if (s == null || num(status) < 0) {
            return "-1";
        }
        s.put("LoginStatus", num(status));
        return "1";
    }

    /** Records (and prints) the notice sent to a student whose account was taken over by another device. */
    private String sendNotification(String studId) throws JSONException {
        JSONObject s = student(studId);
        if (s == null) {
            return "-1";
        }
        long id = 0;
        for (JSONObject n : list(rows("notifications"))) {
            id = Math.max(id, num(n.opt("NotificationId")));
        }
        String msg = "Your account " + s.optString("MobileNo") + " was signed in on another device.";
        rows("notifications").put(new JSONObject()
                .put("NotificationId", id + 1)
                .put("StudentId", s.opt("StudentId"))
                .put("Notificationtitle", "Signed in on another device")
                .put("NotificationMsg", msg)
                .put("DateTime", now())
                .put("Status", 1));
        System.out.println("SendNotification.php: to student " + studId + ": " + msg);
        return "1";
    }

    /** Pending profile change (2), reopened respondents (3) or both (4); delivered once, then back to 1. */
    private JSONObject profileStatus(String studId) throws JSONException {
        JSONObject s = student(studId);
        JSONObject out = new JSONObject().put("resStatus", 0).put("resProfile", new JSONArray())
                .put("resRespondentIds", new JSONArray());
        if (s == null) {
            return out;
        }
        JSONArray reopened = new JSONArray();
        JSONArray ids = s.optJSONArray("ReopenRespondentIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            reopened.put(new JSONObject().put("RespondentId", ids.get(i)));
        }
        out.put("resStatus", s.optInt("ProfileStatus", 1))
                .put("resProfile", new JSONArray().put(pick(s, PROFILE)))
                .put("resRespondentIds", reopened);
        s.put("ProfileStatus", 1).put("ReopenRespondentIds", new JSONArray());
        return out;
    }

    // ---------------------------------------------------------------- respondents and answers

    private List<JSONObject> ofStudent(String table, long studentId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : list(rows(table))) {
            if (studentId > 0 && num(r.opt("RespondentId")) / 100 == studentId) {
                out.add(r);
            }
        }
        return out;
    }

    private JSONObject respondentCount(String studentId) throws JSONException {
        int n = ofStudent("respondents", num(studentId)).size();
        return new JSONObject().put("resRespondentCount", new JSONArray().put(new JSONObject().put("RespondentCount", n)));
    }

    private JSONObject responseData(String studentId) throws JSONException {
        long sid = num(studentId);
        return new JSONObject()
                .put("resRespondentDetail", project(ofStudent("respondents", sid), RESPONDENT))
                .put("resResponses", project(ofStudent("responses", sid), RESPONSE))
                .put("resTResponses", project(ofStudent("tresponses", sid), TRESPONSE))
                .put("resGeoLocations", project(ofStudent("locations", sid), LOCATION));
    }

    /**
     * Stores the upload of SaveResponsesnew.php: blocks respondent, responses, table responses, locations,
     * image, dynamic questions, dynamic options (the last two are the server's own and are not kept).
     * Replaces what was held for the respondent. A body holding the seven blocks more than once is read
     * seven at a time.
     */
    private String saveResponses(Object json, String respondentId, String ip) throws JSONException {
        if (!(json instanceof JSONArray) || ((JSONArray) json).length() < 7) {
            return "-1";
        }
        JSONArray all = (JSONArray) json;
        String result = "-1";
        for (int g = 0; g + 7 <= all.length(); g += 7) {
            result = storeUpload(all, g, respondentId, ip);
            if (!result.equals("1")) {
                return result;
            }
        }
        return result;
    }

    private String storeUpload(JSONArray all, int g, String respondentId, String ip) throws JSONException {
        JSONArray respondents = all.optJSONArray(g);
        if (respondents == null || respondents.length() == 0) {
            return "-1";
        }
        Set<Long> ids = new LinkedHashSet<>();
        if (!blank(respondentId)) {
            ids.add(num(respondentId));
        }
        for (JSONObject r : list(respondents)) {
            ids.add(num(r.opt("RespondentId")));
        }
        for (long id : ids) {
            if (id <= 0 || student(String.valueOf(id / 100)) == null) {
                return "-1";
            }
        }
        for (String table : new String[]{"respondents", "responses", "tresponses", "locations"}) {
            removeWhere(table, "RespondentId", ids);
        }
        for (JSONObject r : list(respondents)) {
            rows("respondents").put(copy(r).put("Status", 3));
        }
        for (JSONObject r : list(block(all, g + 1))) {
            JSONObject c = copy(r);
            if (!c.has("ResponseId")) {
                c.put("ResponseId", num(c.opt("RespondentId")) * 100 + num(c.opt("QueId")));
            }
            rows("responses").put(c);
        }
        for (JSONObject r : list(block(all, g + 2))) {
            JSONObject c = copy(r);
            if (!c.has("ResponseId")) {
                c.put("ResponseId", ((num(c.opt("RespondentId")) * 100 + num(c.opt("QueId"))) * 100
                        + num(c.opt("QueNo"))) * 100 + num(c.opt("SrNo")));
            }
            rows("tresponses").put(c);
        }
        for (JSONObject r : list(block(all, g + 3))) {
            JSONObject c = copy(r);
            String date = now();
            for (String[] d : new String[][]{{"StudentId", String.valueOf(num(c.opt("RespondentId")) / 100)},
                    {"CDate", date}, {"MDate", date}, {"CIPAddress", ip}, {"MIPAddress", ip}, {"Status", "1"}}) {
                if (!c.has(d[0])) {
                    c.put(d[0], d[1]);
                }
            }
            rows("locations").put(c);
        }
        Object image = all.opt(g + 4);
        if (image != null) {
            saveImage(blank(respondentId) ? String.valueOf(ids.iterator().next()) : respondentId, image);
        }
        return "1";
    }

    private static JSONArray block(JSONArray all, int i) {
        JSONArray a = all.optJSONArray(i);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    /**
     * Keeps the selfie found in a posted JSON tree: the longest string that is Base64 of at least 32 characters.
     * Its file name is the one of the respondent's ResSelfie, else an image file name in the tree, else
     * "<RespondentId>.jpg".
     */
    private boolean saveImage(String respondentId, Object tree) throws JSONException {
        List<String> strings = new ArrayList<>();
        collectStrings(tree, strings);
        String data = null;
        for (String s : strings) {
            String b = s.replaceFirst("^data:[^,]*,", "").replaceAll("[\\r\\n]", "");
            if (b.length() >= 32 && (data == null || b.length() > data.length()) && isBase64(b)) {
                data = b;
            }
        }
        if (data == null) {
            return false;
        }
        String name = null;
        JSONObject respondent = find("respondents", "RespondentId", respondentId);
        if (respondent != null && !blank(respondent.optString("ResSelfie", ""))) {
            name = respondent.optString("ResSelfie");
        }
        for (String s : strings) {
            if (name == null && s.toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png)")) {
                name = s;
            }
        }
        name = name == null ? (blank(respondentId) ? "selfie" : respondentId.trim()) + ".jpg"
                : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        JSONArray kept = new JSONArray();
        for (JSONObject s : list(rows("selfies"))) {
            if (!same(s.opt("RespondentId"), respondentId) && !same(s.opt("FileName"), name)) {
                kept.put(s);
            }
        }
        kept.put(new JSONObject().put("RespondentId", num(respondentId)).put("FileName", name)
                .put("Data", Base64.getEncoder().encodeToString(Base64.getDecoder().decode(data))));
        db.put("selfies", kept);
        return true;
    }

    private static boolean isBase64(String s) {
        try {
            Base64.getDecoder().decode(s);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void collectStrings(Object node, List<String> into) {
        if (node instanceof String) {
            into.add((String) node);
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                collectStrings(a.opt(i), into);
            }
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            JSONArray names = o.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                collectStrings(o.opt(names.optString(i)), into);
            }
        }
    }

    private static JSONObject firstObjectWith(Object node, String key) {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).has(key) ? (JSONObject) node : null;
        }
        if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = firstObjectWith(a.opt(i), key);
                if (o != null) {
                    return o;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- SOAP GetQuestion

    private Reply soap(String request) throws JSONException {
        if (!Pattern.compile("<(\\w+:)?GetQuestion[\\s/>]").matcher(request).find()) {
            return fault("soap:Sender", "Unknown operation");
        }
        Matcher m = Pattern.compile("<(?:\\w+:)?pUID\\b[^>]*>([^<]*)</(?:\\w+:)?pUID>").matcher(request);
        String uid = m.find() ? m.group(1).trim() : "";
        // The app asks with pUID 0 (no particular student): the questionnaire is the same for all.
        if (!uid.equals("0") && student(uid) == null) {
            return fault("soap:Sender", "Student " + uid + " is not registered");
        }
        StringBuilder rows = new StringBuilder();
        diffgramRows(rows, "QUESET", rows("quesets"), QSET);
        diffgramRows(rows, "QUESTIONS", rows("questions"), QUESTION);
        diffgramRows(rows, "QUEOPTIONS", rows("queoptions"), OPTION);
        diffgramRows(rows, "TQUESTIONS", rows("tquestions"), TQUESTION);
        diffgramRows(rows, "TQUEOPTIONS", rows("tqueoptions"), TOPTION);
        String xml = envelope("<GetQuestionResponse xmlns=\"http://tempuri.org/\"><GetQuestionResult>"
                + "<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>"
                + "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\""
                + " xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\">"
                + "<NewDataSet xmlns=\"\">" + rows + "</NewDataSet></diffgr:diffgram>"
                + "</GetQuestionResult></GetQuestionResponse>");
        return new Reply(200, SOAP, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void diffgramRows(StringBuilder out, String table, JSONArray rows, String[] keys) {
        List<JSONObject> list = list(rows);
        for (int i = 0; i < list.size(); i++) {
            out.append('<').append(table).append(" diffgr:id=\"").append(table).append(i + 1)
                    .append("\" msdata:rowOrder=\"").append(i).append("\">");
            for (String k : keys) {
                Object v = list.get(i).opt(k);
                String s = v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
                out.append(s.isEmpty() ? "<" + k + " />" : "<" + k + ">" + escapeXml(s) + "</" + k + ">");
            }
            out.append("</").append(table).append('>');
        }
    }

    private static Reply fault(String code, String reason) {
        String xml = envelope("<soap:Fault><soap:Code><soap:Value>" + code + "</soap:Value></soap:Code>"
                + "<soap:Reason><soap:Text xml:lang=\"en\">" + escapeXml(reason) + "</soap:Text></soap:Reason>"
                + "</soap:Fault>");
        return new Reply(500, SOAP, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- practical book

    /** A one-page PDF showing one line of text. */
    private static byte[] pdf(String line) {
        String text = "BT /F1 18 Tf 72 720 Td (" + line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
