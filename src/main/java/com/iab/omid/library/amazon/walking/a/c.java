/*
 * Runs queued tasks one at a time. b appends a task and starts it only if none is current, and
 * each callback through a(task) clears the current slot and starts the next task from the deque.
 */
package com.iab.omid.library.amazon.walking.a;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class c implements b.a {
    private final ArrayDeque<b> c = new ArrayDeque<b>();
    private b d = null;
    private final BlockingQueue<Runnable> a = new LinkedBlockingQueue<Runnable>();
    /**
     * Declared after a because field initializers run in textual order. Placed above it, the
     * executor would receive a null queue and its constructor would throw.
     */
    private final ThreadPoolExecutor b = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, a);

    // Run the next task on the work thread.
    private void a() {
        b task = c.poll();
        d = task;

        if (task != null) {
            task.a(b);
        }
    }

    @Override
    public void a(b task) {
        d = null;
        a();
    }

    public void b(b task) {
        task.a(this);
        c.add(task);
        // While a task is current, new tasks only wait in the deque; they start through the
        // callback.
        if (d == null) a();
    }
}
