/*
 * Runs the store calls off the UI thread. fetchStoreDataForAsin starts a prepareBuy lookup, and
 * its StoreData is later passed to initiateBuyBook or initiateBookSampling. Each call starts an
 * AsyncTask that builds the request, attaches a fresh cookie context, executes it on the shared
 * client, and reports through its callback from onPostExecute on the UI thread. When the
 * current profile is impersonating, no request is made and the callback gets null or false (or
 * onUserImpersonatingError) at once. Every failure is logged and reported the same way.
 */
package com.selvivo.android.kcp.tos;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.http.VolleyRequestService;
import com.selvivo.kindle.http.IHttpClientHelper;
import com.selvivo.kindle.http.MAPHttpClientHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.inject.Inject;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreService {
    private static final Log LOG = new Log("GR.StoreService");

    @Inject
    private IHttpClientHelper mHttpClientHelper;

    @Inject
    private ICurrentProfileProvider mCurrentProfileProvider;

    /**
     * All tasks share this token helper. Its lookups wait on the attribute store, which is why
     * requests and contexts are built inside doInBackground.
     */
    private TokenCacheHelper mTokenCacheHelper = null;
    private Context mContext = null;

    public StoreService(Context context, TokenCacheHelper tch) {
        mTokenCacheHelper = tch;
        mContext = context;
    }

    public StoreService(Context context, TokenCacheHelper tch, VolleyRequestService volleyRequestService,
            ICurrentProfileProvider currentProfileProvider) {
        this(context, tch);
        mCurrentProfileProvider = currentProfileProvider;
        // The Dagger 2 graph provides no client helper: the account's signed client is made here, on
        // a pooled client as the platform's AndroidHttpClient (absent from android-all) makes it.
        HttpParams params = new BasicHttpParams();
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
        // A buy or a sample is read by its status alone: each answer is read in full here, so its
        // connection goes back to the pool (two a host) and the next prepareBuy gets one.
        client.addResponseInterceptor((response, httpContext) -> {
            if (response.getEntity() != null) response.setEntity(new BufferedHttpEntity(response.getEntity()));
        });
        mHttpClientHelper = new MAPHttpClientHelper(context, client, currentProfileProvider.getAmazonDirectId());
    }

    /**
     * callback may be null only on the impersonating path, because onPostExecute calls it without
     * a check.
     */
    public void fetchStoreDataForAsin(String asin, KcpCallback callback) {
        if (!mCurrentProfileProvider.isImpersonating()) {
            new PrepareBuyTask(asin, callback).execute();
        } else {
            if (callback != null) {
                callback.onStoreDataAvailable(null);
            }
        }
    }

    /**
     * Sampling reads only the asin from data.
     */
    public void initiateBookSampling(StoreData data, KcpCallback callback) {
        if (!mCurrentProfileProvider.isImpersonating()) {
            new SampleTask(data, callback::onSampleResponse).execute();
        } else {
            if (callback != null) {
                callback.onSampleResponse(false);
            }
        }
    }

    /**
     * The buy request sends back whatever tokens, price and session id data carries, so data
     * should come from a prepareBuy result.
     */
    public void initiateBuyBook(StoreData data, KcpCallback callback) {
        if (!mCurrentProfileProvider.isImpersonating()) {
            new BuyTask(data, KcpApiRequestBuilder.Method.BUY_ASIN, callback::onBuyResponse).execute();
        } else {
            if (callback != null) {
                callback.onBuyResponse(false);
            }
        }
    }

    /** What a successful buy hands back; it is passed on to initiateUnBuyBook to cancel the buy. */
    public static class BuyResult {
    }

    public void initiateBookSampling(StoreData data, String source, SampleDownloadCallback callback) {
        if (mCurrentProfileProvider.isImpersonating()) {
            callback.onUserImpersonatingError();
        } else {
            new SampleTask(data, callback::onSampleResponse).execute();
        }
    }

    public void initiateBuyBook(StoreData data, BookPurchaseCallback callback, String referrer) {
        if (mCurrentProfileProvider.isImpersonating()) {
            callback.onUserImpersonatingError();
        } else {
            new BuyTask(data, KcpApiRequestBuilder.Method.BUY_ASIN, success -> {
                if (success) callback.onBuySuccess(new BuyResult());
                else callback.onBuyFailure();
            }).execute();
        }
    }

    /** Cancels a buy; a failure carries no exception, so it reads as a permanent one. */
    public void initiateUnBuyBook(StoreData data, BuyResult buyResult, BookPurchaseCallback callback, String referrer) {
        if (mCurrentProfileProvider.isImpersonating()) {
            callback.onUserImpersonatingError();
        } else {
            new BuyTask(data, KcpApiRequestBuilder.Method.UN_BUY_ASIN, success -> callback.onUnBuyResponse(success, null)).execute();
        }
    }

    /**
     * Only non-null fields become parameters. PrepareBuyTask stores empty strings, not null, for
     * missing prices and session id, so those are still sent with an empty value.
     */
    private List<Pair<String, String>> paramsForBuy(StoreData data) {
        List<Pair<String, String>> params = new ArrayList<>();
        if (data.hmac != null) {
            params.add(new Pair<>("hmac", data.hmac));
        }

        if (data.ourPrice != null) {
            params.add(new Pair<>("ourPriceAmount", data.ourPrice));
        }

        if (data.ourCurrency != null) {
            params.add(new Pair<>("ourPriceCurrency", data.ourCurrency));
        }

        if (data.encDevId != null) {
            params.add(new Pair<>("encryptedDeviceAccountId", data.encDevId));
        }

        if (data.sid != null) {
            params.add(new Pair<>("sid", data.sid));
        }
        return params;
    }

    /**
     * The result is null on any failure, so the callback cannot tell a failure from impersonation.
     */
    private class PrepareBuyTask extends AsyncTask<Void, Void, StoreData> {
        private String asin;
        private KcpCallback callback;

        PrepareBuyTask(String asin, KcpCallback callback){
            this.callback = callback;
            this.asin = asin;
        }

        @Override
        protected StoreData doInBackground(Void... voids) {
            try {
                HttpUriRequest request = mHttpClientHelper.createPost(new KcpApiRequestBuilder(mContext)
                        .setMethod(KcpApiRequestBuilder.Method.PREPARE_BUY)
                        .addParam("asins", asin)
                        .build());
                KcpHttpContext context = new KcpHttpContext(mTokenCacheHelper);
                HttpResponse response = mHttpClientHelper.getClient().execute(request, context);
                // Only status 200 counts as success. Any other status is logged and thrown, so the
                // catch below turns it into null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    // the session id comes back in a response cookie
                    String sessionId = "";
                    // Finds the first Set-Cookie header mentioning session-id= and takes its first
                    // element's value. For example, "session-id=123-45; path=/" gives "123-45". If
                    // no header matches, sid stays "" and is still sent with the buy.
                    for (Header header : response.getHeaders("Set-cookie")) {
                        if(header.getValue().contains("session-id=")) {
                            sessionId = header.getElements()[0].getValue();
                            break;
                        }
                    }
                    String jsonPrepareBuyResponse = EntityUtils.toString(response.getEntity());
                    JSONObject jsonObj = new JSONObject(jsonPrepareBuyResponse);
                    // get throws JSONException when "tokens" is absent, and the String casts below
                    // throw ClassCastException for non-string values. Both end in the catch block.
                    JSONObject tokens = (JSONObject) jsonObj.get("tokens");
                    if (tokens == null) {
                        throw new IOException("JSON parsing error on tokens ["+ jsonPrepareBuyResponse +"]");
                    }
                    String hmac = (String) tokens.get("hmac");
                    String encDevId = (String) tokens.get("encryptedDeviceAccountId");
                    // prices must be keyed by the requested asin; a response without that key is
                    // treated as a failure.
                    JSONObject prices = jsonObj.getJSONObject("prices");
                    if (prices.has(asin)) {
                        // optInt gives 0 when "buyable" is absent, so both offers are then off.
                        JSONObject asinItem = prices.getJSONObject(asin);

                        // "buyable" drives both buy and sample availability
                        boolean sampleAvailable = asinItem.optInt("buyable") == 1;
                        // The opt getters give "" for absent prices or currency rather than
                        // failing.
                        String bookPrice = asinItem.optString("k");
                        String ourCurrency = asinItem.optString("ourPriceCurrency");
                        String ourPrice = asinItem.optString("ourPriceAmount");
                        return new StoreData(asin, sampleAvailable, sampleAvailable, bookPrice, ourPrice, ourCurrency, hmac, encDevId, sessionId);
                    } else {
                        throw new JSONException("JSON parsing error: invalid JSON response: "+ jsonPrepareBuyResponse);
                    }
                } else {
                    LOG.w(DataClassification.NONE, false, "StoreData fetch failed. method=%s; httpStatusCode=%s", KcpApiRequestBuilder.Method.PREPARE_BUY, response.getStatusLine().getStatusCode());
                    throw new HttpException(response.getStatusLine().toString());
                }
            } catch (Exception e) {
                LOG.w(DataClassification.CONFIDENTIAL, true, e, "StoreData fetch exception");
                return null;
            }
        }

        @Override
        protected void onPostExecute(StoreData shell) {
            // Runs on the UI thread; shell is null for any failure.
            callback.onStoreDataAvailable(shell);
        }
    }

    /**
     * Sends SEND_SAMPLE with the asin and device serial number, and reports true only for HTTP
     * 200.
     */
    private class SampleTask extends AsyncTask<Void, Void, Boolean> {
        private Consumer<Boolean> callback;
        private StoreData data;

        SampleTask(StoreData data, Consumer<Boolean> callback) {
            this.callback = callback;
            this.data = data;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                HttpUriRequest request = mHttpClientHelper.createPost(new KcpApiRequestBuilder(mContext)
                        .setMethod(KcpApiRequestBuilder.Method.SEND_SAMPLE)
                        .addParam("asin", data.asin)
                        .addParam("dsn", mTokenCacheHelper.getDeviceSerialNumber())
                        .build());
                // Each task builds its own context with its own cookie store, so cookies from one
                // call are not reused by the next.
                KcpHttpContext context = new KcpHttpContext(mTokenCacheHelper);
                HttpResponse response = mHttpClientHelper.getClient().execute(request, context);
                if (response.getStatusLine().getStatusCode() == 200) {
                    return true;
                } else {
                    LOG.w(DataClassification.NONE, false, "SAMPLE failed. httpStatusCode=%s; httpStatusLine=%s", response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
                    throw new IOException();
                }
            } catch (Exception e) {
                LOG.w(DataClassification.CONFIDENTIAL, true, e, "SAMPLE exception");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            callback.accept(success);
        }
    }

    /**
     * Sends the given method (BUY_ASIN, or UN_BUY_ASIN to cancel) with the asin, serial number, a
     * fixed site value and the prepareBuy tokens, and reports true only for HTTP 200.
     */
    private class BuyTask extends AsyncTask<Void, Void, Boolean> {
        private Consumer<Boolean> callback;
        private StoreData data;
        private KcpApiRequestBuilder.Method method;

        BuyTask(StoreData data, KcpApiRequestBuilder.Method method, Consumer<Boolean> callback) {
            this.callback = callback;
            this.data = data;
            this.method = method;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                HttpUriRequest request = mHttpClientHelper.createPost(new KcpApiRequestBuilder(mContext)
                        .setMethod(method)
                        .addParam("asin", data.asin)
                        .addParam("dsn", mTokenCacheHelper.getDeviceSerialNumber())
                        .addParam("site", "GoodreadsOnKindleFire")
                        .addParams(paramsForBuy(data))
                        .build());
                KcpHttpContext context = new KcpHttpContext(mTokenCacheHelper);
                // The session id goes out twice, as the sid parameter and as a session-id cookie;
                // both come from the prepareBuy response.
                context.addCookie("session-id", data.sid);
                HttpResponse response = mHttpClientHelper.getClient().execute(request, context);
                if (response.getStatusLine().getStatusCode() == 200) {
                    return true;
                } else {
                    LOG.w(DataClassification.NONE, false, "BUY failed. httpStatusCode=%s; httpStatusLine=%s", response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
                    throw new IOException();
                }
            } catch (Exception e) {
                LOG.w(DataClassification.CONFIDENTIAL, true, e, "BUY exception. Sunny path failed. Plan B: Store APP");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // false covers a non-200 status and any exception alike.
            callback.accept(success);
        }
    }
}
