/*
 * Stand-in for the book store's device API that the app's StoreService calls (kcp/tos: POST to
 * /gp/kindle/kcp/external-secure or /external-service under the service setting, the call named by
 * the "method" parameter). prepareBuy answers each asked ASIN's offer from the stand-in's books
 * (price, buyable) with the tokens a buy sends back and a session-id cookie; buyAsin checks the
 * offer's token and is answered unpaid (402, nothing bought) unless a test has set paid; sendSample
 * delivers the book's free sample; unBuy cancels a paid order. Orders and samples are kept in
 * STORE's "orders" and "samples".
 */
package stubs.server;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import stubs.server.StandInServer.Req;
import stubs.server.StandInServer.Res;

import java.util.List;

final class StoreFront {
    /** Set only by code among the tests (package stubs.server); no setting, key or start sets it. */
    static volatile boolean paid;

    private StoreFront() {
    }

    static Res answer(Store st, Req r) {
        String method = String.valueOf(r.q("method")), asin = r.q("asin");
        JSONObject book = book(st, asin);
        switch (method) {
            case "prepareBuy": {
                JSONObject prices = new JSONObject();
                String hmac = "";
                for (String a : Store.split(r.q("asins"))) {
                    JSONObject b = book(st, a);
                    if (b == null) continue;
                    prices.put(a, Store.o("buyable", 1L, "k", "$" + b.get("price"), "ourPriceAmount", b.get("price"), "ourPriceCurrency", "USD"));
                    hmac = token(a + ":" + b.get("price")); // the app asks for one ASIN a call
                }
                Res res = Store.ok(Store.o("tokens", Store.o("hmac", hmac, "encryptedDeviceAccountId", token("account:" + st.me)), "prices", prices));
                res.headers.put("Set-Cookie", "session-id=" + st.newId() + "; path=/");
                return res;
            }
            case "buyAsin": {
                if (book == null || !token(asin + ":" + r.q("ourPriceAmount")).equals(r.q("hmac"))) return new Res(400, "{}");
                orders(st).add(Store.o("asin", asin, "price", r.q("ourPriceAmount"), "status", paid ? "paid" : "unpaid"));
                return paid ? Store.ok(null) : new Res(402, "{\"error\":\"unpaid\"}");
            }
            case "unBuy": {
                for (JSONObject o : orders(st)) {
                    if (o.get("asin").equals(asin) && o.get("status").equals("paid")) {
                        o.put("status", "cancelled");
                        return Store.ok(null);
                    }
                }
                return Store.notFound();
            }
            case "sendSample": {
                if (book == null) return Store.notFound();
                st.d.computeIfAbsent("samples", k -> new JSONArray());
                st.list("samples").add(Store.o("asin", asin, "dsn", r.q("dsn")));
                return Store.ok(null);
            }
            default:
                return new Res(400, "{}");
        }
    }

    private static JSONObject book(Store st, String asin) {
        for (JSONObject b : st.list("books")) if (b.get("asin").equals(asin)) return b;
        return null;
    }

    private static List<JSONObject> orders(Store st) {
        st.d.computeIfAbsent("orders", k -> new JSONArray());
        return st.list("orders");
    }

    /** The store's signature of an offer or account. */
    private static String token(String text) {
        return Integer.toHexString(("store:" + text).hashCode());
    }
}
