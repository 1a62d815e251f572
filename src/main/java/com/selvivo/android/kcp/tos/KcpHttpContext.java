/*
 * Supplies the cookies that store requests need. The constructor fills a cookie store with the
 * x-fsn cookie and the x-main or x-acb cookie matching the store domain. It then registers that
 * store as this context's cookie store, so a client executing with the context sends those
 * cookies. Every cookie gets path "/", the store domain and a fixed expiry.
 */
package com.selvivo.android.kcp.tos;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;

/**
* Because some cookie metadata is not exposed by their API, we build it all up at runtime with this.
* So we set our domain, path and expiration date.
*/
public class KcpHttpContext extends BasicHttpContext {

    private TokenCacheHelper tokenCacheHelper;
    private CookieStore cookieJar;

    public KcpHttpContext(TokenCacheHelper tch) {
        tokenCacheHelper = tch;
        NameValuePair xMain = tokenCacheHelper.getXMainOrXAcb();
        cookieJar = new BasicCookieStore();
        addCookie("x-fsn", tokenCacheHelper.getXFsn());
        addCookie(xMain.getName(), xMain.getValue());
        this.setAttribute(ClientContext.COOKIE_STORE, cookieJar);
    }
    
    /**
     * This works after construction because the store registered on the context is this same
     * object.
     */
    public void addCookie(String key, String value) {
        cookieJar.addCookie(createCookie(key, value));
    }

    private Cookie createCookie(String name, String value) {
        BasicClientCookie c = new BasicClientCookie(name, value);
        c.setPath("/");
        // The client only sends the cookie when this domain matches the request host.
        c.setDomain(tokenCacheHelper.getStoreDomain());
        Calendar cal = new GregorianCalendar(2036, 1, 1);
        c.setExpiryDate(new Date(cal.getTimeInMillis()));
        return c;
    }
}
