package com.selvivo.kindle;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

/** The Books jobs (JOBS.md 12-28), each opened through the app's own routing. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
public class BooksJobsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.serve();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("is_new_user", false).putBoolean("FirstTimeBookAddedShown", true).commit();
    }

    @org.junit.After
    public void tearDown() {
        com.selvivo.android.database.AndroidGrokDatabase.closeInstance();
    }

    /** Job 12: a book's page, by id and from an ASIN (ConvertAsinToBookIdFragment). */
    @Test
    public void viewBookPage() throws Exception {
        List<String> t = AppRun.texts(AppRun.open(AppRun.view("kca://book/1")));
        assertTrue(t.contains("Salt and Sails"));
        assertTrue(t.contains("by Mara Vell"));
        assertTrue(AppRun.texts(AppRun.open(AppRun.view("kca://book:amzn/B0DROWN002"))).contains("The Drowned Court"));
    }
}
