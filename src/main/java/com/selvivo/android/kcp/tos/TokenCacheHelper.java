/*
 * Reads per-account tokens from the device's customer attribute store for the current profile's
 * directed id. From these it derives what the store requests need: device type and serial number,
 * the x-fsn cookie, and the x-main or x-acb cookie for the store domain. Every token read goes
 * through getToken, which waits for the store's answer and returns null on any failure.
 * isApplicationEnabled combines the PFM and COR tokens into a device setting key and reads that
 * setting after a short, bounded wait for the tokens.
 */
package com.selvivo.android.kcp.tos;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.amazon.dcp.settings.SettingString;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.dcp.settings.SettingsNamespace;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This basically accesses amz identity code to retrieve various pieces of information we need when
 * communicating with the inner API, and provides accessor methods here.
 *
 */
public class TokenCacheHelper {

    private static final Log LOG = new Log("GR.TokenCache");
    
    /**
     * Captures three groups: the cookie name (x- plus lowercase letters), the value up to the
     * first ';', and the last "domain=" value followed by ';'. For example, "x-acb=V1; path=/;
     * domain=.example.com;" gives x-acb, V1 and .example.com. An uppercase "Domain=" or a domain
     * without a trailing ';' does not match.
     */
    private static final Pattern XACB_COOKIE_PATTERN = Pattern.compile("^(x-[a-z]+)=([^;]+);.*domain=([a-z\\.]+);");
    private ICurrentProfileProvider currentProfileProvider;
    private final CustomerAttributeStore customerAttributeStore;
    private Context context;

    /**
     * Sets up the settings cache with the application context before returning, ahead of the
     * SettingString reads in isApplicationEnabled.
     */
    public TokenCacheHelper(Context context, ICurrentProfileProvider currentProfileProvider) {
        this.currentProfileProvider = currentProfileProvider;
        customerAttributeStore = CustomerAttributeStore.getInstance(context);
        SettingsCache.setContext(context.getApplicationContext());
        SettingsCache.waitForInitialSync();
        this.context = context;
    }

    /**
     *
     * @param key the key for the token you want
     * @return the token value, or null if cannot be found
     */
    private String getToken(final String key) {
        String result = null;
        // Tokens are per profile, so the attribute is looked up under the current profile's
        // directed id.
        String directedId = currentProfileProvider.getAmazonDirectId();

        MAPFuture<Bundle> directedIdToken = customerAttributeStore.getAttribute(directedId, key, null, null, null);
        try {
            // get waits on the calling thread until the store replies. A store error or a null
            // bundle lands in the catch and yields null.
            Bundle bundle = directedIdToken.get();
            LOG.v(DataClassification.CONFIDENTIAL, true, "token %s retrieved", key);
            result = bundle.getString("value_key");
        } catch (Exception e) {
            LOG.e(DataClassification.CONFIDENTIAL, true, e, "failed to retrieve token with key %s", key);
        }
        return result;
    }

    /**
     * Get the PFM code.
     *
     * @return the PFM code, or null if cannot be found
     */
    public String getPfm() { return getToken("PFM"); }

    /**
     * Get the COR code.
     *
     * @return the COR code, or null if cannot be found
     */
    public String getCor() { return getToken("COR"); }

    /**
     * Get the device serial number token
     *
     * @return the device serialnumber, or null if cannot be found
     */
    public String getDeviceSerialNumber() {
        return getToken("com.amazon.dcp.sso.token.device.deviceserialname");
    }

    /**
     * Get the device type
     *
     * @return the device type, or null if cannot be found
     */
    public String getDeviceType() {
        return getToken("com.amazon.dcp.sso.token.devicedevicetype");
    }

    /**
     * Get the json encoded xmain and xacb cookies
     *
     * @return json string containing xmain and xacb cookies
     */
    public String getXMain() {
        return getToken("com.amazon.dcp.sso.token.cookie.xmainAndXabcCookies");
    }

    /**
     * Returns the x-main or x-acb cookie, if it exists
     * @return the x-main or x-acb name -> value pair, or null if none exist
     */
    public NameValuePair getXMainOrXAcb() {
        // Returns the first entry, in JSON key order, whose parsed domain equals the store domain.
        // Entries that fail the pattern are logged and skipped. Malformed JSON or no matching
        // entry gives null.
        try {
            NameValuePair result = null;
            String xAcb = getXMain();
            if (xAcb == null) {
                return null;
            }
            String domain = getStoreDomain();
            JSONObject json = new JSONObject(xAcb);
            Iterator<String> iter = json.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                String cookieStr = json.getString(key);

                Matcher matcher = XACB_COOKIE_PATTERN.matcher(cookieStr);
                if (matcher.find()) {
                    if (matcher.groupCount() == 3) {
                        String cookieName = matcher.group(1);
                        String cookieValue = matcher.group(2);
                        String cookieDomain = matcher.group(3);
                        // The domain must match exactly. A cookie for any other suffix is passed
                        // over even if it is the only entry.
                        if (cookieDomain != null && cookieDomain.equals(domain)) {
                            result = new BasicNameValuePair(cookieName, cookieValue);
                            break;
                        }
                    } else {
                        LOG.e(DataClassification.NONE, false, "Group count should be 3, actually %d", matcher.groupCount());
                    }
                } else {
                    LOG.e(DataClassification.NONE, false, "Pattern not found");
                }
            }
            return result;
        } catch (JSONException ex) {
            LOG.w(DataClassification.HIGHLY_CONFIDENTIAL, true, ex, "JSONException in getXMainOrXAcb");
        }
        return null;
    }

    /**
     * Get the x-fsn cookie value.
     *
     * @return the x-fsn value, or null if cannot be found
     */
    public String getXFsn() {
        return getToken("com.amazon.identity.cookies.xfsn");
    }

    /**
     *
     * @return the store hostname
     */
    public String getStoreHostname() {
        return "www.amazon.com";
    }

    /**
     *
     * @return the store domain (ex: ".amazon.com") taken from the store hostname, or null if it has none
     */
    public String getStoreDomain() {
        // With the fixed hostname, indexOf finds ".amazon" at index 3, so the domain is the
        // substring from that dot onward. A hostname without ".amazon" gives null.
        String domain = null;
        String hostname = getStoreHostname();
        if (hostname != null) {
            int pos = hostname.indexOf(".amazon");
            if (pos >= 0) {
                domain = hostname.substring(pos);
            }
        }
        return domain;
    }

    /**
     *
     * @return true if the goodreads_enabled device setting for the current PFM + COR (or PFM alone) is true,
     * false otherwise or if the tokens cannot be retrieved in time
     */
    public boolean isApplicationEnabled() {
        // Each token read is wrapped in a FutureTask so this thread can wait on it with a timeout
        // while the read itself runs on a background thread.
        final FutureTask<String> futurePfm = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getPfm();
            }
        });
        final FutureTask<String> futureCor = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getCor();
            }
        });

        /**
         * AsyncTask to run token retrieval off the UI thread
         */
        AsyncTask<Void, Void, Void> tokenTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Both reads run back to back on one background thread, so futureCor starts only
                // after futurePfm has finished.
                futurePfm.run();
                futureCor.run();
                return null;
            }
        };

        // The task goes to the shared AsyncTask executor. If that executor is busy, the reads may
        // not start before the timeouts, and the method then returns false.
        tokenTask.execute();
        String pfm, cor;
        boolean result = false;

        try {
            // Waits up to 1000 ms for each future in turn, so the worst case is about two seconds.
            // A timeout, an interrupt or a failed read returns false.
            pfm = futurePfm.get(1000, TimeUnit.MILLISECONDS);
            cor = futureCor.get(1000, TimeUnit.MILLISECONDS);

        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return result;
        }

        // With pfm "A" and cor "B", the first key is the prefix followed by "A_B" and the fallback
        // is the prefix followed by "A". A null token is formatted as the text "null".
        String keyPfm = "goodreads_enabled_%s";
        String keyPfmCor = keyPfm+"_%s";

        String value = new SettingString(SettingsNamespace.DeviceGlobal, String.format(keyPfmCor,pfm,cor), null).getValue();
        if (value == null) {
            value = new SettingString(SettingsNamespace.DeviceGlobal, String.format(keyPfm,pfm), null).getValue();
        }

        // parseBoolean gives true only for "true" in any letter case, so a missing setting or any
        // other value means disabled.
        result = Boolean.parseBoolean(value);
        return result;
    }

}
