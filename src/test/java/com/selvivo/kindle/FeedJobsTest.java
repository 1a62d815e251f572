package com.selvivo.kindle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feed, update, like, notification and message jobs (JOBS.md 8-11). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FeedJobsTest {

    @Before
    public void returningUser() throws Exception {
        AppRun.signedIn();
    }

    /** The app's cache database is a process-wide singleton; the next test's application opens it again. */
    @After
    public void closeDatabase() {
        com.selvivo.android.database.AndroidGrokDatabase.closeInstance();
    }

    @Test
    public void readNewsFeed() throws Exception {
        Activity a = AppRun.open(AppRun.launcher());
        List<String> texts = AppRun.texts(a);
        assertTrue(texts.toString(), texts.toString().contains("Ben Pages"));
    }

    /** The server's activity with this id (its likes and comments). */
    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Object> serverActivity(long id) throws Exception {
        java.lang.reflect.Field d = stubs.server.Store.class.getDeclaredField("d");
        d.setAccessible(true);
        for (java.util.Map<String, Object> a : (List<java.util.Map<String, Object>>) ((java.util.Map<String, Object>) d.get(stubs.server.StandInServer.STORE)).get("activities"))
            if (((Number) a.get("id")).longValue() == id) return a;
        return null;
    }

    private static List<android.view.View> views(Activity a, int id) {
        List<android.view.View> found = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(android.view.View v, int id, List<android.view.View> found) {
        if (v.getId() == id && v.getVisibility() == android.view.View.VISIBLE) found.add(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, found);
    }

    @Test
    public void likeAndUnlikeUpdate() throws Exception {
        Activity a = AppRun.open(AppRun.launcher());
        // the second row is Cleo Ink's reading update (activity 2), liked by nobody
        views(a, R.id.like_link).get(1).performClick();
        AppRun.settle();
        assertTrue(String.valueOf(serverActivity(2).get("likes")).contains("1"));
        views(a, R.id.like_link).get(1).performClick();
        AppRun.settle();
        assertTrue(String.valueOf(serverActivity(2).get("likes")), String.valueOf(serverActivity(2).get("likes")).equals("[]"));
    }

    @Test
    public void deleteMyOwnUpdate() throws Exception {
        Activity a = AppRun.open(AppRun.launcher());
        // the one delete link is on my review update (activity 4); confirm the dialog
        views(a, R.id.delete_update_link).get(0).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertTrue(serverActivity(4) == null);
        assertTrue(serverActivity(1) != null);
    }

    @Test
    public void openUpdateAndComment() throws Exception {
        Activity a = AppRun.open(AppRun.view("kca://activity/1"));
        List<String> texts = AppRun.texts(a);
        assertTrue(texts.toString(), texts.contains("Agreed, I want the sequel now."));
        ((android.widget.EditText) views(a, R.id.add_comment_edit_field).get(0)).setText("Off to the harbour.");
        views(a, R.id.add_comment_submit_button).get(0).performClick();
        AppRun.settle();
        assertTrue(String.valueOf(serverActivity(1).get("comments")), String.valueOf(serverActivity(1).get("comments")).contains("Off to the harbour."));
        views(a, R.id.remove_comment_link).get(0).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertTrue(String.valueOf(serverActivity(1).get("comments")), !String.valueOf(serverActivity(1).get("comments")).contains("Agreed"));
    }
}
