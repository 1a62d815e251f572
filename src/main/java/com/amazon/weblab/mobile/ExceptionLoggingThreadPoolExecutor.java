/*
 * Thread pool that logs exceptions from finished tasks under the tag MWAC after each task runs.
 * afterExecute receives exceptions thrown directly by a plain Runnable. For tasks wrapped as a
 * Future, whose exceptions are captured rather than thrown, it fetches the outcome with get and
 * logs the cause.
 */
package com.amazon.weblab.mobile;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ExceptionLoggingThreadPoolExecutor extends ThreadPoolExecutor {

    private final String mClientId;

    public ExceptionLoggingThreadPoolExecutor(final int corePoolSize,
                                              final int maximumPoolSize,
                                              final long keepAliveTime,
                                              final TimeUnit unit,
                                              final BlockingQueue<Runnable> workQueue,
                                              String clientId) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        mClientId = clientId;
    }

    @Override
    protected void afterExecute(final Runnable r, final Throwable t) {
        String message = null;
        Throwable error = t;

        if (t != null) {
            message = t.getMessage();
        } else if (r instanceof Future<?>) {
            final Future<?> future = (Future<?>)r;
            try {
                if (future.isDone() && !future.isCancelled()) {
                    // Only completed, uncancelled futures are queried, so get returns at once with
                    // the stored result or exception; the three-second timeout bounds the wait
                    // anyway.
                    future.get(3, TimeUnit.SECONDS);
                }
            } catch (final CancellationException ce) {
                error = ce;
                message = ce.getMessage();
            } catch (final InterruptedException ie) {
                Thread.currentThread().interrupt(); // reset interrupted state
            } catch (final ExecutionException ee) {
                error = ee.getCause();
                // Checked causes are not logged; only unchecked exceptions and errors set a
                // message.
                if (error instanceof RuntimeException || error instanceof Error) {
                    message = error.getMessage();
                }
            } catch (final TimeoutException e) {
                // If the cause is null, instanceof is false, message stays null and nothing is
                // logged.
                error = e.getCause();
                if (error instanceof RuntimeException || error instanceof Error) {
                    message = error.getMessage();
                }
            }
        }
        // An exception whose message is null is not logged, even when one was caught.
        if (message != null) {
            Log.e("MWAC", error.getClass().getSimpleName() + " message: " + message);
        }
    }
}
