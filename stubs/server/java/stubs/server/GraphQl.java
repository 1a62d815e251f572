/*
 * The two GraphQL endpoints of the stand-in web service (see StandInServer): operations are
 * answered by operation name and variables from the same in-memory state as the REST calls, in the
 * shape the app's response adapters read. Review ids are kca://review:goodreads/<id> URIs; a
 * review's comments and likes are those of its feed update.
 */
package stubs.server;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import stubs.server.StandInServer.Req;
import stubs.server.StandInServer.Res;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubs.server.Store.*;

final class GraphQl {
    private GraphQl() {}

    static Res answer(Store st, Req r) {
        synchronized (st) {
            JSONObject req = r.json();
            JSONObject v = req.get("variables") instanceof JSONObject ? (JSONObject) req.get("variables") : new JSONObject();
            JSONObject in = v.get("input") instanceof JSONObject ? (JSONObject) v.get("input") : new JSONObject();
            JSONObject pg = v.get("paginationInput") instanceof JSONObject ? (JSONObject) v.get("paginationInput") : new JSONObject();
            String op = s(req.get("operationName"));
            Object data;
            switch (op == null ? "" : op) {
                case "GetComments": {
                    JSONObject a = activityOf(st, s(v.get("resourceId")));
                    List<Object> cs = a == null ? List.of() : sub(a, "comments").stream().filter(c -> c.get("deleted_at") == null).map(c -> o("id", "kca://activity/" + a.get("id") + "/comment/" + c.get("id"),
                            "text", c.get("text"), "updatedAt", time(n(c.get("time"))), "creator", creator(st, c.get("actor")))).collect(Collectors.toList());
                    data = o("getComments", conn(cs, v.get("nextPageToken"), v.get("limit"), o("viewerCanComment", true)));
                    break;
                }
                case "GetCommunityReviews": case "GetWorkSocialReviews": {
                    String work = id(s(v.get("workId")));
                    Set<String> friends = st.friends(st.me);
                    List<Object> rs = st.list("reviews").stream().filter(x -> s(x.get("book")).equals(work))
                            // The social reviews are my friends' and followees'; the community's are the others' (mine is in neither).
                            .filter(x -> {
                                String u = s(x.get("user"));
                                boolean social = friends.contains(u) || st.tags(st.me, u, false).contains("follower");
                                return !u.equals(st.me) && social == op.equals("GetWorkSocialReviews");
                            })
                            .map(x -> review(st, x)).collect(Collectors.toList());
                    data = o(op.equals("GetCommunityReviews") ? "getReviews" : "getWorkSocialReviews", conn(rs, v.get("pageToken"), v.get("limit"), null));
                    break;
                }
                case "GetReview": case "GetReviewSocialStats": {
                    JSONObject x = st.get("reviews", id(s(v.get("reviewId"))));
                    JSONObject rv = x == null ? null : review(st, x);
                    if (rv != null && op.equals("GetReview")) {
                        JSONObject b = st.get("books", x.get("book"));
                        JSONObject au = st.get("authors", b.get("author"));
                        JSONObject e = st.entry(st.me, b.get("id"));
                        rv.put("book", o("id", book(b.get("id")), "title", b.get("title"), "imageUrl", img("books/" + b.get("id") + ".jpg"),
                                "webUrl", "https://www.selvivo.com/book/show/" + b.get("id"),
                                "primaryContributorEdge", o("role", "Author", "node", o("id", "kca://author/" + au.get("id"), "name", au.get("name"))),
                                "secondaryContributorEdges", new JSONArray(), "work", o("id", "kca://work/" + b.get("id")),
                                "viewerShelving", e == null ? null : o("shelf", o("name", e.get("shelf"))),
                                "featureFlags", o("noNewRatings", false, "noNewTextReviews", false)));
                    }
                    data = o("getReview", rv);
                    break;
                }
                case "Like": case "Unlike": {
                    JSONObject a = activityOf(st, s(in.get("resourceId")));
                    if (a != null) {
                        List<Object> likes = vals(a, "likes");
                        likes.removeIf(u -> s(u).equals(st.me));
                        if (op.equals("Like")) likes.add(Long.parseLong(st.me));
                    }
                    data = o(op.equals("Like") ? "like" : "unlike", o("isSuccessful", a != null));
                    break;
                }
                case "CreateComment": {
                    JSONObject a = activityOf(st, s(in.get("resourceId")));
                    JSONObject c = a == null ? null : o("id", st.newId(), "actor", Long.parseLong(st.me), "text", in.get("text"), "time", System.currentTimeMillis());
                    if (a != null) sub(a, "comments").add(c);
                    data = o("createComment", o("comment", c == null ? null : o("id", "kca://activity/" + a.get("id") + "/comment/" + c.get("id"),
                            "text", c.get("text"), "updatedAt", time(n(c.get("time"))), "creator", creator(st, st.me))));
                    break;
                }
                case "DeleteComment": {
                    String cid = s(in.get("commentId"));
                    boolean done = false;
                    for (JSONObject a : st.list("activities"))
                        done |= sub(a, "comments").removeIf(c -> cid != null && (cid.equals("kca://activity/" + a.get("id") + "/comment/" + c.get("id"))));
                    data = o("deleteComment", o("isSuccessful", done));
                    break;
                }
                case "GetBlockedUsers":
                    data = o("getBlockedUsers", o("edges", a(st.list("users").stream().filter(u -> Boolean.TRUE.equals(u.get("blocked")))
                            .map(u -> o("node", o("legacyId", u.get("id")))).collect(Collectors.toList()))));
                    break;
                case "BlockUser": case "UnblockUser": {
                    JSONObject u = st.get("users", id(s(in.get("userUri"))));
                    if (u != null) u.put("blocked", op.equals("BlockUser"));
                    data = o(op.equals("BlockUser") ? "blockUser" : "unblockUser", o("isSuccessful", u != null));
                    break;
                }
                case "CreateFlagging":
                    st.list("reports").add(in);
                    data = o("createFlagging", o("isSuccessful", true));
                    break;
                case "ShelveBook": {
                    StandInServer.Req put = new StandInServer.Req();
                    put.method = "PUT";
                    put.body = o("shelf", o("name", v.get("shelfName"))).toJSONString();
                    put.vars.put("LIBRARYID", st.me);
                    put.vars.put("BOOKID", id(s(v.get("bookId"))));
                    data = o("shelveBook", o("isSuccessful", st.rest("libraryBook", put).code == 200));
                    break;
                }
                case "BookListsByBook": case "BookListsByTag": case "PopularBookLists": {
                    String bookId = id(s(v.get("bookURI"))), tag = s(v.get("tagID"));
                    List<Object> ls = st.list("lists").stream()
                            .filter(l -> bookId == null || vals(l, "books").stream().anyMatch(b -> s(b).equals(bookId)))
                            .filter(l -> tag == null || tag.equals(l.get("tag")))
                            .map(l -> o("node", o("id", "List:" + l.get("id"), "URI", "kca://list/" + l.get("id"), "title", o("text", l.get("title")),
                                    "webURL", "https://www.selvivo.com/list/show/" + l.get("id"),
                                    "booksConnection", o("totalCount", (long) vals(l, "books").size(), "edges", a(vals(l, "books").stream().limit(5)
                                            .map(b -> o("node", o("id", book(b), "imageURL", img("books/" + b + ".jpg")))).collect(Collectors.toList()))))))
                            .collect(Collectors.toList());
                    String f = op.equals("BookListsByBook") ? "bookListsByBook" : op.equals("BookListsByTag") ? "bookListsByTag" : "popularBookLists";
                    data = o(f, edges(ls, pg.get("nextPageToken"), pg.get("limit"), null));
                    // The lists' last page names its next token "null", as the app's list sections read it.
                    ((JSONObject) ((JSONObject) ((JSONObject) data).get(f)).get("pageInfo")).putIfAbsent("nextPageToken", "null");
                    break;
                }
                case "PopularBookListTags": {
                    List<Object> tags = st.list("genres").stream().map(g -> o("node", o("id", g.get("id"), "name", o("text", g.get("name")),
                            "listURL", "https://www.selvivo.com/list/tag/" + g.get("id")))).collect(Collectors.toList());
                    data = o("popularBookListTags", edges(tags, pg.get("nextPageToken"), pg.get("limit"), null));
                    break;
                }
                default:
                    return new Res(200, o("data", null, "errors", a(List.of(o("message", "unknown operation " + op)))).toJSONString());
            }
            return new Res(200, o("data", data).toJSONString());
        }
    }

    /** The feed update a review (or activity) id belongs to. */
    static JSONObject activityOf(Store st, String resourceId) {
        if (resourceId == null) return null;
        String rid = id(resourceId);
        for (JSONObject a : st.list("activities"))
            if (resourceId.equals("kca://activity/" + a.get("id")) || ("kca://review:goodreads/" + rid).equals(a.get("object"))) return a;
        return null;
    }

    static JSONObject review(Store st, JSONObject x) {
        JSONObject a = activityOf(st, "kca://review:goodreads/" + x.get("id"));
        List<?> likes = a == null ? List.of() : vals(a, "likes");
        long comments = a == null ? 0 : sub(a, "comments").size();
        return o("id", "kca://review:goodreads/" + x.get("id"), "text", x.get("text"), "spoilerStatus", Boolean.TRUE.equals(x.get("spoiler")),
                "viewerHasLiked", likes.stream().anyMatch(u -> s(u).equals(st.me)), "likeCount", (long) likes.size(), "commentCount", comments,
                "lastRevisionAt", n(x.get("time")), "rating", n(x.get("rating")),
                "comments", o("viewerCanComment", a != null, "totalCount", comments), "creator", creator(st, x.get("user")));
    }

    static JSONObject creator(Store st, Object uid) {
        JSONObject u = st.get("users", uid);
        return o("name", u.get("name"), "imageUrl", img("users/" + uid + ".png"),
                "webUrl", userUrl(uid, u.get("name")), "legacyId", n(uid));
    }

    static String time(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    /** A connection page: edges {node}, pageInfo, totalCount; the token is the index to start at. */
    static JSONObject edges(List<Object> edges, Object token, Object limit, JSONObject extra) {
        int from = token == null || !s(token).matches("\\d+") ? 0 : Math.min(edges.size(), Integer.parseInt(s(token)));
        int to = Math.min(edges.size(), from + (int) (limit == null ? 20 : Math.max(1, n(limit))));
        JSONObject out = o("edges", a(edges.subList(from, to)), "totalCount", (long) edges.size(),
                "pageInfo", o("hasNextPage", to < edges.size(), "nextPageToken", to < edges.size() ? String.valueOf(to) : null));
        if (extra != null) out.putAll(extra);
        return out;
    }

    static JSONObject conn(List<Object> nodes, Object token, Object limit, JSONObject extra) {
        return edges(nodes.stream().map(x -> o("node", x)).collect(Collectors.toList()), token, limit, extra);
    }
}
