package com.selvivo.kindle;

import static org.junit.Assert.assertEquals;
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
import androidx.work.OneTimeWorkRequest;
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

/** The background jobs (JOBS.md 6, 44, 45, 46, 49), each run from the app's own entry. */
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
    }

    @Test
    public void silentPushClearsData() throws Exception {
        android.content.SharedPreferences p = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
        assertTrue(p.contains("is_new_user"));
        assertEquals(WorkInfo.State.SUCCEEDED, push("ClearSharedPreferences", "1").get(0).getState());
        assertTrue(p.getAll().toString(), !p.contains("is_new_user"));
    }

    /** Waits until WorkManager (its workers built by the app's MyWorkerFactory) ran the tagged work. */
    private static WorkInfo.State ran(Class<? extends ListenableWorker> worker) throws Exception {
        List<WorkInfo> infos = null;
        for (int i = 0; i < 100; i++) {
            AppRun.settle();
            infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosByTag(worker.getName()).get();
            if (!infos.isEmpty() && infos.get(0).getState().isFinished()) break;
        }
        return infos.get(0).getState();
    }

    private static WorkInfo.State run(Class<? extends ListenableWorker> worker) throws Exception {
        WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .enqueue(new OneTimeWorkRequest.Builder(worker).build());
        return ran(worker);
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
        assertEquals(WorkInfo.State.SUCCEEDED, run(RefreshUserTargetingWorker.class));
        AppRun.settle();
        assertEquals(1, got.size());
    }

    @Test
    public void remoteConfigWorker() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, run(ArcusConfigurationWorker.class));
    }

    @Test
    public void securityProviderWorker() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, run(UpdateSecurityProviderWorker.class));
    }

    /** The feed's ad place and the book page's banner ask the ad stand-in (no fill); both screens show. */
    @Test
    public void adsAskStandInAndScreenShows() throws Exception {
        com.google.android.gms.ads.AdLoader.ASKED.clear();
        Activity feed = route("FeedSectionedFragment");
        for (int i = 0; i < 5 && com.google.android.gms.ads.AdLoader.ASKED.isEmpty(); i++) AppRun.settle();
        assertTrue(AppRun.texts(feed).toString(), AppRun.texts(feed).toString().contains("Ben Pages rated it"));
        assertEquals(1, com.google.android.gms.ads.AdLoader.ASKED.size());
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
        assertEquals("file:///android_asset/html/about.html", loaded(tap(a, "Open source software")));
        try (java.io.InputStream in = a.getAssets().open("html/about.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>Open source software</h1>"));
        }
        tap(a, "Interest-Based Ads");
        assertTrue(loaded(a), loaded(a).contains("Interest-Based-Ads"));
    }

    @Test
    public void languagePickerRestartsInChosenLocale() throws Exception {
        Activity a = route("SettingsAndSupportFragment");
        tap(a, "App language");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View item = find(dialog, 0, "Deutsch");
        while (item.getId() != R.id.option_item) item = (View) item.getParent();
        item.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.selvivo.kindle.ui.activity.MainActivity", next.getComponent().getClassName());
        assertEquals("de", a.getSharedPreferences("com.selvivo.kindle.preferences", 0)
                .getString("locale_language", null));
        assertTrue(AppRun.texts(AppRun.open(next)).toString(), a.isFinishing());
    }
}
