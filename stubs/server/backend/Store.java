/*
 * Replacement of the app's backend, for local runs and tests: the in-memory state and every REST and
 * socket call of the protocol. One instance per BackendServer; callers synchronize on it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {

    private static final String[] USER_KEYS = {"userID", "uuid", "iden", "username", "displayname", "email", "phone",
            "sex", "bio", "status", "role", "post_private", "country_code", "credit", "facebook_id",
            "facebook_access_token", "facebook_name", "profile_image", "profile_image_120", "profile_image_200",
            "avatar_image_full", "avatar_image_map", "cover_image", "cover_image_320x270", "lat", "lon", "latitude",
            "longitude", "location_status"};
    private static final String[] PROFILE_KEYS = {"username", "displayname", "firstname", "lastname", "post_private",
            "bio", "email", "phone", "sex", "status"};
    private static final double RADIUS = 1000;
    /** Where an item type sits on the 258 x 440 figure: left, top, right, bottom as fractions. */
    private static final Map<String, float[]> PARTS = new HashMap<>();
    static {
        PARTS.put("skin", new float[]{.3f, .05f, .7f, 1f});
        PARTS.put("hair", new float[]{.28f, .03f, .72f, .15f});
        PARTS.put("hat", new float[]{.25f, 0f, .75f, .08f});
        PARTS.put("shirt", new float[]{.2f, .28f, .8f, .6f});
        PARTS.put("pants", new float[]{.28f, .6f, .72f, .95f});
    }

    private static final class Post {
        String id, from, to, text, image, isDefault, eventType, place, lat, lon;
        final List<String> tags = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
        final List<JsonObject> comments = new ArrayList<>();
        long ts;
        boolean deleted;
    }

    private final String base;
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final JsonArray placeCategories = new JsonArray();
    private final Map<String, Integer> placeColours = new LinkedHashMap<>();
    private final List<JsonObject> postCategories = new ArrayList<>();
    private final JsonArray coinSets = new JsonArray();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** "a>b": a asked b to be friends; "a=b" and "b=a": friends. Values are unix seconds. */
    private final Map<String, Long> relations = new HashMap<>();
    private final Set<String> blocks = new HashSet<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, JsonObject> places = new LinkedHashMap<>();
    private final List<JsonObject> activities = new ArrayList<>();
    private final Map<String, Set<String>> owned = new HashMap<>();
    private final Map<String, Map<String, String>> worn = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq;

    Store(String base) {
        this.base = base;
        JsonObject c = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/backend/catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> sex : c.getAsJsonObject("items").entrySet()) {
            int poz = 0;
            for (Map.Entry<String, JsonElement> type : sex.getValue().getAsJsonObject().entrySet()) {
                poz++;
                for (JsonElement e : type.getValue().getAsJsonArray()) {
                    JsonObject i = e.getAsJsonObject();
                    String id = str(i, "_id");
                    i.addProperty("sex", sex.getKey());
                    i.addProperty("type", type.getKey());
                    i.addProperty("poz", "" + poz);
                    i.addProperty("url_icon", imgUrl("item_" + id));
                    i.addProperty("url_full", imgUrl("full_item_" + id));
                    items.put(id, i);
                }
            }
        }
        for (JsonElement e : c.getAsJsonArray("placeCategories")) {
            JsonObject pc = e.getAsJsonObject();
            JsonArray urls = new JsonArray();
            for (JsonElement t : pc.getAsJsonArray("types")) {
                urls.add(imgUrl("place_" + t.getAsString()));
                placeColours.put("place_" + t.getAsString(), 0);
            }
            pc.add("urls", urls);
            placeCategories.add(pc);
        }
        // Hues spread evenly over the place types, so that each type's icon tells it apart.
        int hue = 0;
        for (String name : placeColours.keySet()) {
            placeColours.put(name, Color.HSBtoRGB(hue++ / (float) placeColours.size(), .75f, .9f) & 0xffffff);
        }
        for (JsonElement e : c.getAsJsonArray("postCategories")) {
            JsonObject pc = e.getAsJsonObject();
            String t = "event_" + str(pc, "title").toLowerCase();
            pc.addProperty("create_date", "1450000000");
            pc.addProperty("icon_thumbnail", imgUrl(t));
            pc.addProperty("icon_full", imgUrl(t));
            pc.addProperty("icon_gray_thumbnail", imgUrl(t + "_gray"));
            pc.addProperty("icon_gray_full", imgUrl(t + "_gray"));
            postCategories.add(pc);
        }
        for (JsonElement e : c.getAsJsonArray("coinSets")) {
            JsonObject cs = e.getAsJsonObject();
            cs.addProperty("image_url", imgUrl("coin_" + str(cs, "product_id")));
            coinSets.add(cs);
        }
    }

    // ---------------------------------------------------------------- REST

    /** Answers a REST path: a JsonElement, image bytes, or null when the path is unknown. */
    Object rest(String path, Map<String, String> p, Map<String, byte[]> up) {
        Object local = local(path);
        if (local != null) {
            return local;
        }
        String me = sessions.get(p.get("session_key"));
        switch (path) {
            case "/api/utility/version":
                // -Dbackend.version (and -Dbackend.force=yes) announce a newer version
                return ok(o("alert", "yes", "force", System.getProperty("backend.force", "no"),
                        "version", System.getProperty("backend.version", "0")));
            case "/api/user":
                return users.containsKey(p.get("user_id")) ? ok(user(p.get("user_id"))) : fail("No such user");
            case "/api/register": {
                String name = get(p, "username"), email = get(p, "email");
                if (name.isEmpty() || taken("username", name, null) || taken("email", email, null)) {
                    return fail("Username or e-mail is already taken");
                }
                String id = id("u");
                JsonObject u = o("_id", id);
                for (String k : USER_KEYS) {
                    u.addProperty(k, "");
                }
                for (String k : new String[]{"username", "email", "facebook_id", "facebook_access_token"}) {
                    u.addProperty(k, get(p, k));
                }
                u.addProperty("sex", p.containsKey("sex") ? p.get("sex") : "M");
                u.addProperty("post_private", p.containsKey("post_private") ? p.get("post_private") : "NO");
                u.addProperty("credit", "0");
                for (String k : new String[]{"profile_image", "profile_image_120", "profile_image_200"}) {
                    u.addProperty(k, imgUrl("profile"));
                }
                u.addProperty("cover_image", imgUrl("cover"));
                u.addProperty("cover_image_320x270", imgUrl("cover"));
                users.put(id, u);
                passwords.put(id, get(p, "password"));
                Set<String> mine = new LinkedHashSet<>();
                Map<String, String> on = new LinkedHashMap<>();
                for (JsonObject i : items.values()) {
                    if (str(i, "sex").equals(str(u, "sex")) && str(i, "price").equals("0")) {
                        mine.add(str(i, "_id"));
                        on.putIfAbsent(str(i, "type"), str(i, "_id"));
                    }
                }
                owned.put(id, mine);
                worn.put(id, on);
                render(id);
                return ok(user(id));
            }
            case "/api/login": {
                String name = get(p, "username");
                for (JsonObject u : users.values()) {
                    if (!name.isEmpty() && (name.equalsIgnoreCase(str(u, "username")) || name.equalsIgnoreCase(str(u, "email")))
                            && get(p, "password").equals(passwords.get(str(u, "_id")))) {
                        return login(str(u, "_id"));
                    }
                }
                return fail("Wrong username or password");
            }
            case "/api/facebookLogin":
                for (JsonObject u : users.values()) {
                    if (!get(p, "facebook_token").isEmpty() && get(p, "facebook_token").equals(str(u, "facebook_access_token"))) {
                        return login(str(u, "_id"));
                    }
                }
                return fail("No account for this Facebook token");
            case "/api/profile/changePwd":
                if (me == null || !get(p, "current_password").equals(passwords.get(me))) {
                    return fail("Wrong password");
                }
                passwords.put(me, get(p, "new_password"));
                return o("status", "success", "message", "Your password has been changed");
            case "/api/profile/edit": {
                if (me == null) {
                    return fail("Invalid session");
                }
                if (taken("username", get(p, "username"), me) || taken("email", get(p, "email"), me)) {
                    return fail("Username or e-mail is already taken");
                }
                JsonObject u = users.get(me);
                for (String k : PROFILE_KEYS) {
                    if (!get(p, k).isEmpty()) {
                        u.addProperty(k, p.get(k));
                    }
                }
                for (String k : new String[]{"facebook_id", "facebook_access_token"}) {
                    if (p.containsKey(k)) {
                        u.addProperty(k, p.get(k));
                    }
                }
                if (up.containsKey("profile_image")) {
                    String url = save(up.get("profile_image"));
                    for (String k : new String[]{"profile_image", "profile_image_120", "profile_image_200"}) {
                        u.addProperty(k, url);
                    }
                }
                return ok(user(me));
            }
            case "/api/friend/getfacebookfriend": {
                String uid = get(p, "user_id");
                JsonArray r = new JsonArray();
                if (users.containsKey(uid) && !str(users.get(uid), "facebook_id").isEmpty()) {
                    for (JsonObject u : users.values()) {
                        String other = str(u, "_id");
                        if (!other.equals(uid) && !str(u, "facebook_id").isEmpty() && !blocked(uid, other)) {
                            r.add(o("user", pub(other), "subscription", sub(uid, other), "facebook_id", str(u, "facebook_id"),
                                    "facebook_name", str(u, "facebook_name").isEmpty() ? str(u, "username") : str(u, "facebook_name")));
                        }
                    }
                    // The Facebook stand-in's friends ("id:Name,..."); those without an account here.
                    if (str(users.get(uid), "facebook_id").equals(System.getProperty("facebook.id", "1000000001"))) {
                        for (String f : System.getProperty("facebook.friends", "").split(",")) {
                            String[] n = f.split(":", 2);
                            if (n.length == 2 && !taken("facebook_id", n[0], null)) {
                                r.add(o("user", o("_id", ""), "subscription", "", "facebook_id", n[0], "facebook_name", n[1]));
                            }
                        }
                    }
                }
                return ok(r);
            }
            case "/api/friend/get": {
                String uid = get(p, "from");
                JsonArray r = new JsonArray();
                for (String other : users.keySet()) {
                    String sub = sub(uid, other);
                    if (!sub.isEmpty()) {
                        Long t = relations.get(uid + "=" + other);
                        t = t != null ? t : relations.containsKey(uid + ">" + other) ? relations.get(uid + ">" + other)
                                : relations.get(other + ">" + uid);
                        r.add(o("toID", pub(other), "subscription", sub, "timestamp", "" + t, "update", "" + t));
                    }
                }
                return o("status", "success", "timestamp", "" + now(), "result", r);
            }
            case "/api/friend/getsuggestion": {
                String uid = get(p, "user_id");
                List<String> first = new ArrayList<>(), rest = new ArrayList<>();
                for (String other : users.keySet()) {
                    if (!other.equals(uid) && sub(uid, other).isEmpty() && !blocked(uid, other)) {
                        (mutual(uid, other) ? first : rest).add(other);
                    }
                }
                first.addAll(rest);
                JsonArray r = new JsonArray();
                for (String other : first.subList(0, Math.min(first.size(), num(p.get("limit"), 20)))) {
                    r.add(o("suggest_friend_id", pub(other)));
                }
                return ok(r);
            }
            case "/api/item/store": {
                Map<String, JsonArray> byType = new LinkedHashMap<>();
                for (JsonObject i : items.values()) {
                    if (str(i, "sex").equals(get(p, "sex"))) {
                        if (!byType.containsKey(str(i, "type"))) {
                            byType.put(str(i, "type"), new JsonArray());
                        }
                        byType.get(str(i, "type")).add(i.deepCopy());
                    }
                }
                JsonArray r = new JsonArray();
                for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
                    r.add(o("key", e.getKey(), "items", e.getValue()));
                }
                return ok(r);
            }
            case "/api/item": {
                JsonArray r = new JsonArray();
                for (JsonObject i : items.values()) {
                    if (str(i, "sex").equals(get(p, "sex")) && str(i, "type").equals(get(p, "type"))) {
                        r.add(i.deepCopy());
                    }
                }
                return ok(r);
            }
            case "/api/user/avatar/render":
                if (me == null) {
                    return fail("Invalid session");
                }
                render(me);
                return ok(user(me));
            case "/api/location/update":
                if (me == null) {
                    return fail("Invalid session");
                }
                locate(me, get(p, "lat"), get(p, "lon"));
                return o("status", "success");
            case "/api/feed/get": {
                String news = p.get("newsfeed");
                List<Post> r = new ArrayList<>();
                for (Post s : newest()) {
                    if (news != null ? s.from.equals(news) || sub(news, s.from).equals("both") : s.from.equals(get(p, "user_id"))) {
                        r.add(s);
                    }
                }
                return ok(o("feed", statuses(page(r, num(p.get("page"), 0), num(p.get("perpage"), 10)))));
            }
            case "/api/feed/getexplore": {
                List<Post> latest = new ArrayList<>();
                for (Post s : newest()) {
                    String[] g = geo(s);
                    if (g != null && near(p.get("latitude"), p.get("longitude"), g, p.get("radius"))) {
                        latest.add(s);
                    }
                }
                List<Post> popular = new ArrayList<>(latest);
                popular.sort((a, b) -> b.likes.size() - a.likes.size());
                return ok(o("latest", statuses(page(latest, 0, 20)), "popular", statuses(page(popular, 0, 20))));
            }
            case "/api/activity/get":
            case "/api/notification/get": {
                String uid = get(p, "from");
                boolean mine = path.startsWith("/api/notification");
                JsonArray r = new JsonArray();
                for (int i = activities.size() - 1; i >= 0; i--) {
                    JsonObject a = activities.get(i);
                    String from = str(a, "from");
                    if (mine ? str(a, "to").equals(uid) : sub(uid, from).equals("both")) {
                        JsonObject copy = a.deepCopy();
                        copy.add("from", pub(from));
                        r.add(copy);
                    }
                }
                return ok(r);
            }
            case "/api/feed/getstatus": {
                Post s = posts.get(get(p, "status_id"));
                return s == null || s.deleted ? fail("No such status") : ok(status(s));
            }
            case "/api/feed/delete": {
                Post s = posts.get(get(p, "status_id"));
                if (s == null || !s.from.equals(get(p, "user_id"))) {
                    return fail("Not your status");
                }
                s.deleted = true;
                return o("status", "success");
            }
            case "/api/feed/like": {
                Post s = posts.get(get(p, "status_id"));
                String uid = get(p, "from");
                if (s == null || !users.containsKey(uid)) {
                    return fail("No such status");
                }
                if (s.likes.add(uid)) {
                    activity(uid, s.from, "like", o("status_id", s.id));
                }
                return o("status", "success", "likes_count", "" + s.likes.size());
            }
            case "/api/comment/get": {
                Post s = posts.get(get(p, "status_id"));
                if (s == null) {
                    return fail("No such status");
                }
                List<JsonObject> all = new ArrayList<>(s.comments);
                Collections.reverse(all);
                JsonArray r = new JsonArray();
                for (JsonObject c : page(all, num(p.get("page"), 0), num(p.get("per_page"), 10))) {
                    r.add(comment(c));
                }
                return ok(o("comment", r));
            }
            case "/api/feed/post": {
                String from = get(p, "from");
                if (!users.containsKey(from)) {
                    return fail("No such user");
                }
                Post s = new Post();
                s.id = id("s");
                s.from = from;
                s.to = p.containsKey("to") ? p.get("to") : from;
                s.text = get(p, "text");
                s.eventType = get(p, "event_type");
                s.isDefault = get(p, "is_default_image");
                s.lat = p.get("latitude");
                s.lon = p.get("longitude");
                s.place = places.containsKey(p.get("place_id")) ? p.get("place_id") : null;
                s.image = up.containsKey("image") ? save(up.get("image")) : "";
                s.ts = now();
                for (String t : get(p, "friend_tags").split(",")) {
                    if (users.containsKey(t.trim()) && !s.tags.contains(t.trim())) {
                        s.tags.add(t.trim());
                        activity(from, t.trim(), "tag", o("status_id", s.id));
                    }
                }
                posts.put(s.id, s);
                return o("status", "success", "result", status(s));
            }
            case "/api/point/createpoint": {
                String creator = me != null ? me : get(p, "creator");
                if (!users.containsKey(creator)) {
                    return fail("Invalid session");
                }
                String id = id("p"), lat = get(p, "latitude"), lon = get(p, "longitude");
                places.put(id, o("_id", id, "name", get(p, "name"), "type", p.containsKey("type") ? p.get("type") : "place",
                        "category", get(p, "category"), "sub_category", get(p, "sub_category"),
                        "icon_image_url", get(p, "icon_image_url"), "cover_image_url", "", "detail", get(p, "detail"),
                        "geo", list(lon, lat), "latitude", lat, "longitude", lon, "liked", "0", "joined", "0",
                        "likes_count", "0", "is_delete", "0", "date_create", "" + now(), "date_start", get(p, "date_start"),
                        "date_end", get(p, "date_end"), "photos_url", new JsonArray(), "likes", new JsonArray(),
                        "creator", creator));
                return place(id);
            }
            case "/api/point/getcategory":
                return o("status", "success", "place", placeCategories.deepCopy());
            case "/api/point/getpoint":
            case "/api/point/getplace": {
                String lat = p.containsKey("lat") ? p.get("lat") : get(p, "latitude");
                String lon = p.containsKey("lon") ? p.get("lon") : get(p, "longitude");
                JsonArray r = new JsonArray();
                for (JsonObject pt : places.values()) {
                    if (near(lat, lon, geo(pt), p.get("radius"))
                            && str(pt, "name").toLowerCase().contains(get(p, "keyword").toLowerCase())) {
                        r.add(place(str(pt, "_id")));
                    }
                }
                return ok(r);
            }
            case "/api/point/getreviewinpoint":
                return ok(statuses(page(at(get(p, "point_id"), 0), num(p.get("page"), 0), num(p.get("limit"), 10))));
            case "/api/point/getcheckinrank": {
                final Map<String, Integer> count = new LinkedHashMap<>();
                for (Post s : at(get(p, "place_id"), now() - 86400L * num(p.get("day"), 90))) {
                    count.put(s.from, count.containsKey(s.from) ? count.get(s.from) + 1 : 1);
                }
                List<String> rank = new ArrayList<>(count.keySet());
                rank.sort((a, b) -> count.get(b) - count.get(a));
                JsonArray r = new JsonArray();
                for (String uid : page(rank, 0, num(p.get("limit"), 7))) {
                    r.add(o("user_id", pub(uid), "count", "" + count.get(uid)));
                }
                return ok(r);
            }
            case "/api/point/geteventinplace": {
                String id = get(p, "point_id");
                if (!places.containsKey(id)) {
                    return fail("No such place");
                }
                JsonObject pt = place(id);
                JsonArray events = new JsonArray();
                for (JsonObject e : places.values()) {
                    if (!str(e, "_id").equals(id) && !str(e, "date_start").isEmpty()
                            && near(str(pt, "latitude"), str(pt, "longitude"), geo(e), "100")) {
                        events.add(place(str(e, "_id")));
                    }
                }
                pt.add("events", events);
                return ok(pt);
            }
            case "/api/activityCategory/popular": {
                final Map<String, Integer> used = new HashMap<>();
                for (Post s : newest()) {
                    used.put(s.eventType, used.containsKey(s.eventType) ? used.get(s.eventType) + 1 : 1);
                }
                List<JsonObject> r = new ArrayList<>(postCategories);
                if ("YES".equals(p.get("sortPopular"))) {
                    r.sort((a, b) -> used.getOrDefault(str(b, "title"), 0) - used.getOrDefault(str(a, "title"), 0));
                }
                int limit = num(p.get("limit"), 0);
                return ok(limit > 0 ? page(r, 0, limit) : r);
            }
            default:
                if (path.matches("/api/user/[^/]+/picture")) {
                    JsonObject u = users.get(path.split("/")[3]);
                    boolean avatar = "avatar".equals(p.get("type"));
                    String url = u == null ? "" : str(u, avatar ? "avatar_image_map"
                            : "large".equals(p.get("size")) ? "profile_image" : "profile_image_120");
                    Object img = url.startsWith(base) ? local(url.substring(base.length())) : null;
                    return img != null ? img : local("/img/" + (avatar ? "avatar" : "profile") + ".png");
                }
                return null;
        }
    }

    // ---------------------------------------------------------------- socket.io

    /** Answers one socket event payload with the object that goes into the ack. */
    JsonObject socket(JsonObject m) {
        String call = str(m, "call"), me = sessions.get(str(m, "session_key")), to = str(m, "to");
        JsonObject d = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
        if (call.equals("getCoinStore")) {
            return ack(coinSets.deepCopy());
        }
        if (call.equals("wearItem")) {
            return ack(items(worn.containsKey(str(d, "_id")) ? worn.get(str(d, "_id")).values() : Collections.<String>emptySet()));
        }
        if (me == null) {
            return err("Invalid session");
        }
        if (call.endsWith("Friend") && (!users.containsKey(to) || to.equals(me))) {
            return err("No such user");
        }
        switch (call) {
            case "fastSearchUserLike": {
                String k = str(d, "keyword").toLowerCase();
                JsonArray r = new JsonArray();
                for (JsonObject u : users.values()) {
                    String id = str(u, "_id");
                    if (!id.equals(me) && !blocked(me, id)
                            && (str(u, "username").toLowerCase().contains(k) || str(u, "displayname").toLowerCase().contains(k))) {
                        JsonObject x = pub(id);
                        x.addProperty("subscription", sub(me, id));
                        r.add(x);
                    }
                }
                return ack(r);
            }
            case "addFriend":
                if (blocked(me, to)) {
                    return err("Blocked");
                }
                if (relations.remove(to + ">" + me) != null) {
                    relations.put(me + "=" + to, now());
                    relations.put(to + "=" + me, now());
                    activity(me, to, "friend_accept", new JsonObject());
                } else if (!relations.containsKey(me + "=" + to) && !relations.containsKey(me + ">" + to)) {
                    relations.put(me + ">" + to, now());
                    activity(me, to, "friend_request", new JsonObject());
                }
                return ack(null);
            case "unFriend":
            case "blockFriend":
                for (String k : new String[]{me + "=" + to, to + "=" + me, me + ">" + to, to + ">" + me}) {
                    relations.remove(k);
                }
                if (call.equals("blockFriend")) {
                    blocks.add(me + ">" + to);
                }
                return ack(null);
            case "unblockFriend":
                blocks.remove(me + ">" + to);
                return ack(null);
            case "searchPurchaseItems":
                return ack(items(owned.containsKey(me) ? owned.get(me) : Collections.<String>emptySet()));
            case "purchaseItem": {
                JsonObject i = items.get(str(d, "item_id"));
                String dest = users.containsKey(str(d, "to")) ? str(d, "to") : me;
                if (i == null) {
                    return err("No such item");
                }
                String discount = str(i, "price_discount");
                int price = Integer.parseInt(discount.isEmpty() || discount.equals("0") ? str(i, "price") : discount);
                int credit = Integer.parseInt(str(users.get(me), "credit"));
                if (credit < price) {
                    return err("Not enough coins");
                }
                users.get(me).addProperty("credit", "" + (credit - price));
                if (!owned.containsKey(dest)) {
                    owned.put(dest, new LinkedHashSet<String>());
                }
                owned.get(dest).add(str(i, "_id"));
                return ack(i.deepCopy());
            }
            case "equipItem":
            case "unequipItem": {
                JsonObject i = items.get(str(d, "item_id"));
                if (i == null || !owned.containsKey(me) || !owned.get(me).contains(str(i, "_id"))) {
                    return err("Item not owned");
                }
                if (!worn.containsKey(me)) {
                    worn.put(me, new LinkedHashMap<String, String>());
                }
                if (call.equals("equipItem")) {
                    worn.get(me).put(str(i, "type"), str(i, "_id"));
                } else {
                    worn.get(me).remove(str(i, "type"), str(i, "_id"));
                }
                return ack(i.deepCopy());
            }
            case "findUserNearBy": {
                JsonArray r = new JsonArray();
                for (JsonObject u : users.values()) {
                    String id = str(u, "_id");
                    if (!id.equals(me) && !blocked(me, id) && !str(u, "lat").isEmpty()
                            && near(str(d, "lat"), str(d, "lon"), new String[]{str(u, "lon"), str(u, "lat")}, str(d, "radius"))) {
                        r.add(pub(id));
                    }
                }
                return ack(r);
            }
            case "setUserLocation":
                locate(me, str(d, "lat"), str(d, "lon"));
                return ack(null);
            case "unlikeStatus": {
                Post s = posts.get(str(d, "post_id"));
                if (s == null) {
                    return err("No such status");
                }
                s.likes.remove(me);
                return ack(o("post_id", s.id, "likes_count", "" + s.likes.size()));
            }
            case "createComment": {
                Post s = posts.get(str(d, "post_id"));
                if (s == null || s.deleted) {
                    return err("No such status");
                }
                JsonObject c = o("_id", id("c"), "post_id", s.id, "text", str(d, "text"), "timestamp", "" + now(), "from", me);
                s.comments.add(c);
                activity(me, s.from, "comment", o("status_id", s.id, "text", str(d, "text")));
                return ack(o("comment", comment(c)));
            }
            case "addCoin": {
                String dest = users.containsKey(str(d, "to")) ? str(d, "to") : me;
                JsonObject u = users.get(dest);
                u.addProperty("credit", "" + (Integer.parseInt(str(u, "credit")) + num(str(d, "value"), 0)));
                return ack(o("to", dest, "value", str(d, "value"), "credit", str(u, "credit")));
            }
            case "buyCoinSet":
                for (JsonElement e : coinSets) {
                    JsonObject cs = e.getAsJsonObject();
                    if (str(cs, "product_id").equals(str(d, "coin_id"))) {
                        String promo = str(cs, "amount_promotion");
                        int value = Integer.parseInt(promo.isEmpty() || promo.equals("0") ? str(cs, "amount") : promo);
                        JsonObject u = users.get(users.containsKey(to) ? to : me);
                        u.addProperty("credit", "" + (Integer.parseInt(str(u, "credit")) + value));
                        return ack(o("value", "" + value));
                    }
                }
                return err("No such coin set");
            default:
                return err("Unknown call " + call);
        }
    }

    // ---------------------------------------------------------------- model

    private JsonObject login(String id) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, id);
        JsonObject r = user(id);
        r.add("session", o("user_id", id, "session_key", key));
        return ok(r);
    }

    /** The full user with its counters. */
    private JsonObject user(String id) {
        JsonObject u = users.get(id).deepCopy();
        int friends = 0, total = 0, likes = 0;
        for (String k : relations.keySet()) {
            friends += k.startsWith(id + "=") ? 1 : 0;
        }
        for (Post s : newest()) {
            if (s.from.equals(id)) {
                total++;
                likes += s.likes.size();
            }
        }
        u.addProperty("total_friend", "" + friends);
        u.addProperty("total_post", "" + total);
        u.addProperty("total_like", "" + likes);
        return u;
    }

    /** A user as others see it. */
    private JsonObject pub(String id) {
        JsonObject u = user(id);
        for (String k : new String[]{"email", "phone", "credit", "facebook_access_token"}) {
            u.remove(k);
        }
        return u;
    }

    private boolean taken(String key, String value, String except) {
        for (JsonObject u : users.values()) {
            if (!value.isEmpty() && value.equalsIgnoreCase(str(u, key)) && !str(u, "_id").equals(except)) {
                return true;
            }
        }
        return false;
    }

    /** Relation of b seen by a: "both", "to" (a asked b), "from" (b asked a) or "". */
    private String sub(String a, String b) {
        return relations.containsKey(a + "=" + b) ? "both" : relations.containsKey(a + ">" + b) ? "to"
                : relations.containsKey(b + ">" + a) ? "from" : "";
    }

    private boolean blocked(String a, String b) {
        return blocks.contains(a + ">" + b) || blocks.contains(b + ">" + a);
    }

    private boolean mutual(String a, String b) {
        for (String c : users.keySet()) {
            if (relations.containsKey(a + "=" + c) && relations.containsKey(c + "=" + b)) {
                return true;
            }
        }
        return false;
    }

    private void locate(String id, String lat, String lon) {
        JsonObject u = users.get(id);
        u.addProperty("lat", lat);
        u.addProperty("lon", lon);
        u.addProperty("latitude", lat);
        u.addProperty("longitude", lon);
    }

    private void activity(String from, String to, String type, JsonObject data) {
        if (!from.equals(to)) {
            activities.add(o("_id", id("a"), "type", type, "from", from, "to", to, "data", data, "timestamp", "" + now()));
        }
    }

    private List<Post> newest() {
        List<Post> r = new ArrayList<>();
        for (Post s : posts.values()) {
            if (!s.deleted) {
                r.add(0, s);
            }
        }
        return r;
    }

    /** Statuses at a place since a time, newest first. */
    private List<Post> at(String place, long since) {
        List<Post> r = new ArrayList<>();
        for (Post s : newest()) {
            if (place.equals(s.place) && s.ts >= since) {
                r.add(s);
            }
        }
        return r;
    }

    private JsonObject status(Post s) {
        List<JsonObject> tags = new ArrayList<>(), likes = new ArrayList<>();
        List<String> comments = new ArrayList<>();
        for (String t : s.tags) {
            tags.add(pub(t));
        }
        for (String l : s.likes) {
            likes.add(pub(l));
        }
        for (JsonObject c : s.comments) {
            comments.add(str(c, "_id"));
        }
        JsonObject r = o("_id", s.id, "from", pub(s.from), "to", s.to, "text", s.text, "image_url", s.image,
                "is_default_image", s.isDefault, "event_type", s.eventType, "friends", tags, "likes", likes,
                "likes_count", "" + likes.size(), "comments_count", "" + comments.size(), "comments", comments,
                "timestamp", "" + s.ts, "is_delete", 0, "ads", "");
        if (s.lat != null && s.lon != null) {
            r.add("geo", list(s.lon, s.lat));
        }
        if (s.place != null) {
            JsonObject pt = places.get(s.place);
            r.add("place_id", o("_id", s.place, "name", str(pt, "name"), "icon_image_url", str(pt, "icon_image_url"),
                    "geo", pt.get("geo").deepCopy()));
        }
        return r;
    }

    private JsonArray statuses(List<Post> list) {
        JsonArray r = new JsonArray();
        for (Post s : list) {
            r.add(status(s));
        }
        return r;
    }

    /** Where a status is shown on the map: its place, else its own position, as [lon, lat]. */
    private String[] geo(Post s) {
        return s.place != null ? geo(places.get(s.place)) : s.lat != null && s.lon != null ? new String[]{s.lon, s.lat} : null;
    }

    private static String[] geo(JsonObject place) {
        return new String[]{str(place, "longitude"), str(place, "latitude")};
    }

    private JsonObject place(String id) {
        JsonObject r = places.get(id).deepCopy();
        Set<String> who = new HashSet<>();
        List<Post> all = at(id, 0);
        for (Post s : all) {
            who.add(s.from);
        }
        r.addProperty("score", "" + all.size());
        r.addProperty("join_unique_count", "" + who.size());
        return r;
    }

    private JsonObject comment(JsonObject c) {
        JsonObject r = c.deepCopy();
        r.add("from_id", pub(str(c, "from")));
        return r;
    }

    private JsonArray items(Iterable<String> ids) {
        JsonArray r = new JsonArray();
        for (String id : ids) {
            r.add(items.get(id).deepCopy());
        }
        return r;
    }

    /** Draws the worn items as bands, top layer first, and stores the full figure and the map picture. */
    private void render(String id) {
        List<JsonObject> on = new ArrayList<>();
        for (String i : worn.containsKey(id) ? worn.get(id).values() : Collections.<String>emptySet()) {
            on.add(items.get(i));
        }
        on.sort((a, b) -> Integer.parseInt(str(b, "poz")) - Integer.parseInt(str(a, "poz")));
        int[] colours = new int[Math.max(1, on.size())];
        colours[0] = 0xcccccc;
        for (int i = 0; i < on.size(); i++) {
            colours[i] = colour("item_" + str(on.get(i), "_id"));
        }
        users.get(id).addProperty("avatar_image_full", save(png(258, 440, colours)));
        users.get(id).addProperty("avatar_image_map", save(png(64, 64, colours)));
    }

    // ---------------------------------------------------------------- images

    private String imgUrl(String name) {
        return base + "/img/" + name + ".png";
    }

    private String save(byte[] data) {
        String name = id("f") + (data.length > 0 && data[0] == (byte) 0x89 ? ".png" : ".jpg");
        files.put(name, data);
        return base + "/files/" + name;
    }

    /** Bytes of an image this server hands out, or null. */
    private Object local(String path) {
        if (path.startsWith("/files/")) {
            return files.get(path.substring(7));
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring(5, path.length() - 4);
            JsonObject item = name.startsWith("full_item_") ? items.get(name.substring(10)) : null;
            if (item != null) {
                // One solid shape in the icon's colour over the item type's part of the figure,
                // transparent elsewhere.
                float[] part = PARTS.get(str(item, "type"));
                int c = 0xff000000 | colour(name.substring(5));
                return png(258, 440, (x, y) -> x >= part[0] * 258 && x < part[2] * 258
                        && y >= part[1] * 440 && y < part[3] * 440 ? c : 0);
            }
            boolean full = name.startsWith("full_");
            int c = placeColours.containsKey(name) ? placeColours.get(name) : colour(name);
            return png(full ? 258 : 64, full ? 440 : 64, new int[]{c});
        }
        return null;
    }

    private static int colour(String name) {
        return name.endsWith("_gray") ? 0x999999 : (name.hashCode() * 0x9E3779B1) >>> 8;
    }

    /** A PNG of horizontal bands of equal height, one per colour. */
    static byte[] png(int w, int h, int[] colours) {
        return png(w, h, (x, y) -> 0xff000000 | colours[y * colours.length / h]);
    }

    /** An RGBA PNG whose pixel at (x, y) is argb(x, y). */
    static byte[] png(int w, int h, IntBinaryOperator argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = argb.applyAsInt(x, y);
                    z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c, (byte) (c >>> 24)});
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(d, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 6, 0, 0, 0});
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- helpers

    private String id(String prefix) {
        return prefix + ++seq;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String get(Map<String, String> p, String k) {
        return p.containsKey(k) ? p.get(k) : "";
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static <T> List<T> page(List<T> list, int page, int per) {
        int from = Math.min(list.size(), page * per);
        return list.subList(from, Math.min(list.size(), from + per));
    }

    /** True when [lon, lat] lies within radius metres (default 1000) of lat/lon. */
    private static boolean near(String lat, String lon, String[] geo, String radius) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(geo[1]));
            double dLon = Math.toRadians(Double.parseDouble(geo[0]) - Double.parseDouble(lon));
            double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
            double r = radius == null || radius.isEmpty() ? RADIUS : Double.parseDouble(radius);
            return 2 * 6371000 * Math.asin(Math.sqrt(a)) <= r;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            r.add((String) kv[i], json(kv[i + 1]));
        }
        return r;
    }

    private static JsonArray list(Object... values) {
        JsonArray r = new JsonArray();
        for (Object v : values) {
            r.add(json(v));
        }
        return r;
    }

    private static JsonElement json(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    private static JsonObject ok(Object result) {
        return o("status", "success", "result", result);
    }

    private static JsonObject fail(String message) {
        return o("status", "fail", "message", message);
    }

    private static JsonObject ack(JsonElement data) {
        return data == null ? o("status", "0", "data", new JsonObject()) : o("status", "0", "data", data);
    }

    private static JsonObject err(String message) {
        return o("status", "1", "message", message);
    }
}
