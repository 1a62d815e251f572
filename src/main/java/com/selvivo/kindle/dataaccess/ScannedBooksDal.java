/*
 * The scan history: the ASIN and book URI of every scanned book in scan order, and the ASIN each
 * scanned ISBN barcode led to, kept as JSON objects in the app's preferences so the history
 * survives a restart. Listeners hear of each change: 0 after a book is added, 1 after the history
 * is cleared.
 */
package com.selvivo.kindle.dataaccess;

import com.selvivo.android.util.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

public class ScannedBooksDal {

    public interface OnScannedHistoryChangeListener {
        void dataChanged(int event);
    }

    private static final String ISBN_ASINS = "scanned_isbn_asins";
    private static final String ASIN_URIS = "scanned_asin_uris";

    private final PreferenceManager preferenceManager;
    private final List<OnScannedHistoryChangeListener> listeners = new CopyOnWriteArrayList<>();

    @Inject
    public ScannedBooksDal(PreferenceManager preferenceManager) {
        this.preferenceManager = preferenceManager;
    }

    public void registerListener(OnScannedHistoryChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(OnScannedHistoryChangeListener listener) {
        listeners.remove(listener);
    }

    public void addIsbnAsinPair(String isbn, String asin) {
        put(ISBN_ASINS, isbn, asin);
    }

    /** A book scanned again moves to the end, as the latest scan. */
    public void addAsinUriPair(String asin, String uri) {
        put(ASIN_URIS, asin, uri);
        notifyListeners(0);
    }

    /** The scanned ASINs, oldest first; a new list on every call. */
    public List<String> getAsins() {
        List<String> asins = new ArrayList<>();
        for (Iterator<String> keys = read(ASIN_URIS).keys(); keys.hasNext(); ) {
            asins.add(keys.next());
        }
        return asins;
    }

    /** The URIs of the scanned books, oldest first; a new list on every call. */
    public List<String> getUris() {
        JSONObject asinUris = read(ASIN_URIS);
        List<String> uris = new ArrayList<>();
        for (String asin : getAsins()) {
            uris.add(asinUris.optString(asin));
        }
        return uris;
    }

    public void clear() {
        preferenceManager.setString(ISBN_ASINS, "{}");
        preferenceManager.setString(ASIN_URIS, "{}");
        notifyListeners(1);
    }

    private synchronized void put(String key, String name, String value) {
        if (name == null || value == null) {
            return;
        }
        JSONObject map = read(key);
        map.remove(name);
        try {
            map.put(name, value);
        } catch (JSONException e) {
            return;
        }
        preferenceManager.setString(key, map.toString());
    }

    private JSONObject read(String key) {
        try {
            return new JSONObject(preferenceManager.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void notifyListeners(int event) {
        for (OnScannedHistoryChangeListener listener : listeners) {
            listener.dataChanged(event);
        }
    }
}
