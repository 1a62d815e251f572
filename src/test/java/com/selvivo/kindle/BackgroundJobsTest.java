package com.selvivo.kindle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.selvivo.config.arcus.ArcusConfigurationWorker;
import com.selvivo.kindle.application.AccountLinkChangeWorker;
import com.selvivo.kindle.map.CorPfmBroadcastReceiver;
import com.selvivo.kindle.pushnotifications.MyADMMessageReceiver;
import com.selvivo.kindle.ui.activity.SignedOutWebviewActivity;
import com.selvivo.kindle.workmanager.RefreshUserTargetingWorker;
import com.selvivo.kindle.workmanager.UpdateSecurityProviderWorker;

/** The background jobs, each run from the app's own entry. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends JobRun {

    /** An ADM message as the device sends it; the receiver queues the work, WorkManager runs it. */
    private static List<WorkInfo> push(String title, String silent) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.amazon.device.messaging.intent.RECEIVE");
        intent.putExtra("pinpoint.notification.title", title);
        intent.putExtra("pinpoint.notification.silentPush", silent);
        new MyADMMessageReceiver().onReceive(c, intent);
        validatedNetwork(); // the push work waits for a connected network
        List<WorkInfo> infos = null;
        for (int i = 0; i < 30; i++) {
            AppRun.settle();
            infos = WorkManager.getInstance(c).getWorkInfosByTag(
                    "com.selvivo.kindle.workmanager.PushNotificationWorker").get();
            if (!infos.isEmpty() && infos.get(0).getState().isFinished()) break;
        }
        return infos;
    }

    @Test
    public void pushShowsNotificationAndTapOpensLink() throws Exception {
        List<WorkInfo> infos = push("Friend request", "0");
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(0).getState());
        Context c = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) c.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Activity a = AppRun.open(tap);
        System.out.println("TEXTS push: " + AppRun.texts(a));
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).toString().contains("Dev Margin"));
        // The tap's first stop, PinpointDeepLinkActivity, closes once it has passed the link on.
        assertTrue(org.robolectric.Robolectric.buildActivity(com.selvivo.kindle.ui.activity.PinpointDeepLinkActivity.class,
                shadowOf(shown.get(0).contentIntent).getSavedIntent()).setup().get().isFinishing());
    }

    /** A site notification's push shows the text the service renders for its group; the tap opens the update. */
    @Test
    public void notificationPushShowsRenderedText() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, push("Notification", "0").get(0).getState());
        Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Cleo Ink commented on an update you follow.", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Activity a = AppRun.open(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).contains("Ben Pages rated it *****"));
    }

    /** A message's push links to its thread (kca://message/<thread id>); the tap opens that thread. */
    @Test
    public void messagePushOpensThread() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, push("Message", "0").get(0).getState());
        Context c = RuntimeEnvironment.getApplication();
        Notification shown = shadowOf((NotificationManager) c.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Activity a = AppRun.open(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).contains("Shall we meet at eight?"));
    }

    @Test
    public void silentPushClearsData() throws Exception {
        android.content.SharedPreferences p = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
        assertTrue(p.contains("is_new_user"));
        assertEquals(WorkInfo.State.SUCCEEDED, push("ClearSharedPreferences", "1").get(0).getState());
        assertTrue(p.getAll().toString(), !p.contains("is_new_user"));
    }

    /**
     * Waits until WorkManager (its workers built by the app's MyWorkerFactory) ran the tagged work
     * (the first of its requests to finish).
     */
    private static WorkInfo.State ran(Class<? extends ListenableWorker> worker) throws Exception {
        List<WorkInfo> infos = null;
        for (int i = 0; i < 100; i++) {
            AppRun.settle();
            infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosByTag(worker.getName()).get();
            for (WorkInfo info : infos) if (info.getState().isFinished()) return info.getState();
        }
        return infos.get(0).getState();
    }

    @Test
    public void accountLinkChangeWorker() throws Exception {
        new CorPfmBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertEquals(WorkInfo.State.SUCCEEDED, ran(AccountLinkChangeWorker.class));
    }

    @Test
    public void userTargetingRefreshWorker() throws Exception {
        List<Intent> got = new java.util.ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        got.add(intent);
                    }
                }, new IntentFilter("com.selvivo.kindle.refresh_user_targeting"));
        // The main screen schedules the periodic refresh; its first run is due at once.
        AppRun.open(AppRun.launcher());
        for (int i = 0; i < 10 && got.isEmpty(); i++) AppRun.settle();
        assertEquals(1, got.size());
    }

    /** The application's start schedules the sync; it runs on a network with the battery not low. */
    @Test
    public void remoteConfigWorker() throws Exception {
        validatedNetwork();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        assertEquals(WorkInfo.State.SUCCEEDED, ran(ArcusConfigurationWorker.class));
    }

    /** The application's start brings the security provider up to date. */
    @Test
    public void securityProviderWorker() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, ran(UpdateSecurityProviderWorker.class));
    }

    /** The feed's ad place and the book page's banner ask the ad stand-in (no fill); both screens show. */
    @Test
    public void adsAskStandInAndScreenShows() throws Exception {
        com.google.android.gms.ads.AdLoader.ASKED.clear();
        Activity feed = route("FeedSectionedFragment");
        for (int i = 0; i < 5 && com.google.android.gms.ads.AdLoader.ASKED.isEmpty(); i++) AppRun.settle();
        assertTrue(AppRun.texts(feed).toString(), AppRun.texts(feed).toString().contains("Ben Pages rated it"));
        // Asked for the feed, and again once the main screen's targeting refresh clears the cached ads.
        assertFalse(com.google.android.gms.ads.AdLoader.ASKED.isEmpty());
        Activity a = route("BookSectionListFragment", "book_uri=kca://book/1");
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).contains("Salt and Sails"));
        assertTrue(byType(a.getWindow().getDecorView(), com.google.android.gms.ads.admanager.AdManagerAdView.class) != null);
    }

    private static String loaded(Activity a) {
        return shadowOf((WebView) byType(a.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** The settings page's rows, each tapped by its words, open their web pages (the open-source one from the app's assets). */
    @Test
    public void webPages() throws Exception {
        Activity a = route("SettingsAndSupportFragment");
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).containsAll(List.of("Settings", "App language", "Interest-Based Ads",
                "Terms of Use", "Privacy Policy", "Open source software")));
        Activity terms = tap(a, "Terms of Use");
        assertTrue(terms instanceof SignedOutWebviewActivity);
        assertTrue(loaded(terms), loaded(terms).endsWith("/about/terms"));
        // Back from each, the settings page is resumed: the page it opens next gets its title.
        terms.onBackPressed();
        AppRun.settle();
        Activity about = tap(a, "Open source software");
        assertEquals("file:///android_asset/html/about.html", loaded(about));
        about.onBackPressed();
        AppRun.settle();
        try (java.io.InputStream in = a.getAssets().open("html/about.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>Open source software</h1>"));
        }
        tap(a, "Interest-Based Ads");
        assertTrue(loaded(a), loaded(a).contains("Interest-Based-Ads") && readable((android.widget.TextView) byId(a, R.id.page_title), "Interest-Based Ads"));
    }

    @Test
    public void languagePickerRestartsInChosenLocale() throws Exception {
        Activity a = route("SettingsAndSupportFragment");
        tap(a, "App language");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View item = find(dialog, 0, "Deutsch");
        // The picker's title heads its list.
        int[] title = new int[2], first = new int[2];
        dialog.findViewById(R.id.picker_header).getLocationInWindow(title);
        dialog.findViewById(R.id.option_list).getLocationInWindow(first);
        assertTrue(title[1] < first[1]);
        while (item.getId() != R.id.option_item) item = (View) item.getParent();
        item.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.selvivo.kindle.ui.activity.MainActivity", next.getComponent().getClassName());
        assertEquals("de", a.getSharedPreferences("com.selvivo.kindle.preferences", 0)
                .getString("locale_language", null));
        assertTrue(AppRun.texts(AppRun.open(next)).toString(), a.isFinishing());
    }
}
