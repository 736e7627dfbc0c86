/*
 * Stand-in for the app's backend servers, which can't be had: the hosts api.app-backend.example,
 * api.service.example, api.knowledge.example and api.reading-platform.example (RetrieveApi and the
 * apiv3Services), plus the websocket whose URL the log-in answer gives. One loopback server answers
 * them all by path, from state kept in memory and seeded from backend-seed.json. The app is pointed
 * here by the system property solvoto.backend.url (see BackendUrlInterceptor).
 */
package com.solvoto.devel.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInBackend extends Dispatcher {

    /** Error ids of the app's APIError: 1 is an invalid session. */
    private static final int INVALID_SESSION = 1;
    private static final int BAD_CREDENTIALS = 2;
    private static final int NOT_FOUND = 3;
    private static final int NOT_ALLOWED = 4;

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final MockWebServer server = new MockWebServer();
    private final JsonObject state;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<WebSocket, JsonObject> sockets = new HashMap<>();

    public StandInBackend() {
        state = new JsonParser().parse(new InputStreamReader(
                StandInBackend.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StandInBackend().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return getBaseUrl();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        StringBuilder route = new StringBuilder(request.getMethod());
        for (String segment : url.pathSegments()) {
            route.append(' ').append(segment.matches("\\d+") ? "#" : segment);
        }
        try {
            Map<String, String> p = params(request);
            JsonObject answer = answer(route.toString(), url, p);
            if (answer == null) {
                return error(NOT_FOUND, "No such endpoint: " + url.encodedPath(), 404);
            }
            if (answer.has("webSocket")) {
                return new MockResponse().withWebSocketUpgrade(new Socket(answer.getAsJsonObject("webSocket")));
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(gson.toJson(answer));
        } catch (ApiError e) {
            return error(e.id, e.getMessage(), e.id == INVALID_SESSION ? 401 : 400);
        }
    }

    private JsonObject answer(String route, HttpUrl url, Map<String, String> p) {
        JsonObject out = new JsonObject();
        JsonObject session;
        switch (route) {
            case "GET api sites summary":
                JsonObject found = p.containsKey("siteId") ? site(p.get("siteId")) : null;
                for (JsonElement s : array(state, "sites")) {
                    if (s.getAsJsonObject().get("subdomain").getAsString().equalsIgnoreCase(p.get("subdomain"))) {
                        found = s.getAsJsonObject();
                    }
                }
                // An unknown site answers a summary without id, which the app reads as "no such site".
                return found == null ? out : found.getAsJsonObject("summary");
            case "GET api sites # registration introductory-info":
                JsonObject site = existingSite(url.pathSegments().get(2));
                out.add("registrationMode", site.get("registrationMode"));
                out.add("registrationIntroductionModel", site.get("registrationIntroductionModel"));
                return out;
            case "GET api sites # features":
                session(p);
                out.add("features", existingSite(url.pathSegments().get(2)).get("features"));
                return out;
            case "POST api session login":
                return login(p);
            case "PUT api session":
                session(p).addProperty("deviceMessagingToken", p.get("deviceMessagingToken"));
                return out;
            case "POST api session logout":
                session(p);
                sessions.remove(p.get("sessionId"));
                return out;
            case "POST api sites # users reset-password":
                JsonObject user = userByEmail(existingSite(url.pathSegments().get(2)), p.get("email"));
                if (user == null) {
                    throw new ApiError(NOT_FOUND, "No account uses that e-mail address.");
                }
                out.addProperty("to", user.get("email").getAsString());
                out.addProperty("subject", "Reset your password");
                array(state, "mails").add(out);
                return new JsonObject();
            case "POST api sites # users add":
                return addUser(existingSite(url.pathSegments().get(2)), p);
            case "POST api sites # registration-requests add":
                out.addProperty("fullName", p.get("fullName"));
                out.addProperty("email", p.get("email"));
                array(existingSite(url.pathSegments().get(2)), "registrationRequests").add(out);
                return new JsonObject();
            case "GET api sites # signup-surveys active":
                out.add("survey", existingSite(url.pathSegments().get(2)).get("signupSurvey"));
                return out;
            case "GET api sites # users #":
                out = userModel(owner(session(p), url.pathSegments().get(4)));
                JsonObject picture = new JsonObject();
                picture.addProperty("url", "https://api.app-backend.example/img/users/" + out.get("id") + ".png");
                out.add("profilePicThumbnail", picture);
                return out;
            case "GET api sites # users # profile-fields":
                return profileFields(owner(session(p), url.pathSegments().get(4)));
            case "PUT api sites # users # profile-fields":
                user = owner(session(p), url.pathSegments().get(4));
                JsonObject values = user.getAsJsonObject("profileValues");
                for (JsonElement f : array(new JsonParser().parse(p.get("body")).getAsJsonObject(), "fields")) {
                    JsonElement value = f.getAsJsonObject().get("value");
                    values.addProperty(f.getAsJsonObject().get("id").getAsString(), value.isJsonNull() ? null : value.getAsString());
                }
                return profileFields(user);
            case "POST api sites # users send-feedback-email":
                if (p.containsKey("sessionId")) {
                    session(p);
                }
                out.addProperty("siteId", url.pathSegments().get(2));
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("sessionId")) {
                        out.addProperty(e.getKey(), e.getValue());
                    }
                }
                array(state, "mails").add(out);
                return new JsonObject();
            case "GET api libraries #":
                return library(owner(session(p), url.pathSegments().get(2)));
            case "GET api contents #":
                return contents(session(p), url.pathSegments().get(2));
            case "GET api sites # books for-sale":
                return booksForSale(session(p), existingSite(url.pathSegments().get(2)));
            // Home, library and account (issue 6)
            case "POST api libraries # shelves organize":
                organize(owner(session(p), url.pathSegments().get(2)), p.get("shelves"));
                return out;
            case "GET socket":
                out.add("webSocket", session(p));
                return out;
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = userByEmail(site(p.get("siteId")), p.get("email"));
        if (user == null || !user.has("password") || user.get("password").isJsonNull()
                || !user.get("password").getAsString().equals(p.get("password"))) {
            throw new ApiError(BAD_CREDENTIALS, "The e-mail address or password is not correct.");
        }
        String sessionId = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("sessionId", sessionId);
        session.add("userId", user.get("id"));
        session.add("siteId", user.get("siteId"));
        session.addProperty("deviceUid", p.get("deviceUid"));
        sessions.put(sessionId, session);

        JsonObject out = new JsonObject();
        out.addProperty("sessionId", sessionId);
        out.add("user", userModel(user));
        out.add("email", user.get("email"));
        out.addProperty("serverVersion", "stand-in");
        out.addProperty("websocketUrl", "ws://127.0.0.1:" + server.getPort() + "/socket");
        return out;
    }

    private JsonObject addUser(JsonObject site, Map<String, String> p) {
        int mode = site.get("registrationMode").getAsInt();
        // RegistrationModeEnum: RESTRICTED(1) needs a valid voucher, OPEN(4) takes anyone, the rest no sign-up.
        if (mode == 1 && !array(site, "vouchers").contains(new JsonPrimitive(String.valueOf(p.get("voucher"))))) {
            throw new ApiError(NOT_ALLOWED, "The voucher code is not valid.");
        } else if (mode != 1 && mode != 4) {
            throw new ApiError(NOT_ALLOWED, "This site does not take sign-ups.");
        }
        if (userByEmail(site, p.get("email")) != null) {
            throw new ApiError(NOT_ALLOWED, "An account already uses that e-mail address.");
        }
        int id = 0;
        for (JsonElement u : array(state, "users")) {
            id = Math.max(id, u.getAsJsonObject().get("id").getAsInt());
        }
        String fullName = p.get("fullName").trim();
        int space = fullName.indexOf(' ');
        JsonObject user = new JsonObject();
        user.addProperty("id", id + 1);
        user.add("siteId", site.getAsJsonObject("summary").get("id"));
        user.addProperty("email", p.get("email"));
        user.addProperty("password", p.get("password"));
        user.addProperty("firstName", space < 0 ? fullName : fullName.substring(0, space));
        user.addProperty("lastName", space < 0 ? "" : fullName.substring(space + 1));
        user.addProperty("surveyAnswers", p.get("surveyAnswers"));
        user.add("profileValues", new JsonObject());
        user.add("shelves", new JsonArray());
        array(state, "users").add(user);
        JsonObject out = new JsonObject();
        out.add("user", userModel(user));
        return out;
    }

    private JsonObject profileFields(JsonObject user) {
        JsonObject values = user.getAsJsonObject("profileValues");
        JsonArray fields = new JsonArray();
        for (JsonElement f : array(site(user.get("siteId").getAsString()), "profileFields")) {
            JsonObject field = f.getAsJsonObject().deepCopy();
            field.add("value", values.get(field.get("id").getAsString()));
            fields.add(field);
        }
        JsonObject out = new JsonObject();
        out.add("fields", fields);
        return out;
    }

    private JsonObject library(JsonObject user) {
        boolean incomplete = false;
        for (JsonElement f : profileFields(user).getAsJsonArray("fields")) {
            JsonElement value = f.getAsJsonObject().get("value");
            incomplete |= f.getAsJsonObject().get("required").getAsBoolean()
                    && (value == null || value.isJsonNull() || value.getAsString().isEmpty());
        }
        JsonArray shelves = new JsonArray();
        for (JsonElement s : array(user, "shelves")) {
            JsonObject shelf = new JsonObject();
            shelf.add("id", s.getAsJsonObject().get("id"));
            shelf.add("title", s.getAsJsonObject().get("title"));
            JsonArray books = new JsonArray();
            for (JsonElement bookId : array(s.getAsJsonObject(), "bookIds")) {
                JsonObject book = byId(array(state, "books"), bookId.getAsString());
                JsonObject summary = new JsonObject();
                summary.add("id", book.get("id"));
                summary.add("title", book.get("title"));
                summary.add("roundedIconUrl", book.get("roundedIconUrl"));
                books.add(summary);
            }
            shelf.add("books", books);
            shelves.add(shelf);
        }
        JsonObject shelfList = new JsonObject();
        shelfList.add("shelves", shelves);
        JsonObject out = new JsonObject();
        out.add("site", hashed(site(user.get("siteId").getAsString()).get("summary")));
        out.add("shelves", hashed(shelfList));
        out.addProperty("registrationIncomplete", incomplete);
        out.addProperty("showMobileAd", false);
        return out;
    }

    private JsonObject contents(JsonObject session, String contentId) {
        JsonObject content = byId(array(state, "contents"), contentId);
        if (content == null) {
            throw new ApiError(NOT_FOUND, "No such content.");
        }
        if (!owns(user(session), content.get("ownerBookId").getAsInt())) {
            throw new ApiError(NOT_ALLOWED, "The book is not in your library.");
        }
        JsonObject chapters = new JsonObject();
        chapters.add("chapters", content.get("chapters"));
        JsonObject out = new JsonObject();
        out.add("content", hashed(chapters));
        out.add("config", hashed(config(content)));
        return out;
    }

    private JsonObject booksForSale(JsonObject session, JsonObject site) {
        JsonObject user = user(session);
        JsonArray books = new JsonArray();
        for (JsonElement b : array(state, "books")) {
            JsonObject book = b.getAsJsonObject();
            if (book.get("siteId").equals(site.getAsJsonObject("summary").get("id")) && !owns(user, book.get("id").getAsInt())) {
                JsonObject content = byId(array(state, "contents"), book.get("contentId").getAsString());
                JsonArray chapters = new JsonArray();
                for (JsonElement c : array(content, "chapters")) {
                    JsonObject chapter = c.getAsJsonObject().deepCopy();
                    for (JsonElement page : array(chapter, "pages")) {
                        page.getAsJsonObject().remove("bodyHtml");
                    }
                    chapters.add(chapter);
                }
                JsonObject summary = new JsonObject();
                summary.add("chapters", chapters);
                JsonObject item = new JsonObject();
                item.add("id", book.get("id"));
                item.add("bookConfig", hashed(book));
                item.add("contentConfig", hashed(config(content)));
                item.add("content", hashed(summary));
                books.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("books", books);
        return out;
    }

    private static JsonObject config(JsonObject content) {
        JsonObject config = new JsonObject();
        for (String key : new String[]{"id", "ownerBookId", "usesChapters", "layout"}) {
            config.add(key, content.get(key));
        }
        return config;
    }

    private static JsonObject userModel(JsonObject user) {
        JsonObject model = new JsonObject();
        for (String key : new String[]{"id", "siteId", "firstName", "lastName"}) {
            model.add(key, user.get(key));
        }
        return model;
    }

    /** The app's hash wrappers: {hash, data}. */
    private static JsonObject hashed(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("hash", Integer.toHexString(data.toString().hashCode()));
        out.add("data", data);
        return out;
    }

    private JsonObject session(Map<String, String> p) {
        JsonObject session = sessions.get(p.get("sessionId"));
        if (session == null) {
            throw new ApiError(INVALID_SESSION, "Your session has ended. Please log in again.");
        }
        return session;
    }

    private JsonObject user(JsonObject session) {
        return byId(array(state, "users"), session.get("userId").getAsString());
    }

    /** The session's user, who alone may use the paths of userId. */
    private JsonObject owner(JsonObject session, String userId) {
        if (!session.get("userId").getAsString().equals(userId)) {
            throw new ApiError(NOT_ALLOWED, "Not allowed for this user.");
        }
        return user(session);
    }

    private static boolean owns(JsonObject user, int bookId) {
        for (JsonElement shelf : array(user, "shelves")) {
            if (array(shelf.getAsJsonObject(), "bookIds").contains(new JsonPrimitive(bookId))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject site(String id) {
        for (JsonElement s : array(state, "sites")) {
            if (s.getAsJsonObject().getAsJsonObject("summary").get("id").getAsString().equals(id)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject existingSite(String id) {
        JsonObject site = site(id);
        if (site == null) {
            throw new ApiError(NOT_FOUND, "No such site.");
        }
        return site;
    }

    private JsonObject userByEmail(JsonObject site, String email) {
        for (JsonElement u : array(state, "users")) {
            JsonObject user = u.getAsJsonObject();
            if (site != null && user.get("siteId").equals(site.getAsJsonObject("summary").get("id"))
                    && user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject byId(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject owner, String name) {
        return owner.has(name) ? owner.getAsJsonArray(name) : new JsonArray();
    }

    /** Query, form and multipart fields by name (a file part gives its file name); a JSON body under "body". */
    private static Map<String, String> params(RecordedRequest request) {
        Map<String, String> p = new HashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            p.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();
        if (type == null) {
            return p;
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.parse("http://form/?" + new String(body, StandardCharsets.UTF_8));
            for (String name : form.queryParameterNames()) {
                p.put(name, form.queryParameter(name));
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                Matcher file = FILE_NAME.matcher(part.substring(0, split));
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                p.put(name.group(1), file.find() ? file.group(1)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            p.put("body", new String(body, StandardCharsets.UTF_8));
        }
        return p;
    }

    /** The app's APIResponse form: {"error": {"id", "userMessage"}}. */
    private MockResponse error(int id, String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("id", id);
        error.addProperty("userMessage", message);
        JsonObject out = new JsonObject();
        out.add("error", error);
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(out));
    }

    private static class ApiError extends RuntimeException {
        private final int id;

        ApiError(int id, String message) {
            super(message);
            this.id = id;
        }
    }

    // Home, library and account (issue 6)

    /** Replaces the user's shelves as posted: id 0 makes a new shelf, a nameless one the general shelf; owned books only. */
    private void organize(JsonObject user, String posted) {
        int lastId = 0;
        for (JsonElement u : array(state, "users")) {
            for (JsonElement shelf : array(u.getAsJsonObject(), "shelves")) {
                lastId = Math.max(lastId, shelf.getAsJsonObject().get("id").getAsInt());
            }
        }
        JsonArray shelves = new JsonArray();
        for (JsonElement s : new JsonParser().parse(posted).getAsJsonArray()) {
            JsonObject in = s.getAsJsonObject();
            for (JsonElement bookId : array(in, "bookIds")) {
                if (!owns(user, bookId.getAsInt())) {
                    throw new ApiError(NOT_ALLOWED, "The book is not in your library.");
                }
            }
            boolean general = !in.has("name") || in.get("name").getAsString().isEmpty();
            JsonObject shelf = new JsonObject();
            shelf.addProperty("id", in.get("id").getAsInt() > 0 ? in.get("id").getAsInt() : ++lastId);
            shelf.add("title", general ? null : in.get("name"));
            shelf.add("bookIds", array(in, "bookIds"));
            shelves.add(shelf);
        }
        user.add("shelves", shelves);
    }

    /** One app socket (WebSocketClient): records its subscriptions and answers its commands. */
    private class Socket extends WebSocketListener {
        private final JsonObject session;

        Socket(JsonObject session) {
            this.session = session;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (StandInBackend.this) {
                JsonObject subscriptions = new JsonObject();
                subscriptions.add("books", new JsonArray());
                sockets.put(webSocket, subscriptions);
            }
            webSocket.send("{\"command\":\"connected\"}");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (StandInBackend.this) {
                JsonObject message = new JsonParser().parse(text).getAsJsonObject();
                String command = message.get("command").getAsString();
                JsonArray books = sockets.get(webSocket).getAsJsonArray("books");
                if (!sessions.containsKey(session.get("sessionId").getAsString())) {
                    webSocket.close(1000, "session ended");
                } else if (command.equals("c/ping")) {
                    webSocket.send(text);
                } else if (command.equals("c/alert/subscribe")) {
                    JsonObject counts = user(session).has("alerts")
                            ? user(session).getAsJsonObject("alerts").deepCopy() : new JsonObject();
                    counts.addProperty("command", "s/alert/unseenCountsUpdated");
                    if (message.has("bookId")) {
                        counts.add("bookId", message.get("bookId"));
                    }
                    webSocket.send(gson.toJson(counts));
                } else if (command.equals("c/book/subscribe")) {
                    books.add(message.get("bookId"));
                } else if (command.equals("c/book/unsubscribe")) {
                    books.remove(message.get("bookId"));
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            synchronized (StandInBackend.this) {
                sockets.remove(webSocket);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onClosed(webSocket, 1006, null);
        }
    }
}
