// Stand-in for the Open Measurement SDK's tree-walker task base, which no registry serves: a
// background task on the walker's executor that tells its listener when it has finished.
package com.iab.omid.library.amazon.walking.a;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class b extends AsyncTask<Object, Void, Object> {
    public interface a {
        void a(b task);
    }

    /** Keeps the last tree that was published. */
    public interface b_2 {
        JSONObject b();

        void a(JSONObject tree);
    }

    protected final b_2 d;
    private a listener;

    public b(b_2 task) {
        d = task;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    protected void a(String tree) {
        if (listener != null) listener.a(this);
    }
}
