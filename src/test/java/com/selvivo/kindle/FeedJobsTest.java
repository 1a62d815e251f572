package com.selvivo.kindle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed, update, like, notification and message jobs. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest extends JobRun {

    @Test
    public void readNewsFeed() throws Exception {
        // Eve Quill, whom I neither befriend nor follow, starts a book: my friends-and-follows feed leaves her out.
        records("activities").add((org.json.simple.JSONObject) org.json.simple.JSONValue.parse(
                "{\"id\":90,\"type\":\"BookStatusReading\",\"actor\":5,\"book\":2,\"time\":" + System.currentTimeMillis() + "}"));
        Activity a = AppRun.open(AppRun.launcher());
        List<String> texts = AppRun.texts(a);
        assertTrue(texts.toString(), texts.toString().contains("Ben Pages") && !texts.contains("Eve Quill is currently reading"));
        // A feed row offers no "..." (it has nothing to report; a finger on it stopped the program).
        assertTrue(views(a, R.id.more_button).isEmpty());
        // A finger on a reader's name in a feed row opens the reader's profile (elsewhere on the row, the feed stays).
        android.widget.TextView title = (android.widget.TextView) views(a, R.id.update_title).get(0);
        tapText(title, title.getText().toString().indexOf("rated"));
        assertTrue(!(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_content_container)
                instanceof com.selvivo.kindle.ui.fragments.ProfileFragment));
        tapText(title, title.getText().toString().indexOf("Ben Pages"));
        assertTrue(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_content_container)
                instanceof com.selvivo.kindle.ui.fragments.ProfileFragment);
        // The welcome's "discover" link opens the discover screen.
        a = route("FeedSectionedFragment");
        android.widget.TextView welcome = (android.widget.TextView) find(a.getWindow().getDecorView(), R.id.message, null);
        android.text.Spanned message = (android.text.Spanned) welcome.getText();
        int at = message.toString().indexOf("discover");
        message.getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(welcome);
        AppRun.settle();
        assertTrue(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_content_container)
                instanceof com.selvivo.kindle.ui.fragments.DiscoverSectionListFragment);
        // It features the stand-in's first list; a tap on it opens its page.
        tap(a, "Best Sea Fantasy");
        assertTrue(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_content_container)
                .getArguments().getString("web_url").endsWith("/list/show/1"));
        // The "friends" link opens my friends with their search field.
        a = route("FeedSectionedFragment");
        welcome = (android.widget.TextView) find(a.getWindow().getDecorView(), R.id.message, null);
        message = (android.text.Spanned) welcome.getText();
        at = message.toString().indexOf("friends");
        message.getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(welcome);
        AppRun.settle();
        assertTrue(byId(a, R.id.search_text).getWidth() > 0);
    }

    @Test
    public void feedWithLikeLackingItsUpdate() throws Exception {
        // Ben's newest update is a like the service sends without the update it likes: the feed still shows the rest.
        records("activities").add((org.json.simple.JSONObject) org.json.simple.JSONValue.parse(
                "{\"id\":91,\"type\":\"Like\",\"actor\":2,\"object\":\"kca://review:goodreads/1\",\"time\":" + System.currentTimeMillis() + ",\"likes\":[]}"));
        Activity a = AppRun.open(AppRun.launcher());
        List<String> texts = AppRun.texts(a);
        assertTrue(texts.toString(), texts.toString().contains("Ben Pages rated it"));
    }

    /** The server's activity with this id (its likes and comments). */
    private static java.util.Map<String, Object> serverActivity(long id) {
        for (java.util.Map<String, Object> a : records("activities"))
            if (((Number) a.get("id")).longValue() == id) return a;
        return null;
    }

    @Test
    public void likeAndUnlikeUpdate() throws Exception {
        Activity a = AppRun.open(AppRun.launcher());
        // the second row is Cleo Ink's reading update (activity 2), liked by nobody
        scrollTo(a, 0, "Cleo Ink is currently reading");
        views(a, R.id.like_link).get(0).performClick();
        AppRun.settle();
        assertTrue(String.valueOf(serverActivity(2).get("likes")).contains("1"));
        views(a, R.id.like_link).get(0).performClick();
        AppRun.settle();
        assertTrue(String.valueOf(serverActivity(2).get("likes")), String.valueOf(serverActivity(2).get("likes")).equals("[]"));
    }

    @Test
    public void deleteMyOwnUpdate() throws Exception {
        Activity a = AppRun.open(AppRun.launcher());
        // the one delete link is on my review update (activity 4); confirm the dialog
        scrollTo(a, R.id.delete_update_link, null);
        assertTrue(readable((android.widget.TextView) views(a, R.id.delete_update_link).get(0), "Remove update"));
        views(a, R.id.delete_update_link).get(0).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertTrue(serverActivity(4) == null);
        assertTrue(serverActivity(1) != null);
    }

    /** Scrolls the feed until its view with this id (or, with id 0, showing text) is at the list's top. */
    private static void scrollTo(Activity a, int id, String text) {
        android.widget.ListView list = (android.widget.ListView) byId(a, R.id.list);
        android.view.View row;
        while ((row = find(list, id, text)) == null) {
            list.scrollListBy(list.getHeight() / 2);
            AppRun.settle();
        }
        int[] at = new int[2], top = new int[2];
        row.getLocationInWindow(at);
        list.getLocationInWindow(top);
        list.scrollListBy(at[1] - top[1]);
        AppRun.settle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openUpdateAndComment() throws Exception {
        // From the feed: the first row's comment count (Ben's rating, activity 3) opens the update.
        Activity a = AppRun.open(AppRun.launcher());
        android.widget.TextView count = (android.widget.TextView) views(a, R.id.comment_count).get(0);
        assertTrue(count.getWidth() > 0 && readable(count, "1"));
        count.performClick();
        AppRun.settle();
        android.content.Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(show(next == null ? a : AppRun.open(next)).contains("Adding this to my list."));
        // Cleo's comment links to Dev Margin.
        ((List<Object>) serverActivity(1).get("comments")).add(org.json.simple.JSONValue.parse(
                "{\"id\":2,\"actor\":3,\"text\":\"Ask <a href=\\\"kca://profile:goodreads/4\\\">Dev Margin</a>.\",\"time\":1765020000000}"));
        a = AppRun.open(AppRun.view("kca://activity/1"));
        List<String> texts = AppRun.texts(a);
        assertTrue(texts.toString(), texts.contains("Agreed, I want the sequel now."));
        // Nor does the update page.
        assertTrue(views(a, R.id.more_button).isEmpty());
        // The update and its comments lie in the page's content, which the page hides while it loads or shows a notice.
        assertTrue(find(byId(a, R.id.main_content), 0, "Agreed, I want the sequel now.") != null);
        // The comment box says what it is for.
        assertTrue(hint(a, R.id.add_comment_edit_field).equals("Comment"));
        ((android.widget.EditText) views(a, R.id.add_comment_edit_field).get(0)).setText("Off to the harbour.");
        views(a, R.id.add_comment_submit_button).get(0).performClick();
        AppRun.settle();
        assertTrue(String.valueOf(serverActivity(1).get("comments")), String.valueOf(serverActivity(1).get("comments")).contains("Off to the harbour."));
        assertTrue(readable((android.widget.TextView) views(a, R.id.remove_comment_link).get(0), "Remove comment"));
        views(a, R.id.remove_comment_link).get(0).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertTrue(String.valueOf(serverActivity(1).get("comments")), !String.valueOf(serverActivity(1).get("comments")).contains("Agreed"));
        // A comment's link to a reader: a finger on the name opens the reader's page.
        tapText((android.widget.TextView) find(a.getWindow().getDecorView(), 0, "Ask Dev Margin."), 5);
        next = shadowOf(a).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && show(AppRun.open(next)).contains("Dev Margin's updates"));
    }
}
