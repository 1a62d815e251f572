package com.selvivo.kindle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selvivo.android.database.AndroidGrokDatabase;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.fragments.strategies.DeeplinkStrategy;

/** The jobs of the "More" area (JOBS.md 38-46, 49), each run through the app's own routing. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.serve();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("is_new_user", false).commit();
        // The splash screen checks the account and its profile link, as the program's start does.
        Robolectric.buildActivity(SplashActivity.class, AppRun.launcher()).setup();
        AppRun.settle();
    }

    /** Each test builds the application again; the cache database is one per process. */
    @After
    public void close() {
        AndroidGrokDatabase.closeInstance();
    }

    private static List<String> open(String fragment, String... args) throws Exception {
        Bundle b = new Bundle();
        for (String kv : args) b.putString(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        Activity a = AppRun.open(new Intent(DeeplinkStrategy.ACTION_INTERNAL_ROUTING)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(DeeplinkStrategy.EXTRA_FRAGMENT_CLASS, "com.selvivo.kindle.ui.fragments." + fragment)
                .putExtra(DeeplinkStrategy.EXTRA_FRAGMENT_ARGS, b));
        List<String> texts = AppRun.texts(a);
        System.out.println("TEXTS " + fragment + ": " + texts);
        return texts;
    }

    @Test
    public void readingChallenge() throws Exception {
        List<String> t = open("readingchallenge.ReadingChallengeTabbedFragment");
        assertTrue(t.toString(), t.toString().contains("2026"));
    }

    @Test
    public void groups() throws Exception {
        List<String> t = open("GroupsListFragment", "profile_uri=kca://profile:goodreads/1");
        assertTrue(t.toString(), t.contains("Sea Story Readers"));
    }

    @Test
    public void x2() throws Exception { open("GroupSectionListFragment", "group_uri=kca://group/1"); }
    @Test
    public void x3() throws Exception { open("GroupTopicsSectionListFragment", "group_uri=kca://group/1", "group_name=Sea Story Readers", "folder_uri=kca://group/1/folder/1", "group_folder_name=General"); }
    @Test
    public void x4() throws Exception { open("TopicPostsFragment", "topic_uri=kca://topic/1", "group_uri=kca://group/1", "group_folder_name=General"); }
    @Test
    public void x5() throws Exception { open("readingchallenge.PastChallengesYearFilterFragment"); }
}
