// Stand-in for the app's time-sheet server (not a real server), for the app's start and tests.
// It answers the app's own calls (contract §4) from state kept in memory, seeded from seed.json.
package timesheet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class TimeSheetServer {
    public static final int DEFAULT_PORT = 8089;
    private static final String JSON = "application/json; charset=utf-8";

    /** One stored time sheet. Field names are the JSON names; the photos are null until uploaded. */
    public static final class TimeSheet {
        public String id = "";
        public String user = "";
        public long from;
        public long until;
        public String project = "";
        public String site = "";
        public UploadedFile ClockinPhoto;
        public UploadedFile ClockoutPhoto;

        TimeSheet copy() {
            TimeSheet c = new TimeSheet();
            c.id = id;
            c.user = user;
            c.from = from;
            c.until = until;
            c.project = project;
            c.site = site;
            c.ClockinPhoto = ClockinPhoto;
            c.ClockoutPhoto = ClockoutPhoto;
            return c;
        }
    }

    /** One uploaded file. Only the first five fields go out as JSON; the rest serves the file. */
    public static final class UploadedFile {
        public String id;
        public String name;
        public String url;
        public String caption;
        public String alternativeText;
        public transient String storedName;
        public transient String contentType;
        public transient byte[] bytes;
    }

    // Shapes of seed.json.
    private static final class Seed {
        Account account;
        List<SeedUser> users = new ArrayList<>();
        List<Site> sites = new ArrayList<>();
    }

    private static final class Account {
        String identifier;
        String password;
        AccountUser user;
    }

    private static final class AccountUser {
        String id;
        String username;
    }

    private static final class SeedUser {
        String id;
        String username;
        int[] fill;
        List<Picture> picture = new ArrayList<>();
    }

    private static final class Picture {
        String id;
        String url;
    }

    private static final class Site {
        String id;
        String name;
        Location location;
        List<Project> projects = new ArrayList<>();
    }

    private static final class Location {
        double lat;
        double lng;
    }

    private static final class Project {
        String id;
        String name;
    }

    /** Ends a request early with the given status and message. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Seed seed;
    private final HttpServer http;
    private final ExecutorService pool;

    // State; guarded by this.
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, TimeSheet> sheets = new LinkedHashMap<>();
    private final Map<String, UploadedFile> uploads = new LinkedHashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private int lastSheetId;
    private int lastFileId;

    private TimeSheetServer(int port) throws IOException {
        seed = loadSeed();
        for (SeedUser u : seed.users) {
            for (Picture p : u.picture) {
                pictures.put(p.url.substring(p.url.lastIndexOf('/') + 1), FacePictures.png(u.fill));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        AtomicInteger threads = new AtomicInteger();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "timesheet-server-" + threads.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static TimeSheetServer start(int port) throws IOException {
        return new TimeSheetServer(port);
    }

    /** Port setting: system property punchin.server.port, else env PUNCHIN_SERVER_PORT, else 8089. */
    public static int configuredPort() {
        String value = System.getProperty("punchin.server.port");
        if (value == null || value.isBlank()) {
            value = System.getenv("PUNCHIN_SERVER_PORT");
        }
        return value == null || value.isBlank() ? DEFAULT_PORT : Integer.parseInt(value.trim());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every jwt issued so far stops being accepted, so the app has to log in again. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** Copies of the stored time sheets, oldest first. */
    public synchronized List<TimeSheet> timeSheets() {
        List<TimeSheet> out = new ArrayList<>();
        sheets.values().forEach(s -> out.add(s.copy()));
        return out;
    }

    /** A copy of one stored time sheet, or null. */
    public synchronized TimeSheet timeSheet(String id) {
        TimeSheet s = sheets.get(id);
        return s == null ? null : s.copy();
    }

    public static void main(String[] args) throws Exception {
        TimeSheetServer server = start(configuredPort());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Account a = server.seed.account;
        System.out.println("Time-sheet stand-in server at " + server.baseUrl());
        System.out.println("Account: identifier \"" + a.identifier + "\", password \"" + a.password + "\"");
        new CountDownLatch(1).await();
    }

    private static Seed loadSeed() throws IOException {
        try (InputStream in = TimeSheetServer.class.getResourceAsStream("/timesheet/seed.json")) {
            if (in == null) {
                throw new IOException("/timesheet/seed.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, Seed.class);
            }
        }
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The app joins "http://host/" and "/uploads/x.png", so targets can start with "//", which
            // URI would read as an authority; take the target text itself and fold the slashes.
            URI uri = exchange.getRequestURI();
            String path = (uri.isAbsolute() ? uri.getRawPath() : uri.toString().split("[?#]", 2)[0])
                    .replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            reply = route(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), body);
        } catch (HttpError e) {
            reply = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            boolean noBody = exchange.getRequestMethod().equals("HEAD") || reply.body().length == 0;
            exchange.sendResponseHeaders(reply.status(), noBody ? -1 : reply.body().length);
            if (!noBody) {
                exchange.getResponseBody().write(reply.body());
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(String method, String path, Headers headers, byte[] body) {
        if (method.equals("POST") && path.equals("/auth/local")) {
            return login(form(body));
        }
        if (method.equals("GET") && path.startsWith("/uploads/")) {
            return file(decode(path.substring("/uploads/".length())));
        }
        Supplier<Reply> api = api(method, path, headers, body);
        if (api == null) {
            return error(404, "Not found");
        }
        if (!authorized(headers)) {
            return error(401, "Invalid token");
        }
        return api.get();
    }

    /** The token-protected endpoint for this request, or null when there is none. */
    private Supplier<Reply> api(String method, String path, Headers headers, byte[] body) {
        switch (method + " " + path) {
            case "GET /users":
                return this::users;
            case "GET /sites":
                return () -> json(200, seed.sites);
            case "GET /projects":
                return this::projects;
            case "GET /time-sheets":
                return () -> json(200, timeSheets());
            case "POST /time-sheets":
                return () -> saveSheet(null, form(body));
            case "POST /upload":
                return () -> upload(headers.getFirst("Content-Type"), body);
            default:
                break;
        }
        String prefix = "/time-sheets/";
        if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
            String id = decode(path.substring(prefix.length()));
            if (method.equals("GET")) {
                return () -> json(200, found(timeSheet(id)));
            }
            if (method.equals("PUT")) {
                return () -> saveSheet(id, form(body));
            }
        }
        return null;
    }

    private synchronized boolean authorized(Headers headers) {
        List<String> values = headers.get("Authorization");
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (value.startsWith("Bearer ") && tokens.contains(value.substring(7).trim())) {
                return true;
            }
        }
        return false;
    }

    private Reply json(int status, Object value) {
        return new Reply(status, JSON, gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(int status, String message) {
        return json(status, Map.of("message", message));
    }

    private static <T> T found(T value) {
        if (value == null) {
            throw new HttpError(404, "Not found");
        }
        return value;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** Fields of an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    // ---- Endpoints

    private synchronized Reply login(Map<String, String> fields) {
        Account a = seed.account;
        if (!a.identifier.equals(fields.get("identifier")) || !a.password.equals(fields.get("password"))) {
            return error(400, "Invalid identifier or password");
        }
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        // The jwt is 24 random bytes in unpadded base64url, not a JSON Web Token with header,
        // payload and signature, so it carries no claims or expiry and is accepted only while it
        // stays in tokens.
        String jwt = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
        tokens.add(jwt);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", a.user.id);
        user.put("username", a.user.username);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("jwt", jwt);
        out.put("user", user);
        return json(200, out);
    }

    private synchronized Reply users() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (SeedUser u : seed.users) {
            // The newest open sheet is the one a clock-out would close.
            String open = "";
            for (TimeSheet s : sheets.values()) {
                if (s.user.equals(u.id) && s.until == 0) {
                    open = s.id;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", u.id);
            m.put("username", u.username);
            m.put("picture", u.picture);
            m.put("timeSheetId", open);
            out.add(m);
        }
        return json(200, out);
    }

    private Reply projects() {
        Map<String, Project> all = new LinkedHashMap<>();
        for (Site site : seed.sites) {
            site.projects.forEach(p -> all.putIfAbsent(p.id, p));
        }
        return json(200, all.values());
    }

    /** POST (id null: a new sheet) or PUT (the sent fields replace the stored ones). */
    private synchronized Reply saveSheet(String id, Map<String, String> fields) {
        TimeSheet sheet;
        if (id == null) {
            sheet = new TimeSheet();
            sheet.id = String.valueOf(lastSheetId + 1);
        } else {
            sheet = found(sheets.get(id));
        }
        // Check every field before changing anything, so a bad request leaves the sheet as it was.
        long from = number(fields, "from", sheet.from);
        long until = number(fields, "until", sheet.until);
        sheet.user = fields.getOrDefault("user", sheet.user);
        sheet.project = fields.getOrDefault("project", sheet.project);
        sheet.site = fields.getOrDefault("site", sheet.site);
        sheet.from = from;
        sheet.until = until;
        if (id == null) {
            lastSheetId++;
            sheets.put(sheet.id, sheet);
        }
        return json(200, sheet);
    }

    private static long number(Map<String, String> fields, String key, long current) {
        String value = fields.get(key);
        if (value == null) {
            return current;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Field " + key + " must be epoch milliseconds");
        }
    }

    private synchronized Reply upload(String contentType, byte[] body) {
        List<Multipart.Part> parts;
        try {
            parts = Multipart.parse(contentType, body);
        } catch (IllegalArgumentException e) {
            return error(400, e.getMessage());
        }
        Map<String, String> text = new HashMap<>();
        List<Multipart.Part> files = new ArrayList<>();
        for (Multipart.Part p : parts) {
            if ("files".equals(p.name())) {
                files.add(p);
            } else if (p.name() != null) {
                text.put(p.name(), p.text().trim());
            }
        }
        TimeSheet sheet = sheets.get(text.getOrDefault("refId", ""));
        if (sheet == null) {
            return error(404, "Unknown refId");
        }
        String field = text.getOrDefault("field", "");
        if (!"time-sheet".equals(text.get("ref"))) {
            return error(400, "ref must be time-sheet");
        }
        if (!field.equals("ClockinPhoto") && !field.equals("ClockoutPhoto")) {
            return error(400, "field must be ClockinPhoto or ClockoutPhoto");
        }
        if (files.isEmpty()) {
            return error(400, "No files part");
        }
        JsonObject info = new JsonObject();
        if (text.containsKey("fileInfo") && !text.get("fileInfo").isEmpty()) {
            try {
                info = JsonParser.parseString(text.get("fileInfo")).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                return error(400, "fileInfo must be a JSON object");
            }
        }

        List<UploadedFile> out = new ArrayList<>();
        for (Multipart.Part p : files) {
            UploadedFile f = new UploadedFile();
            f.id = String.valueOf(++lastFileId);
            f.name = string(info, "name", p.filename() != null ? p.filename() : "file");
            f.caption = string(info, "caption", f.name);
            f.alternativeText = string(info, "alternativeText", f.name);
            f.storedName = f.id + "_" + f.name.replaceAll("[^A-Za-z0-9._-]", "_");
            f.url = "/uploads/" + f.storedName;
            String partType = p.contentType();
            String guessed = URLConnection.guessContentTypeFromName(f.name);
            f.contentType = partType != null && partType.startsWith("image/") ? partType
                    : guessed != null ? guessed : "application/octet-stream";
            f.bytes = p.data();
            uploads.put(f.storedName, f);
            out.add(f);
        }
        // A photo field holds one file; with several parts the last one wins.
        UploadedFile linked = out.get(out.size() - 1);
        if (field.equals("ClockinPhoto")) {
            sheet.ClockinPhoto = linked;
        } else {
            sheet.ClockoutPhoto = linked;
        }
        return json(200, out);
    }

    private static String string(JsonObject o, String key, String fallback) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : fallback;
    }

    private synchronized Reply file(String name) {
        UploadedFile f = uploads.get(name);
        if (f != null) {
            return new Reply(200, f.contentType, f.bytes);
        }
        byte[] png = pictures.get(name);
        return png != null ? new Reply(200, "image/png", png) : error(404, "Not found");
    }
}
