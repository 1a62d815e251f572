package com.selvivo.kindle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.selvivo.android.database.AndroidGrokDatabase;

import stubs.server.StandInServer;

/**
 * The job tests' shared set-up (a returning user on a fresh server) and their view helpers. Each
 * screen is laid out at the start's size, 1080x1920 (robolectric.properties), with native graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobRun {

    @Before
    public void setUp() throws Exception {
        AppRun.signedIn();
    }

    /** Each test builds the application again; the cache database is one per process. */
    @After
    public void close() throws Exception {
        AndroidGrokDatabase.closeInstance();
        resetWorkManager();
    }

    /**
     * WorkManager keeps its first instance, with that test's application and worker factory, for
     * the process: the next test's application starts it afresh.
     */
    static void resetWorkManager() throws Exception {
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            java.lang.reflect.Field f = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The remote configuration's sync is scheduled once a process: again for each test's application.
        java.lang.reflect.Field sync = com.selvivo.config.arcus.ArcusConfigSource.class.getDeclaredField("syncOperation");
        sync.setAccessible(true);
        sync.set(null, null);
        // So is the local broadcast manager, with the receivers of the last test's screens.
        java.lang.reflect.Field local = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
    }

    /** Opens a fragment (a class name under ui/fragments, or a class) by ROUTING_LINK with k=v args. */
    static Activity route(String fragment, String... args) throws Exception {
        return AppRun.open(AppRun.routing("com.selvivo.kindle.ui.fragments." + fragment, args));
    }

    static Activity route(Class<?> fragment, String... args) throws Exception {
        return AppRun.open(AppRun.routing(fragment.getName(), args));
    }

    static Activity route(Class<?> fragment, Bundle args) throws Exception {
        return AppRun.open(AppRun.routing(fragment.getName(), args));
    }

    static List<String> show(String fragment, String... args) throws Exception {
        return show(route(fragment, args));
    }

    static List<String> show(Activity a) {
        List<String> texts = AppRun.texts(a);
        System.out.println("TEXTS: " + texts);
        return texts;
    }

    /** The shown views with this id in the activity's window, in layout order. */
    static List<View> views(Activity a, int id) {
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    static View byId(Activity a, int id) {
        View v = find(a.getWindow().getDecorView(), id, null);
        assertNotNull("no view " + id, v);
        return v;
    }

    /** The first shown view of the given id or, with id 0, the TextView showing text. */
    static View find(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first view under v of the type. */
    static View byType(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byType(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the row showing text (its nearest clickable view) and follows any started activity. */
    static Activity tap(Activity a, String text) throws Exception {
        View v = find(a.getWindow().getDecorView(), 0, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppRun.settle();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? a : AppRun.open(next);
    }

    /** The view shows this text, dark enough to read on the dialogs' and screens' white. */
    static boolean readable(TextView v, String text) {
        int c = v.getCurrentTextColor();
        double luminance = (0.299 * android.graphics.Color.red(c) + 0.587 * android.graphics.Color.green(c)
                + 0.114 * android.graphics.Color.blue(c)) / 255;
        return v.isShown() && text.equalsIgnoreCase(v.getText().toString()) && luminance < 0.6;
    }

    /** Some of the view lies on the screen, and has a size. */
    static boolean onScreen(View v) {
        return v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The view shows whole: nothing of it is cut off by its parents or the screen's edge, and a text has the height of all its lines. */
    static boolean whole(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        return v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight()
                && (!(v instanceof TextView) || v.getHeight() >= ((TextView) v).getLayout().getHeight() + ((TextView) v).getTotalPaddingTop() + ((TextView) v).getTotalPaddingBottom());
    }

    /** A finger's tap (down, up) on the text view's character at offset. */
    static void tapText(TextView v, int offset) {
        android.text.Layout l = v.getLayout();
        int line = l.getLineForOffset(offset);
        float x = v.getTotalPaddingLeft() + l.getPrimaryHorizontal(offset) + 2, y = v.getTotalPaddingTop() + (l.getLineTop(line) + l.getLineBottom(line)) / 2f;
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
        AppRun.settle();
    }

    /** The page opened over the screen (navigateToOverlayWithAnimation) hides what lies beneath it, and takes its taps. */
    static boolean overlaid(Activity a) {
        ViewGroup o = (ViewGroup) byId(a, R.id.overlay_container);
        View page = o.getChildAt(o.getChildCount() - 1);
        return page.isOpaque() && page.isClickable();
    }

    /** The hint the text box shows while empty. */
    static String hint(Activity a, int id) {
        return String.valueOf(((TextView) byId(a, id)).getHint());
    }

    /** How far down the screen the view showing text lies. */
    static int y(Activity a, String text) {
        int[] at = new int[2];
        find(a.getWindow().getDecorView(), 0, text).getLocationOnScreen(at);
        return at[1];
    }

    static void type(Activity a, int id, String text) {
        ((EditText) byId(a, id)).setText(text);
    }

    /** Picks a toolbar's menu item and waits for the server's answer. */
    static void menu(Activity a, int toolbar, int item) {
        ((Toolbar) byId(a, toolbar)).getMenu().performIdentifierAction(item, 0);
        AppRun.settle();
    }

    /** The device reports a validated network, which Robolectric's default network is not (work waits for one). */
    static void validatedNetwork() {
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        for (android.net.ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks())
            cb.onCapabilitiesChanged(cm.getActiveNetwork(), caps);
    }

    /** The stand-in server's records of one kind. */
    static List<JSONObject> records(String name) {
        return StandInServer.STORE.list(name);
    }

    /** The same, as text (with the JSON's escaped slashes plain). */
    static String store(String name) {
        return records(name).toString().replace("\\/", "/");
    }
}
