package com.selvivo.kindle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.selvivo.android.database.AndroidGrokDatabase;
import com.selvivo.kindle.application.AppConfig;
import com.selvivo.kindle.application.GrokPlatformManager;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.ui.fragments.BookFragment;
import com.selvivo.kindle.ui.fragments.FeedFragment;
import com.selvivo.kindle.ui.fragments.ImportBookListFragment;
import com.selvivo.kindle.ui.fragments.ProfileFragment;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.activity.FireDeprecationActivity;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.activity.SetupActivity;
import com.selvivo.kindle.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.StandInServer;

/** The jobs of the app's start, each from the app's own start or routing. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private String service;

    @Before
    public void serve() throws Exception {
        service = AppRun.serve();
    }

    /** Each test builds the application again; the cache database and weblab clients are one per process. */
    @After
    public void close() throws Exception {
        AndroidGrokDatabase.closeInstance();
        Field clients = com.amazon.weblab.mobile.MobileWeblabClientFactory.class.getDeclaredField("sClients");
        clients.setAccessible(true);
        ((Map<?, ?>) clients.get(null)).clear();
        JobRun.resetWorkManager();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void returningUser() {
        app().getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("is_new_user", false).commit();
        seenTutorial();
    }

    /** The shelving tutorial's fonts are not in the build's assets; a user who has seen it gets none. */
    private static void seenTutorial() {
        MyApplication.getPreferenceManager(app()).setBoolean("FirstTimeBookAddedShown", true);
    }

    private static boolean shows(Activity a, Class<?> fragment) {
        for (Object f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return true;
        }
        return false;
    }

    private static void await(List<String> received) throws InterruptedException {
        for (int i = 0; i < 50 && received.isEmpty(); i++) Thread.sleep(100);
    }

    @Test
    public void start() throws Exception {
        returningUser();
        Activity a = AppRun.open(AppRun.launcher());
        assertTrue(a instanceof MainActivity);
        assertTrue(shows(a, FeedFragment.class));
        // The signed-in profile is kept for the next start.
        String kept = MyApplication.getPreferenceManager(app()).getString("GoodreadsProfile", null);
        assertTrue(String.valueOf(kept), kept != null && kept.contains("Ada Reader"));
    }

    @Test
    public void unlinkedAccount() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(service + "/kca/profilelink").openConnection();
        c.setRequestMethod("DELETE");
        assertEquals(200, c.getResponseCode());
        returningUser();
        Activity a = Robolectric.buildActivity(SplashActivity.class, AppRun.launcher()).setup().get();
        AppRun.settle();
        assertEquals("com.amazon.kindle.otter.oobe.LAUNCH_GR_FLOW", shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertTrue(new SetupManager(a).isNewUser());
        app().sendBroadcast(new Intent("com.amazon.kindle.otter.settings.GOODREADS_UNLINKED").setPackage(app().getPackageName()));
        AppRun.settle();
        assertTrue(MyApplication.retrieveUnlinkTimestamp(app()) > 0);
    }

    @Test
    public void newUserFlow() throws Exception {
        seenTutorial();
        // Dev's friend request withdrawn: two readers to suggest.
        JobRun.records("social").removeIf(e -> "pendingFriend".equals(e.get("type")));
        Activity a = AppRun.open(AppRun.launcher());
        assertTrue(shows(a, ImportBookListFragment.class));
        a.findViewById(R.id.new_user_next_step_button).performClick();
        AppRun.settle();
        assertTrue(AppRun.texts(a).contains("Find readers to follow"));
        a.findViewById(R.id.new_user_next_step_button).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(new SetupManager(a).isNewUser());
        // The feed's suggestions row shows both readers side by side, and the feed's first update under it.
        View feed = AppRun.open(main).getWindow().getDecorView();
        for (String text : new String[] {"Dev Margin", "Eve Quill", "Maps of the Old World"}) assertTrue(text, JobRun.onScreen(JobRun.find(feed, 0, text)));
    }

    @Test
    public void mainNavigation() throws Exception {
        AppRun.signedIn();
        Activity a = AppRun.open(AppRun.view("kca://book/1"));
        assertTrue(shows(a, BookFragment.class));
        // The side menu counts the reader's shelves (each shelf's collection size) and people.
        List<String> menu = AppRun.texts(JobRun.tap(a, "Menu"));
        assertTrue(menu.toString(), menu.contains("All (3)") && menu.contains("Currently Reading (1)") && menu.contains("Friends (1)"));
        // The dev menu's "WTR Tutorial, Import" starts the import tutorial, as "Add Amazon books" does.
        JobRun.tap(a, "WTR Tutorial, Import");
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing() && app().getString(R.string.tutorial_wtr_youCanRateBooks).contentEquals(((android.widget.TextView) d.findViewById(R.id.top_text)).getText()));
        d.dismiss();
        // A first book added: the feed's shelving tutorial reads its texts one under another.
        MyApplication.getPreferenceManager(app()).setBoolean("FirstTimeBookAddedShown", false);
        AppRun.open(AppRun.launcher());
        android.app.Dialog tutorial = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tutorial.findViewById(R.id.top_text).getBottom() <= tutorial.findViewById(R.id.bottom_text).getTop());
        tutorial.dismiss();
        a = AppRun.open(AppRun.view("kca://profile:goodreads/2"));
        assertTrue(shows(a, ProfileFragment.class));
        // A page that hides its title (Ada's profile, from Ben's friends): the version label "1.0" sits at the title row's right, level with
        // its middle; the row holds no search icon of its own, and the header's Search opens search.
        a = JobRun.tap(JobRun.tap(a, "Friends (1)"), "Ada Reader");
        View label = a.findViewById(R.id.debug_version_name), row = (View) label.getParent();
        assertTrue(a.findViewById(R.id.page_title).getVisibility() == View.GONE && label.getRight() == row.getWidth() && Math.abs(label.getTop() + label.getHeight() / 2 - row.getHeight() / 2) <= 2);
        assertTrue(row.findViewById(R.id.search) == null && shows(JobRun.tap(a, "Search"), com.selvivo.kindle.ui.fragments.SearchFragment.class));
    }

    @Test
    public void developerDashboard() throws Exception {
        Activity a = AppRun.open(new Intent(app(), SetupActivity.class));
        assertTrue(AppRun.texts(a).contains("Linked Goodreads user: <unknown>"));
        // The fields say what they take; a finger on "isNewUser?" flips that toggle, not the one beside it.
        for (int id : new int[] {R.id.email, R.id.password, R.id.dev_detroit_percentage}) assertNotNull(((android.widget.TextView) a.findViewById(id)).getHint());
        android.widget.ToggleButton toggle = (android.widget.ToggleButton) JobRun.find(a.getWindow().getDecorView(), 0, "isNewUser?");
        boolean was = toggle.isChecked();
        int[] at = new int[2];
        toggle.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + toggle.getWidth() / 2f, at[1] + toggle.getHeight() / 2f, 0));
        AppRun.settle();
        assertTrue(toggle.isChecked() != was && new SetupManager(a).isNewUser() == toggle.isChecked());
        // Link account and the buttons below it are reached by scrolling.
        View link = a.findViewById(R.id.account_link);
        link.requestRectangleOnScreen(new android.graphics.Rect(0, 0, link.getWidth(), link.getHeight()), true);
        assertTrue(JobRun.whole(link));
        // Unlinking the linked account is answered: the dashboard says so.
        a.findViewById(R.id.account_unlink).performClick();
        AppRun.settle();
        android.widget.TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("SUCCESS!", String.valueOf(message.getText()));
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Start main activity", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text laid out as on a device, for the finger on the link
    public void deprecationNotice() throws Exception {
        Activity a = AppRun.open(new Intent(app(), FireDeprecationActivity.class));
        // A finger on the Help Center link opens the help page.
        android.widget.TextView more = a.findViewById(R.id.more_info);
        JobRun.tapText(more, more.getText().toString().indexOf("Help Center"));
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().endsWith("/help"));
        a = AppRun.open(new Intent(app(), FireDeprecationActivity.class));
        assertTrue(AppRun.texts(a).contains("Sign in"));
        a.findViewById(R.id.sign_in_button).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().endsWith("/toggle_mobile"));
        assertTrue(a.isFinishing());
    }

    /** A linked user's page views and actions (a link opened) carry the opaque profile the main screen fetched. */
    @Test
    public void analyticsMetrics() throws Exception {
        returningUser();
        List<MetricEvent> recorded = AndroidMetricsFactoryImpl.getInstance(app()).recorded;
        recorded.clear();
        AppRun.open(AppRun.launcher());
        AppRun.open(AppRun.view("kca://activity/1"));
        // Each screen's main activity asks its three shelf counts once; the one below it, paused, asks no more.
        assertEquals(6, (int) StandInServer.CALLS.get("library"));
        await(StandInServer.STORE.metrics);
        assertFalse(StandInServer.STORE.metrics.isEmpty());
        Set<String> sent = new HashSet<>();
        for (MetricEvent e : recorded)
            if (e instanceof ClickStreamMetricsEvent
                    && ((ClickStreamMetricsEvent) e).getNonAnonymousCustomerId().startsWith("kca://opaque_profile/")) sent.add(e.source);
        assertEquals(Set.of("PageViews", "Actions"), sent);
    }

    @Test
    public void weblab() throws Exception {
        returningUser();
        AppRun.open(AppRun.launcher());
        await(StandInServer.STORE.weblabs);
        assertTrue(StandInServer.STORE.weblabs.get(0).contains("GR_ANDROID_POC_332112"));
    }

    /** With the dev build's toasting logger, a warning logged from a worker thread is shown as a toast and does not throw. */
    @Test
    public void warningFromWorkerThread() throws Exception {
        returningUser();
        AppRun.open(AppRun.launcher());
        Field shared = com.selvivo.android.log.Log.class.getDeclaredField("logger");
        shared.setAccessible(true);
        Object previous = shared.get(null);
        com.selvivo.android.log.Log.setLogger(new com.selvivo.debug.log.ClassifiedDataLogger(new com.selvivo.android.log.ToastingLogger(
                com.selvivo.debug.log.Level.WARN, new com.selvivo.android.log.AndroidLogger(), app()), false));
        try {
            Throwable[] thrown = new Throwable[1];
            Thread worker = new Thread(() -> {
                try {
                    new com.selvivo.android.log.Log("GR.Test").w(com.amazon.security.DataClassification.NONE, false, "sync slow");
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            });
            worker.start();
            worker.join();
            assertEquals(null, thrown[0]);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("Log.WARN: sync slow", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            com.selvivo.android.log.Log.setLogger((com.selvivo.debug.log.Logger) previous);
        }
    }

    @Test
    public void cache() throws Exception {
        returningUser();
        AppRun.open(AppRun.view("kca://book/1"));
        GrokPlatformManager.grokPlatformCleanup();
        AndroidGrokDatabase.closeInstance();
        GrokPlatformManager.initializeGrokPlatform(app(), new AppConfig(app(), false));
        assertNotNull(GrokCacheManager.getResource("kca://book/1"));
    }
}
