package com.selvivo.kindle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import android.widget.AbsListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.selvivo.kindle.adapters.RnRHorizontalAdapter;
import com.selvivo.kindle.ui.permissions.PermissionType;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.RnRHListView;

/** The jobs of the "More" area, each run through the app's own routing. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends JobRun {

    @Test
    public void readingChallenge() throws Exception {
        Activity a = route("readingchallenge.ReadingChallengeTabbedFragment");
        List<String> t = show(a);
        assertTrue(t.toString(), t.toString().contains("2026"));
        // The bars show my progress (0 of 24: my one read book was read in 2025) and, on the Friends tab, Ben's (2 of 30).
        ((View) find(a.getWindow().getDecorView(), 0, "Friends").getParent()).performClick();
        AppRun.settle();
        String bars = "";
        for (View v : views(a, R.id.progress_bar)) bars += ((android.widget.ProgressBar) v).getProgress() + (v.getWidth() > 3 * v.getHeight() ? "% bar " : "");
        assertEquals("0% bar 6% bar ", bars);
    }

    @Test
    public void groups() throws Exception {
        List<String> t = show("GroupsListFragment", "profile_uri=kca://profile:goodreads/1");
        assertTrue(t.toString(), t.contains("Sea Story Readers") && t.contains("1 Group"));
        // A reader in no group: the list's empty text.
        t = show("GroupsListFragment", "profile_uri=kca://profile:goodreads/3");
        assertTrue(t.toString(), t.contains("You have not joined any groups yet."));
        // A group with no posts yet was last active when it was made, not in 1970.
        Activity a = route("GroupsListFragment", "profile_uri=kca://profile:goodreads/2");
        assertTrue(show(a).toString(), show(a).contains("Quiet Harbour") && show(a).stream().noneMatch(x -> x.contains("1970")));
        a = tap(a, "Quiet Harbour");
        t = show(a);
        assertTrue(t.toString(), t.contains("A new group, no talk yet.") && t.stream().noneMatch(x -> x.contains("1970")));
        // The group page hides its title; the version label stays at the right.
        View version = byId(a, R.id.debug_version_name);
        assertTrue(version.getRight() == ((View) version.getParent()).getWidth());
    }

    @Test
    public void notifications() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionType.NOTIFICATIONS.permission());
        Activity a = route("NotificationCenterFragment");
        assertTrue(show(a).contains("Cleo Ink commented on Ben Pages's rating."));
        // The tab strip shows its titles.
        List<View> tabs = views(a, android.R.id.text1);
        assertTrue(readable((android.widget.TextView) tabs.get(0), "Notifications") && readable((android.widget.TextView) tabs.get(1), "Messages"));
        // Each row shows when it happened.
        List<View> times = views(a, R.id.timestamp_text);
        assertTrue(times.size() > 1 && times.stream().allMatch(v -> ((android.widget.TextView) v).length() > 0));
        // An unread row's marker says so.
        List<View> marks = views(a, R.id.timestamp_new);
        assertTrue(marks.size() > 1 && marks.stream().allMatch(v -> readable((android.widget.TextView) v, "New")));
        // A tap on a row's text opens the kca:// page it links to: the update commented on, the friend requests.
        Activity b = tap(a, "Cleo Ink commented on Ben Pages's rating.");
        String shown = ((FragmentActivity) b).getSupportFragmentManager().getFragments().toString();
        assertTrue(shown, shown.contains("ActivityFragment") && show(b).contains("Ben Pages rated it *****"));
        b = tap(a, "Dev Margin wants to be your friend.");
        shown = ((FragmentActivity) b).getSupportFragmentManager().getFragments().toString();
        assertTrue(shown, shown.contains("FriendRequestsFragment") && show(b).contains("Dev Margin"));
    }

    @Test
    public void messages() throws Exception {
        Activity a = route("ThreadsFragment");
        assertTrue(show(a).contains("Book club on Friday"));
        a = tap(a, "Book club on Friday");
        assertTrue(show(a).contains("Shall we meet at eight?"));
        // The labelled reply box lies just under the newest message (the list stacks from the bottom).
        int[] box = new int[2];
        byId(a, R.id.reply_edit_text).getLocationOnScreen(box);
        assertTrue(hint(a, R.id.reply_edit_text).equals("Write a reply") && box[1] > y(a, "Shall we meet at eight?") && box[1] < y(a, "Shall we meet at eight?") + 600);
        type(a, R.id.reply_edit_text, "Eight works for me.");
        shadowOf(a).clickMenuItem(R.id.send_message);
        AppRun.settle();
        assertTrue(store("threads"), store("threads").contains("Eight works for me."));
        // The service answers the message it made: the reply shows as a row and the box is emptied.
        assertTrue(show(a).contains("Eight works for me.") && ((android.widget.TextView) byId(a, R.id.reply_edit_text)).length() == 0);
        // Reopened, the thread reads oldest to newest down to the box, and a reply answers the newest message.
        a.onBackPressed();
        AppRun.settle();
        a = tap(a, "Book club on Friday");
        assertTrue(show(a).toString(), y(a, "Shall we meet at eight?") < y(a, "Eight works for me."));
        type(a, R.id.reply_edit_text, "See you there.");
        shadowOf(a).clickMenuItem(R.id.send_message);
        AppRun.settle();
        List<?> ms = (List<?>) records("threads").get(0).get("messages");
        assertEquals(store("threads"), String.valueOf(((java.util.Map<?, ?>) ms.get(1)).get("id")), String.valueOf(((java.util.Map<?, ?>) ms.get(2)).get("parent")));
        // A new draft after a sent reply is guarded again: leaving asks before it is lost.
        type(a, R.id.reply_edit_text, "Or nine?");
        a.onBackPressed();
        android.widget.TextView said = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.dialog_unsaved_changes_body), String.valueOf(said.getText()));
    }

    @Test
    public void composeMessage() throws Exception {
        Activity a = route("ComposeNewMessageFragment", "recipient_profile_uri=kca://profile:goodreads/2",
                "recipient_profile_display_name=Ben Pages");
        assertTrue(show(a).contains("To: Ben Pages") && show(a).contains("Close") && hint(a, R.id.subject_text_box).equals("Subject") && hint(a, R.id.message_text_box).equals("Message"));
        type(a, R.id.subject_text_box, "Harbour walk");
        type(a, R.id.message_text_box, "Join us on Sunday?");
        menu(a, R.id.cm_toolbar, R.id.send_message);
        assertTrue(store("threads"), store("threads").contains("Join us on Sunday?"));
    }

    @Test
    public void groupTopics() throws Exception {
        Activity a = route("GroupFolderListFragment", "group_uri=kca://group/1", "group_name=Sea Story Readers");
        assertTrue(show(a).contains("General"));
        a = tap(a, "General");
        assertTrue(show(a).contains("What to read after The Tide Crown?"));
        a = tap(a, "What to read after The Tide Crown?");
        assertTrue(show(a).contains("Looking for more sea fantasy."));
        // The labelled reply box lies under the posts; "Reverse order" turns them over.
        int[] box = new int[2];
        byId(a, R.id.reply_edit_text).getLocationOnScreen(box);
        assertTrue(hint(a, R.id.reply_edit_text).equals("Write a reply") && box[1] > y(a, "Looking for more sea fantasy."));
        assertTrue(y(a, "Looking for more sea fantasy.") > y(a, "Try Maps of the Old World for the real seas."));
        tap(a, "Reverse order");
        assertTrue(y(a, "Looking for more sea fantasy.") < y(a, "Try Maps of the Old World for the real seas."));
        type(a, R.id.reply_edit_text, "The Tide Crown sequel is out.");
        byId(a, R.id.send_message_button).performClick();
        AppRun.settle();
        assertTrue(store("groups"), store("groups").contains("The Tide Crown sequel is out."));
    }

    @Test
    public void newTopic() throws Exception {
        Activity a = route("NewTopicFragment", "group_uri=kca://group/1", "folder_uri=kca://group/1/folder/1",
                "group_folder_name=General");
        assertTrue(show(a).contains("Sea Story Readers") && show(a).contains("Close") && hint(a, R.id.topic_title_text_box).equals("Topic title") && hint(a, R.id.comment_text_box).equals("Comment"));
        type(a, R.id.topic_title_text_box, "Best storm scenes");
        type(a, R.id.comment_text_box, "Which one stays with you?");
        menu(a, R.id.nt_toolbar, R.id.create_topic);
        assertTrue(store("groups"), store("groups").contains("Best storm scenes"));
    }

    /**
     * Onboarding: the picked genre's books to rate, Next (past the "rate more" prompt) to the
     * recommendations of that genre; the samples page lists the to-read books and asks the store
     * for the checked sample before the readers to follow.
     */
    @Test
    public void onboardingGenres() throws Exception {
        Activity a = route("GenreSelectionFragment");
        assertTrue(show(a).contains("Fantasy"));
        // A tap picks Fantasy, and its cell looks picked beside Mystery's.
        View fantasy = find(a.getWindow().getDecorView(), 0, "Fantasy");
        finger(a, fantasy, 0.5f);
        assertTrue(corner((View) fantasy.getParent()) != corner((View) find(a.getWindow().getDecorView(), 0, "Mystery").getParent()));
        // While the picks are sent, a veil covers the whole grid and takes its taps.
        byId(a, R.id.rnr_next_button).performClick();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(byId(a, R.id.veil).getHeight() >= byId(a, R.id.list).getHeight() && byId(a, R.id.veil).isClickable());
        AppRun.settle();
        assertTrue(store("preferred"), store("preferred").contains("fantasy"));
        assertTrue(byId(a, R.id.meter_bar).getWidth() > 0);
        List<String> t = show(a);
        assertTrue(t.toString(), t.contains("0 books rated") && t.contains("Fantasy") && covers(a).contains("Crown of Tides"));
        // Five stars on the first book add its "Rate books like ..." row, which lists the related books.
        View stars = byId(a, R.id.book_rating_bar);
        stars.measure(0, 0); // all five stars show: the bar has the width they take
        assertTrue(stars.getMeasuredWidth() <= stars.getWidth());
        for (int e : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, stars.getWidth() - 1, 1, 0));
        AppRun.settle();
        assertTrue(show(a).contains("Rate books like Salt and Sails by Mara Vell") && covers(a).contains("The Drowned Court"));
        // That row, its heading and books, is tinted as related books.
        View row = (View) find(a.getWindow().getDecorView(), 0, "Rate books like Salt and Sails by Mara Vell").getParent();
        assertEquals(a.getColor(R.color.rnr_ratings_related_books), ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        // The Drowned Court off my shelves: the recommendations' row holds two books.
        records("library").removeIf(e -> String.valueOf(e.get("book")).equals("2"));
        byId(a, R.id.rnr_next_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        t = show(a);
        assertTrue(t.toString(), t.contains("Recommendations") && covers(a).contains("Crown of Tides") && !t.contains("Retry"));
        // A swipe brings the second book's five stars whole on screen, and a tap on the fifth rates it.
        View second = views(a, R.id.book_rating_bar).get(1);
        finger(a, views(a, R.id.list).stream().filter(v -> v instanceof RnRHListView).findFirst().get(), 0.9f, 0.1f);
        second.measure(0, 0);
        assertTrue(whole(second) && second.getMeasuredWidth() <= second.getWidth());
        for (int e : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            second.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, second.getWidth() - 1, 1, 0));
        AppRun.settle();
        assertTrue(store("library"), records("library").stream().anyMatch(e -> String.valueOf(e.get("book")).equals("3") && String.valueOf(e.get("rating")).equals("5")));
        // The header's "Rate more books" link leads back to the ratings.
        android.widget.TextView head = (android.widget.TextView) byId(a, R.id.rnr_recs_header_text);
        int at = head.getText().toString().indexOf("Rate more books");
        float x = head.getTotalPaddingLeft() + head.getLayout().getPrimaryHorizontal(at + 2);
        float y = head.getTotalPaddingTop() + head.getLayout().getLineBaseline(head.getLayout().getLineForOffset(at)) - 2;
        for (int e : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            head.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, x, y, 0));
        AppRun.settle();
        assertTrue(show(a).contains("2 books rated"));

        a = route("SamplesDownloadFragment");
        int[] grid = new int[2];
        byId(a, R.id.list).getLocationOnScreen(grid);
        assertTrue("the samples start at the page's top", grid[1] < 400);
        byId(a, R.id.samples_download_checkbox).performClick();
        assertTrue(covers(a).contains("A Quiet Harbour Murder"));
        byId(a, R.id.rnr_next_button).performClick();
        AppRun.settle();
        assertTrue(store("samples"), store("samples").contains("B0QUIET004"));
        assertEquals("Downloading 1 sample", ShadowToast.getTextOfLatestToast());
        assertTrue(show(a).contains("Eve Quill"));
    }

    /** A finger put down on the view at the first fraction of its width (halfway down), moved to the others, and lifted. */
    private static void finger(Activity a, View v, float... across) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float y = at[1] + v.getHeight() / 2f;
        View root = a.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + across[0] * v.getWidth(), y, 0));
        for (int i = 1; i < across.length; i++)
            for (int step = 1; step <= 10; step++)
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, at[0] + v.getWidth() * (across[i - 1] + (across[i] - across[i - 1]) * step / 10), y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, at[0] + across[across.length - 1] * v.getWidth(), y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a tap's click comes after its pressed state
        AppRun.settle();
    }

    /** The colour the view shows at its top left corner. */
    private static int corner(View v) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b.getPixel(1, 1);
    }

    /** The titles of the books whose covers the lists show: a loaded cover shows no title text. */
    private static String covers(Activity a) {
        StringBuilder titles = new StringBuilder();
        for (View v : views(a, R.id.list)) {
            android.widget.Adapter rows = v instanceof RnRHListView ? ((RnRHListView) v).getAdapter()
                    : v instanceof AbsListView ? ((AbsListView) v).getAdapter() : null;
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                Object row = rows.getItem(i);
                if (row instanceof RnRHorizontalAdapter.RnRBookletStateContainer)
                    titles.append(((RnRHorizontalAdapter.RnRBookletStateContainer) row).getBooklet().getTitle()).append('\n');
                else if (row instanceof BookStateContainer)
                    titles.append(((BookStateContainer) row).getBook().getTitle()).append('\n');
            }
        }
        return titles.toString();
    }

    /** My goal in this year's challenge, as the stand-in keeps it. */
    private static Object myGoal() {
        return ((java.util.Map<?, ?>) records("challenges").get(0).get("goals")).get("1");
    }

    /** My challenge's "Edit challenge" sets the goal; its "Delete challenge", confirmed, removes it. */
    @Test
    public void editChallengeGoal() throws Exception {
        Activity a = route("readingchallenge.ReadingChallengeTabbedFragment");
        tap(a, "Edit challenge");
        // The close button reads "Close", and a finger's tap on it leaves the page.
        android.widget.TextView close = (android.widget.TextView) find(a.getWindow().getDecorView(), 0, "Close");
        assertTrue(close != null && readable(close, "Close"));
        finger(a, close, 0.5f);
        assertTrue(!show(a).contains("Delete challenge"));
        tap(a, "Edit challenge");
        // A goal out of range is refused, its error under the box the goal is typed in.
        type(a, R.id.reading_challenge_goal, "0");
        menu(a, R.id.edit_challenge_toolbar, R.id.set_goal);
        assertTrue(y(a, a.getString(R.string.challenge_goal_error)) > y(a, "0"));
        // The error names the range the check takes: 5001 is refused with it.
        type(a, R.id.reading_challenge_goal, "5001");
        menu(a, R.id.edit_challenge_toolbar, R.id.set_goal);
        assertTrue(show(a).contains("Please enter a goal between 1 and 5000 books."));
        type(a, R.id.reading_challenge_goal, "40");
        menu(a, R.id.edit_challenge_toolbar, R.id.set_goal);
        assertEquals(40L, ((Number) myGoal()).longValue());
        tap(a, "Edit challenge");
        tap(a, "Delete challenge");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertNull(store("challenges"), myGoal());
        // The start card's numbers each read with their label.
        List<String> t = show(a);
        assertTrue(t.toString(), t.get(t.indexOf("Books pledged") - 1).equals("30") && t.get(t.indexOf("Participants") - 1).equals("1")
                && t.get(t.indexOf("Average goal") - 1).equals("30"));
        // So is a goal out of range on the start card, the box marked with it.
        type(a, R.id.reading_challenge_goal, "0");
        tap(a, "Start challenge");
        assertTrue(y(a, a.getString(R.string.challenge_goal_error)) > y(a, "0")
                && ((com.google.android.material.textfield.TextInputLayout) byId(a, R.id.reading_challenge_input_layout)).getEditText() != null);
        // My Books shows no challenge card now: the whole card is hidden, header, progress and all.
        t = show(route(com.selvivo.kindle.ui.fragments.MyBooks.BookshelfSectionListFragment.class));
        assertTrue(t.toString(), t.contains("Shelves") && !t.contains("2026 Reading Challenge"));
    }

    @Test
    public void mustBeUser() throws Exception {
        route("MustBeUserFragment");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        System.out.println("DIALOG " + shadowOf(d).getMessage());
        assertTrue(readable(d.getButton(DialogInterface.BUTTON_NEGATIVE), "Close"));
    }

    @Test
    public void friendsWhoShelved() throws Exception {
        List<String> t = show(route("FriendsWhoAddedBookListFragment", "book=kca://book/1"));
        assertTrue(t.toString(), t.contains("Read (1)") && t.contains("Ben Pages"));
    }

    @Test
    public void listsByTagAndByBook() throws Exception {
        List<String> t = show(route("ListopiaListsByTagSectionListFragment", "list_tag=fantasy"));
        assertTrue(t.toString(), t.contains("Best Sea Fantasy"));
        Activity a = route("ListopiaListsByBookSectionListFragment", "book_uri=kca://book/4");
        assertTrue(show(a).toString(), onScreen(find(a.getWindow().getDecorView(), 0, "Cosy Crime")));
        // Popular lists list the stand-in's lists; a tap opens one.
        a = route("ListopiaTagsAndPopularListsSectionListFragment");
        assertEquals(views(a, R.id.left_icon).get(0).getTop(), views(a, R.id.right_icon).get(0).getTop()); // two lists side by side
        tap(a, "Cosy Crime");
        assertTrue(show(a).contains("Murders with tea."));
    }

    /** "See all" under the book page's lists opens the lists with the book, each shown once. */
    @Test
    public void listsWithBookFromBookPage() throws Exception {
        Activity a = route("BookSectionListFragment", "book_uri=kca://book/1");
        for (int i = 0; i < 20 && views(a, R.id.see_all_lists).isEmpty(); i++) {
            byId(a, R.id.slf_list).scrollBy(0, 1000);
            AppRun.settle();
        }
        views(a, R.id.see_all_lists).get(0).performClick();
        AppRun.settle();
        List<String> t = show(a);
        assertEquals(t.toString(), 1, java.util.Collections.frequency(t, "Best Sea Fantasy"));
    }

    /** The contacts request is answered "deny": the next visit shows the section asking for the permission. */
    @Test
    public void contactsAskPermission() throws Exception {
        Activity a = route("ContactsFragment");
        a.onRequestPermissionsResult(0, new String[] {android.Manifest.permission.READ_CONTACTS},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        List<String> t = show(route("ContactsFragment"));
        assertTrue(t.toString(), t.contains("Contacts access is off. Turn it on in Settings to find your friends.")
                && t.contains("Go to settings"));
    }

    /** With the contacts permission, the device's contacts are listed under their search field. */
    @Test
    public void contactsSearch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        java.lang.reflect.Field contacts = com.selvivo.kindle.utils.ContactsUtils.class.getDeclaredField("mockContacts");
        contacts.setAccessible(true);
        contacts.set(null, new java.util.ArrayList<>(java.util.List.of(new com.selvivo.android.contacts.Contact(1, "Fay Harbour",
                new String[] {"fay@example.com"}, new String[0]),
                new com.selvivo.android.contacts.Contact(2, "Gus Reed", new String[] {"gus@example.com", "gus@work.example"}, new String[0]))));
        try {
            Activity a = route("ContactsFragment");
            assertTrue(show(a).contains("Fay Harbour"));
            type(a, R.id.search_text, "Fay");
            AppRun.settle();
            assertTrue(byId(a, R.id.search_text).getWidth() > 0 && byId(a, R.id.clear_btn).getWidth() > 0);
            // Inviting her by e-mail is answered as queued, and her row says so.
            byId(a, R.id.invite_button).performClick();
            AppRun.settle();
            assertTrue(show(a).contains("Invited"));
            // Invite several: the header's Invite lists each contact's addresses to pick from.
            type(a, R.id.search_text, "");
            AppRun.settle();
            List<String> t = show(tap(a, "Invite"));
            assertTrue(t.toString(), overlaid(a) && t.contains("Close") && t.contains("fay@example.com") && t.contains("gus@work.example"));
        } finally {
            contacts.set(null, null);
        }
    }

    /** My challenge's "Past challenges" lists last year's, with the books read that year. */
    @Test
    public void pastChallenges() throws Exception {
        Activity a = route("readingchallenge.ReadingChallengeTabbedFragment");
        // Each year counts the books read in it: my one read book, finished in 2025, counts for 2025 and not for 2026.
        assertTrue(show(a).contains("You have read 0 of 24 books"));
        List<String> t = show(tap(a, "Past challenges"));
        assertTrue(t.toString(), t.contains("2025") && t.contains("1 of 12 books"));
    }

    /** A group opens on a device set to Turkish, its privacy read whatever the locale. */
    @Test
    public void groupsInTurkish() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            Activity a = tap(route("GroupsListFragment", "profile_uri=kca://profile:goodreads/2"), "Quiet Harbour");
            assertTrue(show(a).toString(), show(a).contains("A new group, no talk yet."));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /** A comment within the limit once its trailing line break is trimmed is sent, not refused as too long. */
    @Test
    public void newTopicAtCommentLimit() throws Exception {
        Activity a = route("NewTopicFragment", "group_uri=kca://group/1", "folder_uri=kca://group/1/folder/1",
                "group_folder_name=General");
        type(a, R.id.topic_title_text_box, "Longest storm scenes");
        type(a, R.id.comment_text_box, new String(new char[10000]).replace('\0', 'a') + "\n");
        menu(a, R.id.nt_toolbar, R.id.create_topic);
        assertTrue(store("groups").contains("Longest storm scenes"));
    }
}
