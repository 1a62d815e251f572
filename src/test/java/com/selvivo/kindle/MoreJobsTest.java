package com.selvivo.kindle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selvivo.android.database.AndroidGrokDatabase;

/** The jobs of the "More" area (JOBS.md 38-46, 49), each run through the app's own routing. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.signedIn();
    }

    /** Each test builds the application again; the cache database is one per process. */
    @After
    public void close() {
        AndroidGrokDatabase.closeInstance();
    }

    private static List<String> open(String fragment, String... args) throws Exception {
        Activity a = AppRun.open(AppRun.routing("com.selvivo.kindle.ui.fragments." + fragment, args));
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

}
