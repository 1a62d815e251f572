package com.selvivo.kindle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.fragments.strategies.DeeplinkStrategy;

import stubs.server.StandInServer;

/**
 * Runs the app as its start does (README: "Start"), for StartApp and the job tests: starts the
 * stand-in server, points the app's service setting at it, launches an intent and follows the
 * activities the app starts.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stand-in server with its data file's state and points the app (and the scanner's visual search) at it. */
    public static String serve() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String service = StandInServer.start();
        StandInServer.reset();
        context.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE)
                .edit().putString("dev.service_url", service).commit();
        System.setProperty("flow.visual_search_server", service + "/vsearch");
        return service;
    }

    /** The manifest's launcher intent. */
    public static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** A VIEW intent for a kca:// link, as InternalKCARouteActivity receives it. */
    public static Intent view(String uri) {
        return resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** A ROUTING_LINK intent that opens a fragment class with string arguments k=v. */
    public static Intent routing(String fragmentClass, String... pairs) {
        Bundle args = new Bundle();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                args.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return routing(fragmentClass, args);
    }

    /** A ROUTING_LINK intent with the extras DeeplinkStrategy writes and IntentRouteUtils reads. */
    public static Intent routing(String fragmentClass, Bundle args) {
        Intent intent = new Intent(DeeplinkStrategy.ACTION_INTERNAL_ROUTING);
        intent.putExtra(DeeplinkStrategy.EXTRA_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(DeeplinkStrategy.EXTRA_FRAGMENT_ARGS, args);
        return resolve(intent);
    }

    /**
     * A returning user's start against a fresh server: the splash screen checks the account and
     * its profile link; the main screen it opens is left unopened, so a test opens its own intent.
     */
    public static void signedIn() throws Exception {
        serve();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.selvivo.kindle.preferences",
                Context.MODE_PRIVATE).edit().putBoolean("is_new_user", false)
                .putBoolean("FirstTimeBookAddedShown", true).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        settle();
        shadowOf(splash).getNextStartedActivity();
    }

    private static Intent resolve(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        intent.setPackage(context.getPackageName());
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        intent.setComponent(component);
        return intent;
    }

    /** The activity open() launched last, and those it paused, the latest first. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> top;
    private static final java.util.Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> below =
            new java.util.ArrayDeque<>();

    /** Launches the intent and each activity the app starts from it; returns the last one. */
    public static Activity open(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = null;
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            if (intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(context.getPackageManager()));
                if (intent.getComponent() == null) break; // the system's, e.g. a permission request
            }
            System.out.println("START: launching " + intent);
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity below a new one is paused, as the system does: its receivers (MainActivity's
            // stats counts) go with it.
            if (top != null && top.get().getApplication() == context) below.push(top.pause());
            else below.clear();
            top = Robolectric.buildActivity(type, intent).setup();
            activity = top.get();
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        settle();
        return activity;
    }

    /** Runs the main looper while the app's background calls to the server come back. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // When the top activity finishes (starting none), the system resumes the one below it
        // (passing those that finished too), then stops and destroys the finished one.
        if (top != null && top.get().isFinishing() && !below.isEmpty() && shadowOf(top.get()).peekNextStartedActivity() == null
                && top.get().getApplication() == RuntimeEnvironment.getApplication()) {
            org.robolectric.android.controller.ActivityController<? extends Activity> done = top.pause();
            while (!below.isEmpty() && below.peek().get().isFinishing()) below.pop();
            if (below.isEmpty()) return;
            top = below.pop().resume();
            done.stop().destroy();
            settle();
        }
    }

    /** The visible texts of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
