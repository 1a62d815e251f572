/*
 * State of the stand-in web service (see StandInServer): the data file's users, books, shelves,
 * social edges, updates, questions, groups, messages and challenges, kept in memory, and the REST
 * calls under /kca/ that read and change them, answered in the JSON the app's parsers read.
 */
package stubs.server;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import stubs.server.StandInServer.Req;
import stubs.server.StandInServer.Res;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;
import java.util.stream.Collectors;

public final class Store {
    final JSONObject d;
    final String me;
    /** Bodies posted to the metrics events and weblab endpoints, in arrival order. */
    public final List<String> metrics = Collections.synchronizedList(new ArrayList<>()),
            weblabs = Collections.synchronizedList(new ArrayList<>());
    private long nextId = 100;
    private boolean linked = true;

    Store() {
        d = (JSONObject) JSONValue.parse(new InputStreamReader(
                Store.class.getResourceAsStream("/standin-data.json"), StandardCharsets.UTF_8));
        me = s(d.get("me"));
        for (String k : new String[]{"votes", "progress", "recommendations", "preferred", "reports"})
            d.put(k, new JSONArray());
    }

    // ---- small JSON helpers ----
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) j.put(kv[i], kv[i + 1]);
        return j;
    }

    static JSONArray a(Collection<?> c) {
        JSONArray j = new JSONArray();
        j.addAll(c);
        return j;
    }

    static JSONObject ls(Object text) {
        return o("text", text == null ? "" : String.valueOf(text), "language", "en-US");
    }

    static String s(Object o) { return o == null ? null : String.valueOf(o); }

    static long n(Object o) { return o == null ? 0 : o instanceof Number ? ((Number) o).longValue() : Long.parseLong(s(o)); }

    /** The text of a value that is either a plain string or a {text,language} object. */
    static String text(Object o) { return o instanceof Map ? s(((Map<?, ?>) o).get("text")) : s(o); }

    static String id(String uri) { return uri == null ? null : uri.substring(uri.lastIndexOf('/') + 1); }

    static String prof(Object id) { return "kca://profile:goodreads/" + id; }

    static String book(Object id) { return "kca://book/" + id; }

    /** A reader's page on the web site, /user/show/<id>-<name>. */
    static String userUrl(Object id, Object name) { return "https://www.selvivo.com/user/show/" + id + "-" + s(name).toLowerCase().replace(' ', '-'); }

    /** An image's address: the stand-in serves every image, at its own address, as one placeholder. */
    static String img(String path) { return StandInServer.images() + path; }

    static String iso(long t) { return Instant.ofEpochMilli(t / 1000 * 1000).toString(); }

    @SuppressWarnings("unchecked")
    public List<JSONObject> list(String name) { return (List<JSONObject>) d.get(name); }

    static List<JSONObject> sub(JSONObject o, String name) {
        if (!(o.get(name) instanceof List)) o.put(name, new JSONArray());
        return (List<JSONObject>) o.get(name);
    }

    /** A list of plain values (ids, names) inside an object, made empty when absent. */
    static List<Object> vals(JSONObject o, String name) {
        if (!(o.get(name) instanceof List)) o.put(name, new JSONArray());
        return (List<Object>) o.get(name);
    }

    static JSONObject find(List<JSONObject> l, Object id) {
        for (JSONObject x : l) if (s(x.get("id")).equals(s(id))) return x;
        return null;
    }

    JSONObject get(String name, Object id) { return find(list(name), id); }

    long newId() { return nextId++; }

    static List<String> split(String s) {
        return s == null || s.isBlank() ? List.of() : Arrays.asList(s.split(","));
    }

    static Res ok(Object body) { return new Res(200, body == null ? "{}" : JSONValue.toJSONString(body)); }

    /** A created resource: its URI goes back in the Location header, which the client reads. */
    static Res created(Object body, String uri) {
        Res res = ok(body);
        res.headers.put("Location", uri);
        return res;
    }

    static Res notFound() { return new Res(404, "{}"); }

    /** One page of items: start_after (or page_token) is the index to start at, limit the size. */
    static JSONObject page(JSONObject out, String key, List<?> items, Req r) {
        int from = (int) Math.min(items.size(), n(Optional.ofNullable(r.q("start_after", "page_token", "next_page_token")).filter(x -> x.matches("\\d+")).orElse("0")));
        int limit = (int) n(Optional.ofNullable(r.q("limit", "per_page")).filter(x -> x.matches("\\d+")).orElse("30"));
        int to = Math.min(items.size(), from + Math.max(1, limit));
        out.put(key, a(items.subList(from, to)));
        if (to < items.size()) out.put("next_page_token", String.valueOf(to));
        return out;
    }

    /** An answer that also carries the collection's size, in x-kca-collection-size. */
    static Res withCount(Res res, int size) {
        res.headers.put("x-kca-collection-size", String.valueOf(size));
        return res;
    }

    static Res count(int size) {
        Res res = new Res(200, "");
        res.headers.put("x-kca-collection-size", String.valueOf(size));
        return res;
    }

    // ---- resources in the shape the parsers read ----
    JSONObject profile(Object uid) {
        JSONObject u = get("users", uid);
        if (u == null) return null;
        String name = s(u.get("name"));
        // The reader's own name and about carry no language, like the texts Edit profile compares them with.
        return o("profile_uri", prof(uid), "display_name", o("text", name), "public_name", ls(name.split(" ")[0]),
                "profile_image_url", img("users/" + uid + ".png"), "can_edit_name", me.equals(s(uid)),
                "description", o("text", Objects.toString(u.get("about"), "")), "social_networks", new JSONArray(),
                "web_url", userUrl(uid, name), "private", false, "blocked", Boolean.TRUE.equals(u.get("blocked")),
                "relationship_types", a(tags(me, s(uid), true)));
    }

    JSONObject bookJson(JSONObject b, boolean description) {
        Object bid = b.get("id");
        JSONObject au = get("authors", b.get("author"));
        return o("book_uri", book(bid), "title", ls(b.get("title")), "contributors", a(List.of(o("name", ls(au.get("name")),
                        "role", "Author", "author_uri", "kca://author/" + au.get("id")))), "asin", b.get("asin"),
                "marketplace", "US", "image_url", img("books/" + bid + ".jpg"),
                "average_rating", ((Number) b.get("rating")).doubleValue(), "rating_count", b.get("ratings"),
                "reviews_count", n(b.get("reviews")) + list("reviews").stream().filter(r -> s(r.get("book")).equals(s(bid))).count(),
                "description", description ? ls(b.get("description")) : null, "display_group", "book",
                "kindle_mapping_status", "mapped", "work_uri", "kca://work/" + bid, "work_id", s(bid), "isbn", b.get("isbn"), "isbn13", b.get("isbn"),
                "series", a(b.get("series") == null ? List.of() : List.of("kca://series/" + b.get("series"))),
                "num_pages", b.get("pages"), "web_url", "https://www.selvivo.com/book/show/" + bid,
                "series_uri", b.get("series") == null ? null : "kca://series/" + b.get("series"), "author_names", a(List.of(ls(au.get("name")))),
                "cover_url", img("books/" + bid + ".jpg"), "kindle_asin", b.get("asin"));
    }

    JSONObject entry(Object uid, Object bid) {
        for (JSONObject e : list("library")) if (s(e.get("user")).equals(s(uid)) && s(e.get("book")).equals(s(bid))) return e;
        return null;
    }

    JSONObject libraryBook(JSONObject e) {
        JSONObject rev = review(e.get("user"), e.get("book"));
        return o("library_book_uri", "kca://library/" + e.get("user") + "/book/" + e.get("book"), "book_uri", book(e.get("book")),
                "shelf", o("name", e.get("shelf")), "star_rating", n(e.get("rating")), "tags", a(vals(e, "tags")),
                "review_uri", rev == null ? null : "kca://review:goodreads/" + rev.get("id"), "updated_at", e.get("time"));
    }

    JSONObject review(Object uid, Object bid) {
        for (JSONObject r : list("reviews")) if (s(r.get("user")).equals(s(uid)) && s(r.get("book")).equals(s(bid))) return r;
        return null;
    }

    JSONObject reviewJson(JSONObject r) {
        return o("review_uri", "kca://review:goodreads/" + r.get("id"), "book_uri", book(r.get("book")), "creator_uri", prof(r.get("user")),
                "actor_uri", prof(r.get("user")), "rating", n(r.get("rating")), "review_text", ls(r.get("text")), "text", ls(r.get("text")),
                "last_revision_at", r.get("time"),
                "spoiler_flag", Boolean.TRUE.equals(r.get("spoiler")), "created_time", r.get("time"));
    }

    JSONObject activity(JSONObject a) {
        return o("activity_uri", "kca://activity/" + a.get("id"), "actor_uri", prof(a.get("actor")), "type", a.get("type"),
                "product_uri", a.get("book") == null ? null : book(a.get("book")), "object_uri", a.get("object"),
                "timestamp", a.get("time"), "render_objects", a.get("render") == null ? new JSONObject() : a.get("render"),
                "posted_external_networks", new JSONArray());
    }

    JSONObject stats(JSONObject a) {
        return o("activity_uri", "kca://activity/" + a.get("id"), "like_count", (long) vals(a, "likes").size(),
                "comment_count", (long) sub(a, "comments").size(), "liked", vals(a, "likes").stream().anyMatch(x -> s(x).equals(me)));
    }

    JSONObject comment(JSONObject a, JSONObject c) {
        return o("comment_uri", "kca://activity/" + a.get("id") + "/comment/" + c.get("id"), "actor_uri", prof(c.get("actor")),
                "text", ls(c.get("text")), "created_at", c.get("time"), "deleted_at", c.get("deleted_at"), "activity_uri", "kca://activity/" + a.get("id"));
    }

    /** Adds an update to the feed, as the service does after a shelf change, rating or review. */
    JSONObject addActivity(String type, Object book, String object, JSONObject render) {
        JSONObject a = o("id", newId(), "type", type, "actor", Long.parseLong(me), "book", book == null ? null : Long.parseLong(s(book)),
                "object", object, "time", System.currentTimeMillis(), "render", render, "comments", new JSONArray(), "likes", new JSONArray());
        list("activities").add(a);
        return a;
    }

    JSONObject question(JSONObject q) {
        return o("question_uri", "kca://question/" + q.get("id"), "question_activity_uri", activityUri("kca://question/" + q.get("id")),
                "asker_profile_uri", prof(q.get("asker")), "resource_uri", book(q.get("book")), "question_text", ls(q.get("text")),
                "contains_spoiler", Boolean.TRUE.equals(q.get("spoiler")), "created_time", q.get("time"),
                "answer_count", (long) sub(q, "answers").size());
    }

    JSONObject answer(JSONObject q, JSONObject x) {
        return o("answer_uri", "kca://question/" + q.get("id") + "/answer/" + x.get("id"), "question_uri", "kca://question/" + q.get("id"),
                "answer_activity_uri", activityUri("kca://question/" + q.get("id") + "/answer/" + x.get("id")), "answerer_profile_uri", prof(x.get("user")),
                "contains_spoiler", Boolean.TRUE.equals(x.get("spoiler")), "created_time", x.get("time"), "answer_text", ls(x.get("text")));
    }

    /** The URI of the feed update whose object is the given one, or null. */
    String activityUri(String object) {
        return list("activities").stream().filter(a -> object.equals(a.get("object"))).map(a -> "kca://activity/" + a.get("id")).findFirst().orElse(null);
    }

    /** Relationship tags of a toward b: friend, follower (a follows b), followee, sentPendingRequest; blocked when the reader blocked b. */
    List<String> tags(String a, String b, boolean received) {
        List<String> t = new ArrayList<>();
        JSONObject target = get("users", b);
        if (a.equals(me) && target != null && Boolean.TRUE.equals(target.get("blocked"))) t.add("blocked");
        for (JSONObject e : list("social")) {
            String src = s(e.get("source")), dst = s(e.get("target")), type = s(e.get("type"));
            if (type.equals("friend") && (src.equals(a) && dst.equals(b) || src.equals(b) && dst.equals(a))) t.add("friend");
            if (type.equals("follow") && src.equals(a) && dst.equals(b)) t.add("follower");
            if (type.equals("follow") && src.equals(b) && dst.equals(a)) t.add("followee");
            if (type.equals("pendingFriend") && src.equals(a) && dst.equals(b)) t.add("sentPendingRequest");
            if (received && type.equals("pendingFriend") && src.equals(b) && dst.equals(a)) t.add("receivedPendingRequest");
        }
        return t;
    }

    Set<String> friends(String uid) {
        Set<String> f = new LinkedHashSet<>();
        for (JSONObject e : list("social"))
            if (s(e.get("type")).equals("friend")) {
                if (s(e.get("source")).equals(uid)) f.add(s(e.get("target")));
                if (s(e.get("target")).equals(uid)) f.add(s(e.get("source")));
            }
        return f;
    }

    void unlinkEdge(String src, String dst, String type, boolean both) {
        list("social").removeIf(e -> s(e.get("type")).equals(type) && (s(e.get("source")).equals(src) && s(e.get("target")).equals(dst)
                || both && s(e.get("source")).equals(dst) && s(e.get("target")).equals(src)));
    }

    JSONObject challenge(JSONObject c) {
        return o("uri", "kca://challenge/" + c.get("id"), "challenge_uri", "kca://challenge/" + c.get("id"), "title", ls(c.get("title")), "creator_uri", prof(me),
                "description", ls("Set a goal for the books you want to read in " + c.get("year") + "."), "challenge_type", "annual",
                "annual_metadata", o("year", c.get("year"), "primary_color", "#382110", "background_color", "#F4F1EA",
                        "challenge_image", img("challenge.png"), "completed_image", img("done.png")));
    }

    /** The books on the reader's read shelf read in that year: a reading of it ended then, or, with no reading ended, it was shelved then. */
    List<JSONObject> readIn(String uid, Object year) {
        return list("library").stream().filter(e -> s(e.get("user")).equals(uid) && "read".equals(e.get("shelf"))).filter(e -> {
            List<String> ends = list("sessions").stream().filter(x -> s(x.get("user")).equals(uid) && s(x.get("book")).equals(s(e.get("book"))))
                    .map(x -> s(((Map<?, ?>) x.get("json")).get("ended_at"))).filter(Objects::nonNull).collect(Collectors.toList());
            if (ends.isEmpty()) ends.add(Instant.ofEpochMilli(n(e.get("time"))).toString());
            return ends.stream().anyMatch(d -> d.startsWith(s(year) + "-"));
        }).collect(Collectors.toList());
    }

    JSONObject userChallenge(JSONObject c, String uid) {
        Object goal = ((Map<?, ?>) c.get("goals")).get(uid);
        if (goal == null) return null;
        return o("user_challenge_uri", "kca://challenge/" + c.get("id") + "/profile:goodreads/" + uid, "challenge_uri", "kca://challenge/" + c.get("id"),
                "profile_uri", prof(uid), "numerator", (long) readIn(uid, c.get("year")).size(), "denominator", n(goal),
                "web_url", "https://www.selvivo.com/challenges/" + c.get("id"));
    }

    /** The thread with its message_uris newest first, as the app reads them (position 0 is the newest). */
    JSONObject thread(JSONObject t) {
        List<JSONObject> msgs = sub(t, "messages");
        List<Object> uris = msgs.stream().map(m -> "kca://message/" + m.get("id")).collect(Collectors.toList());
        Collections.reverse(uris);
        return o("thread_uri", "kca://thread/" + t.get("id"), "subject", ls(t.get("subject")),
                "message_uris", a(uris),
                "participants", a(vals(t, "participants").stream().map(Store::prof).collect(Collectors.toList())),
                "last_message_created_at", msgs.isEmpty() ? null : msgs.get(msgs.size() - 1).get("time"),
                "read_status", Boolean.TRUE.equals(t.get("read")) ? "read" : "unread");
    }

    JSONObject message(JSONObject t, JSONObject m) {
        return o("message_uri", "kca://message/" + m.get("id"), "thread_uri", "kca://thread/" + t.get("id"), "sender_uri", prof(m.get("sender")),
                "body", ls(m.get("body")), "created_at", m.get("time"), "read_status", Boolean.TRUE.equals(t.get("read")) ? "read" : "unread");
    }

    JSONObject[] findMessage(Object mid) {
        for (JSONObject t : list("threads")) for (JSONObject m : sub(t, "messages")) if (s(m.get("id")).equals(s(mid))) return new JSONObject[]{t, m};
        return null;
    }

    JSONObject[] findTopic(Object tid) {
        for (JSONObject g : list("groups")) for (JSONObject f : sub(g, "folders")) for (JSONObject t : sub(f, "topics"))
            if (s(t.get("id")).equals(s(tid))) return new JSONObject[]{g, f, t};
        return null;
    }

    JSONObject group(JSONObject g) {
        return o("group_uri", "kca://group/" + g.get("id"), "title", g.get("name"), "description", g.get("description"),
                "member_count", (long) vals(g, "members").size(), "image_url", img("groups/" + g.get("id") + ".png"),
                "privacy_access_type", "public", "adults_only", false, "last_activity_at", sub(g, "folders").stream()
                        .flatMap(f -> sub(f, "topics").stream()).flatMap(t -> sub(t, "posts").stream()).mapToLong(p -> n(p.get("time"))).max().orElse(n(g.get("created"))),
                "web_url", "https://www.selvivo.com/group/show/" + g.get("id"));
    }

    JSONObject folder(JSONObject g, JSONObject f) {
        List<JSONObject> topics = sub(f, "topics");
        return o("topic_folder_uri", "kca://group/" + g.get("id") + "/folder/" + f.get("id"), "folder_uri", "kca://group/" + g.get("id") + "/folder/" + f.get("id"), "topic_folder_name", f.get("name"),
                "topic_count", (long) topics.size(), "topic_post_count", topics.stream().mapToLong(t -> sub(t, "posts").size()).sum(),
                "topic_folder_created_at", iso(1764000000000L));
    }

    JSONObject topic(JSONObject[] gft) {
        JSONObject t = gft[2];
        List<JSONObject> posts = sub(t, "posts");
        return o("topic_uri", "kca://topic/" + t.get("id"), "title", t.get("title"), "group_uri", "kca://group/" + gft[0].get("id"),
                "topic_post_count", (long) posts.size(), "read_status", "read", "last_topic_post_at", posts.isEmpty() ? null : posts.get(posts.size() - 1).get("time"),
                "topic_folder_uri", "kca://group/" + gft[0].get("id") + "/folder/" + gft[1].get("id"), "author_uri", prof(t.get("author")),
                "post_count", (long) posts.size(), "created_at", posts.isEmpty() ? null : iso(n(posts.get(0).get("time"))));
    }

    JSONObject topicPost(JSONObject t, JSONObject p) {
        return o("topic_post_uri", "kca://topic/" + t.get("id") + "/post/" + p.get("id"), "body", p.get("body"),
                "created_at", iso(n(p.get("time"))), "author_uri", prof(p.get("author")));
    }

    List<JSONObject> booksWhere(java.util.function.Predicate<JSONObject> p) {
        return list("books").stream().filter(p).map(b -> bookJson(b, false)).collect(Collectors.toList());
    }

    JSONObject books(List<JSONObject> books, Req r) {
        JSONObject out = page(new JSONObject(), "books", books, r);
        out.put("total_count", (long) books.size());
        return out;
    }

    String jwt() {
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        long exp = System.currentTimeMillis() / 1000 + 3600;
        return e.encodeToString("{\"alg\":\"none\"}".getBytes()) + "." + e.encodeToString(("{\"sub\":\"" + me + "\",\"exp\":" + exp + "}").getBytes()) + ".c2ln";
    }

    /** Answers one REST call; key is the grok_urls key without "cmd.grok.". */
    synchronized Res rest(String key, Req r) {
        Map<String, String> v = r.vars;
        String pid = v.getOrDefault("PROFILEID", me);
        if ("customer".equals(v.get("PROFILETYPE"))) pid = me;
        JSONObject body = r.json();
        boolean get = r.method.equals("GET") || r.method.equals("HEAD");
        switch (key) {
            case "getFeed": {
                String owner = Optional.ofNullable(id(r.q("owner_uri"))).orElse(me), product = r.q("product_uri");
                // The friends-and-follows feed: the owner's own updates and those of the readers they befriend or follow.
                String byActors = r.q("filter_by_actors") == null && "FRIENDS_FOLLOWS".equals(r.q("feed_type")) ? "self,friends,follows" : r.q("filter_by_actors");
                List<String> actors = split(byActors), excluded = split(r.q("exclude_actors")),
                        sets = split(r.q("activity_type_set")), filter = split(r.q("activity_filter"));
                Set<String> friends = friends(owner);
                List<JSONObject> acts = new ArrayList<>(list("activities"));
                acts.sort((x, y) -> Long.compare(n(y.get("time")), n(x.get("time"))));
                List<JSONObject> items = acts.stream()
                        .filter(x -> {
                            String actor = s(x.get("actor")), type = s(x.get("type"));
                            boolean qna = type.startsWith("QA");
                            return (actors.isEmpty() || actors.contains(prof(actor)) || actors.contains("self") && actor.equals(owner)
                                    || actors.contains("friends") && friends.contains(actor) || actors.contains("follows") && tags(owner, actor, false).contains("follower"))
                                    && !excluded.contains(prof(actor)) && (product == null || product.equals(book(x.get("book"))))
                                    && (filter.isEmpty() || filter.contains(type))
                                    && (sets.isEmpty() || sets.contains(type) || sets.contains("QnA") && qna || sets.contains("Base") && !qna);
                        })
                        .map(x -> o("activity", activity(x), "permissions", a(List.of("interactions.activities", "interactions.likes", "interactions.comments"))))
                        .collect(Collectors.toList());
                return r.method.equals("HEAD") ? count(items.size()) : ok(page(new JSONObject(), "items", items, r));
            }
            case "activity": {
                JSONObject x = get("activities", v.get("ACTIVITYID"));
                if (x == null) return notFound();
                if (r.method.equals("DELETE")) list("activities").remove(x);
                return ok(activity(x));
            }
            case "activityStatistics": {
                JSONObject x = get("activities", v.get("ACTIVITYID"));
                return x == null ? notFound() : ok(stats(x));
            }
            case "getComments": case "postComment": case "comment": {
                JSONObject x = get("activities", v.get("ACTIVITYID"));
                if (x == null) return notFound();
                List<JSONObject> cs = sub(x, "comments");
                if (r.method.equals("POST")) {
                    JSONObject c = o("id", newId(), "actor", Long.parseLong(me), "text",
                            text(Optional.ofNullable(body.get("comment_text")).orElse(Optional.ofNullable(body.get("text")).orElse(body.get("body")))),
                            "time", System.currentTimeMillis());
                    cs.add(c);
                    // The app passes the Location header on as the comment id of its fetch of the comment.
                    return created(comment(x, c), s(c.get("id")));
                }
                if (key.equals("comment")) {
                    JSONObject c = find(cs, v.get("COMMENTID"));
                    if (c == null) return notFound();
                    if (r.method.equals("DELETE")) cs.remove(c);
                    return ok(comment(x, c));
                }
                if (r.method.equals("HEAD")) return count(cs.size());
                JSONObject out = page(new JSONObject(), "comments", cs.stream().map(c -> comment(x, c)).collect(Collectors.toList()), r);
                if ("true".equals(r.q("include_activity_data"))) out.put("activity", activity(x));
                return ok(out);
            }
            case "postLike": case "postUnlike": {
                JSONObject x = get("activities", id(s(body.get("source_activity_uri"))));
                if (x == null) return notFound();
                List<Object> likes = vals(x, "likes");
                likes.removeIf(u -> s(u).equals(me));
                if (key.equals("postLike")) likes.add(Long.parseLong(me));
                return ok(stats(x));
            }
            case "getObject": {
                String type = v.get("OBJECTTYPE"), oid = v.get("OBJECTID");
                if (type.startsWith("review")) {
                    JSONObject rv = get("reviews", oid);
                    return rv == null ? notFound() : ok(reviewJson(rv));
                }
                if (type.equals("rating")) {
                    for (JSONObject x : list("activities")) if (("kca://rating/" + oid).equals(x.get("object")))
                        return ok(o("rating_uri", "kca://rating/" + oid, "rating", n(x.get("rating")), "book_uri", book(x.get("book")), "actor_uri", prof(x.get("actor"))));
                    return notFound();
                }
                if (type.equals("question")) {
                    JSONObject q = get("questions", oid);
                    return q == null ? notFound() : ok(question(q));
                }
                if (type.equals("answer"))
                    for (JSONObject q : list("questions")) for (JSONObject x : sub(q, "answers")) if (s(x.get("id")).equals(oid)) return ok(answer(q, x));
                if (type.equals("recommend")) {
                    JSONObject rc = get("recommendations", oid);
                    return rc == null ? notFound() : ok(rc.get("json"));
                }
                if (type.equals("progress")) {
                    JSONObject p = get("progress", oid);
                    return p == null ? notFound() : ok(p.get("json"));
                }
                return notFound();
            }
            case "report": list("reports").add(body); return ok(null);
            case "getNativeAd": return new Res(204, "");
            case "getBook": case "getBookByAsin": {
                JSONObject b = key.equals("getBook") ? get("books", v.get("BOOKID"))
                        : list("books").stream().filter(x -> x.get("asin").equals(v.get("BOOKID"))).findFirst().orElse(null);
                return b == null ? notFound() : ok(bookJson(b, !"false".equals(r.q("show_description"))));
            }
            case "bookSearch": {
                String q = Optional.ofNullable(r.q("q")).orElse("").toLowerCase();
                List<JSONObject> docs = list("books").stream().filter(b -> Arrays.stream(q.split("\\s+")).allMatch((b.get("title") + " "
                        + get("authors", b.get("author")).get("name") + " " + b.get("isbn")).toLowerCase()::contains)).map(b -> o("uri", book(b.get("id")), "title", ls(b.get("title")),
                        "authors", a(List.of(ls(get("authors", b.get("author")).get("name")))), "isbn", b.get("isbn"), "reftoken", "ref-" + b.get("id")))
                        .collect(Collectors.toList());
                JSONObject out = page(new JSONObject(), "docs", docs, r);
                out.put("num_found", (long) docs.size());
                out.put("start", n(Optional.ofNullable(r.q("start")).orElse("0")));
                return ok(out);
            }
            case "friendSearch": {
                String q = Optional.ofNullable(r.q("q")).orElse("").toLowerCase();
                String uid = pid;
                Set<String> friends = friends(uid);
                // The search result names each friend by id (the app makes the profile URI of it).
                return ok(page(new JSONObject(), "relationships", list("users").stream().filter(u -> friends.contains(s(u.get("id"))) && s(u.get("name")).toLowerCase().contains(q))
                        .map(u -> o("source", prof(uid), "target", s(u.get("id")), "actor_relationships", a(tags(uid, s(u.get("id")), false))))
                        .collect(Collectors.toList()), r));
            }
            case "getAggregateStats": {
                JSONObject b = get("books", v.get("WORKID"));
                if (b == null) return notFound();
                long[] h = new long[5];
                long total = n(b.get("ratings"));
                double avg = ((Number) b.get("rating")).doubleValue();
                for (int i = 0; i < 5; i++) h[i] = Math.round(total * Math.max(0.02, 1 - Math.abs(avg - (i + 1)) / 2.5) / 2.2);
                for (JSONObject e : list("library")) if (s(e.get("book")).equals(v.get("WORKID")) && n(e.get("rating")) > 0) h[(int) n(e.get("rating")) - 1]++;
                return ok(o("work_uri", "kca://work/" + b.get("id"), "average_rating", avg, "ratings_count", Arrays.stream(h).sum(), "text_reviews_count", b.get("reviews"),
                        "ratings_dist_1", h[0], "ratings_dist_2", h[1], "ratings_dist_3", h[2], "ratings_dist_4", h[3], "ratings_dist_5", h[4]));
            }
            case "getWorkSeries": case "getSeries": {
                JSONObject b = key.equals("getSeries") ? null : get("books", v.get("WORKID"));
                JSONObject se = key.equals("getSeries") ? get("series", v.get("SERIESID")) : b == null ? null : get("series", b.get("series"));
                if (se == null) return key.equals("getSeries") ? notFound() : ok(o("series_placements", new JSONArray()));
                List<?> ids = vals(se, "books");
                JSONArray works = a(ids.stream().map(i -> o("book_uri", book(i))).collect(Collectors.toList()));
                JSONObject json = o("series_uri", "kca://series/" + se.get("id"), "title", ls(se.get("title")), "description", ls(se.get("title")),
                        "all_works", works, "primary_works", works);
                if (key.equals("getSeries")) return ok(json);
                return ok(o("series_placements", a(List.of(o("series_uri", json.get("series_uri"), "series_id", s(se.get("id")), "placement",
                        String.valueOf(ids.stream().map(Store::s).collect(Collectors.toList()).indexOf(s(b.get("id"))) + 1))))));
            }
            case "getAuthor": case "getAuthorStats": case "getAuthorsBooks": {
                JSONObject au = get("authors", v.get("AUTHORID"));
                if (au == null) return notFound();
                List<JSONObject> bs = list("books").stream().filter(b -> s(b.get("author")).equals(s(au.get("id")))).collect(Collectors.toList());
                if (key.equals("getAuthorsBooks"))
                    return r.method.equals("HEAD") ? count(bs.size()) : ok(books(bs.stream().map(b -> bookJson(b, false)).collect(Collectors.toList()), r));
                if (key.equals("getAuthorStats"))
                    return ok(o("ratings_count", bs.stream().mapToLong(b -> n(b.get("ratings"))).sum(), "text_reviews_count",
                            bs.stream().mapToLong(b -> n(b.get("reviews"))).sum(), "average_rating",
                            bs.stream().mapToDouble(b -> ((Number) b.get("rating")).doubleValue()).average().orElse(0)));
                return ok(o("author_uri", "kca://author/" + au.get("id"), "name", ls(au.get("name")), "description", ls(au.get("about")),
                        "image_url", img("authors/" + au.get("id") + ".jpg"), "web_url", "https://www.selvivo.com/author/show/" + au.get("id")));
            }
            case "getList": case "getBooksByList": {
                JSONObject l = get("lists", v.get("LISTID"));
                if (l == null) return notFound();
                if (key.equals("getList"))
                    return ok(o("list_uri", "kca://list/" + l.get("id"), "title", ls(l.get("title")), "description", ls(l.get("description")),
                            "books_count", (long) vals(l, "books").size()));
                return ok(books(vals(l, "books").stream().map(i -> bookJson(get("books", i), false)).collect(Collectors.toList()), r));
            }
            case "getRelatedBooksToRate": {
                JSONObject b = get("books", v.get("BOOKID"));
                return b == null ? notFound() : ok(books(booksWhere(x -> x.get("genre").equals(b.get("genre")) && x != b), r));
            }
            case "getBooksToRateForGenre": case "getRecommendationsForGenre": case "getGenericRecommendationsForGenre": {
                String g = v.containsKey("GENREID") ? v.get("GENREID") : null;
                String pref = s(body.get("preferred_genre_uris"));
                JSONObject out = books(booksWhere(x -> (g == null ? pref == null || pref.contains(s(x.get("genre"))) : g.endsWith(s(x.get("genre"))))
                        && entry(me, x.get("id")) == null), r);
                // The genre recommendation lists read their page tokens as numbers.
                if (out.get("next_page_token") != null) out.put("next_page_token", n(out.get("next_page_token")));
                out.put("recommendations", a(((List<?>) out.get("books")).stream().map(b -> o("book", b)).collect(Collectors.toList())));
                return ok(out);
            }
            case "getStandardGenres": case "getGenresWithRecommendations": case "getPreferredGenres": case "putPreferredGenres": {
                if (key.equals("putPreferredGenres")) {
                    list("preferred").clear();
                    Object gs = Optional.ofNullable(body.get("genres")).orElse(body.get("genre_uri"));
                    for (Object gx : gs instanceof List ? (List<?>) gs : gs == null ? List.of() : List.of(s(gs)))
                        list("preferred").add(o("id", id(gx instanceof Map ? s(((Map<?, ?>) gx).get("genre_uri")) : s(gx))));
                }
                List<JSONObject> gs = key.endsWith("PreferredGenres") ? list("preferred") : list("genres");
                return ok(o("genres", a(gs.stream().map(gx -> o("genre_uri", "kca://genre/" + gx.get("id"),
                        "name", ls(Optional.ofNullable(gx.get("name")).orElse(get("genres", gx.get("id")) == null ? gx.get("id") : get("genres", gx.get("id")).get("name")))))
                        .collect(Collectors.toList()))));
            }
            case "postUserNotInterested": list("reports").add(body); return ok(null);
            case "postInviteEmailUrl": list("reports").add(body); return new Res(202, "{}"); // queued to be sent
            case "getToReadKindleSamples": case "purchases": {
                String want = key.equals("purchases") ? "owned" : "to-read";
                String uid = pid;
                List<JSONObject> es = list("library").stream().filter(e -> s(e.get("user")).equals(uid)
                        && (want.equals(e.get("shelf")) || vals(e, "tags").contains(want))).collect(Collectors.toList());
                List<JSONObject> items = es.stream().map(e -> { JSONObject lb = libraryBook(e); lb.put("asin", get("books", e.get("book")).get("asin"));
                    lb.put("purchase_time", 1764000000000L); return lb; }).collect(Collectors.toList());
                return ok(page(new JSONObject(), "books", items, r));
            }
            case "getBookProgressUpdates": {
                String uid = pid;
                List<Object> ps = list("progress").stream().filter(p -> s(p.get("book")).equals(v.get("BOOKID")) && s(p.get("user")).equals(uid))
                        .map(p -> p.get("update")).collect(Collectors.toList());
                Collections.reverse(ps);
                return ok(page(new JSONObject(), "page", ps, r));
            }
            case "postProgressUpdate": {
                String bid = id(s(body.get("book_uri")));
                JSONObject pu = body.get("progress_update") instanceof JSONObject ? (JSONObject) body.get("progress_update") : body;
                long pidn = newId(), now = System.currentTimeMillis();
                Object type = Optional.ofNullable(pu.get("progress_type")).orElse("PAGE");
                // A page update is out of the book's page count, whatever total the client sent.
                JSONObject progress = o("progress_uri", "kca://progress/" + pidn, "numerator", n(pu.get("numerator")),
                        "denominator", "page".equalsIgnoreCase(s(type)) && get("books", bid) != null ? n(get("books", bid).get("pages")) : n(pu.get("denominator")),
                        "progress_type", type);
                JSONObject update = o("id", String.valueOf(pidn), "profile_uri", prof(me), "book_uri", book(bid), "work_uri", "kca://work/" + bid,
                        "comment", text(body.get("note_text")), "position_type", progress.get("progress_type"),
                        "current_position", progress.get("numerator"), "final_position", progress.get("denominator"), "created_at", iso(now), "updated_at", iso(now));
                list("progress").add(o("id", pidn, "book", bid, "user", me, "json", progress, "update", update));
                JSONObject e = entry(me, bid);
                if (e == null) list("library").add(e = o("user", Long.parseLong(me), "book", Long.parseLong(bid), "rating", 0L, "tags", new JSONArray()));
                e.put("shelf", "currently-reading");
                addActivity(body.get("note_text") == null ? "ReadingProgress" : "ReadingProgressWithNote", bid, "kca://progress/" + pidn, null);
                return ok(progress);
            }
            case "getReadingSession": case "readingSession": {
                String bid = v.getOrDefault("WORKID", "");
                if (key.equals("readingSession")) {
                    // A new session's path keeps the app's unfilled $READINGSESSIONID: the service gives it its id.
                    String sid = r.method.equals("POST") ? String.valueOf(newId()) : id(v.get("READINGSESSIONID"));
                    list("sessions").removeIf(x -> s(x.get("id")).equals(sid));
                    if (r.method.equals("DELETE")) return ok(null);
                    JSONObject sj = new JSONObject(body);
                    sj.put("uri", "kca://reading_session/" + sid);
                    // Dates are kept and answered zero-padded (the app writes 2025-6-3).
                    for (String k : new String[]{"started_at", "ended_at"})
                        if (sj.get(k) != null) sj.put(k, Arrays.stream(s(sj.get(k)).split("-")).map(x -> x.length() == 1 ? "0" + x : x).collect(Collectors.joining("-")));
                    list("sessions").add(o("id", sid, "user", pid, "book", id(s(body.get("book_uri"))), "json", sj));
                    return ok(sj);
                }
                String uid = pid;
                List<Object> ss = new ArrayList<>();
                list("sessions").stream().filter(x -> s(x.get("user")).equals(uid) && bid.equals(s(x.get("book")))).forEach(x -> ss.add(x.get("json")));
                JSONObject out = page(new JSONObject(), "page", ss, r);
                out.put("collection_size", (long) ss.size());
                return ok(out);
            }
            case "library": {
                String uid = v.getOrDefault("LIBRARYID", me);
                String shelves = Optional.ofNullable(r.q("shelves", "shelf")).orElse(s(body.get("shelves")));
                String tags = Optional.ofNullable(r.q("tags")).orElse(s(body.get("tags")));
                List<JSONObject> es = list("library").stream().filter(e -> s(e.get("user")).equals(uid))
                        .filter(e -> shelves == null || shelves.contains("\"" + e.get("shelf") + "\"") || Arrays.asList(shelves.split(",")).contains(s(e.get("shelf"))))
                        .filter(e -> tags == null || vals(e, "tags").stream().anyMatch(t -> tags.contains(s(t))))
                        .map(this::libraryBook).collect(Collectors.toList());
                if (r.method.equals("HEAD")) return count(es.size());
                JSONObject out = page(new JSONObject(), "books", es, r);
                out.putIfAbsent("next_page_token", ""); // a library's last page carries a blank token
                // The library's size goes with each page too, in the header the collections read their total from.
                return withCount(ok(out), es.size());
            }
            case "libraryBook": case "libraryBookByAsin": {
                // The by-ASIN form names the Amazon account, which is the signed-in reader's.
                String uid = key.equals("libraryBook") ? v.getOrDefault("LIBRARYID", me) : me;
                String bid = key.equals("libraryBook") ? v.get("BOOKID") : list("books").stream()
                        .filter(b -> b.get("asin").equals(v.get("BOOKID"))).map(b -> s(b.get("id"))).findFirst().orElse("0");
                JSONObject e = entry(uid, bid);
                if (r.method.equals("DELETE")) {
                    if (e != null) list("library").remove(e);
                    return ok(null);
                }
                if (r.method.equals("PUT") || r.method.equals("POST")) {
                    if (get("books", bid) == null) return notFound();
                    if (e == null) list("library").add(e = o("user", Long.parseLong(uid), "book", Long.parseLong(bid), "rating", 0L, "tags", new JSONArray()));
                    Object shelf = body.get("shelf") instanceof Map ? ((Map<?, ?>) body.get("shelf")).get("name") : body.get("shelf");
                    if (shelf != null && !shelf.equals(e.get("shelf"))) {
                        e.put("shelf", shelf);
                        String t = "read".equals(shelf) ? "BookStatusRead" : "currently-reading".equals(shelf) ? "BookStatusReading" : "BookStatusWantToRead";
                        addActivity(t, bid, null, null);
                    }
                    if (body.get("star_rating") != null && n(body.get("star_rating")) != n(e.get("rating"))) {
                        e.put("rating", n(body.get("star_rating")));
                        if (n(body.get("star_rating")) > 0) {
                            addActivity("BookRating", bid, "kca://rating/" + n(body.get("star_rating")), null).put("rating", n(body.get("star_rating")));
                        }
                        if (e.get("shelf") == null) e.put("shelf", "read");
                    }
                    if (e.get("shelf") == null) e.put("shelf", "to-read");
                    e.put("time", System.currentTimeMillis());
                }
                return e == null ? notFound() : ok(libraryBook(e));
            }
            case "postReview": {
                String bid = id(s(body.get("book_uri")));
                if (get("books", bid) == null) return notFound();
                JSONObject rv = review(me, bid);
                if (rv == null) {
                    list("reviews").add(rv = o("id", newId(), "user", Long.parseLong(me), "book", Long.parseLong(bid)));
                    addActivity("GoodreadsReview", bid, "kca://review:goodreads/" + rv.get("id"), null);
                }
                JSONObject e = entry(me, bid);
                rv.put("rating", e == null ? 0L : n(e.get("rating")));
                rv.put("text", text(body.get("review_text")));
                rv.put("spoiler", Boolean.TRUE.equals(body.get("spoiler_flag")));
                rv.put("time", System.currentTimeMillis());
                return ok(reviewJson(rv));
            }
            case "postReviewByUserBookPairs": {
                List<Object> out = new ArrayList<>();
                Object pairs = body.get("user_book_pairs");
                if (pairs instanceof List) for (Object p : (List<?>) pairs) {
                    List<?> m = (List<?>) p; // [user_uri, book_uri]
                    JSONObject rv = review(id(s(m.get(0))), id(s(m.get(1))));
                    if (rv != null) out.add(reviewJson(rv));
                }
                return ok(o("reviews", a(out)));
            }
            case "getQuestions": case "postQuestion": {
                if (r.method.equals("POST")) {
                    JSONObject q = o("id", newId(), "book", Long.parseLong(id(s(body.get("resource_uri")))), "asker", Long.parseLong(me),
                            "text", text(body.get("question_text")), "spoiler", Boolean.TRUE.equals(body.get("contains_spoiler")),
                            "time", System.currentTimeMillis(), "answers", new JSONArray());
                    list("questions").add(q);
                    addActivity("QAQuestion", q.get("book"), "kca://question/" + q.get("id"), null);
                    return created(question(q), "kca://question/" + q.get("id"));
                }
                String res = r.q("resource_uri");
                boolean noSpoil = "true".equals(r.q("exclude_spoilers"));
                List<JSONObject> qs = list("questions").stream().filter(q -> res == null || res.equals(book(q.get("book"))))
                        .filter(q -> !noSpoil || !Boolean.TRUE.equals(q.get("spoiler"))).map(this::question).collect(Collectors.toList());
                JSONObject out = page(new JSONObject(), "questions", qs, r);
                out.put("comments", out.get("questions"));
                return r.method.equals("HEAD") ? count(qs.size()) : ok(out);
            }
            case "getQuestion": case "deleteQuestion": case "unlinkQuestion": {
                JSONObject q = get("questions", v.get("QUESTIONID"));
                if (q == null) return notFound();
                if (!get) list("questions").remove(q);
                return ok(question(q));
            }
            case "getAnswers": case "postAnswer": case "getAnswer": case "deleteAnswer": {
                JSONObject q = get("questions", v.get("QUESTIONID"));
                if (q == null) return notFound();
                List<JSONObject> as = sub(q, "answers");
                if (key.equals("postAnswer")) {
                    JSONObject x = o("id", newId(), "user", Long.parseLong(me), "text", text(body.get("answer_text")),
                            "spoiler", Boolean.TRUE.equals(body.get("contains_spoiler")), "time", System.currentTimeMillis());
                    as.add(x);
                    addActivity("QAAnswer", q.get("book"), "kca://question/" + q.get("id") + "/answer/" + x.get("id"), o("question", "kca://question/" + q.get("id")));
                    return created(answer(q, x), "kca://question/" + q.get("id") + "/answer/" + x.get("id"));
                }
                if (key.equals("getAnswers")) return ok(page(new JSONObject(), "answers", as.stream().map(x -> answer(q, x)).collect(Collectors.toList()), r));
                JSONObject x = find(as, v.get("ANSWERID"));
                if (x == null) return notFound();
                if (key.equals("deleteAnswer")) as.remove(x);
                return ok(answer(q, x));
            }
            case "postRecommend": {
                long rid = newId();
                JSONObject json = o("recommendation_uri", "kca://recommend/" + rid, "book_uri", body.get("book_uri"), "from_uri", prof(me),
                        "to_uri", body.get("to_uri"), "message", body.get("message"), "status", "sent");
                list("recommendations").add(o("id", rid, "json", json));
                if (!Boolean.TRUE.equals(body.get("skip_activity_publish")))
                    addActivity("Recommend", id(s(body.get("book_uri"))), "kca://recommend/" + rid, o("to_uri", body.get("to_uri")));
                return ok(json);
            }
            case "votes": {
                String rid = Optional.ofNullable(r.q("resource_id")).orElse(s(body.get("resource_id")));
                if (r.method.equals("PUT")) list("votes").add(o("resource_id", rid, "voter_id", me, "vote_type", Optional.ofNullable(body.get("vote_type")).orElse(r.q("vote_type"))));
                if (r.method.equals("DELETE")) list("votes").removeIf(x -> s(x.get("resource_id")).equals(rid) && s(x.get("voter_id")).equals(me));
                List<JSONObject> vs = list("votes").stream().filter(x -> rid == null || s(x.get("resource_id")).equals(rid)).collect(Collectors.toList());
                return r.method.equals("HEAD") ? count(vs.size()) : ok(page(new JSONObject(), "votes", vs, r));
            }
            case "profile": case "putProfile": {
                JSONObject u = get("users", pid);
                if (u == null) return notFound();
                if (r.method.equals("PUT")) {
                    String name = text(body.get("display_name"));
                    if (body.get("display_name") != null && (name == null || name.isBlank()))
                        return new Res(400, o("error", "display_name can't be blank").toJSONString());
                    if (body.get("display_name") != null) u.put("name", name);
                    if (body.get("description") != null) u.put("about", text(body.get("description")));
                }
                JSONObject p = profile(pid);
                String viewer = id(r.q("viewer_uri"));
                if (viewer != null) p.put("relationship_types", a(tags(viewer, pid, true)));
                return ok(p);
            }
            case "profileStatistics": {
                String uid = pid;
                return get("users", uid) == null ? notFound() : ok(o("profile_uri", prof(uid), "friend_count", (long) friends(uid).size(),
                        "follower_count", list("social").stream().filter(e -> "follow".equals(e.get("type")) && s(e.get("target")).equals(uid)).count(),
                        "followee_count", list("social").stream().filter(e -> "follow".equals(e.get("type")) && s(e.get("source")).equals(uid)).count(),
                        "public_book_count", list("library").stream().filter(e -> s(e.get("user")).equals(uid)).count(),
                        "book_count", list("library").stream().filter(e -> s(e.get("user")).equals(uid)).count()));
            }
            case "putProfileFBtoken": return ok(null);
            case "getOpaqueProfile": return ok(o("opaque_profile_uri", "kca://opaque_profile/" + Integer.toHexString(("op" + pid).hashCode()), "profile_uri", prof(pid)));
            case "customer": return ok(o("amazon_uri", "kca://profile:customer/" + me, "goodreads_uri", prof(me)));
            case "getUserTargeting": return ok(o("allowBehavioralTargeting", false));
            case "profileLink": case "getGRFBCreds":
                if (r.method.equals("DELETE") && linked) { // removes the link there is; 404 when there is none
                    linked = false;
                    return ok(null);
                }
                if (r.method.equals("POST")) linked = true;
                return linked ? ok(o("amazon_uri", "kca://profile:customer/" + me, "goodreads_uri", prof(me))) : notFound();
            case "auth_token_apps": {
                return ok(o("jwt_token", jwt()));
            }
            case "postTranslateUrl": {
                String url = s(body.get("url"));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(book|user|author|group|list|topic|review)/show/(\\d+)").matcher(url == null ? "" : url);
                if (!m.find()) return notFound();
                String t = m.group(1), i = m.group(2);
                if (t.equals("review")) { // the update that shows the review or rating
                    for (JSONObject act : list("activities"))
                        if (String.valueOf(act.get("object")).equals("kca://review:goodreads/" + i) || i.equals(String.valueOf(act.get("review"))))
                            return ok(o("url", url, "translated_uri", "kca://activity/" + act.get("id")));
                    return notFound();
                }
                return ok(o("url", url, "translated_uri", t.equals("user") ? prof(i) : "kca://" + t + "/" + i));
            }
            case "getYearInBooks": case "getYearInBooksCount": {
                List<JSONObject> rd = readIn(pid, Optional.ofNullable(r.q("year")).orElse("2026"));
                if (key.equals("getYearInBooksCount")) return ok(o("number_of_books", (long) rd.size(), "year", r.q("year")));
                return ok(o("profile_uri", prof(pid), "display_year", 2026L, "books_count", (long) rd.size(),
                        "pages_count", rd.stream().mapToLong(e -> n(get("books", e.get("book")).get("pages"))).sum(),
                        "book_uris", a(rd.stream().map(e -> book(e.get("book"))).collect(Collectors.toList()))));
            }
            case "social": {
                String uid = pid;
                boolean in = "inEdges".equals(v.get("EDGES"));
                String types = r.q("relationship_types"), bk = id(r.q("book_uri"));
                List<Object> rel = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                for (JSONObject e : list("social")) {
                    String type = s(e.get("type"));
                    if (types != null && !Arrays.asList(types.split(",")).contains(type.equals("follow") ? "follow" : type)) continue;
                    String src = s(e.get("source")), dst = s(e.get("target"));
                    String other = type.equals("friend") ? (src.equals(uid) ? dst : dst.equals(uid) ? src : null)
                            : in ? (dst.equals(uid) ? src : null) : (src.equals(uid) ? dst : null);
                    if (other == null || bk != null && list("library").stream().noneMatch(l -> s(l.get("user")).equals(other) && s(l.get("book")).equals(bk))
                            || !seen.add(other)) continue;
                    rel.add(o("source", prof(in ? other : uid), "target", prof(in ? uid : other), "relationship_type", type,
                            "time", 1764000000000L, "timestamp", 1764000000000L, "actor_relationships", a(tags(uid, other, false))));
                }
                return r.method.equals("HEAD") ? count(rel.size()) : ok(page(new JSONObject(), "relationships", rel, r));
            }
            case "postSocial": {
                String action = Optional.ofNullable(r.q("action")).orElse(v.get("ACTION"));
                String src = id(s(body.get("source"))), dst = id(s(body.get("target")));
                if (src == null) src = me;
                if (dst == null || get("users", dst) == null) return notFound();
                switch (action) {
                    case "follow": unlinkEdge(src, dst, "follow", false); list("social").add(o("source", src, "target", dst, "type", "follow")); break;
                    case "unfollow": unlinkEdge(src, dst, "follow", false); break;
                    case "request_friend": list("social").add(o("source", src, "target", dst, "type", "pendingFriend")); break;
                    case "accept_friend":
                        unlinkEdge(src, dst, "pendingFriend", true);
                        list("social").add(o("source", src, "target", dst, "type", "friend"));
                        break;
                    case "reject_request": case "cancel_request": unlinkEdge(src, dst, "pendingFriend", true); break;
                    case "unfriend": unlinkEdge(src, dst, "friend", true); break;
                    default: break;
                }
                return ok(o("source", prof(src), "target", prof(dst), "actor_relationships", a(tags(src, dst, true))));
            }
            case "relationship": {
                String viewer = id(Optional.ofNullable(r.q("viewer_uri")).orElse(prof(me))), target = id(r.q("target_uri"));
                return ok(o("relationship_uri", "kca://social/relationships/" + prof(viewer) + "/" + prof(target), "source", prof(viewer),
                        "target", prof(target), "actor_relationships", a(tags(viewer, target, true)), "relationship_types", a(tags(viewer, target, true))));
            }
            case "suggestions": {
                String uid = pid;
                List<Object> sg = list("users").stream().map(u -> s(u.get("id"))).filter(x -> !x.equals(uid) && tags(uid, x, true).isEmpty())
                        .map(x -> o("suggestion_uri", prof(x), "suggestion_reason_uri", "kca://book/1")).collect(Collectors.toList());
                return r.method.equals("HEAD") ? count(sg.size()) : ok(page(new JSONObject(), "suggestions", sg, r));
            }
            case "getInviteMetadata": return ok(o("invite_url", "https://www.selvivo.com/invite/" + me, "message", ls("Join me on the book app.")));
            case "postAccountLookupEmailUrl": return ok(o("profile_uris", new JSONArray()));
            case "getMessageThreads": {
                List<Object> ts = list("threads").stream().filter(t -> vals(t, "participants").stream().anyMatch(p -> s(p).equals(me)))
                        .map(this::thread).collect(Collectors.toList());
                JSONObject out = page(new JSONObject(), "threads", ts, r);
                out.put("thread_uris", a(((List<?>) out.get("threads")).stream().map(t -> ((Map<?, ?>) t).get("thread_uri")).collect(Collectors.toList())));
                return ok(out);
            }
            case "postCreateMessageThread": {
                JSONObject t = o("id", newId(), "subject", text(body.get("subject")), "read", true,
                        "participants", a(List.of(Long.parseLong(me), Long.parseLong(id(s(body.get("targetUri")))))), "messages", new JSONArray());
                sub(t, "messages").add(o("id", newId(), "sender", Long.parseLong(me), "body", text(body.get("body")), "time", System.currentTimeMillis()));
                list("threads").add(t);
                return ok(thread(t));
            }
            case "getThread": case "postReplyMessageThread": case "putThreadRead": {
                JSONObject t = get("threads", v.get("THREADID"));
                if (t == null) return notFound();
                if (key.equals("postReplyMessageThread")) { // answered with the message it created
                    JSONObject m = o("id", newId(), "sender", Long.parseLong(me), "body", text(body.get("body")), "time", System.currentTimeMillis(),
                            "parent", body.get("parentMessageId"));
                    sub(t, "messages").add(m);
                    return ok(message(t, m));
                }
                if (key.equals("putThreadRead")) t.put("read", !"unread".equals(Optional.ofNullable(body.get("read_status")).orElse(r.q("read_status"))));
                JSONObject out = thread(t);
                return ok(key.equals("getThread") ? page(out, "message_uris", (List<?>) out.get("message_uris"), r) : out);
            }
            case "getMessage": {
                JSONObject[] tm = findMessage(v.get("MESSAGEID"));
                return tm == null ? notFound() : ok(message(tm[0], tm[1]));
            }
            case "getMessageStatistics":
                return ok(o("unread_thread_count", list("threads").stream().filter(t -> !Boolean.TRUE.equals(t.get("read"))).count(),
                        "total_count", (long) list("threads").size()));
            case "getMessageAvailability": return ok(o("can_message", "yes"));
            case "postNotificationsRenderData": { // each group's text: an app string's name and the values to put in it
                JSONObject groups = new JSONObject();
                for (Object g : body.get("notifications") instanceof List ? (List<?>) body.get("notifications") : List.of()) {
                    JSONObject x = get("notifications", ((Map<?, ?>) g).get("id"));
                    if (x == null) continue;
                    String type = Arrays.stream(s(x.get("type")).split("_")).map(w -> w.substring(0, 1).toUpperCase() + w.substring(1)).collect(Collectors.joining());
                    groups.put(s(x.get("id")), o("strings", o("body", o("data", o("id", "Goodreads_Notifications_" + type + "_Push_1",
                            "params", o("{actor}", get("users", x.get("actor")).get("name")))))));
                }
                return ok(o("renderData", o("groupIdToContextGroup", groups)));
            }
            case "getNotifications": {
                List<Object> ns = list("notifications").stream().map(x -> o("id", s(x.get("id")), "type", x.get("type"), "read", x.get("read"),
                        "timestamp", iso(n(x.get("time"))), "size", 1L, "subject_uri", x.get("subject"), "target_resource", x.get("target"),
                        "recipient", prof(me), "num_actors", 1L, "num_all_actors", 1L, "recent_actors", a(List.of(o("profile_uri", prof(x.get("actor")),
                                "display_name", get("users", x.get("actor")).get("name")))), "text", ls(x.get("text")))).collect(Collectors.toList());
                JSONObject out = page(new JSONObject(), "page", ns, r);
                out.put("notifications", out.get("page"));
                return ok(out);
            }
            case "getUserGroupsList": {
                String uid = pid;
                List<Object> gl = list("groups").stream().filter(g -> vals(g, "members").stream().anyMatch(m -> s(m).equals(uid)))
                        .map(g -> "kca://group/" + g.get("id")).collect(Collectors.toList());
                return withCount(ok(page(new JSONObject(), "group_list", gl, r)), gl.size());
            }
            case "getGroup": case "getGroupMembership": case "getGroupFoldersList": case "getTopicFolder": case "getGroupTopicList": {
                JSONObject g = get("groups", v.get("GROUPID"));
                if (g == null) return notFound();
                if (key.equals("getGroup")) return ok(group(g));
                if (key.equals("getGroupMembership")) {
                    boolean member = vals(g, "members").stream().anyMatch(m -> s(m).equals(v.get("PROFILEID")));
                    return ok(o("group_uri", "kca://group/" + g.get("id"), "profile_uri", prof(v.get("PROFILEID")), "membership_status", member ? "member" : "none"));
                }
                if (key.equals("getGroupFoldersList")) {
                    JSONObject out = page(new JSONObject(), "folders", sub(g, "folders").stream().map(f -> folder(g, f)).collect(Collectors.toList()), r);
                    out.put("total_count", (long) sub(g, "folders").size());
                    return ok(out);
                }
                JSONObject f = find(sub(g, "folders"), v.get("TOPICFOLDERID"));
                if (f == null) return notFound();
                if (key.equals("getTopicFolder")) return ok(folder(g, f));
                return ok(page(new JSONObject(), "topic_uris", sub(f, "topics").stream().map(t -> "kca://topic/" + t.get("id")).collect(Collectors.toList()), r));
            }
            case "postCreateTopic": {
                JSONObject g = get("groups", id(s(body.get("group_uri"))));
                if (g == null) return notFound();
                JSONObject f = Optional.ofNullable(find(sub(g, "folders"), id(s(body.get("folder_uri"))))).orElse(sub(g, "folders").get(0));
                JSONObject t = o("id", newId(), "title", text(body.get("topic_title")), "author", Long.parseLong(me), "posts", new JSONArray());
                sub(t, "posts").add(o("id", newId(), "author", Long.parseLong(me), "body", text(body.get("topic_post_body")), "time", System.currentTimeMillis()));
                sub(f, "topics").add(t);
                return ok(topic(new JSONObject[]{g, f, t}));
            }
            case "getTopic": case "getTopicPostList": case "postTopicPost": case "getTopicPost": case "putTopicRead": {
                JSONObject[] gft = findTopic(v.get("TOPICID"));
                if (gft == null) return notFound();
                JSONObject t = gft[2];
                List<JSONObject> ps = sub(t, "posts");
                if (key.equals("postTopicPost")) {
                    JSONObject p = o("id", newId(), "author", Long.parseLong(me), "body", text(body.get("body")), "time", System.currentTimeMillis());
                    ps.add(p);
                    return ok(topicPost(t, p));
                }
                if (key.equals("getTopicPost")) {
                    JSONObject p = find(ps, v.get("TOPICPOSTID"));
                    return p == null ? notFound() : ok(topicPost(t, p));
                }
                if (key.equals("getTopicPostList")) {
                    List<JSONObject> l = ps.stream().map(p -> topicPost(t, p)).collect(Collectors.toList());
                    if ("true".equals(r.q("reverse"))) Collections.reverse(l);
                    JSONObject out = page(new JSONObject(), "topic_posts", l, r);
                    out.put("topic_post_uris", a(((List<?>) out.get("topic_posts")).stream().map(p -> ((Map<?, ?>) p).get("topic_post_uri")).collect(Collectors.toList())));
                    out.put("total_count", (long) l.size());
                    return ok(out);
                }
                return ok(topic(gft));
            }
            case "challenge": case "challengeStats": case "userChallenge": case "challengeBooks": case "challengeFriends": {
                JSONObject c = get("challenges", v.get("CHALLENGEID"));
                if (c == null) return notFound();
                Map<Object, Object> goals = (Map<Object, Object>) c.get("goals");
                if (key.equals("challenge")) return ok(challenge(c));
                if (key.equals("challengeStats")) {
                    long total = goals.values().stream().mapToLong(Store::n).sum();
                    return ok(o("challenge_uri", "kca://challenge/" + c.get("id"), "total_num_books_pledged", total, "num_participants", (long) goals.size(),
                            "num_completed_challenges", goals.entrySet().stream().filter(g -> readIn(s(g.getKey()), c.get("year")).size() >= n(g.getValue())).count(),
                            "avg_goal", goals.isEmpty() ? 0L : total / goals.size()));
                }
                if (key.equals("userChallenge")) {
                    if (r.method.equals("PUT") || r.method.equals("POST"))
                        goals.put(pid, n(Optional.ofNullable(body.get("goal")).orElse(Optional.ofNullable(body.get("denominator")).orElse(body.get("target")))));
                    if (r.method.equals("DELETE")) goals.remove(pid);
                    JSONObject uc = userChallenge(c, pid);
                    return uc == null ? (r.method.equals("DELETE") ? ok(null) : notFound()) : ok(uc);
                }
                if (key.equals("challengeBooks")) return ok(books(readIn(pid, c.get("year")).stream().map(e -> bookJson(get("books", e.get("book")), false)).collect(Collectors.toList()), r));
                return ok(page(new JSONObject(), "user_challenges", friends(pid).stream().map(f -> userChallenge(c, f)).filter(Objects::nonNull).collect(Collectors.toList()), r));
            }
            case "userChallenges": case "getAnnualChallenges": {
                String uid = pid;
                if (key.equals("getAnnualChallenges")) {
                    List<JSONObject> cs = list("challenges").stream().filter(c -> s(c.get("year")).equals(v.get("YEAR"))).map(this::challenge).collect(Collectors.toList());
                    // Every year since 2011 has its annual challenge; a year the data lacks gets one nobody joined.
                    if (cs.isEmpty()) cs.add(challenge(o("id", v.get("YEAR"), "year", v.get("YEAR"), "title", v.get("YEAR") + " Reading Challenge")));
                    return ok(o("challenges", a(cs)));
                }
                // A profile's challenges are read by their last URI segment as challenge ids; the current
                // annual one is listed whether or not the profile has set a goal.
                return ok(page(new JSONObject(), "user_challenges", list("challenges").stream().filter(c -> r.q("special") != null || userChallenge(c, uid) != null)
                        .map(c -> o("user_challenge_uri", "kca://challenge/" + c.get("id"))).collect(Collectors.toList()), r));
            }
            default:
                return notFound();
        }
    }
}
