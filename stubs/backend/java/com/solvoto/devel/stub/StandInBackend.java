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
import java.util.Arrays;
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
import okio.Buffer;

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
    /** The bytes of each uploaded file (ISO-8859-1 characters), by "{id}/{name}" of its media URL. */
    private final Map<String, String> uploads = new HashMap<>();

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
        JsonObject seeded = withBase(state).getAsJsonObject();
        for (String key : seeded.keySet()) {
            state.add(key, seeded.get(key));
        }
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
            route.append(' ').append(segment.matches("[\\d,]+") ? "#" : segment);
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
            } else if (answer.has("bytes")) {
                return new MockResponse().setBody(new Buffer().writeString(answer.get("bytes").getAsString(), StandardCharsets.ISO_8859_1));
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
                picture.addProperty("url", getBaseUrl() + "/media/users/" + out.get("id") + "/picture");
                out.add("profilePicThumbnail", picture);
                return out;
            case "GET api sites # users # profile-fields":
                return profileFields(owner(session(p), url.pathSegments().get(4)));
            case "PUT api sites # users # profile-fields":
                user = owner(session(p), url.pathSegments().get(4));
                JsonObject values = user.getAsJsonObject("profileValues");
                for (JsonElement f : array(new JsonParser().parse(p.get("body")).getAsJsonObject(), "fields")) {
                    JsonElement value = f.getAsJsonObject().get("value");
                    values.addProperty(f.getAsJsonObject().get("id").getAsString(), value == null || value.isJsonNull() ? null : value.getAsString());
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
            // search, alerts, tags and store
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
            // books
            case "GET api books # all":
                return bookAll(session(p), url.pathSegments().get(2), p);
            case "GET api books # user-profile config":
                bookOf(user(session(p)), url.pathSegments().get(2));
                return section(bookHome(url.pathSegments().get(2)).get("userProfileConfig"), p.get("configHash"));
            case "PUT api libraries # books # state":
                return putBookState(owner(session(p), url.pathSegments().get(2)), url.pathSegments().get(4), p);
            case "GET api libraries # books # state":
                user = owner(session(p), url.pathSegments().get(2));
                return section(bookState(user, bookOf(user, url.pathSegments().get(4))), p.get("stateHash"));
            case "GET media icons #":
            case "GET media posters #":
                out.addProperty("bytes", bookPicture(url.pathSegments().get(2)));
                return out;
            case "POST api books # media add":
                return addMedia(session(p), url.pathSegments().get(2), p, "content");
            case "POST api contents # chapters # pages add":
                return addPage(session(p), url.pathSegments().get(2), url.pathSegments().get(4), p);
            case "GET media # captions.srt":
                out.addProperty("file", captions(url.pathSegments().get(1)));
                return out;
            // assessments and surveys
            case "GET api books # assessments":
                return assessments(user(session(p)), url.pathSegments().get(2), p);
            case "POST api sites # users # books # assessments # start":
            case "POST api sites # users # books # assessments # reset":
            case "POST api sites # users # books # assessments # answer":
                return assessmentCall(session(p), url.pathSegments(), p);
            case "GET api books # surveys":
                return surveys(user(session(p)), url.pathSegments().get(2));
            case "POST api sites # users # books # surveys # answer":
                return answerSurvey(session(p), url.pathSegments(), p);
            case "POST api sites # users # books # surveys # reset":
                user = owner(session(p), url.pathSegments().get(4));
                survey(user, url.pathSegments().get(6), url.pathSegments().get(8));
                array(state, "surveyProgress").remove(surveyProgress(user, url.pathSegments().get(8)));
                return hashed(surveyProgress(user, url.pathSegments().get(8)));
            case "GET api sites # users # books # surveys # progress":
                return hashed(surveyProgress(surveyReader(session(p), url.pathSegments().get(4), url.pathSegments().get(6),
                        url.pathSegments().get(8)), url.pathSegments().get(8)));
            case "GET api books # surveys # results":
                return surveyResults(user(session(p)), url.pathSegments().get(2), url.pathSegments().get(4));
            case "GET api books # surveys # users-with-progress":
                return surveyUsers(user(session(p)), url.pathSegments().get(2), url.pathSegments().get(4), p);
            case "GET api books # surveys # questions # results":
                return questionResults(user(session(p)), url.pathSegments(), p);
            // push registration and messages, live updates, location sharing
            case "POST api session location":
                return location(session(p), p);
            // Home, library and account
            case "POST api libraries # shelves organize":
                organize(owner(session(p), url.pathSegments().get(2)), p.get("shelves"));
                return out;
            case "PUT api sites # users #":
                return updateUser(owner(session(p), url.pathSegments().get(4)), p);
            case "GET socket":
                out.add("webSocket", session(p));
                return out;
            case "GET media users # picture":
                return picture(url.pathSegments().get(2));
            // storage
            case "GET api books # storage # items":
                return storageItems(storageOwner(session(p), url), url.pathSegments().get(2), p);
            case "POST api books # storage # items add":
                session = session(p);
                out.add("item", addStorageItem(session, storageOwner(session, url), url.pathSegments().get(2), p));
                return out;
            case "PUT api books # storage # items #":
                storageOwner(session(p), url);
                return editStorageItem(storageItem(url.pathSegments().get(2), url.pathSegments().get(4), url.pathSegments().get(6)), p);
            case "POST api books # storage # items archive":
            case "POST api books # storage # items unarchive":
            case "POST api books # storage # items remove":
                storageOwner(session(p), url);
                for (String itemId : p.get("itemIds").split(",")) {
                    JsonObject item = storageItem(url.pathSegments().get(2), url.pathSegments().get(4), itemId.trim());
                    if (url.pathSegments().get(6).equals("remove")) {
                        removeStorageItem(item);
                    } else {
                        item.addProperty("archived", url.pathSegments().get(6).equals("archive"));
                    }
                }
                return out;
            // community, forum, support and direct-message topics; "users " is an empty id list
            case "GET api communities # config":
            case "GET api communities # users # topics":
            case "GET api communities # users #":
            case "GET api communities # users ":
            case "GET api communities # users":
            case "POST api communities # users # folders add":
            case "POST api communities # users # topics leave":
            case "POST api communities # users # topics # archive":
            case "POST api communities # users # topics # unarchive":
            case "PUT api communities # users # topics #":
            case "POST api communities # topics add":
            case "PUT api communities # topics #":
            case "GET api communities # topics # users":
            case "GET api communities # topics # mentionable-users":
            case "GET api communities # topics # inviteable-users":
            case "POST api communities # topics # invite":
            case "GET api communities # topics # messages":
            case "GET api communities # topics # messages # surrounding-messages":
            case "POST api communities # topics # messages add":
            case "GET api communities # topics # attachments":
            case "GET api communities # users # topic-list":
            case "GET api communities # topics # whitelist-users":
            case "GET api communities # topics # blacklist-users":
            case "POST api communities # topics add-with-message":
            case "POST api communities # topics # posting-users add":
            case "POST api communities # topics # posting-users remove":
                return community(route, url.pathSegments(), p);
            // announcements, segments and queries
            case "GET api books # announcements":
                return section(announcements(user(session(p)), url.pathSegments().get(2), false), p.get("announcementsHash"));
            case "GET api books # announcements all":
                return announcements(user(session(p)), url.pathSegments().get(2), true);
            case "GET api books # announcements #":
                return announcement(user(session(p)), url.pathSegments().get(2), url.pathSegments().get(4));
            case "POST api books # announcements # mark-as-read":
                array(announcementOf(user(session(p)), url.pathSegments().get(2), url.pathSegments().get(4)), "readBy").add(session(p).get("userId"));
                return out;
            case "POST api books # announcements add":
                return addAnnouncement(authorOf(session(p), url.pathSegments().get(2)), url.pathSegments().get(2), p);
            case "POST api books # announcements # publish":
                p.put("status", "PUBLISHED");
            case "PUT api books # announcements #":
                return editAnnouncement(authorOf(session(p), url.pathSegments().get(2)), url.pathSegments().get(2), url.pathSegments().get(4), p);
            case "GET api books # users":
                return bookUsers(user(session(p)), url.pathSegments().get(2), p);
            case "GET api user-segments":
            case "GET api user-queries":
                return audiences(session(p), route.endsWith("segments") ? "userSegments" : "userQueries", p);
            case "GET api user-segments #":
            case "GET api user-queries #":
                return audience(session(p), route.contains("segments") ? "userSegments" : "userQueries", url.pathSegments().get(2), p);
            case "PUT api user-segments #":
            case "PUT api user-queries #":
                audience(session(p), route.contains("segments") ? "userSegments" : "userQueries", url.pathSegments().get(2), p)
                        .addProperty("title", p.get("title"));
                return out;
            case "POST api user-segments remove":
            case "POST api user-queries remove":
                String kind = route.contains("segments") ? "userSegments" : "userQueries";
                array(state, kind).remove(audience(session(p), kind, p.get(kind.equals("userSegments") ? "userSegmentId" : "userQueryId"), p));
                return out;
            case "GET api user-segments # users":
                return segmentUsers(audience(session(p), "userSegments", url.pathSegments().get(2), p), p);
            case "POST api user-segments add":
                return addSegment(session(p), p);
            case "GET api user-queries categories":
                session(p);
                out.add("categories", array(state, "criterionCategories"));
                return out;
            case "GET api user-queries criterion-templates":
                session(p);
                JsonArray templates = new JsonArray();
                for (JsonElement t : array(state, "criterionTemplates")) {
                    if (t.getAsJsonObject().get("categoryId").getAsString().equals(p.get("categoryId"))) {
                        templates.add(t);
                    }
                }
                out.add("criteria", templates);
                out.add("options", new JsonArray());
                return out;
            case "POST api user-queries add":
                return addQuery(session(p), new JsonParser().parse(p.get("body")).getAsJsonObject());
            // contacts, direct messages, calls and live streams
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
                return contactTopicModel(user(session(p)), url.pathSegments().get(2), Integer.parseInt(url.pathSegments().get(4)));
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
                return route.startsWith("GET media ") ? media(url) : null;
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
                // a file's content too, its bytes as ISO-8859-1 characters
                if (file.find(0)) {
                    p.put(name.group(1) + ":bytes", value);
                }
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

    // Home, library and account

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

    /** The names and picture sent replace the user's; a new password is taken with the current one only. */
    private static JsonObject updateUser(JsonObject user, Map<String, String> p) {
        if (p.containsKey("password")) {
            if (!user.get("password").getAsString().equals(p.get("currentPassword"))) {
                throw new ApiError(BAD_CREDENTIALS, "The current password is not correct.");
            }
            user.addProperty("password", p.get("password"));
        }
        for (String key : new String[]{"firstName", "lastName"}) {
            if (p.containsKey(key)) {
                user.addProperty(key, p.get(key));
            }
        }
        if (p.containsKey("profilePic")) {
            user.addProperty("picture", p.get("profilePic:bytes"));
        }
        return userModel(user);
    }

    /** The user's uploaded picture, as sent. */
    private JsonObject picture(String userId) {
        for (JsonElement u : array(state, "users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals(userId) && u.getAsJsonObject().has("picture")) {
                JsonObject out = new JsonObject();
                out.add("bytes", u.getAsJsonObject().get("picture"));
                return out;
            }
        }
        throw new ApiError(NOT_FOUND, "No picture.");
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
                } else if (command.equals("c/media/subscribeToEncoding")) {
                    encode(webSocket, message.get("mediaId").getAsInt());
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

    // search, alerts, tags and store

    /** Books of the user's library (and the site's for sale when asked) and their pages whose text holds the TEXT filter. */
    private JsonObject search(JsonObject user, JsonObject request) {
        String text = "";
        boolean forSale = false;
        int featureTypeId = 0;
        JsonArray bookIds = new JsonArray();
        for (JsonElement f : array(request, "filters")) {
            int type = f.getAsJsonObject().get("filterTypeId").getAsInt();
            JsonElement query = f.getAsJsonObject().get("filterQuery");
            if (type == 1) {
                text = query.getAsString().toLowerCase();
            } else if (type == 2) {
                bookIds.add(query.getAsInt());
            } else if (type == 3) {
                featureTypeId = query.getAsInt();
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
            if (owned && (featureTypeId == 0 || featureTypeId == 9)) {
                contactResults(user, bookId, text, results);
            }
            if (owned) {
                messageResults(user, bookId, text, featureTypeId, results);
            }
            results.addAll(owned ? announcementResults(user, bookId, text) : new JsonArray());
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

    /**
     * Search results of the messages holding the text in the topics of the book's communities that the user sees, with
     * the references the app opens them by: book, community, topic and message (collaborate 9-11, forum 17-19, support
     * 23-25, direct messages 26-28 with the other member as contact 15), when featureTypeId is 0 or the community's.
     */
    private void messageResults(JsonObject user, int bookId, String text, int featureTypeId, JsonArray results) {
        java.util.List<String> kinds = Arrays.asList("collaborateConfig", "forumConfig", "supportConfig", "contactsConfig");
        for (JsonElement c : array(state, "communities")) {
            JsonObject community = c.getAsJsonObject();
            int kind = community.get("bookId").getAsInt() == bookId ? kinds.indexOf(configKey(community)) : -1;
            if (kind < 0 || featureTypeId != 0 && featureTypeId != new int[]{7, 10, 12, 9}[kind]) {
                continue;
            }
            for (JsonElement t : array(community, "topics")) {
                JsonObject topic = t.getAsJsonObject();
                for (JsonElement m : sees(community, topic, user.get("id")) ? topicMessages(topic) : new JsonArray()) {
                    JsonObject message = m.getAsJsonObject();
                    if (!message.get("text").getAsString().toLowerCase().contains(text)) {
                        continue;
                    }
                    int type = new int[]{9, 17, 23, 26}[kind];
                    JsonArray refs = new JsonArray();
                    refs.add(reference(bookId, 21));
                    JsonElement title = topic.get("title");
                    for (JsonElement id : kind == 3 ? array(topic, "memberIds") : new JsonArray()) {
                        if (!id.equals(user.get("id"))) {
                            JsonObject other = byId(array(state, "users"), id.getAsString());
                            title = new JsonPrimitive(other.get("firstName").getAsString() + " " + other.get("lastName").getAsString());
                            refs.add(reference(id.getAsInt(), 15));
                        }
                    }
                    refs.add(reference(community.get("id").getAsInt(), type));
                    refs.add(reference(topic.get("id").getAsInt(), type + 1));
                    refs.add(reference(message.get("id").getAsInt(), type + 2));
                    results.add(result(title, message.get("text"), refs));
                }
            }
        }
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
    // books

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
        for (String key : new String[]{"backgroundColor", "lightBackgroundColor", "roundedIconUrl", "wideCoverImageUrl", "userLocationRequestConfig"}) {
            if (home.has(key)) {
                config.add(key, home.get(key));
            }
        }
        JsonObject features = new JsonObject();
        features.add("features", array(home, "features"));
        config.add("features", section(features, p.get("featuresHash")));
        JsonObject announcements = new JsonObject();
        announcements.add("announcements", announcements(user, bookId, false).get("announcements"));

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

    /** The book's icon or poster, PNG bytes as ISO-8859-1 characters: a square of the book's colour. */
    private String bookPicture(String bookId) {
        return solidPng(Integer.parseInt(bookHome(bookId).get("backgroundColor").getAsString(), 16));
    }

    /** A 64 px square of one colour, PNG bytes as ISO-8859-1 characters. */
    private static String solidPng(int rgb) {
        java.awt.image.BufferedImage icon = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            icon.setRGB(i % 64, i / 64, rgb);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(icon, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new String(png.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * A file under /media/: an upload as it was sent; else a small file of the type its name ends with (a seeded
     * image is a solid grey PNG, a video an empty MP4, a document an empty PDF).
     */
    private JsonObject media(HttpUrl url) {
        String path = String.join("/", url.pathSegments().subList(1, url.pathSegments().size()));
        String type = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        JsonObject out = new JsonObject();
        if (uploads.get(path) != null) {
            out.addProperty("bytes", uploads.get(path));
        } else if (type.matches("png|jpe?g|gif")) {
            out.addProperty("bytes", solidPng(0x90A4AE));
        } else if (type.matches("mp4|3gp|mov")) {
            // an ftyp box, then an empty mdat box
            out.addProperty("bytes", "\0\0\0\u0014ftypisom\0\0\u0002\0isom\0\0\0\u0008mdat");
        } else if (type.equals("pdf")) {
            out.addProperty("file", "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                    + "2 0 obj <</Type /Pages /Kids [] /Count 0>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n");
        } else if (type.equals("txt")) {
            out.addProperty("file", path.substring(path.lastIndexOf('/') + 1) + "\n");
        } else {
            return null;
        }
        return out;
    }

    private String captions(String attachmentId) {
        for (JsonElement c : array(state, "captions")) {
            if (c.getAsJsonObject().get("attachmentId").getAsString().equals(attachmentId)) {
                return c.getAsJsonObject().get("srt").getAsString();
            }
        }
        throw new ApiError(NOT_FOUND, "No such captions.");
    }

    /** An uploaded file (the multipart field named part) becomes an attachment of the book, to be put on a page. */
    private JsonObject addMedia(JsonObject session, String bookId, Map<String, String> p, String part) {
        bookOf(user(session), bookId);
        String name = p.get(part);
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
        uploads.put(id + "/" + name, p.get(part + ":bytes"));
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

    // push registration and messages, live updates, location sharing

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
        state.getAsJsonArray("topicMessages").add(message);
        topicChanged(bookId, communityId, topicId);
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

    // storage

    /** The storage path's user, who alone may use it, in a book of the user's library; its items under "storage". */
    private JsonObject storageOwner(JsonObject session, HttpUrl url) {
        JsonObject user = owner(session, url.pathSegments().get(4));
        bookOf(user, url.pathSegments().get(2));
        if (!state.has("storage")) {
            state.add("storage", new JsonArray());
        }
        return user;
    }

    private JsonObject storageItem(String bookId, String userId, String itemId) {
        JsonObject item = byId(array(state, "storage"), itemId);
        if (item == null || !item.get("bookId").getAsString().equals(bookId) || !item.get("userId").getAsString().equals(userId)) {
            throw new ApiError(NOT_FOUND, "No such storage item.");
        }
        return item;
    }

    /** StorageItemModel: {id, name, typeId (1 folder, 2 file), attachment}. */
    private JsonObject storageModel(JsonObject item) {
        JsonObject model = new JsonObject();
        for (String key : new String[]{"id", "name", "typeId"}) {
            model.add(key, item.get(key));
        }
        if (item.has("attachment")) {
            model.add("attachment", withBase(item.get("attachment")));
        }
        return model;
    }

    /**
     * A folder's items (folderId, else the root) that are not archived; at the root with includeArchived, the
     * archived items wherever they are. Folders first, then by name; filtered, then paged by offset and limit.
     */
    private JsonObject storageItems(JsonObject user, String bookId, Map<String, String> p) {
        boolean archived = !p.containsKey("folderId") && Boolean.parseBoolean(p.get("includeArchived"));
        String folderId = p.containsKey("folderId") ? p.get("folderId") : "0";
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : array(state, "storage")) {
            JsonObject item = e.getAsJsonObject();
            int type = item.get("typeId").getAsInt();
            if (item.get("userId").equals(user.get("id")) && item.get("bookId").getAsString().equals(bookId)
                    && item.get("archived").getAsBoolean() == archived && (archived || item.get("folderId").getAsString().equals(folderId))
                    && !(type == 1 && Boolean.parseBoolean(p.get("removeFolders"))) && !(type == 2 && Boolean.parseBoolean(p.get("removeFiles")))
                    && (!p.containsKey("flexFilter") || item.get("name").getAsString().toLowerCase().contains(p.get("flexFilter").toLowerCase()))) {
                found.add(item);
            }
        }
        found.sort(java.util.Comparator.comparing((JsonObject i) -> i.get("typeId").getAsInt()).thenComparing(i -> i.get("name").getAsString()));
        int offset = Integer.parseInt(p.get("offset"));
        int end = Math.min(found.size(), offset + Integer.parseInt(p.get("limit")));
        JsonArray items = new JsonArray();
        for (JsonObject item : found.subList(Math.min(offset, end), end)) {
            items.add(storageModel(item));
        }
        JsonObject out = new JsonObject();
        out.addProperty("hasMore", end < found.size());
        out.add("items", items);
        return out;
    }

    /** A folder, or a file: an uploaded one, or an attachment the app names by id (a message's, say). */
    private JsonObject addStorageItem(JsonObject session, JsonObject user, String bookId, Map<String, String> p) {
        int id = 700;
        for (JsonElement e : array(state, "storage")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("bookId", Integer.parseInt(bookId));
        item.add("userId", user.get("id"));
        item.addProperty("folderId", p.containsKey("folderId") ? Integer.parseInt(p.get("folderId")) : 0);
        item.addProperty("typeId", Integer.parseInt(p.get("typeId")));
        item.addProperty("archived", false);
        JsonObject media = null;
        if (p.containsKey("attachment")) {
            media = addMedia(session, bookId, p, "attachment");
            if (media.get("type").getAsString().equals("VIDEO")) {
                media.addProperty("transcodingState", "PENDING");
            }
        } else if (p.containsKey("attachmentId")) {
            media = attachment(state, p.get("attachmentId"));
            if (media == null) {
                throw new ApiError(NOT_FOUND, "No such attachment.");
            }
        }
        if (media != null) {
            item.add("attachment", media);
        }
        item.addProperty("name", p.containsKey("name") ? p.get("name") : media.get("title").getAsString());
        state.getAsJsonArray("storage").add(item);
        return storageModel(item);
    }

    /** Renames, or moves into folderId (the root without one) when moveItem is true. */
    private JsonObject editStorageItem(JsonObject item, Map<String, String> p) {
        if (p.containsKey("name")) {
            item.addProperty("name", p.get("name"));
        }
        if (Boolean.parseBoolean(p.get("moveItem"))) {
            item.addProperty("folderId", p.containsKey("folderId") ? Integer.parseInt(p.get("folderId")) : 0);
        }
        return storageModel(item);
    }

    /** An attachment ({id, url, ...}) anywhere in the state: uploaded media, a page's, a message's, a stored file's. */
    private static JsonObject attachment(JsonElement in, String id) {
        if (in.isJsonObject() && in.getAsJsonObject().has("url") && in.getAsJsonObject().has("id")
                && in.getAsJsonObject().get("id").getAsString().equals(id)) {
            return in.getAsJsonObject();
        }
        for (JsonElement e : in.isJsonObject() ? in.getAsJsonObject().entrySet().stream().map(Map.Entry::getValue)
                .collect(java.util.stream.Collectors.toList()) : in.isJsonArray() ? in.getAsJsonArray() : new JsonArray()) {
            JsonObject found = attachment(e, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An item and, for a folder, all it holds. */
    private void removeStorageItem(JsonObject item) {
        state.getAsJsonArray("storage").remove(item);
        java.util.List<JsonObject> held = new java.util.ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("storage")) {
            if (e.getAsJsonObject().get("folderId").equals(item.get("id"))) {
                held.add(e.getAsJsonObject());
            }
        }
        for (JsonObject e : held) {
            removeStorageItem(e);
        }
    }

    /** The media server finishes encoding an uploaded video and tells the socket that asked. */
    private void encode(WebSocket socket, int mediaId) {
        JsonObject media = attachment(state, String.valueOf(mediaId));
        if (media != null) {
            media.addProperty("transcodingState", "COMPLETE");
            JsonObject update = new JsonObject();
            update.addProperty("command", "s/media/updated");
            update.addProperty("mediaId", mediaId);
            socket.send(gson.toJson(update));
        }
    }

    // community, forum, support and direct-message topics

    /** Messages per page of a topic. */
    private static final int MESSAGE_PAGE = 10;

    /**
     * V3CommunityService for every community of a book (its collaborate, forum, support and contacts configs): folders,
     * topics, users and messages, as the session's user sees them.
     */
    private JsonObject community(String route, java.util.List<String> path, Map<String, String> p) {
        JsonObject session = session(p);
        JsonObject user = user(session);
        JsonObject community = byId(array(state, "communities"), path.get(2));
        if (community == null) {
            throw new ApiError(NOT_FOUND, "No such community.");
        } else if (!owns(user, community.get("bookId").getAsInt())) {
            throw new ApiError(NOT_ALLOWED, "The book is not in your library.");
        }
        if (path.get(3).equals("users") && path.size() > 5) {
            owner(session, path.get(4));
        }
        JsonObject topic = null;
        String topicId = path.get(3).equals("topics") ? path.get(4) : path.size() > 6 && !path.get(6).equals("leave") ? path.get(6) : p.get("topicId");
        if (topicId != null && topicId.matches("\\d+")) {
            topic = byId(array(community, "topics"), topicId);
            if (topic == null || !sees(community, topic, user.get("id"))) {
                throw new ApiError(NOT_FOUND, "No such topic.");
            }
        }
        JsonObject out = new JsonObject();
        switch (route) {
            case "GET api communities # config":
                return section(communityConfig(community), p.get("configHash"));
            case "GET api communities # users #":
            case "GET api communities # users ":
                JsonArray users = new JsonArray();
                for (JsonElement u : array(state, "users")) {
                    if (Arrays.asList(path.get(4).split(",")).contains(u.getAsJsonObject().get("id").getAsString())
                            && u.getAsJsonObject().get("siteId").equals(user.get("siteId"))) {
                        users.add(userItem(u.getAsJsonObject()));
                    }
                }
                out.add("users", users);
                return out;
            case "GET api communities # users":
                return users(community, null, "", p);
            case "GET api communities # topics # users":
            case "GET api communities # topics # mentionable-users":
            case "GET api communities # topics # whitelist-users":
            case "GET api communities # topics # blacklist-users":
            case "GET api communities # topics # inviteable-users":
                return users(community, topic, path.get(5), p);
            case "POST api communities # topics # invite":
                if (!topic.get("ownerId").equals(user.get("id")) && !topic.get("usersCanInvite").getAsBoolean() && !isAuthor(community, user.get("id"))) {
                    throw new ApiError(NOT_ALLOWED, "Only the owner invites to this topic.");
                }
                p.put("segmentId", p.get("userSegmentId"));
                segmentUserIds(session, p);
                for (JsonElement u : members(community)) {
                    JsonElement id = u.getAsJsonObject().get("id");
                    if ((p.containsKey("inviteEveryone") || ("," + p.get("userIds") + ",").contains("," + id + ","))
                            && !array(topic, "memberIds").contains(id)) {
                        topic.getAsJsonArray("memberIds").add(id);
                    }
                }
                return out;
            case "GET api communities # topics # messages":
                if ("true".equals(p.get("markAsRead"))) {
                    topicRead(community, topic, user);
                }
                return messages(community, topic, p);
            case "GET api communities # topics # messages # surrounding-messages":
                JsonArray all = topicMessages(topic);
                int at = all.size();
                while (--at >= 0 && !all.get(at).getAsJsonObject().get("id").getAsString().equals(path.get(6))) {
                    // the message's place, newest first
                }
                if (at < 0) {
                    throw new ApiError(NOT_FOUND, "No such message.");
                }
                JsonArray around = new JsonArray();
                for (int i = Math.max(0, at - MESSAGE_PAGE); i < Math.min(all.size(), at + MESSAGE_PAGE); i++) {
                    around.add(messageModel(community, all.get(i).getAsJsonObject()));
                }
                out.addProperty("hasMore", false);
                out.add("messages", around);
                return out;
            case "POST api communities # topics # messages add":
                return addMessage(community, topic, user, p);
            case "GET api communities # topics # attachments":
                JsonArray attachments = new JsonArray();
                for (JsonElement m : topicMessages(topic)) {
                    JsonObject message = messageModel(community, m.getAsJsonObject());
                    if (message.has("attachment")) {
                        JsonObject item = new JsonObject();
                        item.add("messageId", message.get("id"));
                        item.add("datePosted", message.get("dateCreated"));
                        item.add("attachment", message.get("attachment"));
                        item.add("postedBy", message.get("author"));
                        attachments.add(item);
                    }
                }
                return page(attachments, "attachments", p);
            case "POST api communities # topics add":
            case "POST api communities # topics add-with-message":
                return addTopic(community, user, path.get(4), p);
            case "POST api communities # users # folders add":
                out.add("folderId", folder(community, user, p.get("title"), "UNDEFINED").get("id"));
                out.add("folders", hashed(topicTree(community, user, null, new HashMap<>())));
                return out;
            case "POST api communities # users # topics leave":
                if (topic.get("ownerId").equals(user.get("id"))) {
                    throw new ApiError(NOT_ALLOWED, "The owner hands the topic over before leaving.");
                }
                file(community, user, topic, "0");
                topic.getAsJsonArray("memberIds").remove(user.get("id"));
                return hashed(topicTree(community, user, null, new HashMap<>()));
            case "POST api communities # users # topics # archive":
                boolean archive = false;
                for (JsonElement f : array(community, "folders")) {
                    archive |= f.getAsJsonObject().get("type").getAsString().equals("ARCHIVED")
                            && (!f.getAsJsonObject().has("userId") || f.getAsJsonObject().get("userId").equals(user.get("id")));
                }
                if (!archive) {
                    folder(community, user, "Archive", "ARCHIVED");
                }
                mark(topic, "archivedBy", user.get("id"), true);
                return hashed(topicTree(community, user, null, new HashMap<>()));
            case "POST api communities # users # topics # unarchive":
                mark(topic, "archivedBy", user.get("id"), false);
                if (p.containsKey("folderId")) {
                    file(community, user, topic, p.get("folderId"));
                }
                return hashed(topicTree(community, user, null, new HashMap<>()));
            case "PUT api communities # topics #":
            case "POST api communities # topics # posting-users add":
            case "POST api communities # topics # posting-users remove":
                return editTopic(session, community, topic, path.size() > 5 ? path.get(6) : "edit", p);
            case "PUT api communities # users # topics #":
                if (p.containsKey("notificationMode")) {
                    mark(topic, "mutedBy", user.get("id"), p.get("notificationMode").equals("NONE"));
                }
                if (p.containsKey("folderId")) {
                    file(community, user, topic, p.get("folderId"));
                }
                return hashed(topicTree(community, user, topic, new HashMap<>()));
            default:
                return hashed(topicTree(community, user, null, p));
        }
    }

    /** The community's kind: the key of its config in its book's home (collaborateConfig, forumConfig, supportConfig, contactsConfig). */
    private String configKey(JsonObject community) {
        for (Map.Entry<String, JsonElement> e : bookHome(community.get("bookId").getAsString()).entrySet()) {
            JsonElement config = e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("communityConfig")
                    ? e.getValue().getAsJsonObject().get("communityConfig") : e.getValue();
            if (config.isJsonObject() && community.get("id").equals(config.getAsJsonObject().get("communityId"))) {
                return e.getKey();
            }
        }
        throw new ApiError(NOT_FOUND, "No such community.");
    }

    private JsonObject communityConfig(JsonObject community) {
        JsonObject config = bookHome(community.get("bookId").getAsString()).getAsJsonObject(configKey(community));
        return config.has("communityConfig") ? config.getAsJsonObject("communityConfig") : config;
    }

    private boolean isAuthor(JsonObject community, JsonElement userId) {
        return array(bookHome(community.get("bookId").getAsString()), "authorIds").contains(userId);
    }

    /** A forum (typeId 1) shows every topic, support (3) all tickets to the book's authors; others their members' topics. */
    private boolean sees(JsonObject community, JsonObject topic, JsonElement userId) {
        int type = communityConfig(community).has("typeId") ? communityConfig(community).get("typeId").getAsInt() : 0;
        return type == 1 || array(topic, "memberIds").contains(userId) || type == 3 && isAuthor(community, userId);
    }

    /** A restricted topic takes posts from its owner and posting users, an open one from all but its blocked users. */
    private static boolean mayPost(JsonObject topic, JsonElement userId) {
        return topic.get("postingIsRestricted").getAsBoolean()
                ? topic.get("ownerId").equals(userId) || array(topic, "postingUserIds").contains(userId)
                : !array(topic, "blockedUserIds").contains(userId);
    }

    /** Users of the community: those whose library holds its book. */
    private JsonArray members(JsonObject community) {
        JsonArray members = new JsonArray();
        for (JsonElement u : array(state, "users")) {
            if (owns(u.getAsJsonObject(), community.get("bookId").getAsInt())) {
                members.add(u);
            }
        }
        return members;
    }

    /** CommunityUserModel; the user name is the first name in lower case. */
    private JsonObject communityUser(JsonObject user) {
        JsonObject out = userModel(user);
        out.remove("siteId");
        out.addProperty("username", user.get("firstName").getAsString().toLowerCase());
        JsonObject picture = new JsonObject();
        picture.addProperty("url", getBaseUrl() + "/media/img/users/" + user.get("id") + ".png");
        out.add("profilePicThumbnail", picture);
        return out;
    }

    /** CommunityUserHashModel: the hashed CommunityUserModel with the user's id. */
    private JsonObject userItem(JsonObject user) {
        JsonObject item = hashed(communityUser(user));
        item.add("id", user.get("id"));
        return item;
    }

    /**
     * A page of the community's users whose names hold flexFilter; of a topic's: its members (users, mentionable-users),
     * those but its owner who may (whitelist-users) or may not (blacklist-users) post, or those neither member nor
     * posting user (inviteable-users).
     */
    private JsonObject users(JsonObject community, JsonObject topic, String list, Map<String, String> p) {
        JsonArray users = new JsonArray();
        for (JsonElement u : members(community)) {
            JsonObject user = u.getAsJsonObject();
            JsonElement id = user.get("id");
            boolean member = topic != null && array(topic, "memberIds").contains(id);
            if ((user.get("firstName").getAsString() + " " + user.get("lastName").getAsString()).toLowerCase()
                    .contains(p.getOrDefault("flexFilter", "").toLowerCase()) && (topic == null || (list.endsWith("list-users")
                    ? !topic.get("ownerId").equals(id) && mayPost(topic, id) == list.startsWith("white")
                    : list.equals("inviteable-users") ? !member && !array(topic, "postingUserIds").contains(id) : member))) {
                JsonObject item = userItem(user);
                if (topic != null) {
                    JsonObject ref = new JsonObject();
                    ref.add("id", id);
                    item.add("user", ref);
                }
                users.add(item);
            }
        }
        return page(users, "users", p);
    }

    /** {name: items from offset, at most limit, hasMore}. */
    private static JsonObject page(JsonArray items, String name, Map<String, String> p) {
        int offset = p.containsKey("offset") ? Integer.parseInt(p.get("offset")) : 0;
        int limit = p.containsKey("limit") && !p.get("limit").equals("0") ? Integer.parseInt(p.get("limit")) : items.size();
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
            page.add(items.get(i));
        }
        JsonObject out = new JsonObject();
        out.add(name, page);
        out.addProperty("hasMore", offset + limit < items.size());
        return out;
    }

    private static int nextId(JsonArray items, int from) {
        int id = from;
        for (JsonElement item : items) {
            id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    /** The topics of every community, whose ids are one list. */
    private JsonArray topics() {
        JsonArray topics = new JsonArray();
        for (JsonElement c : array(state, "communities")) {
            topics.addAll(array(c.getAsJsonObject(), "topics"));
        }
        return topics;
    }

    /** A new folder of the user's own. */
    private JsonObject folder(JsonObject community, JsonObject user, String title, String type) {
        JsonObject folder = new JsonObject();
        folder.addProperty("id", nextId(array(community, "folders"), 1200));
        folder.add("userId", user.get("id"));
        folder.addProperty("title", title);
        folder.addProperty("type", type);
        folder.add("topicIds", new JsonArray());
        community.getAsJsonArray("folders").add(folder);
        return folder;
    }

    /**
     * Takes the topic out of the user's own folders and puts it in a folder the user sees: by id, "0" for none, null for
     * the first that is not the archive.
     */
    private void file(JsonObject community, JsonObject user, JsonObject topic, String folderId) {
        JsonObject target = null;
        for (JsonElement f : array(community, "folders")) {
            JsonObject folder = f.getAsJsonObject();
            if (user.get("id").equals(folder.get("userId"))) {
                folder.getAsJsonArray("topicIds").remove(topic.get("id"));
            }
            if ((!folder.has("userId") || user.get("id").equals(folder.get("userId"))) && target == null
                    && !folder.get("type").getAsString().equals("ARCHIVED") && (folderId == null || folder.get("id").getAsString().equals(folderId))) {
                target = folder;
            }
        }
        if (target != null && !array(target, "topicIds").contains(topic.get("id"))) {
            target.getAsJsonArray("topicIds").add(topic.get("id"));
        } else if (target == null && folderId != null && !folderId.equals("0")) {
            throw new ApiError(NOT_FOUND, "No such folder.");
        }
    }

    /** Adds the user to or takes him off the topic's list (archivedBy, mutedBy). */
    private static void mark(JsonObject topic, String list, JsonElement userId, boolean on) {
        topic.add(list, array(topic, list));
        topic.getAsJsonArray(list).remove(userId);
        if (on) {
            topic.getAsJsonArray(list).add(userId);
        }
    }

    /**
     * CommunityFoldersModel: the folders the user sees (shared ones and the user's own) with their topics, the user's
     * archived topics in the ARCHIVED one; and a page of the topics the user sees whose titles hold flexFilter.
     */
    private JsonObject topicTree(JsonObject community, JsonObject user, JsonObject modified, Map<String, String> p) {
        JsonArray topics = new JsonArray();
        for (JsonElement t : array(community, "topics")) {
            JsonObject topic = t.getAsJsonObject();
            if (sees(community, topic, user.get("id"))
                    && topic.get("title").getAsString().toLowerCase().contains(p.getOrDefault("flexFilter", "").toLowerCase())) {
                topics.add(topicModel(topic, user));
            }
        }
        JsonArray folders = new JsonArray();
        for (JsonElement f : array(community, "folders")) {
            JsonObject folder = f.getAsJsonObject();
            if (!folder.has("userId") || folder.get("userId").equals(user.get("id"))) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"id", "title", "type"}) {
                    out.add(key, folder.get(key));
                }
                boolean archive = folder.get("type").getAsString().equals("ARCHIVED");
                JsonArray held = new JsonArray();
                for (JsonElement t : topics) {
                    boolean archived = t.getAsJsonObject().getAsJsonObject("userState").get("archived").getAsBoolean();
                    if (archive ? archived : !archived && array(folder, "topicIds").contains(t.getAsJsonObject().get("id"))) {
                        held.add(t);
                    }
                }
                out.add("topics", held);
                folders.add(out);
            }
        }
        JsonObject out = page(topics, "topics", p);
        out.add("hasMoreTopics", out.remove("hasMore"));
        out.addProperty("topicsSortedAscending", true);
        out.add("folders", folders);
        if (modified != null) {
            out.add("modifiedTopic", topicModel(modified, user));
        }
        return out;
    }

    /** CommunityTopicModel with the user's state in it: archived, may post, last read, muted (notificationMode NONE). */
    private JsonObject topicModel(JsonObject topic, JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "description", "usersCanInvite", "postingIsRestricted", "forwardEmail"}) {
            out.add(key, topic.get(key));
        }
        out.addProperty("memberCount", array(topic, "memberIds").size());
        out.add("owner", communityUser(byId(array(state, "users"), topic.get("ownerId").getAsString())));
        JsonObject userState = new JsonObject();
        userState.addProperty("archived", array(topic, "archivedBy").contains(user.get("id")));
        userState.addProperty("userMayPost", mayPost(topic, user.get("id")));
        userState.add("lastReadDate", topic.has("lastReadDates") ? topic.getAsJsonObject("lastReadDates").get(user.get("id").getAsString()) : null);
        userState.addProperty("notificationMode", array(topic, "mutedBy").contains(user.get("id")) ? "NONE" : "DEFAULT");
        out.add("userState", userState);
        return out;
    }

    /** The topic's messages, newest first; those added by postTopicMessage get their id and date here. */
    private JsonArray topicMessages(JsonObject topic) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement m : array(state, "topicMessages")) {
            JsonObject message = m.getAsJsonObject();
            if (!message.has("id")) {
                message.addProperty("id", maxMessageId() + 1);
                message.addProperty("typeId", 1);
                message.addProperty("dateCreated", System.currentTimeMillis());
            }
            if (message.get("topicId").equals(topic.get("id"))) {
                found.add(message);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("dateCreated").getAsLong(), a.get("dateCreated").getAsLong()));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    private int maxMessageId() {
        int id = 1000;
        for (JsonElement m : array(state, "topicMessages")) {
            if (m.getAsJsonObject().has("id")) {
                id = Math.max(id, m.getAsJsonObject().get("id").getAsInt());
            }
        }
        return id;
    }

    /** A page of messages before beforeMessageId, or all since sinceDate, or the newest page. */
    private JsonObject messages(JsonObject community, JsonObject topic, Map<String, String> p) {
        JsonArray messages = new JsonArray();
        boolean hasMore = false;
        boolean older = !p.containsKey("beforeMessageId");
        long since = p.containsKey("sinceDate") ? Long.parseLong(p.get("sinceDate")) : 0;
        for (JsonElement m : topicMessages(topic)) {
            JsonObject message = m.getAsJsonObject();
            if (since > 0 && message.get("dateCreated").getAsLong() > since) {
                messages.add(messageModel(community, message));
            } else if (since == 0 && older && messages.size() == MESSAGE_PAGE) {
                hasMore = true;
            } else if (since == 0 && older) {
                messages.add(messageModel(community, message));
            }
            older |= message.get("id").getAsString().equals(p.get("beforeMessageId"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("hasMore", hasMore);
        out.add("messages", messages);
        return out;
    }

    /** CommunityMessageModel: the author, mentions with their users, tags from the book's tag entity 11/id. */
    private JsonObject messageModel(JsonObject community, JsonObject message) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "typeId", "dateCreated", "text", "emailMessage"}) {
            out.add(key, message.get(key));
        }
        out.add("dateLastUpdated", message.get("dateCreated"));
        out.addProperty("deleted", false);
        if (message.has("authorId")) {
            out.add("author", userItem(byId(array(state, "users"), message.get("authorId").getAsString())));
        }
        if (message.has("attachment")) {
            out.add("attachment", withBase(message.get("attachment")));
        }
        JsonArray mentions = new JsonArray();
        for (JsonElement m : array(message, "mentions")) {
            JsonObject mention = m.getAsJsonObject().deepCopy();
            mention.add("user", communityUser(byId(array(state, "users"), mention.remove("userId").getAsString())));
            mentions.add(mention);
        }
        out.add("mentions", mentions);
        for (JsonElement e : array(state, "tagEntities")) {
            JsonObject entity = e.getAsJsonObject();
            if (entity.get("entityTypeId").getAsInt() == 11 && entity.get("entityId").equals(message.get("id"))
                    && entity.get("bookId").equals(community.get("bookId"))) {
                JsonArray tags = new JsonArray();
                for (JsonElement t : array(entity, "tags")) {
                    JsonObject tag = t.getAsJsonObject().deepCopy();
                    JsonArray options = new JsonArray();
                    for (JsonElement o : array(tag, "options")) {
                        if (o.getAsJsonObject().has("taggedBy")) {
                            options.add(o);
                        }
                    }
                    tag.add("options", options);
                    if (options.size() > 0) {
                        tags.add(tag);
                    }
                }
                JsonObject tagInfo = new JsonObject();
                tagInfo.add("entityTypeId", entity.get("entityTypeId"));
                tagInfo.add("entityId", entity.get("entityId"));
                tagInfo.addProperty("canTag", true);
                tagInfo.add("tags", tags);
                out.add("tagInfo", tagInfo);
            }
        }
        return out;
    }

    /** A new message (typeId 1) in the topic, its text's "@username" mentions of the community's users found. */
    private JsonObject newMessage(JsonObject community, JsonObject topic, JsonElement authorId, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("id", maxMessageId() + 1);
        message.add("topicId", topic.get("id"));
        message.add("authorId", authorId);
        message.addProperty("typeId", 1);
        message.addProperty("dateCreated", System.currentTimeMillis());
        message.addProperty("text", text);
        JsonArray mentions = new JsonArray();
        for (JsonElement u : members(community)) {
            String name = "@" + communityUser(u.getAsJsonObject()).get("username").getAsString();
            for (int at = text.indexOf(name); at >= 0; at = text.indexOf(name, at + 1)) {
                JsonObject mention = new JsonObject();
                mention.addProperty("startPosition", at);
                mention.addProperty("length", name.length());
                mention.add("userId", u.getAsJsonObject().get("id"));
                mentions.add(mention);
            }
        }
        message.add("mentions", mentions);
        state.getAsJsonArray("topicMessages").add(message);
        return message;
    }

    /** A post of one who may post in the topic: its text, and as its attachment a stored file (attachmentId) or an uploaded one. */
    private JsonObject addMessage(JsonObject community, JsonObject topic, JsonObject user, Map<String, String> p) {
        if (!mayPost(topic, user.get("id"))) {
            throw new ApiError(NOT_ALLOWED, "You may not post in this topic.");
        }
        JsonObject stored = null;
        for (JsonElement item : p.containsKey("attachmentId") ? array(state, "storage") : new JsonArray()) {
            if (item.getAsJsonObject().get("userId").equals(user.get("id")) && attachment(item, p.get("attachmentId")) != null) {
                stored = attachment(item, p.get("attachmentId")).deepCopy();
            }
        }
        if (p.containsKey("attachmentId") && stored == null) {
            throw new ApiError(NOT_FOUND, "No such stored file.");
        }
        JsonObject message = newMessage(community, topic, user.get("id"), p.getOrDefault("text", ""));
        String file = p.get("attachment");
        if (stored != null) {
            message.add("attachment", stored);
        } else if (file != null) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", message.get("id").getAsInt() + 400);
            attachment.addProperty("type", file.matches("(?i).*\\.(mp4|3gp|mov)") ? "VIDEO" : file.matches("(?i).*\\.(png|jpe?g|gif)") ? "IMAGE" : "FILE");
            attachment.addProperty("title", file);
            attachment.addProperty("url", "{standIn}/media/" + attachment.get("id") + "/" + file);
            uploads.put(attachment.get("id") + "/" + file, p.get("attachment:bytes"));
            message.add("attachment", attachment);
        }
        topicChanged(community.get("bookId").getAsInt(), community.get("id").getAsInt(), topic.get("id").getAsInt());
        JsonObject out = new JsonObject();
        out.add("messageId", message.get("id"));
        JsonArray messages = new JsonArray();
        messages.add(messageModel(community, message));
        out.add("messages", messages);
        return out;
    }

    /** Every socket subscribed to the book hears the topic changed. */
    private void topicChanged(int bookId, int communityId, int topicId) {
        JsonObject update = new JsonObject();
        update.addProperty("command", "s/community/topicContentUpdated");
        update.addProperty("communityId", communityId);
        update.addProperty("topicId", topicId);
        for (Map.Entry<WebSocket, JsonObject> socket : sockets.entrySet()) {
            if (array(socket.getValue(), "books").contains(new JsonPrimitive(bookId))) {
                socket.getKey().send(gson.toJson(update));
            }
        }
    }

    /** The user has read the topic up to now: the user's sockets on the book hear s/community/topicRead. */
    private void topicRead(JsonObject community, JsonObject topic, JsonObject user) {
        JsonObject read = new JsonObject();
        read.addProperty("command", "s/community/topicRead");
        read.add("communityId", community.get("id"));
        read.add("topicId", topic.get("id"));
        read.addProperty("lastReadDate", System.currentTimeMillis());
        topic.add("lastReadDates", topic.has("lastReadDates") ? topic.get("lastReadDates") : new JsonObject());
        topic.getAsJsonObject("lastReadDates").add(user.get("id").getAsString(), read.get("lastReadDate"));
        for (Map.Entry<WebSocket, JsonObject> socket : sockets.entrySet()) {
            if (socket.getValue().get("userId").equals(user.get("id")) && array(socket.getValue(), "books").contains(community.get("bookId"))) {
                socket.getKey().send(gson.toJson(read));
            }
        }
    }

    /** A new open topic of the community owned by its creator, its only member. */
    private JsonObject newTopic(JsonObject community, JsonObject user, String title, String description) {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", nextId(topics(), 1200));
        topic.addProperty("title", title);
        topic.addProperty("description", description);
        topic.add("ownerId", user.get("id"));
        topic.add("memberIds", new JsonArray());
        topic.getAsJsonArray("memberIds").add(user.get("id"));
        topic.addProperty("usersCanInvite", false);
        topic.addProperty("postingIsRestricted", false);
        topic.addProperty("forwardEmail", "topic-" + topic.get("id") + "@mail.service.example");
        community.getAsJsonArray("topics").add(topic);
        return topic;
    }

    /** A topic filed in folderId (else the user's first folder); a ticket (add-with-message) is titled by its first message. */
    private JsonObject addTopic(JsonObject community, JsonObject user, String kind, Map<String, String> p) {
        if (p.get("title") == null && p.get("text") == null) {
            throw new ApiError(NOT_ALLOWED, "A topic needs a title.");
        }
        JsonObject topic = newTopic(community, user, p.get("title") != null ? p.get("title") : p.get("text").split("\n")[0],
                p.getOrDefault("description", ""));
        topic.addProperty("usersCanInvite", Boolean.parseBoolean(p.get("usersCanInvite")));
        topic.addProperty("postingIsRestricted", kind.equals("add-with-message") || Boolean.parseBoolean(p.get("postingUsersWhitelisted")));
        file(community, user, topic, p.get("folderId"));
        if (p.get("text") != null) {
            newMessage(community, topic, user.get("id"), p.get("text"));
        }
        JsonObject out = new JsonObject();
        out.add("topicId", topic.get("id"));
        out.add("folders", hashed(topicTree(community, user, null, new HashMap<>())));
        out.add("newTopic", topicModel(topic, user));
        return out;
    }

    /**
     * The owner or a book author edits a topic (PUT: title, description, usersCanInvite, ownerUserId) or its posting
     * users: on a restricted topic add and remove change the allowed list, on an open one the blocked list; all=true
     * opens (add) or restricts (remove) posting for everyone. A book author may add himself to a ticket.
     */
    private JsonObject editTopic(JsonObject session, JsonObject community, JsonObject topic, String action, Map<String, String> p) {
        JsonObject user = user(session);
        if (!topic.get("ownerId").equals(user.get("id")) && !isAuthor(community, user.get("id"))) {
            throw new ApiError(NOT_ALLOWED, "Only the topic's owner or the book's authors may change it.");
        }
        for (String key : new String[]{"title", "description"}) {
            if (p.get(key) != null && !p.get(key).isEmpty()) {
                topic.addProperty(key, p.get(key));
            }
        }
        if (p.get("usersCanInvite") != null) {
            topic.addProperty("usersCanInvite", Boolean.parseBoolean(p.get("usersCanInvite")));
        }
        if (p.get("ownerUserId") != null) {
            topic.addProperty("ownerId", Integer.parseInt(p.get("ownerUserId")));
        }
        segmentUserIds(session, p);
        boolean add = action.equals("add");
        if (!action.equals("edit") && "true".equals(p.get("all"))) {
            topic.addProperty("postingIsRestricted", !add);
            topic.add("postingUserIds", new JsonArray());
            topic.add("blockedUserIds", new JsonArray());
        } else if (!action.equals("edit") && p.get("userIds") != null) {
            String list = topic.get("postingIsRestricted").getAsBoolean() ? "postingUserIds" : "blockedUserIds";
            for (String id : p.get("userIds").split(",")) {
                mark(topic, list, new JsonPrimitive(Integer.parseInt(id.trim())), add == topic.get("postingIsRestricted").getAsBoolean());
            }
        }
        return hashed(topicTree(community, user, topic, new HashMap<>()));
    }

    /** A topic of any community (forum and support ones too) as the server holds it. */
    public synchronized JsonObject forumTopicState(int communityId, int topicId) {
        return byId(array(byId(array(state, "communities"), String.valueOf(communityId)), "topics"), String.valueOf(topicId)).deepCopy();
    }

    // assessments and surveys

    /** The book's assessments (configs without their correct answers) and the user's progress in them, as /all's sections. */
    private JsonObject assessments(JsonObject user, String bookId, Map<String, String> p) {
        bookOf(user, bookId);
        JsonArray configs = new JsonArray();
        JsonArray progress = new JsonArray();
        for (JsonElement a : array(state, "assessments")) {
            if (a.getAsJsonObject().get("bookId").getAsString().equals(bookId)) {
                configs.add(hashed(a.getAsJsonObject().get("config")));
                progress.add(hashed(assessmentProgress(user, a.getAsJsonObject())));
            }
        }
        JsonObject list = new JsonObject();
        list.add("assessments", configs);
        JsonObject progressList = new JsonObject();
        progressList.add("progressList", progress);
        JsonObject out = new JsonObject();
        out.add("assessments", section(list, p.get("assessmentConfigListHash")));
        out.add("progress", section(progressList, p.get("assessmentProgressListHash")));
        return out;
    }

    /** The user's stored progress in the assessment (AssessmentProgressModel), or a new one not taken; examState by ExamStateEnum name. */
    private JsonObject assessmentProgress(JsonObject user, JsonObject assessment) {
        int id = assessment.getAsJsonObject("config").get("id").getAsInt();
        for (JsonElement e : array(state, "assessmentProgress")) {
            JsonObject progress = e.getAsJsonObject();
            if (progress.get("userId").equals(user.get("id")) && progress.get("assessmentId").getAsInt() == id) {
                return progress;
            }
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("assessmentId", id);
        progress.addProperty("examState", "NONE");
        progress.add("answers", new JsonArray());
        return progress;
    }

    /**
     * Start, reset or answer. An answer goes at its question's place (answers follow question order); the last one
     * grades the attempt: a choice counts when it is the correct one, a text or video when given.
     */
    private JsonObject assessmentCall(JsonObject session, java.util.List<String> path, Map<String, String> p) {
        JsonObject user = owner(session, path.get(4));
        bookOf(user, path.get(6));
        JsonObject assessment = null;
        for (JsonElement a : array(state, "assessments")) {
            if (a.getAsJsonObject().getAsJsonObject("config").get("id").getAsString().equals(path.get(8))) {
                assessment = a.getAsJsonObject();
            }
        }
        if (assessment == null) {
            throw new ApiError(NOT_FOUND, "No such assessment.");
        }
        JsonObject config = assessment.getAsJsonObject("config");
        JsonObject progress = assessmentProgress(user, assessment);
        if (!progress.has("userId")) {
            progress.add("userId", user.get("id"));
            state.getAsJsonArray("assessmentProgress").add(progress);
        }
        String exam = progress.get("examState").getAsString();
        if (path.get(9).equals("reset")) {
            progress.addProperty("examState", "NONE");
            progress.add("answers", new JsonArray());
            for (String key : new String[]{"score", "expirationDate", "certificateUrl", "certificationState"}) {
                progress.remove(key);
            }
        } else if (path.get(9).equals("start")) {
            if (exam.equals("NONE")) {
                progress.addProperty("examState", "IN_PROGRESS");
            }
        } else {
            JsonArray questions = config.getAsJsonArray("questions");
            int index = -1;
            for (int i = 0; i < questions.size(); i++) {
                index = questions.get(i).getAsJsonObject().get("id").getAsString().equals(p.get("questionId")) ? i : index;
            }
            if (!exam.equals("IN_PROGRESS") || index < 0) {
                throw new ApiError(NOT_ALLOWED, "This assessment takes no answers now.");
            }
            JsonObject answer = new JsonObject();
            if (p.containsKey("answerId")) {
                answer.addProperty("id", Integer.parseInt(p.get("answerId")));
            } else if (p.containsKey("answerText")) {
                answer.addProperty("textAnswer", p.get("answerText"));
            } else if (p.containsKey("answerVideo")) {
                JsonObject video = addMedia(session, path.get(6), p, "answerVideo");
                JsonObject thumbnail = new JsonObject();
                thumbnail.addProperty("url", video.get("url").getAsString() + ".png");
                video.add("thumbnail", thumbnail);
                answer.add("attachment", video);
            }
            JsonArray answers = progress.getAsJsonArray("answers");
            while (answers.size() <= index) {
                answers.add(new JsonObject());
            }
            answers.set(index, answer);
            if (answers.size() == questions.size()) {
                int correct = 0;
                for (int i = 0; i < questions.size(); i++) {
                    JsonElement right = assessment.getAsJsonObject("correctAnswerIds").get(questions.get(i).getAsJsonObject().get("id").getAsString());
                    JsonObject given = answers.get(i).getAsJsonObject();
                    correct += (right == null ? given.size() > 0 : right.equals(given.get("id"))) ? 1 : 0;
                }
                float score = correct * 100f / questions.size();
                boolean passed = score >= config.get("minimumPassingScore").getAsInt();
                progress.addProperty("score", score);
                progress.addProperty("examState", passed ? "SUCCEEDED" : "FAILED");
                if (passed && config.get("hasCertificate").getAsBoolean()) {
                    progress.addProperty("expirationDate", System.currentTimeMillis()
                            + config.get("completedAssessmentValidDuration").getAsLong() * 24 * 3600 * 1000);
                    progress.addProperty("certificationState", "READY");
                    progress.addProperty("certificateUrl", getBaseUrl() + "/media/certificates/" + config.get("id") + "-" + user.get("id") + ".pdf");
                }
            }
            return hashed(progress);
        }
        JsonObject out = new JsonObject();
        out.add("config", hashed(config));
        out.add("progress", hashed(progress));
        return out;
    }

    /** The book's surveys and the user's progress in them. */
    private JsonObject surveys(JsonObject user, String bookId) {
        bookOf(user, bookId);
        JsonArray configs = new JsonArray();
        JsonArray progress = new JsonArray();
        for (JsonElement s : array(state, "surveys")) {
            if (s.getAsJsonObject().get("bookId").getAsString().equals(bookId)) {
                JsonObject config = s.getAsJsonObject().getAsJsonObject("config");
                configs.add(hashed(config));
                JsonObject stored = surveyProgress(user, config.get("id").getAsString());
                if (stored.has("userId")) {
                    progress.add(hashed(stored));
                }
            }
        }
        JsonObject list = new JsonObject();
        list.add("surveys", configs);
        JsonObject progressList = new JsonObject();
        progressList.add("progress", progress);
        JsonObject out = new JsonObject();
        out.add("surveys", hashed(list));
        out.add("progress", hashed(progressList));
        return out;
    }

    /** A survey of a book in the user's library. */
    private JsonObject survey(JsonObject user, String bookId, String surveyId) {
        bookOf(user, bookId);
        for (JsonElement s : array(state, "surveys")) {
            JsonObject config = s.getAsJsonObject().getAsJsonObject("config");
            if (s.getAsJsonObject().get("bookId").getAsString().equals(bookId) && config.get("id").getAsString().equals(surveyId)) {
                return config;
            }
        }
        throw new ApiError(NOT_FOUND, "No such survey.");
    }

    /** A user's progress in a survey, as the server keeps it. */
    public synchronized JsonObject surveyProgress(int userId, int surveyId) {
        return surveyProgress(byId(array(state, "users"), String.valueOf(userId)), String.valueOf(surveyId)).deepCopy();
    }

    /** The user's stored progress (SurveyProgressModel), or an empty one not stored. */
    private JsonObject surveyProgress(JsonObject user, String surveyId) {
        for (JsonElement e : array(state, "surveyProgress")) {
            if (e.getAsJsonObject().get("userId").equals(user.get("id")) && e.getAsJsonObject().get("surveyId").getAsString().equals(surveyId)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("surveyId", Integer.parseInt(surveyId));
        progress.addProperty("submitted", false);
        progress.add("answers", new JsonArray());
        return progress;
    }

    /** One answer (a choice, a text, a file, or nothing: skipped); the survey is submitted once every question has one. */
    private JsonObject answerSurvey(JsonObject session, java.util.List<String> path, Map<String, String> p) {
        JsonObject user = owner(session, path.get(4));
        JsonObject config = survey(user, path.get(6), path.get(8));
        JsonObject progress = surveyProgress(user, path.get(8));
        if (!progress.has("userId")) {
            progress.add("userId", user.get("id"));
            state.getAsJsonArray("surveyProgress").add(progress);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("questionId", Integer.parseInt(p.get("questionId")));
        if (p.containsKey("answerChoiceId")) {
            answer.addProperty("answerChoiceId", Integer.parseInt(p.get("answerChoiceId")));
        } else if (p.containsKey("text")) {
            answer.addProperty("text", p.get("text"));
        } else if (p.containsKey("answerAttachment")) {
            JsonObject file = addMedia(session, path.get(6), p, "answerAttachment");
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", file.get("url").getAsString() + ".png");
            file.add("thumbnail", thumbnail);
            answer.add("attachment", file);
        } else {
            answer.addProperty("skipped", true);
        }
        JsonArray answers = progress.getAsJsonArray("answers");
        int at = answers.size();
        for (int i = 0; i < answers.size(); i++) {
            at = answers.get(i).getAsJsonObject().get("questionId").equals(answer.get("questionId")) ? i : at;
        }
        if (at < answers.size()) {
            answers.set(at, answer);
        } else {
            answers.add(answer);
        }
        progress.addProperty("submitted", answers.size() == config.getAsJsonArray("questions").size());
        JsonObject out = new JsonObject();
        out.add("progress", hashed(progress));
        out.add("survey", hashed(config));
        return out;
    }

    /** Whose progress the session may read: its own, or anyone's for the book's authors. */
    private JsonObject surveyReader(JsonObject session, String userId, String bookId, String surveyId) {
        JsonObject reader = user(session);
        survey(reader, bookId, surveyId);
        if (!userId.equals(reader.get("id").getAsString())) {
            surveyAuthor(reader, bookId);
            return byId(array(state, "users"), userId);
        }
        return reader;
    }

    private void surveyAuthor(JsonObject user, String bookId) {
        if (!array(bookHome(bookId), "authorIds").contains(user.get("id"))) {
            throw new ApiError(NOT_ALLOWED, "Only the book's authors see everyone's answers.");
        }
    }

    /** The submitted answers of every user to the survey, each with its user (UserSummaryModel). */
    private java.util.List<JsonObject> submittedAnswers(String surveyId) {
        java.util.List<JsonObject> answers = new java.util.ArrayList<>();
        for (JsonElement e : array(state, "surveyProgress")) {
            JsonObject progress = e.getAsJsonObject();
            if (progress.get("surveyId").getAsString().equals(surveyId) && progress.get("submitted").getAsBoolean()) {
                for (JsonElement a : array(progress, "answers")) {
                    JsonObject answer = a.getAsJsonObject().deepCopy();
                    JsonObject user = userModel(byId(array(state, "users"), progress.get("userId").getAsString()));
                    user.addProperty("name", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
                    answer.add("user", user);
                    answers.add(answer);
                }
            }
        }
        return answers;
    }

    /** Per question: how many answered, how many skipped (each answer counted once), and the count of each choice (SurveyResultModel). */
    private JsonObject surveyResults(JsonObject user, String bookId, String surveyId) {
        JsonObject config = survey(user, bookId, surveyId);
        JsonArray questions = new JsonArray();
        for (JsonElement q : config.getAsJsonArray("questions")) {
            JsonElement questionId = q.getAsJsonObject().get("id");
            int count = 0, skipped = 0;
            Map<String, Integer> choices = new java.util.TreeMap<>();
            for (JsonObject answer : submittedAnswers(surveyId)) {
                if (answer.get("questionId").equals(questionId)) {
                    count += answer.has("skipped") ? 0 : 1;
                    skipped += answer.has("skipped") ? 1 : 0;
                    if (answer.has("answerChoiceId")) {
                        choices.merge(answer.get("answerChoiceId").getAsString(), 1, Integer::sum);
                    }
                }
            }
            JsonArray aggregate = new JsonArray();
            for (Map.Entry<String, Integer> choice : choices.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("answerChoiceId", Integer.parseInt(choice.getKey()));
                item.addProperty("count", choice.getValue());
                aggregate.add(item);
            }
            JsonObject question = new JsonObject();
            question.add("questionId", questionId);
            question.addProperty("count", count);
            question.addProperty("skippedCount", skipped);
            question.add("aggregateAnswers", aggregate);
            questions.add(question);
        }
        JsonObject out = new JsonObject();
        out.add("questions", questions);
        return out;
    }

    /** The users who submitted the survey whose name holds flexFilter, a page of them (author only). */
    private JsonObject surveyUsers(JsonObject user, String bookId, String surveyId, Map<String, String> p) {
        survey(user, bookId, surveyId);
        surveyAuthor(user, bookId);
        JsonArray users = new JsonArray();
        String filter = p.containsKey("flexFilter") ? p.get("flexFilter").toLowerCase() : "";
        for (JsonElement e : array(state, "surveyProgress")) {
            JsonObject taker = byId(array(state, "users"), e.getAsJsonObject().get("userId").getAsString());
            String name = taker.get("firstName").getAsString() + " " + taker.get("lastName").getAsString();
            if (e.getAsJsonObject().get("surveyId").getAsString().equals(surveyId) && name.toLowerCase().contains(filter)) {
                users.add(userModel(taker));
            }
        }
        JsonObject out = new JsonObject();
        out.add("users", page(users, p));
        return out;
    }

    private static JsonArray page(JsonArray items, Map<String, String> p) {
        JsonArray out = new JsonArray();
        int offset = Integer.parseInt(p.get("offset"));
        for (int i = offset; i < Math.min(items.size(), offset + Integer.parseInt(p.get("limit"))); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** Every submitted answer to one question, with who gave it, a page of them (author only). */
    private JsonObject questionResults(JsonObject user, java.util.List<String> path, Map<String, String> p) {
        survey(user, path.get(2), path.get(4));
        surveyAuthor(user, path.get(2));
        JsonArray answers = new JsonArray();
        for (JsonObject answer : submittedAnswers(path.get(4))) {
            if (answer.get("questionId").getAsString().equals(path.get(6))) {
                answers.add(answer);
            }
        }
        JsonObject out = new JsonObject();
        out.add("userAnswers", page(answers, p));
        out.addProperty("hasMore", Integer.parseInt(p.get("offset")) + Integer.parseInt(p.get("limit")) < answers.size());
        return out;
    }

    // announcements, segments and queries

    /** The session's user, an author of the book. */
    private JsonObject authorOf(JsonObject session, String bookId) {
        JsonObject user = user(session);
        bookOf(user, bookId);
        if (!array(bookHome(bookId), "authorIds").contains(user.get("id"))) {
            throw new ApiError(NOT_ALLOWED, "Only the book's authors manage announcements.");
        }
        return user;
    }

    /** An announcement of the book that the user may see. */
    private JsonObject announcementOf(JsonObject user, String bookId, String announcementId) {
        bookOf(user, bookId);
        JsonObject announcement = byId(array(state, "announcements"), announcementId);
        if (announcement == null || !announcement.get("bookId").getAsString().equals(bookId)
                || !array(bookHome(bookId), "authorIds").contains(user.get("id")) && !reaches(announcement, user)) {
            throw new ApiError(NOT_FOUND, "No such announcement.");
        }
        return announcement;
    }

    /** A published announcement reaches everyone, or the members of its segment. */
    private boolean reaches(JsonObject announcement, JsonObject user) {
        if (!announcement.get("publishState").getAsString().equals("PUBLISHED")) {
            return false;
        }
        int segmentId = announcement.get("segmentId").getAsInt();
        JsonObject segment = byId(array(state, "userSegments"), String.valueOf(segmentId));
        return segmentId == 0 || segment != null && segmentMembers(segment).contains(user);
    }

    /** AnnouncementModel (its summary for readers, with audience and states for authors). */
    private JsonObject announcementModel(JsonObject announcement, boolean forAuthor) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "datePosted", "body", "attachment"}) {
            out.add(key, announcement.get(key));
        }
        JsonObject author = byId(array(state, "users"), announcement.get("authorId").getAsString());
        out.addProperty("author", author.get("firstName").getAsString() + " " + author.get("lastName").getAsString());
        if (forAuthor) {
            JsonObject segment = byId(array(state, "userSegments"), announcement.get("segmentId").getAsString());
            out.add("segmentId", announcement.get("segmentId"));
            out.add("segmentName", segment == null ? null : segment.get("title"));
            out.addProperty("userCount", segment == null ? 0 : segmentMembers(segment).size());
            out.add("publishState", announcement.get("publishState"));
            out.add("sendState", announcement.get("sendState"));
        }
        return withBase(out).getAsJsonObject();
    }

    /** The book's announcements, newest first: all of them for its authors, those reaching the user otherwise. */
    private JsonObject announcements(JsonObject user, String bookId, boolean all) {
        if (all) {
            authorOf(sessionOf(user), bookId);
        }
        JsonArray list = new JsonArray();
        for (JsonElement a : array(state, "announcements")) {
            JsonObject announcement = a.getAsJsonObject();
            if (announcement.get("bookId").getAsString().equals(bookId) && (all || reaches(announcement, user))) {
                list.add(announcementModel(announcement, all));
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newest.add(list.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("announcements", newest);
        return out;
    }

    private JsonObject sessionOf(JsonObject user) {
        JsonObject session = new JsonObject();
        session.add("userId", user.get("id"));
        return session;
    }

    private JsonObject announcement(JsonObject user, String bookId, String announcementId) {
        return announcementModel(announcementOf(user, bookId, announcementId),
                array(bookHome(bookId), "authorIds").contains(user.get("id")));
    }

    private JsonObject addAnnouncement(JsonObject author, String bookId, Map<String, String> p) {
        JsonObject announcement = new JsonObject();
        announcement.addProperty("id", freeId(array(state, "announcements"), 50));
        announcement.addProperty("bookId", Integer.parseInt(bookId));
        announcement.add("authorId", author.get("id"));
        announcement.addProperty("datePosted", System.currentTimeMillis());
        announcement.addProperty("segmentId", Integer.parseInt(p.getOrDefault("userSegmentId", "0")));
        announcement.add("readBy", new JsonArray());
        if (p.containsKey("attachment")) {
            JsonObject media = addMedia(sessionOf(author), bookId, p, "attachment");
            JsonObject thumbnail = new JsonObject();
            thumbnail.add("url", media.get("url"));
            media.add("thumbnail", thumbnail);
            announcement.add("attachment", media);
        }
        p.put("status", Boolean.parseBoolean(p.get("publish")) ? "PUBLISHED" : "DRAFT");
        array(state, "announcements").add(announcement);
        return editAnnouncement(author, bookId, announcement.get("id").getAsString(), p);
    }

    /** Sets what the form holds: title, body, status (an AnnouncementPublishStateEnum name); a push publishes and sends it. */
    private JsonObject editAnnouncement(JsonObject author, String bookId, String announcementId, Map<String, String> p) {
        JsonObject announcement = announcementOf(author, bookId, announcementId);
        for (String key : new String[]{"title", "body"}) {
            if (p.containsKey(key)) {
                announcement.addProperty(key, p.get(key));
            }
        }
        if (p.containsKey("status")) {
            announcement.addProperty("publishState", p.get("status"));
        }
        boolean push = Boolean.parseBoolean(p.get("sendPushNotification"));
        if (push) {
            announcement.addProperty("publishState", "PUBLISHED");
        }
        if (!announcement.has("sendState") || push) {
            announcement.addProperty("sendState", push ? "SENT" : "UNSENT");
        }
        return new JsonObject();
    }

    /** A posting-users call naming a segment (segmentId) names its members (userIds). */
    private void segmentUserIds(JsonObject session, Map<String, String> p) {
        if (p.get("segmentId") != null) {
            JsonObject segment = byId(array(state, "userSegments"), p.get("segmentId"));
            p.put("bookId", segment == null ? "0" : segment.get("bookId").getAsString());
            StringBuilder ids = new StringBuilder();
            for (JsonObject user : segmentMembers(audience(session, "userSegments", p.get("segmentId"), p))) {
                ids.append(ids.length() > 0 ? "," : "").append(user.get("id").getAsString());
            }
            p.put("userIds", ids.toString());
        }
    }

    /** Search results (book 21, announcement 6) of the book's announcements reaching the user whose text holds the filter. */
    private JsonArray announcementResults(JsonObject user, int bookId, String text) {
        JsonArray results = new JsonArray();
        for (JsonElement a : array(announcements(user, String.valueOf(bookId), false), "announcements")) {
            JsonObject announcement = a.getAsJsonObject();
            if ((announcement.get("title").getAsString() + " " + announcement.get("body").getAsString()).toLowerCase().contains(text)) {
                JsonArray refs = new JsonArray();
                refs.add(reference(bookId, 21));
                refs.add(reference(announcement.get("id").getAsInt(), 6));
                results.add(result(announcement.get("title"), announcement.get("body"), refs));
            }
        }
        return results;
    }

    private static int freeId(JsonArray items, int floor) {
        int id = floor;
        for (JsonElement item : items) {
            id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    private static boolean named(JsonObject item, String key, String filter) {
        return filter == null || item.get(key).getAsString().toLowerCase().contains(filter.toLowerCase());
    }

    /** A page of items: {hasMore, name: items[offset, offset + limit)}. */
    private static JsonObject listPage(java.util.List<JsonObject> items, String name, Map<String, String> p) {
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "50"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
            list.add(items.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("hasMore", offset + limit < items.size());
        out.add(name, list);
        return out;
    }

    /** The book's readers whose name holds the filter, as UserModel. */
    private JsonObject bookUsers(JsonObject user, String bookId, Map<String, String> p) {
        bookOf(user, bookId);
        java.util.List<JsonObject> users = new java.util.ArrayList<>();
        for (JsonElement u : array(state, "users")) {
            JsonObject model = userModel(u.getAsJsonObject());
            model.addProperty("displayName", model.get("firstName").getAsString() + " " + model.get("lastName").getAsString());
            if (owns(u.getAsJsonObject(), Integer.parseInt(bookId)) && named(model, "displayName", p.get("flexFilter"))) {
                users.add(model);
            }
        }
        return listPage(users, "users", p);
    }

    /** The book's segments or queries (kind "userSegments" or "userQueries"), by owner and title. */
    private JsonObject audiences(JsonObject session, String kind, Map<String, String> p) {
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonElement a : array(state, kind)) {
            JsonObject item = a.getAsJsonObject();
            if (item.get("bookId").getAsString().equals(p.get("bookId")) && named(item, "title", p.get("flexFilter"))
                    && (!p.containsKey("ownerUserId") || item.get("ownerUserId").getAsString().equals(p.get("ownerUserId")))
                    && (!p.containsKey("userQueryId") || p.get("userQueryId").equals(String.valueOf(item.get("userQueryId"))))) {
                items.add(item);
            }
        }
        authorOf(session, p.get("bookId"));
        return listPage(items, kind.equals("userSegments") ? "segments" : "queries", p);
    }

    /** A segment or query of the book, which its authors alone use. */
    private JsonObject audience(JsonObject session, String kind, String id, Map<String, String> p) {
        authorOf(session, p.get("bookId"));
        JsonObject item = byId(array(state, kind), id);
        if (item == null || !item.get("bookId").getAsString().equals(p.get("bookId"))) {
            throw new ApiError(NOT_FOUND, kind.equals("userSegments") ? "No such segment." : "No such query.");
        }
        return item;
    }

    /** A segment's users: those picked, or those its query's criteria match. */
    private java.util.List<JsonObject> segmentMembers(JsonObject segment) {
        java.util.List<JsonObject> users = new java.util.ArrayList<>();
        JsonObject query = segment.has("userQueryId") ? byId(array(state, "userQueries"), segment.get("userQueryId").getAsString()) : null;
        for (JsonElement u : array(state, "users")) {
            JsonObject user = u.getAsJsonObject();
            if (query != null ? owns(user, segment.get("bookId").getAsInt()) && matches(query, user)
                    : array(segment, "userIds").contains(user.get("id"))) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Every criterion holds: its template names a site profile field, its operator (CriterionOperatorModel id) is
     * 1 "is" (equal, ignoring case), 2 "contains" or 3 "between", and its first left value (and for "between" its
     * first right value, the upper bound) is compared with the user's value.
     */
    private boolean matches(JsonObject query, JsonObject user) {
        for (JsonElement c : array(query, "criteria")) {
            JsonObject criterion = c.getAsJsonObject();
            JsonObject template = byId(array(state, "criterionTemplates"), criterion.get("criterionTypeId").getAsString());
            JsonElement value = user.getAsJsonObject("profileValues").get(template.get("profileFieldId").getAsString());
            String have = value == null || value.isJsonNull() ? "" : value.getAsString().toLowerCase();
            String want = array(criterion, "leftValues").get(0).getAsString().toLowerCase();
            int operator = criterion.getAsJsonObject("operator").get("id").getAsInt();
            if (operator == 3 ? have.isEmpty() || Double.parseDouble(have) < Double.parseDouble(want)
                    || Double.parseDouble(have) > array(criterion, "rightValues").get(0).getAsDouble()
                    : operator == 1 ? !have.equals(want) : !have.contains(want)) {
                return false;
            }
        }
        return true;
    }

    private JsonObject segmentUsers(JsonObject segment, Map<String, String> p) {
        java.util.List<JsonObject> users = new java.util.ArrayList<>();
        for (JsonObject user : segmentMembers(segment)) {
            JsonObject model = userModel(user);
            model.remove("id");
            users.add(model);
        }
        return listPage(users, "users", p);
    }

    private JsonObject addSegment(JsonObject session, Map<String, String> p) {
        authorOf(session, p.get("bookId"));
        JsonObject segment = new JsonObject();
        segment.addProperty("id", freeId(array(state, "userSegments"), 70));
        segment.addProperty("bookId", Integer.parseInt(p.get("bookId")));
        segment.add("ownerUserId", session.get("userId"));
        segment.addProperty("title", p.getOrDefault("title", "Untitled segment"));
        if (p.containsKey("userQueryId")) {
            audience(session, "userQueries", p.get("userQueryId"), p);
            segment.addProperty("userQueryId", Integer.parseInt(p.get("userQueryId")));
        }
        JsonArray userIds = new JsonArray();
        for (String id : p.getOrDefault("userIds", "").split(",")) {
            if (!id.isEmpty()) {
                userIds.add(Integer.parseInt(id.trim()));
            }
        }
        segment.add("userIds", userIds);
        array(state, "userSegments").add(segment);
        JsonObject out = new JsonObject();
        out.add("userSegmentId", segment.get("id"));
        out.addProperty("userCount", segmentMembers(segment).size());
        return out;
    }

    /** A query from CreateUserQueryRequestModel, its criteria kept as UserQueryCriterionModel. */
    private JsonObject addQuery(JsonObject session, JsonObject request) {
        authorOf(session, request.get("bookId").getAsString());
        JsonArray criteria = new JsonArray();
        for (JsonElement c : array(request, "criteria")) {
            JsonObject sent = c.getAsJsonObject();
            JsonObject template = byId(array(state, "criterionTemplates"), sent.get("id").getAsString());
            JsonObject criterion = new JsonObject();
            criterion.add("criterionTypeId", sent.get("id"));
            criterion.add("category", byId(array(state, "criterionCategories"), template.get("categoryId").getAsString()));
            criterion.add("operator", byId(array(template, "operators"), sent.get("operatorId").getAsString()));
            criterion.add("leftValues", sent.get("leftValues"));
            criterion.add("rightValues", sent.has("rightValues") ? sent.get("rightValues") : new JsonArray());
            criterion.add("readableLeftValues", sent.get("leftValues"));
            criterion.add("leftExpression", template.get("title"));
            criteria.add(criterion);
        }
        JsonObject query = new JsonObject();
        query.addProperty("id", freeId(array(state, "userQueries"), 80));
        query.add("bookId", request.get("bookId"));
        query.add("ownerUserId", session.get("userId"));
        query.add("title", request.has("title") ? request.get("title") : new JsonPrimitive("Untitled query"));
        query.add("criteria", criteria);
        array(state, "userQueries").add(query);
        int count = 0;
        for (JsonElement u : array(state, "users")) {
            count += owns(u.getAsJsonObject(), request.get("bookId").getAsInt()) && matches(query, u.getAsJsonObject()) ? 1 : 0;
        }
        JsonObject out = new JsonObject();
        out.add("userQueryId", query.get("id"));
        out.addProperty("userCount", count);
        return out;
    }

    /** The stored query with this title, as the stand-in kept it from the app's request. */
    public synchronized JsonObject userQuery(String title) {
        for (JsonElement q : array(state, "userQueries")) {
            if (q.getAsJsonObject().get("title").getAsString().equals(title)) {
                return q.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    // contacts, direct messages, calls and live streams

    /** The state's list of that name, made on first use. */
    private JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** UserSummaryModel, with the pictures the call screen shows. */
    private JsonObject userSummary(JsonObject user) {
        JsonObject out = userModel(user);
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", getBaseUrl() + "/media/img/users/" + user.get("id") + ".png");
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
            JsonObject topic = contactTopic(contactsCommunity(bookId), me, user.get("id").getAsInt(), false);
            int messages = topic == null ? 0 : topicMessages(topic).size();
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

    /** Search results (CONTACT_USER) for the book's contacts whose names hold the text, when the book has contacts. */
    private void contactResults(JsonObject me, int bookId, String text, JsonArray results) {
        if (!bookHome(String.valueOf(bookId)).has("contactsConfig")) {
            return;
        }
        Map<String, String> p = new HashMap<>();
        p.put("flexFilter", text);
        p.put("limit", "200");
        for (JsonElement c : contacts(me, String.valueOf(bookId), false, p).getAsJsonArray("contacts")) {
            JsonObject user = c.getAsJsonObject().getAsJsonObject("user");
            JsonArray refs = new JsonArray();
            refs.add(reference(bookId, 21));
            refs.add(reference(user.get("id").getAsInt(), 15));
            results.add(result(new JsonPrimitive(user.get("firstName").getAsString() + " " + user.get("lastName").getAsString()),
                    new JsonPrimitive(""), refs));
        }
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

    /** The community of the book's contactsConfig. */
    private JsonObject contactsCommunity(String bookId) {
        JsonObject contacts = bookHome(bookId).getAsJsonObject("contactsConfig");
        if (contacts == null) {
            throw new ApiError(NOT_FOUND, "The book has no contacts.");
        }
        return byId(array(state, "communities"), contacts.getAsJsonObject("communityConfig").get("communityId").getAsString());
    }

    /** The direct-message topic of two readers of a book in its contacts community; made on first use when make is set. */
    private JsonObject contactTopic(JsonObject community, JsonObject me, int otherId, boolean make) {
        JsonObject other = byId(array(state, "users"), String.valueOf(otherId));
        if (other == null || other.equals(me) || !owns(other, community.get("bookId").getAsInt())) {
            throw new ApiError(NOT_FOUND, "No such contact.");
        }
        for (JsonElement t : array(community, "topics")) {
            if (array(t.getAsJsonObject(), "memberIds").contains(me.get("id")) && array(t.getAsJsonObject(), "memberIds").contains(other.get("id"))) {
                return t.getAsJsonObject();
            }
        }
        JsonObject topic = make ? newTopic(community, me, "Direct messages", "") : null;
        if (make) {
            topic.getAsJsonArray("memberIds").add(other.get("id"));
        }
        return topic;
    }

    /** CommunityTopicModel of the user's direct-message topic with another reader, with its messages, oldest first. */
    private JsonObject contactTopicModel(JsonObject me, String bookId, int otherId) {
        bookOf(me, bookId);
        JsonObject community = contactsCommunity(bookId);
        JsonObject topic = contactTopic(community, me, otherId, true);
        JsonObject out = topicModel(topic, me);
        JsonArray messages = new JsonArray();
        JsonArray all = topicMessages(topic);
        for (int i = all.size() - 1; i >= 0; i--) {
            messages.add(messageModel(community, all.get(i).getAsJsonObject()));
        }
        out.add("messages", messages);
        return out;
    }

    /** The stream a call or broadcast user publishes on the media server. */
    private JsonObject stream(String name, JsonObject user) {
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
            JsonObject topic = byId(array(contactsCommunity(bookId), "topics"), p.get("communityTopicId"));
            for (JsonElement id : topic != null && array(topic, "memberIds").contains(host.get("id")) ? array(topic, "memberIds") : new JsonArray()) {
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
