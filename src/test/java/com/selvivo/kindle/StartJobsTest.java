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

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.selvivo.android.database.AndroidGrokDatabase;
import com.selvivo.kindle.application.GrokPlatformManager;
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
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

/** The jobs of the app's start (JOBS.md 1-7, 47, 48, 50), each from the app's own start or routing. */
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

    private static List<String> show(Activity a) {
        List<String> t = AppRun.texts(a);
        System.out.println("SCREEN " + a.getClass().getSimpleName() + " " + t);
        if (a instanceof FragmentActivity) System.out.println("FRAGS " + ((FragmentActivity) a).getSupportFragmentManager().getFragments());
        return t;
    }

    @Test
    public void start() throws Exception {
        returningUser();
        Activity a = AppRun.open(AppRun.launcher());
        show(a);
        assertTrue(a instanceof MainActivity);
        System.out.println("METRICS " + StandInServer.STORE.metrics.size() + " WEBLABS " + StandInServer.STORE.weblabs);
    }

    @Test
    public void unlinkedAccount() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(service + "/kca/profilelink").openConnection();
        c.setRequestMethod("DELETE");
        assertEquals(404, c.getResponseCode());
        Activity a = Robolectric.buildActivity(SplashActivity.class, AppRun.launcher()).setup().get();
        AppRun.settle();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + next);
    }

    @Test
    public void newUserFlow() throws Exception {
        seenTutorial();
        Activity a = AppRun.open(AppRun.launcher());
        show(a);
        assertTrue(a instanceof NewUserActivity);
        a.findViewById(R.id.new_user_next_step_button).performClick();
        AppRun.settle();
        show(a);
        a.findViewById(R.id.new_user_next_step_button).performClick();
        AppRun.settle();
        show(a);
        System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void mainNavigation() throws Exception {
        returningUser();
        show(AppRun.open(AppRun.view("kca://book/1")));
        show(AppRun.open(AppRun.view("kca://profile:goodreads/2")));
    }

    @Test
    public void developerDashboard() throws Exception {
        show(AppRun.open(new Intent(app(), SetupActivity.class)));
    }

    @Test
    public void deprecationNotice() throws Exception {
        Activity a = AppRun.open(new Intent(app(), FireDeprecationActivity.class));
        show(a);
        a.findViewById(R.id.sign_in_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + next);
    }

    @Test
    public void cache() throws Exception {
        returningUser();
        AppRun.open(AppRun.view("kca://book/1"));
        GrokPlatformManager.grokPlatformCleanup();
        AndroidGrokDatabase.closeInstance();
        GrokPlatformManager.initializeGrokPlatform(app(), new com.selvivo.kindle.application.AppConfig(app(), false));
        System.out.println("CACHED " + GrokCacheManager.getResource("kca://book/1"));
    }
}
