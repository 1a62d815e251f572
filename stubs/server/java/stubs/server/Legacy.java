/*
 * The legacy website paths of the stand-in web service (see StandInServer), reached through the
 * web-view request (/kca/webview/<path> or /kca/webview?path=<path>, the path URL-encoded) or
 * directly: shelves and shelf pages, shelf create/edit/delete, shelving a book, friend requests
 * and notifications, in the XML the app's readers parse; the Choice Awards metadata; any other
 * page as plain HTML.
 */
package stubs.server;

import org.json.simple.JSONObject;
import stubs.server.StandInServer.Req;
import stubs.server.StandInServer.Res;

import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubs.server.Store.*;

final class Legacy {
    private static final List<String> EXCLUSIVE = List.of("read", "currently-reading", "to-read");

    private Legacy() {}

    static Res answer(Store st, Req outer, String rel) {
        synchronized (st) {
            String path = rel.startsWith("webview") ? rel.substring(7).replaceFirst("^/", "") : rel;
            if (path.isEmpty() && outer.q.get("path") != null) path = outer.q.get("path");
            while (path.contains("%2F") || path.contains("%3F") || path.contains("%2f") || path.contains("%3f")) path = StandInServer.dec(path);
            path = path.replaceFirst("^/+", "");
            Req r = new Req();
            r.method = outer.method;
            r.body = outer.body;
            // In a batch the query arrives decoded, so the path's own parameters may stand beside it.
            r.q.putAll(outer.q);
            r.q.remove("path");
            int qi = path.indexOf('?');
            if (qi >= 0) StandInServer.query(r, path.substring(qi + 1));
            path = qi < 0 ? path : path.substring(0, qi);
            Res res = xml(st, r, path);
            if (res == null) {
                res = new Res(200, "<html><body><h1>" + esc(path) + "</h1></body></html>");
                res.type = "text/html";
            }
            return res;
        }
    }

    static JSONObject shelf(Store st, String uid, String name) {
        for (JSONObject s : st.list("shelves")) if (s(s.get("user")).equals(uid) && name.equalsIgnoreCase(s(s.get("name")))) return s; // a case variant of a name is that name
        if (!EXCLUSIVE.contains(name.toLowerCase(Locale.ROOT))) return null;
        JSONObject s = o("id", st.newId(), "user", Long.parseLong(uid), "name", name.toLowerCase(Locale.ROOT), "exclusive", true);
        st.list("shelves").add(s);
        return s;
    }

    static List<JSONObject> shelves(Store st, String uid) {
        for (String n : EXCLUSIVE) shelf(st, uid, n);
        List<JSONObject> l = st.list("shelves").stream().filter(s -> s(s.get("user")).equals(uid)).collect(Collectors.toList());
        for (JSONObject s : l) if (s.get("id") == null) s.put("id", st.newId());
        return l;
    }

    static boolean on(JSONObject e, String shelf) {
        return "all".equals(shelf) || shelf.equals(e.get("shelf")) || vals(e, "tags").contains(shelf);
    }

    static Res xml(Store st, Req r, String path) {
        String me = st.me;
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GoodreadsResponse>");
        switch (path) {
            case "shelf/list.xml": {
                String uid = Optional.ofNullable(r.q("user_id", "id")).orElse(me);
                List<JSONObject> l = shelves(st, uid);
                x.append("<shelves start=\"1\" end=\"").append(l.size()).append("\" total=\"").append(l.size()).append("\">");
                for (JSONObject s : l) shelfXml(st, x, s);
                x.append("</shelves>");
                break;
            }
            case "shelf/shelves_for_book.xml": {
                JSONObject e = st.entry(me, r.q("book_id"));
                List<JSONObject> l = shelves(st, me).stream().filter(s -> e != null && on(e, s(s.get("name")))).collect(Collectors.toList());
                x.append("<shelves start=\"1\" end=\"").append(l.size()).append("\" total=\"").append(l.size()).append("\">");
                for (JSONObject s : l) shelfXml(st, x, s);
                x.append("</shelves>");
                break;
            }
            case "api/featured_content.json": {
                JSONObject l = st.list("lists").get(0);
                return new Res(200, o("featured_content_items", List.of(o("title", o("text", l.get("title")), "likes_count", 0L, "comments_count", 0L,
                        "web_url", "https://www.selvivo.com/list/show/" + l.get("id"), "image_url", img("lists/" + l.get("id") + ".jpg")))).toJSONString());
            }
            case "review/list.xml": {
                String uid = Optional.ofNullable(r.q("id", "user_id")).orElse(me), shelf = Optional.ofNullable(r.q("shelf")).orElse("all");
                String sort = Optional.ofNullable(r.q("sort")).orElse("date_updated");
                Function<JSONObject, Comparable> key = e -> {
                    JSONObject b = st.get("books", e.get("book"));
                    switch (sort) {
                        case "title": return s(b.get("title"));
                        case "author": return s(st.get("authors", b.get("author")).get("name"));
                        case "avg_rating": return ((Number) b.get("rating")).doubleValue();
                        case "num_ratings": return n(b.get("ratings"));
                        case "num_pages": return n(b.get("pages"));
                        case "rating": return n(e.get("rating"));
                        default: return n(e.get("time"));
                    }
                };
                Comparator<JSONObject> by = "a".equals(r.q("order")) ? Comparator.comparing(key) : Comparator.comparing(key).reversed();
                List<JSONObject> es = st.list("library").stream().filter(e -> s(e.get("user")).equals(uid) && on(e, shelf))
                        .sorted(by).collect(Collectors.toList());
                int per = (int) n(Optional.ofNullable(r.q("per_page")).orElse("20")), page = (int) n(Optional.ofNullable(r.q("page")).orElse("1"));
                int from = Math.min(es.size(), (page - 1) * per), to = Math.min(es.size(), from + Math.max(1, per));
                x.append("<shelf name=\"").append(esc(shelf)).append("\"/><reviews start=\"").append(from + 1).append("\" end=\"").append(to)
                        .append("\" total=\"").append(es.size()).append("\">");
                for (JSONObject e : es.subList(from, to)) {
                    JSONObject b = st.get("books", e.get("book")), au = st.get("authors", b.get("author")), rv = st.review(uid, b.get("id"));
                    x.append("<review><id>").append(uid).append(b.get("id")).append("</id><book><id type=\"integer\">").append(b.get("id"))
                            .append("</id><uri>").append(book(b.get("id"))).append("</uri><isbn>").append(b.get("isbn")).append("</isbn><title>").append(esc(b.get("title")))
                            .append("</title><image_url>").append(img("books/" + b.get("id") + ".jpg")).append("</image_url><num_pages>").append(b.get("pages"))
                            .append("</num_pages><average_rating>").append(b.get("rating")).append("</average_rating><ratings_count>").append(b.get("ratings"))
                            .append("</ratings_count><authors><author><id>").append(au.get("id")).append("</id><name>").append(esc(au.get("name")))
                            .append("</name></author></authors></book><rating>").append(n(e.get("rating"))).append("</rating><shelves>");
                    x.append("<shelf name=\"").append(e.get("shelf")).append("\" exclusive=\"true\"/>");
                    for (Object t : vals(e, "tags")) x.append("<shelf name=\"").append(esc(t)).append("\" exclusive=\"false\"/>");
                    x.append("</shelves><body>").append(esc(rv == null ? "" : rv.get("text"))).append("</body><date_updated>")
                            .append(date(n(e.get("time")))).append("</date_updated></review>");
                }
                x.append("</reviews>");
                break;
            }
            case "user_shelves.xml": case "user_shelves": {
                String name = Optional.ofNullable(r.q("user_shelf[name]")).orElse("").trim();
                if (name.isEmpty()) return new Res(422, "<error>Name can't be blank</error>");
                if (shelf(st, me, name) != null) return new Res(422, "<error>Name has already been taken</error>");
                JSONObject s = o("id", st.newId(), "user", Long.parseLong(me), "name", name, "exclusive", "true".equals(r.q("user_shelf[exclusive_flag]")));
                st.list("shelves").add(s);
                shelfXml(st, x, s);
                break;
            }
            case "shelf/update_shelves_for_book.xml": {
                String bid = r.q("book_id");
                if (st.get("books", bid) == null) return new Res(404, "<error>not found</error>");
                JSONObject e = st.entry(me, bid);
                if (e == null) st.list("library").add(e = o("user", Long.parseLong(me), "book", Long.parseLong(bid), "rating", 0L, "shelf", "to-read", "tags", new java.util.ArrayList<>()));
                for (String n : split(r.q("shelves_remove"))) vals(e, "tags").remove(n);
                for (String n : split(r.q("shelves_add"))) {
                    JSONObject s = shelf(st, me, n);
                    if (s != null && Boolean.TRUE.equals(s.get("exclusive"))) e.put("shelf", n);
                    else if (!vals(e, "tags").contains(n)) vals(e, "tags").add(n);
                }
                e.put("time", System.currentTimeMillis());
                x.append("<shelves>");
                for (String n : split(r.q("shelves_add"))) x.append("<shelf name=\"").append(esc(n)).append("\"/>");
                x.append("</shelves>");
                break;
            }
            case "friend/requests.xml": {
                List<JSONObject> req = st.list("social").stream().filter(e -> "pendingFriend".equals(e.get("type")) && s(e.get("target")).equals(me)).collect(Collectors.toList());
                x.append("<friend_requests start=\"1\" end=\"").append(req.size()).append("\" total=\"").append(req.size()).append("\">");
                for (JSONObject e : req)
                    x.append("<friend_request><from_user><id>").append(e.get("source")).append("</id><name>").append(esc(st.get("users", e.get("source")).get("name")))
                            .append("</name><uri>").append(prof(e.get("source"))).append("</uri></from_user></friend_request>");
                x.append("</friend_requests>");
                unviewed(st, x);
                break;
            }
            case "notifications.xml": {
                List<JSONObject> ns = new ArrayList<>(st.list("notifications"));
                ns.sort(Comparator.comparingLong(n -> -n(n.get("time"))));
                int from = (int) Math.min(ns.size(), n(Optional.ofNullable(r.q("next_page_token")).orElse("0"))), to = Math.min(ns.size(), from + 20);
                x.append("<notifications").append(to < ns.size() ? " next_page_token=\"" + to + "\"" : "").append(">");
                for (JSONObject n : ns.subList(from, to)) {
                    x.append("<notification><actors><user><id>").append(n.get("actor")).append("</id><image_url>").append(img("users/" + n.get("actor") + ".png"))
                            .append("</image_url></user></actors><body><text>").append(esc(n.get("text"))).append("</text></body><url>").append(esc(n.get("target")))
                            .append("</url><created_at>").append(time(n(n.get("time")))).append("</created_at><resource_type>").append(n.get("type"))
                            .append("</resource_type><new>").append(!Boolean.TRUE.equals(n.get("read"))).append("</new></notification>");
                    n.put("read", true);
                }
                x.append("</notifications>");
                break;
            }
            case "api/gca_metadata": case "api/gca_metadata.xml":
                x.append("<gca_metadata><nav_label>Choice Awards 2026</nav_label><year>2026</year><url>/choiceawards/best-books-2026</url></gca_metadata>");
                break;
            default:
                if (path.startsWith("user_shelves/")) {
                    JSONObject s = st.list("shelves").stream().filter(v -> path.equals("user_shelves/" + v.get("id") + ".xml") && s(v.get("user")).equals(me)).findFirst().orElse(null);
                    if (s == null) return new Res(404, "<error>not found</error>");
                    if (EXCLUSIVE.contains(s.get("name"))) return new Res(422, "<error>This shelf can't be changed</error>");
                    if (r.method.equals("DELETE")) {
                        st.list("shelves").remove(s);
                        for (JSONObject e : st.list("library")) if (s(e.get("user")).equals(me)) vals(e, "tags").remove(s.get("name"));
                        break;
                    }
                    String name = r.q("user_shelf[name]");
                    if (name != null && name.isBlank()) return new Res(422, "<error>Name can't be blank</error>");
                    if (name != null && Optional.ofNullable(shelf(st, me, name)).orElse(s) != s) return new Res(422, "<error>Name has already been taken</error>");
                    if (name != null) {
                        for (JSONObject e : st.list("library")) if (s(e.get("user")).equals(me)) Collections.replaceAll(vals(e, "tags"), s.get("name"), name);
                        s.put("name", name);
                    }
                    if (r.q("user_shelf[exclusive_flag]") != null) s.put("exclusive", "true".equals(r.q("user_shelf[exclusive_flag]")));
                    shelfXml(st, x, s);
                    break;
                }
                return null;
        }
        Res res = new Res(200, x.append("</GoodreadsResponse>").toString());
        res.type = "application/xml";
        return res;
    }

    /** Dates as the legacy site writes them, e.g. "Tue Mar 04 10:01:02 -0800 2014". */
    static String date(long t) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t == 0 ? 1764000000000L : t));
    }

    /** Notification times as the app's DateUtils.parseDate reads them, e.g. "2025-12-06T10:01:02+0000". */
    static String time(long t) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static void unviewed(Store st, StringBuilder x) {
        x.append("<notifications_unviewed_count>").append(st.list("notifications").stream().filter(n -> !Boolean.TRUE.equals(n.get("read"))).count())
                .append("</notifications_unviewed_count>");
    }

    static void shelfXml(Store st, StringBuilder x, JSONObject s) {
        long count = st.list("library").stream().filter(e -> s(e.get("user")).equals(s(s.get("user"))) && on(e, s(s.get("name")))).count();
        x.append("<user_shelf><id type=\"integer\">").append(s.get("id")).append("</id><name>").append(esc(s.get("name")))
                .append("</name><book_count type=\"integer\">").append(count).append("</book_count><exclusive_flag type=\"boolean\">")
                .append(Boolean.TRUE.equals(s.get("exclusive"))).append("</exclusive_flag></user_shelf>");
    }

    static List<String> split(String s) {
        return s == null ? List.of() : Arrays.stream(s.split(",")).map(String::trim).filter(t -> !t.isEmpty()).collect(Collectors.toList());
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
