/*
 * Stand-in for the app's backend (test and demo use only). A small HTTP server on 127.0.0.1
 * serving the REST endpoints of the app's Retrofit services (LoginService, UserService,
 * DataService) from the JSON files of its data directory and from what clients sent. The app is
 * pointed at it through the DEBUG_BASE_URL value of its DEBUG_PREFS preferences.
 *
 * Every call needs "Authorization: Basic <key>" with the API key of an app of apps.json; member
 * calls also need a valid "AdamMemberToken" (401 otherwise, which the app answers with
 * /refresh-token). The list endpoints whose app callbacks handle "not modified" send X-Json-MD5
 * and answer 304 when the client's X-Json-MD5 equals the MD5 of the body.
 */
package com.jaldevan.balthazar.android.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {

    /** Lists served with X-Json-MD5: their app callbacks take a 304 ("not modified"). */
    private static final Set<String> MD5_LISTS = new HashSet<>(Arrays.asList(
            "progressions", "favorites", "podcasts", "jobs", "catalogapps", "questions", "events"));
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final Content content;
    private final Path filesDir;
    private final Accounts accounts;
    private volatile JsonObject timebomb;
    private volatile Double contentSynchroFrequencyDay;
    private HttpServer server;
    private ExecutorService executor;

    /** A server on the data of the given directory (the JSON files of stubs/server/data). */
    public StubServer(Path dataDir) throws IOException {
        content = new Content(dataDir);
        filesDir = dataDir.resolve("files");
        accounts = new Accounts(content);
    }

    /** A server on stubs/server/data, relative to the working directory. */
    public StubServer() throws IOException {
        this(Paths.get("stubs", "server", "data"));
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** The base URL the app takes (its DEBUG_BASE_URL), ending with "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // ----- calls only a test makes (no HTTP endpoint) -----

    /** Gives the member a Nomad+ subscription ending at expiresAt; /profile then reports it. */
    public void grantSubscription(String email, Instant expiresAt) {
        Accounts.Member m = accounts.byEmail(email);
        if (m == null) {
            throw new IllegalArgumentException("Unknown member " + email);
        }
        synchronized (accounts) {
            m.subscriptions.put(Accounts.NOMAD_PLUS_VENDOR_ID, expiresAt);
        }
    }

    /**
     * Adds a timebomb to the app configuration: from startDate, app versions up to version (all
     * of them when null) are blocked; after endDate (null: never) the block cannot be dismissed.
     */
    public void setTimebomb(String version, Instant startDate, Instant endDate) {
        timebomb = Json.obj("android", Json.obj("title", "Nouvelle version disponible",
                "description", "Cette version de l'application n'est plus prise en charge. Installe la dernière version pour continuer.",
                "url", "https://play.google.com/store/apps/details?id=com.jaldevan.bonsplans", "version", version,
                "startdate", startDate == null ? null : Json.iso(startDate), "enddate", endDate == null ? null : Json.iso(endDate)));
    }

    public void clearTimebomb() {
        timebomb = null;
    }

    /** Sets the app configuration's content synchronisation interval, in days (fractions allowed). */
    public void setContentSynchroFrequencyDay(double days) {
        contentSynchroFrequencyDay = days;
    }

    /** Makes the member's access tokens unknown, as when they expire; the refresh token still works. */
    public void revokeAccessTokens(String email) {
        Accounts.Member m = accounts.byEmail(email);
        if (m != null) {
            accounts.revokeTokens(m);
        }
    }

    /** Ends the member's sessions, as when they expire: its access tokens and its refresh token are refused. */
    public void endSessions(String email) {
        Accounts.Member m = known(email);
        accounts.revokeTokens(m);
        accounts.renewRefreshToken(m);
    }

    /** Whether the server still accepts the access token. */
    public boolean acceptsToken(String token) {
        return accounts.byToken(token) != null;
    }

    /** What reached the server for the member: its partner contact requests (postEngagements), in order. */
    public JsonArray engagements(String email) {
        return listOf(known(email).engagements);
    }

    /** The member's favorites as the server holds them. */
    public JsonArray favorites(String email) {
        return listOf(known(email).favorites);
    }

    /** The member's profile fields as the server holds them. */
    public JsonObject memberProfile(String email) {
        synchronized (accounts) {
            JsonObject profile = new JsonObject();
            known(email).profile.forEach((k, v) -> profile.add(k, v.deepCopy()));
            return profile;
        }
    }

    private Accounts.Member known(String email) {
        Accounts.Member m = accounts.byEmail(email);
        if (m == null) {
            throw new IllegalArgumentException("Unknown member " + email);
        }
        return m;
    }

    /** The member's progressions as the server holds them (what the app has synchronised). */
    public JsonArray progressions(String email) {
        return listOf(known(email).progressions);
    }

    // ----- HTTP -----

    /** One request: its route, its body, the calling app and, once checked, the member. */
    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final String[] path;
        final Map<String, String> query = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        JsonObject app;
        Accounts.Member member;
        String token;
        /** Set by contentApp: only the demo of the book asked for is served. */
        boolean demoOnly;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            path = p.isEmpty() ? new String[]{""} : p.split("/+");
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String segment(int i) {
            return i < path.length ? path[i] : null;
        }

        JsonObject object() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        JsonArray array() {
            return body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IOException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    /** An answer that ends the request early (a refused call). */
    private static final class Refusal extends RuntimeException {
        final int status;
        final JsonObject body;

        Refusal(int status, String error, String summary) {
            super(error);
            this.status = status;
            this.body = Json.obj("error", error, "summary", summary);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            try (InputStream in = exchange.getRequestBody()) {
                call.body = Json.parse(new String(readAll(in), StandardCharsets.UTF_8));
            }
            if ("files".equals(call.segment(0)) && call.path.length == 2) {
                // A file of the data's files directory (e.g. a PDF) as it is; any other name gets a
                // placeholder picture.
                Path file = filesDir.resolve(call.segment(1)).normalize();
                if (file.startsWith(filesDir) && Files.isRegularFile(file)) {
                    String mime = file.toString().endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
                    sendBytes(exchange, 200, mime, Files.readAllBytes(file));
                } else {
                    sendBytes(exchange, 200, "image/png", placeholderImage(call.segment(1)));
                }
                return;
            }
            String auth = call.header("Authorization");
            call.app = auth != null && auth.startsWith("Basic ") ? content.appForKey(auth.substring(6).trim()) : null;
            if (call.app == null) {
                throw new Refusal(403, "E_UNKNOWN_APP", "Application inconnue.");
            }
            call.token = call.header("AdamMemberToken");
            call.member = accounts.byToken(call.token);
            Object answer = route(call);
            if (answer == null) {
                sendBytes(exchange, 200, "application/json", new byte[0]);
            } else {
                sendJson(call, Json.tree(answer));
            }
        } catch (Refusal refusal) {
            sendBytes(exchange, refusal.status, "application/json", Json.GSON.toJson(refusal.body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            sendBytes(exchange, 500, "application/json",
                    Json.GSON.toJson(Json.obj("error", "E_SERVER", "summary", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void sendJson(Call call, JsonElement answer) throws IOException {
        byte[] body = Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        if (call.method.equals("GET") && MD5_LISTS.contains(call.segment(0)) && call.path.length == 1) {
            String md5 = md5(body);
            call.exchange.getResponseHeaders().set("X-Json-MD5", md5);
            if (md5.equals(call.header("X-Json-MD5"))) {
                call.exchange.sendResponseHeaders(304, -1);
                return;
            }
        }
        sendBytes(call.exchange, 200, "application/json; charset=utf-8", body);
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    /** A small one-colour PNG standing for a media file; the colour follows its name. */
    private static byte[] placeholderImage(String name) throws IOException {
        int size = 16;
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            deflater.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        pngChunk(png, "IDAT", pixels.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private Accounts.Member member(Call call) {
        if (call.member == null) {
            throw new Refusal(401, "E_TOKEN_EXPIRED", "Ta session a expiré, reconnecte-toi.");
        }
        return call.member;
    }

    private static Refusal notFound() {
        return new Refusal(404, "E_NOT_FOUND", "Élément introuvable.");
    }

    /**
     * The app whose content a list call asks for: the library book given, or the calling app. Of a
     * book unlocked by products, a member subscribed to none of them gets only its demo (see
     * Content.demoOnly), but for the member's own year (their associated app), whose other
     * chapters the app shows locked.
     */
    private String contentApp(Call call) {
        String book = call.query.get("libraryBookId");
        String appId = book != null && !book.isEmpty() ? book : Json.str(call.app, "id");
        JsonObject libraryBook = null;
        for (JsonObject b : Content.books(content.library, new ArrayList<>())) {
            if (appId.equals(Json.str(b, "id"))) {
                libraryBook = b;
            }
        }
        JsonArray products = libraryBook == null ? new JsonArray() : Json.arr(libraryBook, "unlockedByProducts");
        if (products.size() > 0 && !(call.member != null && appId.equals(call.member.associatedAppId))) {
            boolean subscribed = false;
            synchronized (accounts) {
                for (JsonElement product : products) {
                    Instant end = call.member == null ? null : call.member.subscriptions.get(product.getAsString());
                    subscribed |= end != null && Instant.now().isBefore(end);
                }
            }
            call.demoOnly = !subscribed;
        }
        return appId;
    }

    private static JsonObject one(JsonArray list, String id) {
        JsonObject found = Content.find(list, "id", id);
        if (found == null) {
            throw notFound();
        }
        return found;
    }

    private Object route(Call call) {
        String first = call.segment(0);
        String second = call.segment(1);
        boolean get = call.method.equals("GET");
        boolean post = call.method.equals("POST");
        switch (first) {
            // ----- LoginService -----
            case "appconfigurations": {
                JsonObject configuration = content.appConfiguration.deepCopy();
                if (timebomb != null) {
                    configuration.add("timeBomb", timebomb);
                }
                if (contentSynchroFrequencyDay != null) {
                    configuration.addProperty("contentSynchroFrequencyDay", contentSynchroFrequencyDay);
                }
                return configuration;
            }
            case "auth":
                if (post && "local".equals(second) && "register".equals(call.segment(2))) {
                    return register(call);
                }
                if (post && "local".equals(second) && call.path.length == 2) {
                    return login(call);
                }
                if (get && "google-id-token".equals(second)) {
                    return googleLogin(call);
                }
                break;
            case "passerelleAuth":
                if (post) {
                    return login(call);
                }
                break;
            case "signup-form":
                return content.signupForm;
            case "profilings":
                synchronized (accounts) {
                    return content.profilingFormFor(call.member == null ? new HashMap<>() : call.member.profile);
                }
            case "updateMemberProfiling":
            case "autoUpdateMemberProfiling": {
                Accounts.Member m = member(call);
                accounts.applyProfiling(m, call.object(), Json.str(call.app, "id"));
                return accounts.memberJson(m, call.token);
            }
            case "forgot": {
                String email = Json.str(call.object(), "email");
                if (accounts.byEmail(email) == null) {
                    throw new Refusal(404, "E_USER_NOT_FOUND", "Aucun compte n'utilise cette adresse e-mail.");
                }
                return null;
            }
            case "logout":
                if (call.token != null) {
                    accounts.revokeToken(call.token);
                }
                return null;
            case "refresh-token": {
                Accounts.Member m = accounts.byRefreshToken(call.header("AdamMemberRefreshToken"));
                if (m == null) {
                    throw new Refusal(401, "E_TOKEN_EXPIRED", "Ta session a expiré, reconnecte-toi.");
                }
                return Json.obj("token", accounts.issueToken(m), "refreshToken", m.refreshToken);
            }
            case "updateUserProfilingForm":
                return accounts.userForm(member(call));
            case "externalAppLeads":
                synchronized (accounts) {
                    JsonObject lead = call.object().deepCopy();
                    lead.addProperty("createdAt", Json.now());
                    accounts.externalLeads.add(lead);
                }
                return null;

            // ----- UserService -----
            case "profile": {
                Accounts.Member m = member(call);
                // a member who never sent the profiling form has no profile yet (the app then opens that form)
                if (m.progressions.stream().noneMatch(p -> "profiling".equals(Json.str(p, "contentModel")))) {
                    throw new Refusal(404, "E_NO_PROFILE", "Profil introuvable.");
                }
                return accounts.profile(m);
            }
            case "objectives":
                return content.objectives;
            case "memberProfile": {
                Accounts.Member m = member(call);
                synchronized (accounts) {
                    for (Map.Entry<String, JsonElement> e : call.object().entrySet()) {
                        m.profile.put(e.getKey(), e.getValue());
                    }
                    m.updatedAt = Json.now();
                }
                return accounts.memberJson(m, call.token);
            }
            case "updateUserProfiling":
                return updateUser(call, member(call));
            case "activateVoucher":
                member(call);
                throw new Refusal(404, "E_VOUCHER_NOT_FOUND", "Ce code n'est pas valide.");
            case "users": {
                Accounts.Member m = member(call);
                if (!m.userId.equals(second)) {
                    throw notFound();
                }
                return call.method.equals("PUT") ? updateUser(call, m) : accounts.userJson(m, call.token);
            }
            case "members": {
                Accounts.Member m = member(call);
                if (!m.id.equals(second)) {
                    throw notFound();
                }
                return accounts.memberJson(m, call.token);
            }

            // ----- DataService: content -----
            case "categories":
                return Content.forApp(content.categories, contentApp(call));
            case "posts":
                return second == null ? content.demoOnly(Content.forApp(content.posts, contentApp(call)), call.demoOnly)
                        : one(content.posts, second);
            case "quizzes":
                return content.demoOnly(Content.forApp(content.quizzes, contentApp(call)), call.demoOnly);
            case "questions":
                return content.demoOnly(Content.forApp(content.questions, contentApp(call)), call.demoOnly);
            case "media":
                return second == null ? content.media(contentApp(call), getBaseUrl())
                        : Content.withUrl(one(content.media, second), getBaseUrl());
            case "sponsorinfos":
                return second == null ? content.sponsors : one(content.sponsors, second);
            case "events":
                return second == null ? content.events : one(content.events, second);
            case "jobs":
                return Content.forApp(content.jobs, contentApp(call));
            case "catalogapps":
                return new JsonArray();
            case "library":
                return content.libraryTree();
            case "getLibraryBookAppsByScore": {
                JsonArray books = new JsonArray();
                Content.books(content.libraryTree(), new ArrayList<>()).forEach(books::add);
                return books;
            }
            case "myfuture":
                return Json.obj("myFuture", content.expandMyFuture(content.myFuture.getAsJsonObject("myFuture")),
                        "schoolBasket", content.expandMyFuture(content.myFuture.getAsJsonObject("schoolBasket")));

            // ----- DataService: per member -----
            case "progressions":
            case "multi-progressions":
                return progressions(call, member(call));
            case "postEngagements":
                accounts.addEngagements(member(call), call.array(), Json.str(call.app, "id"));
                return null;
            case "appevents":
                return listOf(member(call).appEvents);
            case "multi-appevents": {
                Accounts.Member m = member(call);
                synchronized (accounts) {
                    for (JsonElement e : call.array()) {
                        m.appEvents.add(e.getAsJsonObject());
                    }
                }
                return null;
            }
            case "coachingstats": {
                Accounts.Member m = member(call);
                if (post) {
                    accounts.putCoachingStats(m, call.object());
                    return null;
                }
                return listOf(m.coachingStats);
            }
            case "memberRanking":
                return accounts.ranking(member(call));
            case "favorites":
                return bookmarks(call, member(call).favorites, "favorite-");
            case "podcasts":
                return bookmarks(call, member(call).podcasts, "podcast-");
            default:
                break;
        }
        throw notFound();
    }

    private JsonArray listOf(List<JsonObject> list) {
        synchronized (accounts) {
            JsonArray array = new JsonArray();
            list.forEach(o -> array.add(o.deepCopy()));
            return array;
        }
    }

    private Object register(Call call) {
        JsonObject values = call.object();
        String email = Json.str(values, "identifier");
        String password = Json.str(values, "password");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            throw new Refusal(400, "E_INVALID_EMAIL", "Cette adresse e-mail n'est pas valide.");
        }
        if (password == null || password.length() < 6) {
            throw new Refusal(400, "E_INVALID_PASSWORD", "Le mot de passe doit contenir au moins 6 caractères.");
        }
        synchronized (accounts) {
            if (accounts.byEmail(email) != null) {
                throw new Refusal(409, "E_USER_EXISTS", "Un compte existe déjà avec cette adresse e-mail.");
            }
            Accounts.Member m = accounts.create(email, password, values);
            return accounts.userJson(m, accounts.issueToken(m));
        }
    }

    private Object login(Call call) {
        JsonObject values = call.object();
        Accounts.Member m = accounts.byEmail(Json.str(values, "identifier"));
        if (m == null || !m.password.equals(Json.str(values, "password"))) {
            throw new Refusal(403, "E_WRONG_CREDENTIALS", "Adresse e-mail ou mot de passe incorrect.");
        }
        return accounts.userJson(m, accounts.issueToken(m));
    }

    /**
     * Google sign-in: the id token (a JWT, header "access_token") names the account's e-mail in
     * its payload; that member is signed in, or created. The token's signature is not checked.
     */
    private Object googleLogin(Call call) {
        String[] parts = String.valueOf(call.header("access_token")).split("\\.");
        JsonObject claims;
        try {
            claims = Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(401, "E_INVALID_TOKEN", "La connexion avec Google a échoué.");
        }
        String email = Json.str(claims, "email");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            throw new Refusal(401, "E_INVALID_TOKEN", "La connexion avec Google a échoué.");
        }
        synchronized (accounts) {
            Accounts.Member m = accounts.byEmail(email);
            if (m == null) {
                m = accounts.create(email, UUID.randomUUID().toString(), Json.obj("firstname", Json.str(claims, "given_name"),
                        "lastname", Json.str(claims, "family_name")));
            }
            return accounts.userJson(m, accounts.issueToken(m));
        }
    }

    private Object updateUser(Call call, Accounts.Member m) {
        synchronized (accounts) {
            for (Map.Entry<String, JsonElement> e : call.object().entrySet()) {
                String key = e.getKey();
                if ("email".equals(key) || "identifier".equals(key)) {
                    String email = e.getValue().getAsString().trim();
                    Accounts.Member other = accounts.byEmail(email);
                    if (!EMAIL.matcher(email).matches() || (other != null && other != m)) {
                        throw new Refusal(409, "E_USER_EXISTS", "Cette adresse e-mail n'est pas disponible.");
                    }
                    m.email = email.toLowerCase(Locale.ROOT);
                } else if ("password".equals(key)) {
                    m.password = e.getValue().getAsString();
                } else if ("displayName".equals(key) || "avatar".equals(key)) {
                    // member fields, read back through /profile
                    m.profile.put(key, e.getValue());
                } else {
                    m.user.add(key, e.getValue());
                }
            }
            m.updatedAt = Json.now();
            return accounts.userJson(m, call.token);
        }
    }

    private Object progressions(Call call, Accounts.Member m) {
        if (call.method.equals("GET")) {
            String model = call.query.get("contentModel");
            synchronized (accounts) {
                JsonArray result = new JsonArray();
                m.progressions.stream().filter(p -> model == null || model.equals(Json.str(p, "contentModel")))
                        .forEach(p -> result.add(p.deepCopy()));
                return result;
            }
        }
        if (call.method.equals("PUT") && call.segment(1) != null) {
            JsonObject entry = call.object().deepCopy();
            entry.addProperty("id", call.segment(1));
            accounts.upsertProgression(m, entry);
        } else if (call.body.isJsonArray()) {
            for (JsonElement e : call.array()) {
                accounts.upsertProgression(m, e.getAsJsonObject());
            }
        } else {
            accounts.upsertProgression(m, call.object());
        }
        return null;
    }

    private Object bookmarks(Call call, List<JsonObject> list, String idPrefix) {
        switch (call.method) {
            case "POST":
                return accounts.addBookmark(list, call.object(), idPrefix);
            case "DELETE":
                if (call.segment(1) == null || !accounts.removeById(list, call.segment(1))) {
                    throw notFound();
                }
                return null;
            default:
                return listOf(list);
        }
    }

    /**
     * Starts the server: {@code StubServer [port] [dataDir]} (port 0 takes a free one; data
     * directory stubs/server/data by default). Prints the base URL and runs until killed.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer server = new StubServer(data);
        server.start(port);
        System.out.println(server.getBaseUrl());
    }
}
