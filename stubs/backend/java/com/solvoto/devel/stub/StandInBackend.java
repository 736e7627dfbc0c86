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
            route.append(' ').append(segment.matches("\\d+(,\\d+)*") ? "#" : segment);
        }
        try {
            Map<String, String> p = params(request);
            JsonObject answer = answer(route.toString(), url, p);
            if (answer == null) {
                return error(NOT_FOUND, "No such endpoint: " + url.encodedPath(), 404);
            }
            if (answer.has("webSocket")) {
                return new MockResponse().withWebSocketUpgrade(new Socket(answer.getAsJsonObject("webSocket")));
            } else if (answer.has("file")) {
                return new MockResponse().setBody(answer.get("file").getAsString());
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
            // search, alerts, tags and store (issue 7)
            case "POST api search":
                return search(user(session(p)), new JsonParser().parse(p.get("body")).getAsJsonObject());
            case "GET api sites # users # alerts":
                return alerts(owner(session(p), url.pathSegments().get(4)), p);
            case "POST api sites # users # alerts # mark-as-read":
            case "POST api sites # users # alerts mark-all-read":
                markAlertsRead(owner(session(p), url.pathSegments().get(4)), url.pathSegments().get(6), p);
                return out;
            case "GET api tags entities # # details":
                return tagInfo(tagEntity(session(p), url.pathSegments().get(3), url.pathSegments().get(4)), user(session(p)));
            case "PUT api tags entities # #":
                return tag(tagEntity(session(p), url.pathSegments().get(3), url.pathSegments().get(4)), user(session(p)), p);
            case "POST api libraries # books purchase":
                JsonObject buyer = owner(session(p), url.pathSegments().get(2));
                if (!owns(buyer, Integer.parseInt(p.get("bookId")))) {
                    array(array(buyer, "shelves").get(0).getAsJsonObject(), "bookIds").add(Integer.parseInt(p.get("bookId")));
                }
                return out;
            // books (issue 8)
            case "GET api books # all":
                return bookAll(session(p), url.pathSegments().get(2), p);
            case "GET api books # user-profile config":
                bookOf(user(session(p)), url.pathSegments().get(2));
                return section(bookHome(url.pathSegments().get(2)).get("userProfileConfig"), p.get("configHash"));
            case "PUT api libraries # books # state":
                return putBookState(owner(session(p), url.pathSegments().get(2)), url.pathSegments().get(4), p);
            case "POST api books # media add":
                return addMedia(session(p), url.pathSegments().get(2), p);
            case "POST api contents # chapters # pages add":
                return addPage(session(p), url.pathSegments().get(2), url.pathSegments().get(4), p);
            case "GET media # captions.srt":
                out.addProperty("file", captions(url.pathSegments().get(1)));
                return out;
            // push registration and messages, live updates, location sharing (issue 15)
            case "POST api session location":
                return location(session(p), p);
            case "GET socket":
                out.add("webSocket", session(p));
                return out;
            // contacts, direct messages, calls and live streams (issue 12)
            case "GET api books # contacts":
            case "GET api books # contacts with-activity":
                return contacts(user(session(p)), url.pathSegments().get(2), url.pathSegments().size() > 4, p);
            case "GET api books # contacts #":
                return contactDetails(session(p), url.pathSegments().get(2), url.pathSegments().get(4), session(p).get("userId").getAsString());
            case "GET api books # contacts # viewers # fields":
                return contactDetails(session(p), url.pathSegments().get(2), url.pathSegments().get(4), url.pathSegments().get(6));
            case "PUT api books # contacts # viewers # fields #":
                return shareField(session(p), url.pathSegments(), Integer.parseInt(p.get("state")));
            case "GET api books # contacts # topic":
                bookOf(user(session(p)), url.pathSegments().get(2));
                return topicModel(contactTopic(url.pathSegments().get(2), session(p).get("userId").getAsInt(),
                        Integer.parseInt(url.pathSegments().get(4))), session(p).get("userId"));
            case "GET api communities # config":
                session(p);
                return hashed(communityConfig(url.pathSegments().get(2)));
            case "GET api communities # users # topics":
                return hashed(userTopics(owner(session(p), url.pathSegments().get(4)), url.pathSegments().get(2)));
            case "PUT api communities # users # topics #":
                return topicSettings(owner(session(p), url.pathSegments().get(4)), url.pathSegments().get(6), p);
            case "GET api communities # users #":
            case "GET api communities # users ":
                return communityUsers(session(p), url.pathSegments().get(4));
            case "GET api communities # topics # messages":
                return topicMessages(member(session(p), url.pathSegments().get(4)), p);
            case "POST api communities # topics # messages add":
                return addTopicMessage(session(p), member(session(p), url.pathSegments().get(4)), p);
            case "GET api communities # topics # attachments":
                member(session(p), url.pathSegments().get(4));
                out.add("attachments", new JsonArray());
                out.addProperty("hasMore", false);
                return out;
            case "POST api books # calls add":
                return addCall(session(p), url.pathSegments().get(2), p);
            case "POST api books # calls # accept":
            case "POST api books # calls # cancel":
            case "POST api books # calls # decline":
            case "POST api books # calls # end":
                return updateCall(session(p), url.pathSegments().get(4), url.pathSegments().get(5));
            case "POST api books # broadcasts add":
                return addBroadcast(session(p), url.pathSegments().get(2), p);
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
        chapters.add("chapters", withBase(content.get("chapters")));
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
                subscriptions.add("userId", session.get("userId"));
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
                    session.addProperty("lastPing", System.currentTimeMillis());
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

    // search, alerts, tags and store (issue 7)

    /** Books of the user's library (and the site's for sale when asked) and their pages whose text holds the TEXT filter. */
    private JsonObject search(JsonObject user, JsonObject request) {
        String text = "";
        boolean forSale = false;
        JsonArray bookIds = new JsonArray();
        for (JsonElement f : array(request, "filters")) {
            int type = f.getAsJsonObject().get("filterTypeId").getAsInt();
            JsonElement query = f.getAsJsonObject().get("filterQuery");
            if (type == 1) {
                text = query.getAsString().toLowerCase();
            } else if (type == 2) {
                bookIds.add(query.getAsInt());
            } else if (type == 4) {
                forSale = query.getAsBoolean();
            }
        }
        JsonArray results = new JsonArray();
        for (JsonElement b : array(state, "books")) {
            JsonObject book = b.getAsJsonObject();
            int bookId = book.get("id").getAsInt();
            boolean owned = owns(user, bookId);
            if (!(owned || forSale && book.get("siteId").equals(user.get("siteId")))
                    || bookIds.size() > 0 && !bookIds.contains(new JsonPrimitive(bookId))) {
                continue;
            }
            JsonArray refs = new JsonArray();
            refs.add(reference(bookId, 21));
            if ((book.get("title").getAsString() + " " + book.get("description").getAsString()).toLowerCase().contains(text)) {
                results.add(result(book.get("title"), book.get("description"), refs));
            }
            JsonObject content = byId(array(state, "contents"), book.get("contentId").getAsString());
            for (JsonElement c : owned ? array(content, "chapters") : new JsonArray()) {
                for (JsonElement pg : array(c.getAsJsonObject(), "pages")) {
                    JsonObject page = pg.getAsJsonObject();
                    if ((page.get("title").getAsString() + " " + page.get("bodyHtml").getAsString()).toLowerCase().contains(text)) {
                        JsonArray pageRefs = refs.deepCopy();
                        pageRefs.add(reference(content.get("id").getAsInt(), 29));
                        pageRefs.add(reference(c.getAsJsonObject().get("id").getAsInt(), 2));
                        pageRefs.add(reference(page.get("id").getAsInt(), 1));
                        results.add(result(page.get("title"), page.get("bodyHtml"), pageRefs));
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("hasMore", false);
        out.addProperty("totalResults", results.size());
        out.add("results", results);
        return out;
    }

    private static JsonObject reference(int entityId, int entityTypeId) {
        JsonObject ref = new JsonObject();
        ref.addProperty("entityId", entityId);
        ref.addProperty("entityTypeId", entityTypeId);
        return ref;
    }

    private static JsonObject result(JsonElement title, JsonElement body, JsonArray refs) {
        JsonObject result = new JsonObject();
        result.add("title", title);
        result.add("body", body);
        result.add("entityReferences", refs);
        return result;
    }

    /** The user's alerts of a category (of one book when bookId is given), newest first. */
    private JsonObject alerts(JsonObject user, Map<String, String> p) {
        JsonArray alerts = new JsonArray();
        for (JsonObject alert : userAlerts(user, p.get("categoryId"), p.get("bookId"))) {
            alerts.add(alert);
        }
        JsonObject out = new JsonObject();
        out.add("alerts", alerts);
        out.addProperty("timestamp", System.currentTimeMillis());
        return out;
    }

    /** Marks one alert, or all of the category listed up to alertListTimestamp, read; pushes the new unseen counts. */
    private void markAlertsRead(JsonObject user, String alertId, Map<String, String> p) {
        boolean one = alertId.matches("\\d+");
        for (JsonObject alert : userAlerts(user, p.get("categoryId"), one ? null : p.get("bookId"))) {
            if (one ? alert.get("id").getAsString().equals(alertId)
                    : alert.get("dateCreated").getAsLong() <= Long.parseLong(p.get("alertListTimestamp"))) {
                alert.addProperty("read", true);
            }
        }
        pushAlertCounts(user);
    }

    /** Adds an alert for a user, as another user's action would, and pushes the new unseen counts. */
    public synchronized void addAlert(int userId, int categoryId, int typeId, String text, int bookId) {
        JsonObject alert = new JsonObject();
        alert.addProperty("id", array(state, "alerts").size() + 1);
        alert.addProperty("userId", userId);
        alert.addProperty("categoryId", categoryId);
        alert.addProperty("typeId", typeId);
        alert.addProperty("text", text);
        alert.addProperty("dateCreated", System.currentTimeMillis());
        alert.addProperty("read", false);
        JsonArray refs = new JsonArray();
        refs.add(reference(bookId, 0));
        alert.add("entityReferences", refs);
        state.getAsJsonArray("alerts").add(alert);
        pushAlertCounts(byId(array(state, "users"), String.valueOf(userId)));
    }

    private java.util.List<JsonObject> userAlerts(JsonObject user, String categoryId, String bookId) {
        java.util.List<JsonObject> alerts = new java.util.ArrayList<>();
        for (JsonElement a : array(state, "alerts")) {
            JsonObject alert = a.getAsJsonObject();
            if (alert.get("userId").equals(user.get("id")) && alert.get("categoryId").getAsString().equals(categoryId)
                    && (bookId == null || array(alert, "entityReferences").contains(reference(Integer.parseInt(bookId), 0)))) {
                alerts.add(0, alert);
            }
        }
        return alerts;
    }

    /** Unseen counts are the unread alerts of each category; they go to the user's sockets. */
    private void pushAlertCounts(JsonObject user) {
        JsonObject counts = new JsonObject();
        counts.addProperty("unseenMessageAlertCount", unread(user, "0"));
        counts.addProperty("unseenEventAlertCount", unread(user, "1"));
        user.add("alerts", counts.deepCopy());
        counts.addProperty("command", "s/alert/unseenCountsUpdated");
        for (Map.Entry<WebSocket, JsonObject> socket : sockets.entrySet()) {
            if (socket.getValue().get("userId").equals(user.get("id"))) {
                socket.getKey().send(gson.toJson(counts));
            }
        }
    }

    private int unread(JsonObject user, String categoryId) {
        int count = 0;
        for (JsonObject alert : userAlerts(user, categoryId, null)) {
            count += alert.get("read").getAsBoolean() ? 0 : 1;
        }
        return count;
    }

    /** A taggable entity of a book in the session user's library. */
    private JsonObject tagEntity(JsonObject session, String typeId, String entityId) {
        for (JsonElement e : array(state, "tagEntities")) {
            JsonObject entity = e.getAsJsonObject();
            if (entity.get("entityTypeId").getAsString().equals(typeId) && entity.get("entityId").getAsString().equals(entityId)) {
                if (!owns(user(session), entity.get("bookId").getAsInt())) {
                    throw new ApiError(NOT_ALLOWED, "The book is not in your library.");
                }
                return entity;
            }
        }
        throw new ApiError(NOT_FOUND, "No such entity.");
    }

    /** EntityTagInfoDetailsModel: each option says whether it is tagged, by whom, and whether this user may untag it. */
    private JsonObject tagInfo(JsonObject entity, JsonObject user) {
        JsonArray tags = new JsonArray();
        for (JsonElement t : array(entity, "tags")) {
            JsonObject tag = t.getAsJsonObject().deepCopy();
            for (JsonElement o : array(tag, "options")) {
                JsonObject option = o.getAsJsonObject();
                JsonElement by = option.remove("taggedBy");
                option.addProperty("tagged", by != null);
                option.addProperty("canUntag", user.get("id").equals(by));
                if (by != null) {
                    JsonObject tagger = byId(array(state, "users"), by.getAsString());
                    option.addProperty("taggedByUserDisplayName", tagger.get("firstName").getAsString() + " " + tagger.get("lastName").getAsString());
                }
            }
            tags.add(tag);
        }
        JsonObject out = new JsonObject();
        out.add("entityTypeId", entity.get("entityTypeId"));
        out.add("entityId", entity.get("entityId"));
        out.add("tags", tags);
        return out;
    }

    /** Sets a date or a place on the tag's option, tags the options listed, or untags those this user tagged. */
    private JsonObject tag(JsonObject entity, JsonObject user, Map<String, String> p) {
        JsonObject tag = byId(array(entity, "tags"), p.get("tagId"));
        if (tag == null) {
            throw new ApiError(NOT_FOUND, "No such tag.");
        }
        JsonArray options = array(tag, "options");
        if (p.containsKey("date") || p.containsKey("latitude")) {
            JsonObject option = options.get(0).getAsJsonObject();
            for (String key : new String[]{"date", "latitude", "longitude"}) {
                if (p.containsKey(key)) {
                    option.addProperty(key, new java.math.BigDecimal(p.get(key)));
                }
            }
            option.add("taggedBy", user.get("id"));
        }
        for (String id : p.getOrDefault("tagOptionIds", "").split(",")) {
            if (!id.isEmpty()) {
                byId(options, id).add("taggedBy", user.get("id"));
            }
        }
        for (String id : p.getOrDefault("untagOptionIds", "").split(",")) {
            JsonObject option = id.isEmpty() ? null : byId(options, id);
            if (option != null && !user.get("id").equals(option.get("taggedBy"))) {
                throw new ApiError(NOT_ALLOWED, "Only who tagged it may untag it.");
            } else if (option != null) {
                option.remove("taggedBy");
            }
        }
        return tagInfo(entity, user);
    }
    // books (issue 8)

    /** A book of the user's library. */
    private JsonObject bookOf(JsonObject user, String bookId) {
        JsonObject book = byId(array(state, "books"), bookId);
        if (book == null) {
            throw new ApiError(NOT_FOUND, "No such book.");
        }
        if (!owns(user, book.get("id").getAsInt())) {
            throw new ApiError(NOT_ALLOWED, "The book is not in your library.");
        }
        return book;
    }

    /** What the book's home shows: features, poster, profile and feature configs (none for a book without an entry). */
    private JsonObject bookHome(String bookId) {
        for (JsonElement home : array(state, "bookHomes")) {
            if (home.getAsJsonObject().get("bookId").getAsString().equals(bookId)) {
                return home.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** The stand-in's own media URLs are written "{standIn}/..." in the seed. */
    private JsonElement withBase(JsonElement data) {
        return new JsonParser().parse(data.toString().replace("{standIn}", getBaseUrl()));
    }

    /** A section of /all: {hash} alone when the app holds that hash already, {} when the book has none. */
    private JsonObject section(JsonElement data, String heldHash) {
        if (data == null || data.isJsonNull()) {
            return new JsonObject();
        }
        JsonObject out = hashed(withBase(data));
        if (out.get("hash").getAsString().equals(heldHash)) {
            out.remove("data");
        }
        return out;
    }

    private JsonObject bookAll(JsonObject session, String bookId, Map<String, String> p) {
        JsonObject user = user(session);
        JsonObject book = bookOf(user, bookId);
        JsonObject home = bookHome(bookId);
        JsonObject config = book.deepCopy();
        for (String key : new String[]{"backgroundColor", "lightBackgroundColor", "wideCoverImageUrl", "userLocationRequestConfig"}) {
            if (home.has(key)) {
                config.add(key, home.get(key));
            }
        }
        JsonObject features = new JsonObject();
        features.add("features", array(home, "features"));
        config.add("features", section(features, p.get("featuresHash")));
        JsonObject announcements = new JsonObject();
        announcements.add("announcements", array(home, "announcements"));

        JsonObject out = new JsonObject();
        out.add("bookConfig", hashed(withBase(config)));
        out.add("userState", section(bookState(user, book), p.get("userStateHash")));
        out.add("announcements", section(announcements, p.get("announcementsHash")));
        for (String key : new String[]{"poster", "userProfileConfig", "collaborateConfig", "forumConfig", "supportConfig",
                "contactsConfig", "liveStreamConfig"}) {
            out.add(key, section(home.get(key), p.get(key + "Hash")));
        }
        if (home.has("tutorials")) {
            out.add("tutorials", section(home.get("tutorials"), p.get("tutorialsHash")));
        }
        JsonObject content = contents(session, book.get("contentId").getAsString());
        out.add("contentConfig", content.get("config"));
        out.add("content", content.get("content"));
        return out;
    }

    /** The user's stored state in the book, made on first use. */
    private JsonObject storedBookState(JsonObject user, JsonObject book) {
        for (JsonElement s : array(state, "bookUserStates")) {
            if (s.getAsJsonObject().get("userId").equals(user.get("id")) && s.getAsJsonObject().get("bookId").equals(book.get("id"))) {
                return s.getAsJsonObject();
            }
        }
        JsonObject stored = new JsonObject();
        stored.add("userId", user.get("id"));
        stored.add("bookId", book.get("id"));
        stored.add("profileFields", new JsonArray());
        stored.addProperty("locationApproval", 1);
        if (!state.has("bookUserStates")) {
            state.add("bookUserStates", new JsonArray());
        }
        state.getAsJsonArray("bookUserStates").add(stored);
        return stored;
    }

    /** BookUserStateModel; location approval as LocationApprovalTypeEnum (0 declined, 1 no response, 2 approved). */
    private JsonObject bookState(JsonObject user, JsonObject book) {
        JsonObject stored = storedBookState(user, book);
        JsonObject out = new JsonObject();
        out.addProperty("isAuthor", array(bookHome(book.get("id").getAsString()), "authorIds").contains(user.get("id")));
        out.add("profileFields", stored.get("profileFields"));
        out.add("contactsNotificationsEnabled", stored.has("contactsNotificationsEnabled")
                ? stored.get("contactsNotificationsEnabled") : new JsonPrimitive(true));
        JsonObject location = new JsonObject();
        location.add("userLocationApprovalAndroid", stored.get("locationApproval"));
        out.add("userLocationSharingStatus", location);
        return out;
    }

    private JsonObject putBookState(JsonObject user, String bookId, Map<String, String> p) {
        JsonObject book = bookOf(user, bookId);
        JsonObject stored = storedBookState(user, book);
        if (p.containsKey("profileFields")) {
            JsonArray fields = stored.getAsJsonArray("profileFields");
            for (JsonElement f : new JsonParser().parse(p.get("profileFields")).getAsJsonArray()) {
                JsonObject field = new JsonObject();
                field.add("fieldId", f.getAsJsonObject().get("fieldId"));
                field.add("value", f.getAsJsonObject().get("value"));
                for (int i = fields.size() - 1; i >= 0; i--) {
                    if (fields.get(i).getAsJsonObject().get("fieldId").equals(field.get("fieldId"))) {
                        fields.remove(i);
                    }
                }
                fields.add(field);
            }
        }
        if (p.containsKey("enableLocationTracking")) {
            stored.addProperty("locationApproval", Boolean.parseBoolean(p.get("enableLocationTracking")) ? 2 : 0);
        }
        if (p.containsKey("enableContactsNotifications")) {
            stored.addProperty("contactsNotificationsEnabled", Boolean.parseBoolean(p.get("enableContactsNotifications")));
        }
        return hashed(bookState(user, book));
    }

    private String captions(String attachmentId) {
        for (JsonElement c : array(state, "captions")) {
            if (c.getAsJsonObject().get("attachmentId").getAsString().equals(attachmentId)) {
                return c.getAsJsonObject().get("srt").getAsString();
            }
        }
        throw new ApiError(NOT_FOUND, "No such captions.");
    }

    /** An uploaded file becomes an attachment of the book, to be put on a page. */
    private JsonObject addMedia(JsonObject session, String bookId, Map<String, String> p) {
        bookOf(user(session), bookId);
        String name = p.get("content");
        String kind = name.matches("(?i).*\\.(mp4|3gp|mov)") ? "VIDEO" : name.matches("(?i).*\\.(png|jpe?g|gif)") ? "IMAGE" : "FILE";
        int id = 960;
        for (JsonElement m : array(state, "media")) {
            id = Math.max(id, m.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject media = new JsonObject();
        media.addProperty("id", id);
        media.addProperty("type", kind);
        media.addProperty("title", name);
        media.addProperty("url", getBaseUrl() + "/media/" + id + "/" + name);
        media.addProperty("bookId", Integer.parseInt(bookId));
        if (!state.has("media")) {
            state.add("media", new JsonArray());
        }
        state.getAsJsonArray("media").add(media);
        return media;
    }

    /** An author adds a page to a chapter, with uploaded media as its video and attachments. */
    private JsonObject addPage(JsonObject session, String contentId, String chapterId, Map<String, String> p) {
        JsonObject content = byId(array(state, "contents"), contentId);
        JsonObject chapter = content == null ? null : byId(array(content, "chapters"), chapterId);
        if (chapter == null) {
            throw new ApiError(NOT_FOUND, "No such chapter.");
        }
        if (!array(bookHome(content.get("ownerBookId").getAsString()), "authorIds").contains(session.get("userId"))) {
            throw new ApiError(NOT_ALLOWED, "Only the book's authors add pages.");
        }
        int id = 0;
        for (JsonElement c : array(state, "contents")) {
            for (JsonElement ch : array(c.getAsJsonObject(), "chapters")) {
                for (JsonElement page : array(ch.getAsJsonObject(), "pages")) {
                    id = Math.max(id, page.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("id", id + 1);
        page.addProperty("title", p.get("title"));
        page.addProperty("bodyHtml", p.containsKey("bodyHtml") ? p.get("bodyHtml") : "");
        JsonArray attachments = new JsonArray();
        for (String mediaId : p.containsKey("attachmentIds") ? p.get("attachmentIds").split(",") : new String[0]) {
            attachments.add(byId(array(state, "media"), mediaId.trim()));
        }
        page.add("attachments", attachments);
        if (p.containsKey("videoAttachmentId")) {
            page.add("video", byId(array(state, "media"), p.get("videoAttachmentId")));
        }
        page.add("headings", new JsonArray());
        chapter.getAsJsonArray("pages").add(page);
        JsonObject out = new JsonObject();
        out.addProperty("pageId", id + 1);
        return out;
    }

    // push registration and messages, live updates, location sharing (issue 15)

    /** A session as the server keeps it (its messaging token, its socket's last ping, the last location it sent). */
    public synchronized JsonObject sessionState(String sessionId) {
        return sessions.get(sessionId).deepCopy();
    }

    /** Keeps the session's location; a location is still required while the user shares it in a book. */
    private JsonObject location(JsonObject session, Map<String, String> p) {
        JsonObject location = new JsonObject();
        for (String key : new String[]{"locationSessionId", "latitude", "longitude", "locationTimestamp"}) {
            location.addProperty(key, p.get(key));
        }
        session.add("location", location);
        boolean shared = false;
        for (JsonElement s : array(state, "bookUserStates")) {
            // locationApproval as LocationApprovalTypeEnum: 2 is approved
            shared |= s.getAsJsonObject().get("userId").equals(session.get("userId"))
                    && s.getAsJsonObject().get("locationApproval").getAsInt() == 2;
        }
        JsonObject out = new JsonObject();
        out.addProperty("userLocationRequired", shared);
        return out;
    }

    /**
     * A member's new message in a book's topic, as another user's post would be: the sockets subscribed to the book
     * hear the topic changed, and each other reader of the book has one more unseen message.
     */
    public synchronized void postTopicMessage(int authorId, int bookId, int communityId, int topicId, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("authorId", authorId);
        message.addProperty("topicId", topicId);
        message.addProperty("text", text);
        if (!state.has("topicMessages")) {
            state.add("topicMessages", new JsonArray());
        }
        state.getAsJsonArray("topicMessages").add(message);
        JsonObject update = new JsonObject();
        update.addProperty("command", "s/community/topicContentUpdated");
        update.addProperty("communityId", communityId);
        update.addProperty("topicId", topicId);
        for (Map.Entry<WebSocket, JsonObject> socket : sockets.entrySet()) {
            if (array(socket.getValue(), "books").contains(new JsonPrimitive(bookId))) {
                socket.getKey().send(gson.toJson(update));
            }
        }
        for (JsonElement u : array(state, "users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("id").getAsInt() != authorId && owns(user, bookId)) {
                JsonObject counts = user.has("alerts") ? user.getAsJsonObject("alerts") : new JsonObject();
                counts.addProperty("unseenMessageAlertCount", counts.has("unseenMessageAlertCount")
                        ? counts.get("unseenMessageAlertCount").getAsInt() + 1 : 1);
                user.add("alerts", counts);
                JsonObject push = counts.deepCopy();
                push.addProperty("command", "s/alert/unseenCountsUpdated");
                for (Map.Entry<WebSocket, JsonObject> socket : sockets.entrySet()) {
                    if (socket.getValue().get("userId").equals(user.get("id"))) {
                        socket.getKey().send(gson.toJson(push));
                    }
                }
            }
        }
    }

    // contacts, direct messages, calls and live streams (issue 12)

    /** The state's list of that name, made on first use. */
    private JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** UserSummaryModel, with the pictures the call screen shows. */
    private static JsonObject userSummary(JsonObject user) {
        JsonObject out = userModel(user);
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", "https://api.app-backend.example/img/users/" + user.get("id") + ".png");
        JsonObject cropped = new JsonObject();
        cropped.add("url", thumbnail.get("url"));
        JsonObject picture = new JsonObject();
        picture.add("fullSizeCroppedImage", cropped);
        out.add("profilePicThumbnail", thumbnail);
        out.add("profilePicture", picture);
        return out;
    }

    /** ContactListModel: the book's other readers (with-activity: those whose direct messages with me have any), by flexFilter. */
    private JsonObject contacts(JsonObject me, String bookId, boolean withActivity, Map<String, String> p) {
        bookOf(me, bookId);
        String filter = p.getOrDefault("flexFilter", "").toLowerCase();
        JsonArray contacts = new JsonArray();
        for (JsonElement u : array(state, "users")) {
            JsonObject user = u.getAsJsonObject();
            String name = (user.get("firstName").getAsString() + " " + user.get("lastName").getAsString()).toLowerCase();
            if (user.equals(me) || !owns(user, Integer.parseInt(bookId)) || !name.contains(filter)) {
                continue;
            }
            JsonObject topic = findContactTopic(bookId, me.get("id").getAsInt(), user.get("id").getAsInt());
            int messages = topic == null ? 0 : array(topicModel(topic, me.get("id")), "messages").size();
            if (withActivity && messages == 0) {
                continue;
            }
            JsonObject contact = new JsonObject();
            contact.add("user", userSummary(user));
            contact.add("profilePicture", contact.getAsJsonObject("user").get("profilePicture"));
            if (topic != null) {
                contact.add("communityTopicId", topic.get("id"));
            }
            contact.addProperty("unreadMessageCount", messages);
            contacts.add(contact);
        }
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "50"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(contacts.size(), offset + limit); i++) {
            page.add(contacts.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("contacts", page);
        out.addProperty("hasMore", offset + limit < contacts.size());
        return out;
    }

    /**
     * ContactDetailsHashModel of the owner's profile as the viewer sees it: public fields with their values, private
     * ones with their shared status (NONE, REQUESTED, SHARED) and a value once shared. The owner asking lists only
     * the private fields, with the state he gave that viewer.
     */
    private JsonObject contactDetails(JsonObject session, String bookId, String ownerId, String viewerId) {
        JsonObject me = user(session);
        bookOf(me, bookId);
        JsonObject owner = byId(array(state, "users"), ownerId);
        if (owner == null || !owns(owner, Integer.parseInt(bookId))) {
            throw new ApiError(NOT_FOUND, "No such contact.");
        }
        if (!me.get("id").getAsString().equals(ownerId) && !me.get("id").getAsString().equals(viewerId)) {
            throw new ApiError(NOT_ALLOWED, "Not allowed for this user.");
        }
        boolean asOwner = me.get("id").getAsString().equals(ownerId);
        JsonElement config = bookHome(bookId).get("userProfileConfig");
        JsonArray values = new JsonArray();
        for (JsonElement section : array(config.getAsJsonObject(), "sections")) {
            for (JsonElement f : array(section.getAsJsonObject(), "fields")) {
                JsonObject field = f.getAsJsonObject();
                boolean isPrivate = "PRIVATE".equals(field.get("visibility").getAsString());
                JsonElement value = null;
                for (JsonElement v : array(storedBookState(owner, bookOf(owner, bookId)), "profileFields")) {
                    if (v.getAsJsonObject().get("fieldId").equals(field.get("id"))) {
                        value = v.getAsJsonObject().get("value");
                    }
                }
                if ((asOwner && !isPrivate) || (!isPrivate && value == null)) {
                    continue;
                }
                JsonObject share = fieldShare(bookId, ownerId, viewerId, field.get("id").getAsInt());
                String status = isPrivate ? share.get("state").getAsString() : "SHARED";
                JsonObject out = new JsonObject();
                out.add("fieldId", field.get("id"));
                out.addProperty("sharedStatus", status);
                if (asOwner || status.equals("SHARED")) {
                    out.add("value", value);
                }
                values.add(out);
            }
        }
        JsonObject data = new JsonObject();
        data.add("user", userSummary(owner));
        data.add("profilePicture", data.getAsJsonObject("user").get("profilePicture"));
        data.add("profileConfigHashModel", hashed(config));
        data.add("profileFieldValues", values);
        return hashed(data);
    }

    /** The share of one private field by its owner with one viewer, made (NONE) on first use. */
    private JsonObject fieldShare(String bookId, String ownerId, String viewerId, int fieldId) {
        for (JsonElement s : list("contactShares")) {
            JsonObject share = s.getAsJsonObject();
            if (share.get("bookId").getAsString().equals(bookId) && share.get("ownerId").getAsString().equals(ownerId)
                    && share.get("viewerId").getAsString().equals(viewerId) && share.get("fieldId").getAsInt() == fieldId) {
                return share;
            }
        }
        JsonObject share = new JsonObject();
        share.addProperty("bookId", Integer.parseInt(bookId));
        share.addProperty("ownerId", Integer.parseInt(ownerId));
        share.addProperty("viewerId", Integer.parseInt(viewerId));
        share.addProperty("fieldId", fieldId);
        share.addProperty("state", "NONE");
        list("contactShares").add(share);
        return share;
    }

    /** A viewer requests a field (state 1); its owner shares it (2) or takes it back or dismisses a request (0). */
    private JsonObject shareField(JsonObject session, java.util.List<String> path, int state) {
        String me = session.get("userId").getAsString();
        if (state == 1 ? !me.equals(path.get(6)) : !me.equals(path.get(4))) {
            throw new ApiError(NOT_ALLOWED, "Not allowed for this user.");
        }
        contactDetails(session, path.get(2), path.get(4), path.get(6));
        fieldShare(path.get(2), path.get(4), path.get(6), Integer.parseInt(path.get(8)))
                .addProperty("state", new String[]{"NONE", "REQUESTED", "SHARED"}[state]);
        return contactDetails(session, path.get(2), path.get(4), path.get(6));
    }

    private JsonObject findContactTopic(String bookId, int userId, int otherId) {
        for (JsonElement t : list("contactTopics")) {
            JsonArray members = t.getAsJsonObject().getAsJsonArray("userIds");
            if (t.getAsJsonObject().get("bookId").getAsString().equals(bookId)
                    && members.contains(new JsonPrimitive(userId)) && members.contains(new JsonPrimitive(otherId))) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** The direct-message topic of two readers of a book in its contacts community, made on first use. */
    private JsonObject contactTopic(String bookId, int userId, int otherId) {
        JsonObject other = byId(array(state, "users"), String.valueOf(otherId));
        if (other == null || userId == otherId || !owns(other, Integer.parseInt(bookId))) {
            throw new ApiError(NOT_FOUND, "No such contact.");
        }
        JsonObject topic = findContactTopic(bookId, userId, otherId);
        if (topic == null) {
            topic = new JsonObject();
            topic.addProperty("id", 1201 + list("contactTopics").size());
            topic.addProperty("bookId", Integer.parseInt(bookId));
            topic.add("communityId", bookHome(bookId).getAsJsonObject("contactsConfig").getAsJsonObject("communityConfig").get("communityId"));
            JsonArray members = new JsonArray();
            members.add(userId);
            members.add(otherId);
            topic.add("userIds", members);
            topic.add("notificationModes", new JsonObject());
            list("contactTopics").add(topic);
        }
        return topic;
    }

    /** CommunityTopicModel for a member, with the topic's messages (CommunityMessageModel, oldest first) kept aside. */
    private JsonObject topicModel(JsonObject topic, JsonElement userId) {
        JsonObject userState = new JsonObject();
        JsonElement mode = topic.getAsJsonObject("notificationModes").get(userId.getAsString());
        userState.addProperty("notificationMode", mode == null ? "DEFAULT" : mode.getAsString());
        userState.addProperty("userMayPost", true);
        JsonObject out = new JsonObject();
        out.add("id", topic.get("id"));
        out.addProperty("title", "Direct messages");
        out.addProperty("memberCount", topic.getAsJsonArray("userIds").size());
        out.add("userState", userState);
        JsonArray messages = new JsonArray();
        JsonArray all = list("topicMessages");
        for (int i = 0; i < all.size(); i++) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (m.get("topicId").equals(topic.get("id"))) {
                JsonObject author = new JsonObject();
                author.add("id", m.get("authorId"));
                JsonObject message = new JsonObject();
                message.addProperty("id", 3001 + i);
                message.addProperty("typeId", 1);
                message.addProperty("dateCreated", m.has("dateCreated") ? m.get("dateCreated").getAsLong() : 1765000000000L + i);
                message.add("dateLastUpdated", message.get("dateCreated"));
                message.add("text", m.get("text"));
                message.add("author", author);
                message.add("mentions", new JsonArray());
                messages.add(message);
            }
        }
        out.add("messages", messages);
        return out;
    }

    /** A direct-message topic the session's user is a member of. */
    private JsonObject member(JsonObject session, String topicId) {
        JsonObject topic = byId(list("contactTopics"), topicId);
        if (topic == null) {
            throw new ApiError(NOT_FOUND, "No such topic.");
        } else if (!topic.getAsJsonArray("userIds").contains(session.get("userId"))) {
            throw new ApiError(NOT_ALLOWED, "Not a member of this topic.");
        }
        return topic;
    }

    private JsonObject communityConfig(String communityId) {
        for (JsonElement h : array(state, "bookHomes")) {
            for (String key : new String[]{"collaborateConfig", "forumConfig", "supportConfig"}) {
                JsonObject config = h.getAsJsonObject().getAsJsonObject(key);
                if (config != null && config.get("communityId").getAsString().equals(communityId)) {
                    return config;
                }
            }
            JsonObject contacts = h.getAsJsonObject().getAsJsonObject("contactsConfig");
            if (contacts != null && contacts.getAsJsonObject("communityConfig").get("communityId").getAsString().equals(communityId)) {
                return contacts.getAsJsonObject("communityConfig");
            }
        }
        throw new ApiError(NOT_FOUND, "No such community.");
    }

    /** CommunityFoldersModel of a contacts community: the user's direct-message topics. */
    private JsonObject userTopics(JsonObject user, String communityId) {
        JsonArray topics = new JsonArray();
        for (JsonElement t : list("contactTopics")) {
            if (t.getAsJsonObject().get("communityId").getAsString().equals(communityId)
                    && t.getAsJsonObject().getAsJsonArray("userIds").contains(user.get("id"))) {
                JsonObject topic = topicModel(t.getAsJsonObject(), user.get("id"));
                topic.remove("messages");
                topics.add(topic);
            }
        }
        JsonObject out = new JsonObject();
        out.add("folders", new JsonArray());
        out.add("topics", topics);
        return out;
    }

    /** A member's notification mode (DEFAULT or NONE) for a topic; answers with the modified topic. */
    private JsonObject topicSettings(JsonObject user, String topicId, Map<String, String> p) {
        JsonObject topic = byId(list("contactTopics"), topicId);
        if (topic == null || !topic.getAsJsonArray("userIds").contains(user.get("id"))) {
            throw new ApiError(NOT_FOUND, "No such topic.");
        }
        if (p.containsKey("notificationMode")) {
            topic.getAsJsonObject("notificationModes").addProperty(user.get("id").getAsString(), p.get("notificationMode"));
        }
        JsonObject modified = topicModel(topic, user.get("id"));
        modified.remove("messages");
        JsonObject data = new JsonObject();
        data.add("modifiedTopic", modified);
        return hashed(data);
    }

    /** CommunityUserListModel of the users listed by id (comma separated). */
    private JsonObject communityUsers(JsonObject session, String ids) {
        JsonArray users = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject user = id.isEmpty() ? null : byId(array(state, "users"), id);
            if (user != null && user.get("siteId").equals(user(session).get("siteId"))) {
                JsonObject data = userModel(user);
                data.add("profilePicThumbnail", userSummary(user).get("profilePicThumbnail"));
                JsonObject item = hashed(data);
                item.add("id", user.get("id"));
                users.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("users", users);
        return out;
    }

    /** CommunityMessageListResponseModel, newest first: pages of 50 before beforeMessageId, or all since sinceDate. */
    private JsonObject topicMessages(JsonObject topic, Map<String, String> p) {
        JsonArray all = topicModel(topic, new JsonPrimitive(0)).getAsJsonArray("messages");
        int before = Integer.parseInt(p.getOrDefault("beforeMessageId", "0"));
        long since = Long.parseLong(p.getOrDefault("sinceDate", "0"));
        JsonArray messages = new JsonArray();
        boolean hasMore = false;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            if ((before > 0 && m.get("id").getAsInt() >= before) || m.get("dateLastUpdated").getAsLong() <= since) {
                continue;
            } else if (messages.size() == 50) {
                hasMore = true;
                break;
            }
            messages.add(m);
        }
        JsonObject out = new JsonObject();
        out.addProperty("hasMore", hasMore);
        out.add("messages", messages);
        return out;
    }

    private JsonObject addTopicMessage(JsonObject session, JsonObject topic, Map<String, String> p) {
        if (p.getOrDefault("text", "").isEmpty()) {
            throw new ApiError(NOT_ALLOWED, "A message needs text.");
        }
        JsonObject message = new JsonObject();
        message.add("authorId", session.get("userId"));
        message.add("topicId", topic.get("id"));
        message.addProperty("text", p.get("text"));
        message.addProperty("dateCreated", System.currentTimeMillis());
        list("topicMessages").add(message);
        JsonObject update = new JsonObject();
        update.addProperty("command", "s/community/topicContentUpdated");
        update.add("communityId", topic.get("communityId"));
        update.add("topicId", topic.get("id"));
        for (Map.Entry<WebSocket, JsonObject> socket : sockets.entrySet()) {
            if (array(socket.getValue(), "books").contains(topic.get("bookId"))) {
                socket.getKey().send(gson.toJson(update));
            }
        }
        JsonArray all = topicModel(topic, session.get("userId")).getAsJsonArray("messages");
        JsonArray added = new JsonArray();
        added.add(all.get(all.size() - 1));
        JsonObject out = new JsonObject();
        out.add("messageId", added.get(0).getAsJsonObject().get("id"));
        out.add("messages", added);
        return out;
    }

    /** The stream a call or broadcast user publishes on the media server. */
    private static JsonObject stream(String name, JsonObject user) {
        JsonObject stream = new JsonObject();
        stream.addProperty("phonerAppKey", "defaultApp");
        stream.addProperty("phonerStreamName", name);
        stream.addProperty("phonerWebsocketUrl", "wss://media.stand-in.example:8443");
        stream.add("user", userSummary(user));
        return stream;
    }

    /** CallModel; statusId as CallStatusEnum: 1 pending, 2 waiting, 3 active, 4 cancelled, 5 declined, 6 ended. */
    private JsonObject callModel(JsonObject call) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "ringDuration", "createDate", "statusId"}) {
            out.add(key, call.get(key));
        }
        JsonObject target = byId(array(state, "users"), call.get("targetId").getAsString());
        out.add("hostUser", userSummary(byId(array(state, "users"), call.get("hostId").getAsString())));
        out.add("targetUser", userSummary(target));
        for (JsonElement away : list("awayMessages")) {
            if (away.getAsJsonObject().get("userId").equals(target.get("id"))) {
                out.add("awayMessageAttachment", withBase(away.getAsJsonObject().get("attachment")));
            }
        }
        return out;
    }

    /** A call to a reader of the book (targetUserId, or the other member of a direct-message topic), pending. */
    private JsonObject addCall(JsonObject session, String bookId, Map<String, String> p) {
        JsonObject host = user(session);
        bookOf(host, bookId);
        int targetId = Integer.parseInt(p.getOrDefault("targetUserId", "0"));
        if (targetId == 0 && p.containsKey("communityTopicId")) {
            for (JsonElement id : member(session, p.get("communityTopicId")).getAsJsonArray("userIds")) {
                targetId = id.equals(host.get("id")) ? targetId : id.getAsInt();
            }
        }
        JsonObject target = byId(array(state, "users"), String.valueOf(targetId));
        if (target == null || target.equals(host) || !owns(target, Integer.parseInt(bookId))) {
            throw new ApiError(NOT_FOUND, "No such user to call.");
        }
        JsonObject call = new JsonObject();
        call.addProperty("id", 1501 + list("calls").size());
        call.addProperty("bookId", Integer.parseInt(bookId));
        call.add("hostId", host.get("id"));
        call.add("targetId", target.get("id"));
        call.addProperty("ringDuration", 30000);
        call.addProperty("createDate", System.currentTimeMillis());
        call.addProperty("statusId", 1);
        list("calls").add(call);
        pushCall(call);
        JsonObject out = new JsonObject();
        out.add("call", callModel(call));
        return out;
    }

    /** accept (the target, pending: waiting), cancel (the host, pending), decline (the target, pending), end. */
    private JsonObject updateCall(JsonObject session, String callId, String action) {
        JsonObject call = byId(list("calls"), callId);
        if (call == null) {
            throw new ApiError(NOT_FOUND, "No such call.");
        }
        boolean host = call.get("hostId").equals(session.get("userId"));
        int status = call.get("statusId").getAsInt();
        if (!host && !call.get("targetId").equals(session.get("userId"))) {
            throw new ApiError(NOT_ALLOWED, "Not your call.");
        } else if (action.equals("end") ? status > 3 : status != 1 || host != action.equals("cancel")) {
            throw new ApiError(NOT_ALLOWED, "The call can't be " + action + "ed now.");
        }
        call.addProperty("statusId", action.equals("accept") ? 2 : action.equals("cancel") ? 4 : action.equals("decline") ? 5 : 6);
        pushCall(call);
        return new JsonObject();
    }

    /** The media server's word that both parties of a waiting call publish: the call is active. */
    public synchronized void callStreaming(int callId) {
        JsonObject call = byId(list("calls"), String.valueOf(callId));
        call.addProperty("statusId", 3);
        pushCall(call);
    }

    /** What another user of the app does on a call: add (to targetId, returns the call's id), accept, cancel, decline or end. */
    public synchronized int callAction(int userId, int bookId, int callIdOrTargetId, String action) {
        JsonObject session = new JsonObject();
        session.addProperty("userId", userId);
        if (action.equals("add")) {
            Map<String, String> p = new HashMap<>();
            p.put("targetUserId", String.valueOf(callIdOrTargetId));
            return addCall(session, String.valueOf(bookId), p).getAsJsonObject("call").get("id").getAsInt();
        }
        updateCall(session, String.valueOf(callIdOrTargetId), action);
        return callIdOrTargetId;
    }

    /** The call's status as the server holds it. */
    public synchronized int callStatus(int callId) {
        return byId(list("calls"), String.valueOf(callId)).get("statusId").getAsInt();
    }

    /** Whether a socket of the user listens to the book. */
    public synchronized boolean listening(int userId, int bookId) {
        for (JsonObject socket : sockets.values()) {
            if (socket.get("userId").getAsInt() == userId && array(socket, "books").contains(new JsonPrimitive(bookId))) {
                return true;
            }
        }
        return false;
    }

    /** s/broadcast/updated to the parties' sockets on the book: each is told its own stream; an ended call has none. */
    private void pushCall(JsonObject call) {
        for (Map.Entry<WebSocket, JsonObject> socket : sockets.entrySet()) {
            JsonElement userId = socket.getValue().get("userId");
            if (!array(socket.getValue(), "books").contains(call.get("bookId"))
                    || !(userId.equals(call.get("hostId")) || userId.equals(call.get("targetId")))) {
                continue;
            }
            JsonArray streams = new JsonArray();
            JsonObject broadcast = new JsonObject();
            broadcast.add("id", call.get("id"));
            broadcast.add("bookId", call.get("bookId"));
            broadcast.addProperty("typeId", 2);
            for (String party : new String[]{"hostId", "targetId"}) {
                JsonObject stream = stream("call-" + call.get("id") + "-" + call.get(party), byId(array(state, "users"), call.get(party).getAsString()));
                if (call.get("statusId").getAsInt() < 4) {
                    streams.add(stream);
                }
                if (call.get(party).equals(userId)) {
                    broadcast.add("targetStream", stream);
                }
            }
            broadcast.add("streams", streams);
            JsonObject update = new JsonObject();
            update.addProperty("command", "s/broadcast/updated");
            update.add("bookId", call.get("bookId"));
            update.add("call", callModel(call));
            update.add("broadcast", broadcast);
            socket.getKey().send(gson.toJson(update));
        }
    }

    /** Another user of the app starts a live stream of the book; returns its stream's name. */
    public synchronized String broadcast(int userId, int bookId) {
        JsonObject session = new JsonObject();
        session.addProperty("userId", userId);
        return addBroadcast(session, String.valueOf(bookId), new HashMap<>()).getAsJsonObject("targetStream")
                .get("phonerStreamName").getAsString();
    }

    /** A reader's live stream (typeId 1) of the book; the book's sockets hear of it. */
    private JsonObject addBroadcast(JsonObject session, String bookId, Map<String, String> p) {
        JsonObject user = user(session);
        bookOf(user, bookId);
        JsonObject broadcast = new JsonObject();
        broadcast.addProperty("id", 1601 + list("broadcasts").size());
        broadcast.addProperty("bookId", Integer.parseInt(bookId));
        broadcast.addProperty("typeId", Integer.parseInt(p.getOrDefault("typeId", "1")));
        JsonObject stream = stream("live-" + broadcast.get("id"), user);
        JsonArray streams = new JsonArray();
        streams.add(stream);
        broadcast.add("streams", streams);
        broadcast.add("targetStream", stream);
        broadcast.addProperty("uniqueViewerCount", 0);
        list("broadcasts").add(broadcast);
        JsonObject update = new JsonObject();
        update.addProperty("command", "s/broadcast/updated");
        update.add("bookId", broadcast.get("bookId"));
        update.add("broadcast", broadcast);
        for (Map.Entry<WebSocket, JsonObject> socket : sockets.entrySet()) {
            if (array(socket.getValue(), "books").contains(broadcast.get("bookId"))) {
                socket.getKey().send(gson.toJson(update));
            }
        }
        return broadcast;
    }
}
