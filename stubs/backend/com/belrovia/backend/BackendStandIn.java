// Stand-in for the app's own backend (a LoopBack-style server under /api/ that can't be had here),
// and for the one Instagram API call the app makes. It keeps its store in memory, seeded from the
// files in stubs/backend/data, and computes every answer from what was stored. Mail is not sent:
// the PIN it would mail is written to its log. Started by scripts/start.sh, or by the tests.
package com.belrovia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendStandIn {
    /** The aim the app names: 16 workouts within 30 days. */
    static final int WORKOUTS_OUT_OF = 16;

    private final File data;
    private final HttpServer server;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Random random = new Random();

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Integer> pins = new LinkedHashMap<>();
    private final Map<String, Boolean> pinVerified = new LinkedHashMap<>();
    private final Map<String, List<String[]>> completions = new LinkedHashMap<>();
    private final Map<String, JsonObject> notifications = new LinkedHashMap<>();
    private final Map<String, Boolean> subscribed = new LinkedHashMap<>();
    private final Map<String, JsonObject> instagramTokens = new LinkedHashMap<>();
    private JsonArray stages;
    private JsonArray workouts;
    private JsonObject appVersion;

    public BackendStandIn(File data, int port) throws IOException {
        this.data = data;
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("backend.port", "8099"));
        BackendStandIn backend = new BackendStandIn(new File(System.getProperty("backend.data", "stubs/backend/data")), port);
        backend.start();
        System.out.println("backend stand-in on " + backend.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Where the app reaches it: the value for the app's server.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What it would have sent or done, one line an event (the PINs it would have mailed among them). */
    public List<String> log() {
        return log;
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    // ---- store ----

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private void seed() throws IOException {
        stages = read("stages.json").getAsJsonArray();
        workouts = read("workouts.json").getAsJsonArray();
        appVersion = read("app-version.json").getAsJsonObject();
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject user = newUser(seed.get("first_name").getAsString(), seed.get("email").getAsString(),
                    seed.get("password").getAsString(), false);
            user.addProperty("is_active", true);
            user.addProperty("user_type", seed.get("user_type").getAsString());
            user.getAsJsonObject("user_role").addProperty("name", seed.get("role").getAsString());
            if (!seed.get("stage").isJsonNull()) {
                setStage(user, seed.get("stage").getAsString(), "");
            }
            for (String social : new String[]{"facebook_user_id", "instagram_user_id"}) {
                if (seed.has(social)) {
                    user.add(social, seed.get(social));
                }
            }
            if (seed.has("completions")) {
                for (JsonElement done : seed.getAsJsonArray("completions")) {
                    completionsOf(user).add(new String[]{done.getAsJsonObject().get("workoutId").getAsString(),
                            done.getAsJsonObject().get("date").getAsString()});
                }
            }
        }
    }

    private JsonObject newUser(String firstName, String email, String password, boolean optIn) {
        JsonObject user = new JsonObject();
        String id = String.valueOf(users.size() + 1);
        user.addProperty("id", id);
        user.addProperty("first_name", firstName);
        user.addProperty("email", email);
        user.addProperty("is_active", false);
        user.addProperty("user_type", "USER");
        user.addProperty("subscription_start_date", "");
        user.addProperty("subscription_end_date", "");
        user.addProperty("subscribe_email_updates", optIn);
        user.addProperty("subscription_type", "free");
        JsonArray apps = new JsonArray();
        JsonObject app = new JsonObject();
        app.addProperty("mobile_application_id", "1");
        apps.add(app);
        user.add("userMobileApplications", apps);
        user.add("userWorkoutStage", new JsonArray());
        JsonObject role = new JsonObject();
        role.addProperty("name", "USER");
        role.addProperty("id", "2");
        role.addProperty("priority", 2);
        user.add("user_role", role);
        users.put(id, user);
        if (password != null) {
            passwords.put(id, password);
        }
        return user;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userBy(String key, String value) {
        for (JsonObject user : users.values()) {
            if (user.has(key) && user.get(key).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    private String stageId(String stageName) {
        for (JsonElement e : stages) {
            if (e.getAsJsonObject().get("name").getAsString().equals(stageName)) {
                return e.getAsJsonObject().get("id").getAsString();
            }
        }
        return null;
    }

    private JsonObject setStage(JsonObject user, String stageName, String dueDate) {
        JsonObject stage = new JsonObject();
        stage.addProperty("workout_stage_id", stageId(stageName));
        stage.addProperty("onboard_stage", stageName);
        stage.addProperty("is_active", true);
        stage.addProperty("stage_due_date", dueDate == null ? "" : dueDate);
        JsonArray list = new JsonArray();
        list.add(stage);
        user.add("userWorkoutStage", list);
        return stage;
    }

    private JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").getAsString());
        return signInBody(user, token);
    }

    private int newPin(String email) {
        int pin = 1000 + random.nextInt(9000);
        pins.put(email.toLowerCase(), pin);
        pinVerified.put(email.toLowerCase(), false);
        log("PIN for " + email + ": " + pin);
        return pin;
    }

    /** True when the request carries the PIN last sent to its address; that PIN is then used up. */
    private boolean checkPin(String email, int pin) {
        Integer sent = pins.get(email.toLowerCase());
        if (sent == null || sent != pin) {
            return false;
        }
        pins.remove(email.toLowerCase());
        pinVerified.put(email.toLowerCase(), true);
        return true;
    }

    // ---- HTTP ----

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Redirect extends RuntimeException {
        final String location;

        Redirect(String location) {
            this.location = location;
        }
    }

    private static final class Request {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        JsonObject body;
        JsonObject user;
        Matcher match;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                request.query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] in = readAll(exchange);
        request.body = in.length == 0 ? new JsonObject() : JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            Object answer = route(request, exchange.getRequestHeaders().getFirst("Authorization"));
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/zip";
            } else {
                out = new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Redirect redirect) {
            status = 302;
            out = new byte[0];
            exchange.getResponseHeaders().set("Location", redirect.location);
        } catch (Failure f) {
            status = f.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", f.getMessage());
            error.addProperty("statusCode", f.status);
            JsonObject body = new JsonObject();
            body.add("error", error);
            out = body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = ("{\"error\":{\"message\":\"" + e + "\",\"statusCode\":500}}").getBytes(StandardCharsets.UTF_8);
        }
        log(request.method + " " + request.path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = exchange.getRequestBody().read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private boolean is(Request r, String method, String pattern) {
        if (!r.method.equals(method)) {
            return false;
        }
        Matcher m = Pattern.compile(pattern).matcher(r.path);
        if (m.matches()) {
            r.match = m;
            return true;
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject status(boolean status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private synchronized Object route(Request r, String authorization) {
        // open calls
        if (is(r, "GET", "/api/AppVersions/findOne")) return appVersion;
        if (is(r, "POST", "/api/Users/signup")) return signUp(r.body);
        if (is(r, "POST", "/api/Users/login")) return login(r.body);
        if (is(r, "POST", "/api/Users/verify")) return verify(r.body);
        if (is(r, "POST", "/api/Users/verifyGetEmail")) return verifyGetEmail(r.body);
        if (is(r, "POST", "/api/Users/resetPassword")) return resetPassword(r.body);
        if (is(r, "POST", "/api/Users/socialLogin")) return socialLogin(r.body, "facebook_user_id");
        if (is(r, "POST", "/api/Users/socialInstagramLogin")) return socialLogin(r.body, "instagram_user_id");
        if (is(r, "GET", "/oauth/authorize/?")) return instagramAuthorize(r.query);
        if (is(r, "GET", "/v1/users/self/?")) return instagramSelf(r.query.get("access_token"));
        if (is(r, "GET", "/files/sounds/([\\w.]+)")) return file("audio/" + r.match.group(1));
        if (is(r, "GET", "/files/workouts/(\\w+)\\.zip")) return imagesZip(workout(r.match.group(1)));
        if (is(r, "GET", "/files/audios/(\\w+)_en\\.zip")) return audioZip(workout(r.match.group(1)));

        // The app stores a new user's first stage before sign-in completes, without a token:
        // the user is the one in the path.
        if (authorization == null && is(r, "POST", "/api/Users/(\\w+)/workoutStage")) {
            r.user = users.get(r.match.group(1));
            return createStage(r, str(r.body, "stage"), str(r.body, "dueDate"));
        }
        String userId = authorization == null ? null : tokens.get(authorization);
        if (userId == null) {
            throw new Failure(401, authorization == null ? "Authorization Required" : "Invalid Access Token");
        }
        r.user = users.get(userId);
        if (is(r, "POST", "/api/Users/logout")) {
            tokens.remove(authorization);
            return new JsonObject();
        }
        if (is(r, "POST", "/api/Users/profile")) return signInBody(r.user, authorization);
        if (is(r, "POST", "/api/Users/updateUsername")) return updateUsername(r.user, r.body);
        if (is(r, "POST", "/api/Users/(\\w+)/workoutStage")) return createStage(r, str(r.body, "stage"), str(r.body, "dueDate"));
        if (is(r, "GET", "/api/Users/notificationSettings")) return notification(r.user);
        if (is(r, "POST", "/api/Users/notificationSettings")) {
            JsonObject settings = new JsonObject();
            settings.add("notify_time", r.body.get("notify_time"));
            settings.add("notify_day", r.body.get("notify_day"));
            notifications.put(r.user.get("id").getAsString(), settings);
            return notification(r.user);
        }
        if (is(r, "GET", "/api/SoundLibraries")) return soundLibraries();
        if (is(r, "GET", "/api/TextLibraries")) return textLibraries();
        if (is(r, "GET", "/api/TextLibraries/(\\w+)/content")) return textLibrary(r.match.group(1));
        if (is(r, "POST", "/api/Workouts/today")) {
            // The paid workout needs a subscription; todayFree serves everyone.
            if (!Boolean.TRUE.equals(subscribed.get(r.user.get("id").getAsString()))) {
                throw new Failure(403, "No active subscription");
            }
            return today(r.user, str(r.body, "workoutStageId"), false);
        }
        if (is(r, "POST", "/api/Workouts/todayFree")) return today(r.user, str(r.body, "workoutStageId"), true);
        if (is(r, "POST", "/api/WorkoutCompletions")) return complete(r.user, str(r.body, "workoutId"));
        if (is(r, "GET", "/api/WorkoutCompletions/history")) {
            JsonObject o = new JsonObject();
            o.add("wHistory", history(r.user));
            return o;
        }
        if (is(r, "GET", "/api/WorkoutCompletions/progress")) {
            JsonObject o = new JsonObject();
            o.addProperty("status", true);
            o.addProperty("wCount", countPast30Days(r.user));
            return o;
        }
        if (is(r, "GET", "/api/Subscriptions/check")) return subscription(r.user);
        if (is(r, "POST", "/api/Subscriptions")) return subscribe(r.user, r.body);
        if (is(r, "GET", "/api/CancelReasons")) return readSafe("cancel-reasons.json");
        if (is(r, "POST", "/api/CancelReasons/submit")) return cancel(r.user, str(r.body, "reasonId"));

        // admin calls
        if (!isAdmin(r.user)) {
            throw new Failure(401, "Authorization Required");
        }
        if (is(r, "GET", "/api/WorkoutStages")) return stages;
        if (is(r, "POST", "/api/Workouts/byStage")) return workoutsByStage(r.body);
        if (is(r, "GET", "/api/Workouts/(\\w+)/preview")) return workoutEntry(workout(r.match.group(1)));
        if (is(r, "POST", "/api/Workouts/updateStatus")) {
            JsonObject workout = workout(str(r.body, "id"));
            workout.addProperty("status", String.valueOf(r.body.get("status").getAsInt()));
            log("workout " + workout.get("id").getAsString() + " status " + workout.get("status").getAsString());
            return r.body;
        }
        throw new Failure(404, "There is no method to handle " + r.method + " " + r.path);
    }

    private static boolean isAdmin(JsonObject user) {
        String type = user.get("user_type").getAsString();
        return type.equalsIgnoreCase("ADMIN") || type.equalsIgnoreCase("SUPER_ADMIN");
    }

    private JsonElement readSafe(String name) {
        try {
            return read(name);
        } catch (IOException e) {
            throw new Failure(500, e.toString());
        }
    }

    private byte[] file(String name) {
        try {
            return Files.readAllBytes(new File(data, name).toPath());
        } catch (IOException e) {
            throw new Failure(404, "No file " + name);
        }
    }

    // ---- users ----

    private JsonObject signUp(JsonObject body) {
        String email = str(body, "email");
        if (userByEmail(email) != null) {
            throw new Failure(422, "Email already exists");
        }
        JsonObject user = newUser(str(body, "first_name"), email, str(body, "password"),
                body.has("subscribe_email_updates") && body.get("subscribe_email_updates").getAsBoolean());
        newPin(email);
        JsonObject o = new JsonObject();
        o.add("id", user.get("id"));
        o.addProperty("email", email);
        o.addProperty("message", "A PIN has been sent to " + email);
        return o;
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = userByEmail(str(body, "email"));
        if (user == null || !String.valueOf(str(body, "password")).equals(passwords.get(user.get("id").getAsString()))) {
            throw new Failure(401, "Invalid email or password");
        }
        if (!user.get("is_active").getAsBoolean()) {
            throw new Failure(401, "User is inactive");
        }
        return signIn(user);
    }

    private JsonObject signInBody(JsonObject user, String token) {
        JsonObject accessToken = new JsonObject();
        accessToken.addProperty("id", token);
        JsonObject body = new JsonObject();
        body.add("accessToken", accessToken);
        body.add("user", user);
        return body;
    }

    /** An address alone asks for a PIN; an address with its PIN verifies the address. */
    private JsonObject verify(JsonObject body) {
        String email = str(body, "email");
        if (userByEmail(email) == null) {
            throw new Failure(404, "Email not found");
        }
        if (!body.has("pin")) {
            newPin(email);
            return status(true, "PIN sent");
        }
        if (!checkPin(email, body.get("pin").getAsInt())) {
            throw new Failure(422, "Invalid PIN");
        }
        userByEmail(email).addProperty("is_active", true);
        return status(true, "Email verified");
    }

    /**
     * For a social account whose address is not verified yet: an address alone asks for a PIN;
     * with the PIN the account of that address is verified and signed in.
     */
    private JsonObject verifyGetEmail(JsonObject body) {
        String email = str(body, "email");
        if (!body.has("pin")) {
            newPin(email);
            return status(true, "PIN sent");
        }
        JsonObject user = userByEmail(email);
        if (user == null) {
            throw new Failure(404, "Email not found");
        }
        if (!checkPin(email, body.get("pin").getAsInt())) {
            throw new Failure(422, "Invalid PIN");
        }
        user.addProperty("is_active", true);
        return signIn(user);
    }

    private JsonObject resetPassword(JsonObject body) {
        String email = str(body, "email");
        JsonObject user = userByEmail(email);
        if (user == null || !Boolean.TRUE.equals(pinVerified.get(email.toLowerCase()))) {
            throw new Failure(422, "Verify the PIN first");
        }
        passwords.put(user.get("id").getAsString(), str(body, "password"));
        pinVerified.remove(email.toLowerCase());
        return status(true, "Password reset");
    }

    private JsonObject updateUsername(JsonObject user, JsonObject body) {
        user.addProperty("first_name", str(body, "first_name"));
        if (str(body, "onboard_stage") != null && stageId(str(body, "onboard_stage")) != null) {
            setStage(user, str(body, "onboard_stage"), str(body, "stage_due_date"));
        }
        JsonObject o = new JsonObject();
        o.add("first_name", user.get("first_name"));
        return o;
    }

    /**
     * Signs in the account of that social id, creating it first. An account needs an address; one
     * the social service did not vouch for is verified by a PIN first (see verifyGetEmail).
     */
    private JsonObject socialLogin(JsonObject body, String idKey) {
        String socialId = str(body, idKey);
        String email = str(body, "email") == null ? "" : str(body, "email");
        JsonObject user = userBy(idKey, socialId);
        if (user == null && !email.isEmpty()) {
            user = userByEmail(email);
        }
        if (user == null) {
            user = newUser(str(body, "first_name"), email, null, false);
        }
        user.addProperty(idKey, socialId);
        if (user.get("email").getAsString().isEmpty()) {
            user.addProperty("email", email);
        }
        if (email.isEmpty() && user.get("email").getAsString().isEmpty()) {
            throw new Failure(422, "Email id is mandatory");
        }
        if (!user.get("is_active").getAsBoolean()) {
            if (body.has("is_email_verified") && body.get("is_email_verified").getAsBoolean()) {
                user.addProperty("is_active", true);
            } else {
                newPin(user.get("email").getAsString());
                throw new Failure(401, "User is inactive");
            }
        }
        return signIn(user);
    }

    /**
     * Instagram's sign-in page, answered at once for the account in data/instagram-account.json:
     * back to the redirect address with a new access token, as after a successful sign-in.
     */
    private Object instagramAuthorize(Map<String, String> query) {
        // Instagram's authorize endpoint requires a client_id and checks the redirect address
        // against the registered one; this one reads only redirect_uri and accepts any.
        JsonObject account = readSafe("instagram-account.json").getAsJsonObject();
        String token = "ig-" + UUID.randomUUID();
        instagramTokens.put(token, account);
        throw new Redirect(query.get("redirect_uri") + "#access_token=" + token);
    }

    private JsonObject instagramSelf(String token) {
        JsonObject user = token == null ? null : instagramTokens.get(token);
        // Instagram puts a meta object with the status code beside data, and reports a bad token
        // inside that meta object; here only data is given, and a bad token gets this server's own
        // error body.
        if (user == null) {
            throw new Failure(400, "The access_token provided is invalid.");
        }
        JsonObject o = new JsonObject();
        o.add("data", user);
        return o;
    }

    private JsonObject createStage(Request r, String stage, String dueDate) {
        JsonObject user = users.get(r.match.group(1));
        if (user == null || user != r.user) {
            throw new Failure(401, "Authorization Required");
        }
        if (stageId(stage) == null) {
            throw new Failure(422, "Unknown stage " + stage);
        }
        return setStage(user, stage, dueDate);
    }

    private JsonObject notification(JsonObject user) {
        JsonObject settings = notifications.get(user.get("id").getAsString());
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("notify_time", "N/A");
            JsonObject days = new JsonObject();
            for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
                days.addProperty(day, "no");
            }
            settings.add("notify_day", days);
        }
        JsonObject o = new JsonObject();
        o.add("user", settings);
        return o;
    }

    // ---- libraries and workouts ----

    private String filesUrl(String folder) {
        return url() + "/files/" + folder + "/";
    }

    private JsonObject soundLibraries() {
        JsonArray audio = new JsonArray();
        int id = 1;
        for (String name : new String[]{"go.mp3", "button.mp3", "getready.mp3"}) {
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(id++));
            a.addProperty("file_name", name);
            audio.add(a);
        }
        JsonObject library = new JsonObject();
        library.addProperty("totalCount", audio.size());
        library.add("audio", audio);
        library.addProperty("s3Url", filesUrl("sounds"));
        JsonObject o = new JsonObject();
        o.add("sound_libraries", library);
        return o;
    }

    private static final String[] TEXT_FILES = {"master-exercises.json", "exercise_titles.json", "exercise_instructions.json"};

    private JsonObject textEntry(int index) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(index + 1));
        entry.addProperty("file_name", TEXT_FILES[index]);
        return entry;
    }

    private JsonObject textLibraries() {
        JsonArray json = new JsonArray();
        for (int i = 0; i < TEXT_FILES.length; i++) {
            if (new File(data, TEXT_FILES[i]).exists()) {
                json.add(textEntry(i));
            }
        }
        JsonObject libraries = new JsonObject();
        libraries.addProperty("totalCount", json.size());
        libraries.add("json", json);
        JsonObject o = new JsonObject();
        o.add("text_libraries", libraries);
        return o;
    }

    private JsonObject textLibrary(String id) {
        int index = Integer.parseInt(id) - 1;
        if (index < 0 || index >= TEXT_FILES.length) {
            throw new Failure(404, "Unknown text library " + id);
        }
        JsonArray entries = new JsonArray();
        entries.add(textEntry(index));
        JsonObject o = new JsonObject();
        o.add("textLibrary", entries);
        o.addProperty("jsonData", new String(file(TEXT_FILES[index]), StandardCharsets.UTF_8));
        o.addProperty("s3Url", filesUrl("workouts"));
        return o;
    }

    private JsonObject workout(String id) {
        for (JsonElement e : workouts) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure(404, "Unknown workout " + id);
    }

    private JsonObject workoutEntry(JsonObject workout) {
        JsonObject entry = new JsonObject();
        entry.add("id", workout.get("id"));
        entry.add("json_content", workout.get("json_content"));
        entry.addProperty("s3Url", filesUrl("workouts"));
        entry.addProperty("s3AudioUrl", filesUrl("audios"));
        return entry;
    }

    /**
     * The published workouts of the stage (the free ones for a free user) in sequence; a user
     * gets the one after the last finished, round and round.
     */
    private JsonObject today(JsonObject user, String stageId, boolean free) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : workouts) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("workout_stage_id").getAsString().equals(stageId) && w.get("status").getAsString().equals("2")
                    && (!free || w.get("free").getAsBoolean())) {
                list.add(w);
            }
        }
        if (list.isEmpty()) {
            throw new Failure(404, "No workout for today");
        }
        list.sort((a, b) -> Integer.compare(a.get("sequence_no").getAsInt(), b.get("sequence_no").getAsInt()));
        JsonObject workout = list.get(completionsOf(user).size() % list.size());
        JsonArray todayWorkout = new JsonArray();
        todayWorkout.add(workoutEntry(workout));
        JsonObject o = new JsonObject();
        o.add("todayWorkout", todayWorkout);
        o.addProperty("s3Url", filesUrl("workouts"));
        o.addProperty("s3AudioUrl", filesUrl("audios"));
        return o;
    }

    private List<String> exercisesOf(JsonObject workout) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : workout.getAsJsonObject("json_content").getAsJsonArray("exercises")) {
            names.add(e.getAsJsonObject().get("exercise").getAsString());
        }
        return names;
    }

    private byte[] imagesZip(JsonObject workout) {
        JsonObject master = readSafe("master-exercises.json").getAsJsonObject();
        List<String> images = new ArrayList<>();
        for (String exercise : exercisesOf(workout)) {
            JsonObject entry = master.getAsJsonObject(exercise);
            for (String key : new String[]{"preparationImages", "demonstrationImages", "completionImages"}) {
                if (entry != null && entry.has(key)) {
                    for (JsonElement image : entry.getAsJsonArray(key)) {
                        if (!images.contains(image.getAsString())) {
                            images.add(image.getAsString());
                        }
                    }
                }
            }
        }
        List<String> files = new ArrayList<>();
        for (String image : images) {
            files.add(image + ".png");
        }
        return zip("images", files);
    }

    private byte[] audioZip(JsonObject workout) {
        List<String> files = new ArrayList<>();
        for (String exercise : exercisesOf(workout)) {
            if (new File(data, "audio/" + exercise + "_en.mp3").exists() && !files.contains(exercise + "_en.mp3")) {
                files.add(exercise + "_en.mp3");
            }
        }
        return zip("audio", files);
    }

    private byte[] zip(String folder, List<String> names) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(file(folder + "/" + name));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new Failure(500, e.toString());
        }
        return bytes.toByteArray();
    }

    private JsonObject workoutsByStage(JsonObject body) {
        String stageId = str(body, "workoutStageId");
        String filter = str(body, "filterType");
        String search = str(body, "searchValue");
        int limit = body.has("limit") ? body.get("limit").getAsInt() : 15;
        int page = body.has("pageNo") ? body.get("pageNo").getAsInt() : 1;
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : workouts) {
            JsonObject w = e.getAsJsonObject();
            if (!w.get("workout_stage_id").getAsString().equals(stageId)) continue;
            // "UnPublish": drafts and workouts ready to publish; "Publish": the published ones.
            boolean published = w.get("status").getAsString().equals("2");
            if ("UnPublish".equalsIgnoreCase(filter) && published || "Publish".equalsIgnoreCase(filter) && !published) continue;
            if (search != null && !search.isEmpty() && !w.get("name").getAsString().toLowerCase().contains(search.toLowerCase())) continue;
            matching.add(w);
        }
        JsonArray pageList = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(matching.size(), page * limit); i++) {
            JsonObject w = matching.get(i);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "sequence_no", "status", "workout_stage_id"}) {
                item.add(key, w.get(key));
            }
            pageList.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", String.valueOf(matching.size()));
        o.add("workouts", pageList);
        return o;
    }

    // ---- completions and subscriptions ----

    private List<String[]> completionsOf(JsonObject user) {
        return completions.computeIfAbsent(user.get("id").getAsString(), k -> new ArrayList<>());
    }

    /** The user's workouts, newest first. */
    private JsonArray history(JsonObject user) {
        JsonArray history = new JsonArray();
        List<String[]> done = new ArrayList<>(completionsOf(user));
        done.sort((a, b) -> b[1].compareTo(a[1]));
        for (String[] workout : done) {
            JsonObject o = new JsonObject();
            o.addProperty("workout_date", workout[1]);
            history.add(o);
        }
        return history;
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** The user's completions of the past 30 days. */
    private int countPast30Days(JsonObject user) {
        String since = utc(new Date(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000));
        int count = 0;
        for (String[] done : completionsOf(user)) {
            if (done[1].compareTo(since) >= 0) {
                count++;
            }
        }
        return count;
    }

    private JsonObject complete(JsonObject user, String workoutId) {
        workout(workoutId);
        completionsOf(user).add(new String[]{workoutId, utc(new Date())});
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("workoutCount", countPast30Days(user));
        o.addProperty("outOf", WORKOUTS_OUT_OF);
        o.add("wHistory", history(user));
        return o;
    }

    private JsonObject subscription(JsonObject user) {
        String id = user.get("id").getAsString();
        JsonObject response = new JsonObject();
        response.addProperty("status", Boolean.TRUE.equals(subscribed.get(id)));
        response.addProperty("already_subscribed", subscribed.containsKey(id));
        JsonObject o = new JsonObject();
        o.add("response", response);
        return o;
    }

    private JsonObject subscribe(JsonObject user, JsonObject body) {
        JsonObject receipt = body.getAsJsonObject("subscription_receipt_data");
        if (receipt == null || str(receipt, "purchaseToken") == null || str(receipt, "purchaseToken").isEmpty()) {
            throw new Failure(422, "Receipt is missing");
        }
        subscribed.put(user.get("id").getAsString(), true);
        user.addProperty("subscription_type", str(receipt, "subscriptionType"));
        log("subscription " + str(receipt, "productId") + " for user " + user.get("id").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        return o;
    }

    private JsonObject cancel(JsonObject user, String reasonId) {
        String id = user.get("id").getAsString();
        if (!Boolean.TRUE.equals(subscribed.get(id))) {
            throw new Failure(422, "No subscription to cancel");
        }
        subscribed.put(id, false);
        log("cancelled by user " + id + " for reason " + reasonId);
        return status(true, "Subscription cancelled");
    }
}
