package com.selvivo.kindle;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

/** The Books jobs, each opened through the app's own routing. */
@RunWith(RobolectricTestRunner.class)
public class BooksJobsTest extends JobRun {

    /** A fresh server; the tests that need the account check sign in themselves. */
    @Override
    @org.junit.Before
    public void setUp() throws Exception {
        AppRun.serve();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("is_new_user", false).putBoolean("FirstTimeBookAddedShown", true).commit();
    }

    /** A book's page, by id and from an ASIN (ConvertAsinToBookIdFragment). */
    @Test
    public void viewBookPage() throws Exception {
        List<String> t = AppRun.texts(AppRun.open(AppRun.view("kca://book/1")));
        assertTrue(t.contains("Salt and Sails"));
        assertTrue(t.contains("by Mara Vell"));
        assertTrue(AppRun.texts(AppRun.open(AppRun.view("kca://book:amzn/B0DROWN002"))).contains("The Drowned Court"));
        // An ASIN the service doesn't know: the screen's own not-found answer.
        assertTrue(AppRun.texts(AppRun.open(AppRun.view("kca://book:amzn/B0NOSUCH00"))).contains("Book not found."));
    }

    /** The splash screen checks the account and its profile link, as the program's start does. */
    private static void signIn() {
        org.robolectric.Robolectric.buildActivity(com.selvivo.kindle.ui.activity.SplashActivity.class, AppRun.launcher()).setup();
        AppRun.settle();
    }

    private static org.json.simple.JSONObject shelved(int book) {
        for (org.json.simple.JSONObject e : records("library"))
            if ("1".equals(String.valueOf(e.get("user"))) && String.valueOf(book).equals(String.valueOf(e.get("book")))) return e;
        return null;
    }

    /** Want-to-read from the book page's status button, then a rating of 4. */
    @Test
    public void setReadingStatusAndRate() throws Exception {
        signIn();
        // Signed in, the routed MainActivity opens a second, plain one (the feed); the book page is the first.
        android.content.Intent i = AppRun.view("kca://book/3").setClass(RuntimeEnvironment.getApplication(), com.selvivo.kindle.ui.activity.MainActivity.class);
        Activity a = org.robolectric.Robolectric.buildActivity(com.selvivo.kindle.ui.activity.MainActivity.class, i).setup().get();
        AppRun.settle();
        assertNull(shelved(3));
        a.findViewById(R.id.wtr_currentStatus).performClick();
        AppRun.settle();
        assertEquals("to-read", shelved(3).get("shelf"));
        ((android.widget.RatingBar) a.findViewById(R.id.book_rating_bar)).setRating(4);
        AppRun.settle();
        assertEquals(4L, ((Number) shelved(3).get("rating")).longValue());
    }

    /** Types the query into the search box as a keyboard does and presses the key it offers: search (a multi-line box gets Enter instead). */
    private static void search(android.widget.EditText f, String query) {
        android.view.inputmethod.EditorInfo out = new android.view.inputmethod.EditorInfo();
        android.view.inputmethod.InputConnection ic = f.onCreateInputConnection(out);
        f.setText("");
        ic.commitText(query, 1);
        assertEquals(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH, out.imeOptions & (android.view.inputmethod.EditorInfo.IME_MASK_ACTION | android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION));
        ic.performEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle();
    }

    /** A full search from the search field lists the matching book; a search with none says so until then. */
    @Test
    public void searchBooks() throws Exception {
        AppRun.signedIn();
        // Search opens from My Books' search icon, over My Books.
        Activity a = route(com.selvivo.kindle.ui.fragments.MyBooks.BookshelfSectionListFragment.class);
        byId(a, R.id.search).performClick();
        AppRun.settle();
        android.widget.EditText f = (android.widget.EditText) byId(a, R.id.search_field);
        // The box lies over the header: its own opaque background keeps the header's buttons from showing through what I type.
        assertTrue(f.getBackground() != null && f.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
        search(f, "zzzz");
        assertTrue(show(a).contains("0 results for \"zzzz\""));
        // A finger on the empty page under it stays on the search page: no shelf of My Books beneath opens.
        for (int act : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, act, 540, 1500, 0));
        AppRun.settle();
        assertTrue(show(a).contains("0 results for \"zzzz\""));
        search(f, "Drowned");
        List<String> t = show(a);
        assertTrue(t.toString(), t.contains("The Drowned Court") && !t.contains("0 results for \"zzzz\""));
        // With results, the page's white veil covers what lies beneath it.
        assertTrue(byId(a, R.id.veil).isOpaque() && byId(a, R.id.veil).getHeight() > 1000);
        // While typing, a quick result shows the book's title and under it its author.
        type(a, R.id.search_field, "Quiet");
        AppRun.settle();
        assertTrue(show(a).toString(), y(a, "A Quiet Harbour Murder") < y(a, "by Otto Brandt"));
    }

    /** The list's texts at its top and, scrolled, at its end. */
    private static List<String> listTexts(Activity a) {
        List<String> t = new java.util.ArrayList<>(show(a));
        android.widget.ListView list = (android.widget.ListView) byType(a.getWindow().getDecorView(), android.widget.ListView.class);
        list.setSelection(list.getCount() - 1);
        AppRun.settle();
        t.addAll(show(a));
        return t;
    }

    /** My shelves list my books; another user's books page lists theirs. */
    @Test
    public void browseShelves() throws Exception {
        AppRun.signedIn();
        Activity a = route(com.selvivo.kindle.ui.fragments.FirstPersonShelvedBookListFragment.class, "profile_uri=kca://profile:goodreads/1");
        // A book's row: its cover, and beside it the title.
        int[] cover = new int[2], title = new int[2];
        byId(a, R.id.book_cover).getLocationOnScreen(cover);
        find(a.getWindow().getDecorView(), 0, "Salt and Sails").getLocationOnScreen(title);
        assertTrue(title[0] >= cover[0] + byId(a, R.id.book_cover).getWidth() && title[1] < cover[1] + byId(a, R.id.book_cover).getHeight());
        // Above my books, "Add purchased books" opens the import page.
        tap(a, "Add purchased books");
        assertTrue(show(a).contains("Add the books you bought to your shelves."));
        List<String> t = listTexts(route(com.selvivo.kindle.ui.fragments.FirstPersonShelvedBookListFragment.class, "profile_uri=kca://profile:goodreads/1"));
        assertTrue(t.contains("Salt and Sails"));
        assertTrue(t.contains("A Quiet Harbour Murder"));
        a = route(com.selvivo.kindle.ui.fragments.ThirdPersonShelvedBookListFragment.class, "profile_uri=kca://profile:goodreads/2");
        // Their book's shelf name reads beside a label that says the shelf is theirs.
        android.widget.TextView p = (android.widget.TextView) byId(a, R.id.book_shelf_prefix), n = (android.widget.TextView) byId(a, R.id.book_shelf_name);
        int[] pp = new int[2], np = new int[2];
        p.getLocationOnScreen(pp);
        n.getLocationOnScreen(np);
        assertTrue(readable(p, "On their shelf:") && pp[1] == np[1] && np[0] >= pp[0] + p.getWidth() && n.getText().length() > 0);
        t = listTexts(a);
        assertTrue(t.contains("Maps of the Old World"));
        // My Books' tags, under their "Tags" header, end with "See all": it opens my shelves and tags.
        a = route(com.selvivo.kindle.ui.fragments.MyBooks.BookshelfSectionListFragment.class);
        // A shelf's preview lays its covers side by side, not one on another.
        int[] c1 = new int[2], c2 = new int[2];
        byId(a, R.id.book_cover_1).getLocationOnScreen(c1);
        byId(a, R.id.book_cover_2).getLocationOnScreen(c2);
        assertTrue(c2[0] >= c1[0] + byId(a, R.id.book_cover_1).getWidth());
        byId(a, R.id.slf_list).scrollBy(0, 1200);
        AppRun.settle();
        assertTrue(y(a, "Tags") < y(a, "favorites") && y(a, "owned") < y(a, "See all"));
        t = show(tap(a, "See all"));
        assertTrue(t.toString(), t.contains("Shelves and tags"));
    }

    /** Leaving my shelved books and coming back: the list listens for its shelves' counts once, not once more each time. */
    @Test
    public void shelvedBooksCountReceiverOnce() throws Exception {
        AppRun.signedIn();
        org.robolectric.android.controller.ActivityController<com.selvivo.kindle.ui.activity.MainActivity> c = org.robolectric.Robolectric.buildActivity(com.selvivo.kindle.ui.activity.MainActivity.class,
                AppRun.routing(com.selvivo.kindle.ui.fragments.FirstPersonShelvedBookListFragment.class.getName(), "profile_uri=kca://profile:goodreads/1")).setup();
        AppRun.settle();
        assertTrue(show(c.get()).contains("Salt and Sails"));
        int receivers = statsReceivers();
        c.pause().resume();
        AppRun.settle();
        assertEquals(receivers, statsReceivers());
    }

    /** The receivers the app's local broadcasts hold for the library counts' reply. */
    @SuppressWarnings("unchecked")
    private static int statsReceivers() throws Exception {
        java.lang.reflect.Field f = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mActions");
        f.setAccessible(true);
        List<?> r = ((java.util.Map<String, List<?>>) f.get(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())))
                .get("com.selvivo.kindle.updated_library_stats");
        return r == null ? 0 : r.size();
    }

    /** Page 137 of the book I'm reading with a note, posted from the progress screen's toolbar. */
    @Test
    public void addProgressUpdate() throws Exception {
        AppRun.signedIn();
        // The progress dialog's list: my currently-reading book (the library's last page has a blank token).
        assertTrue(show(route(com.selvivo.kindle.ui.fragments.addprogressupdate.AddProgressUpdateSectionListFragment.class)).contains("The Drowned Court"));
        // The book page's Update progress button opens the progress page over it.
        Activity a = route("BookSectionListFragment", "book_uri=kca://book/2");
        byId(a, R.id.update_progress_button).performClick();
        AppRun.settle();
        assertTrue(overlaid(a) && show(a).contains("Finished") && show(a).contains("Close"));
        type(a, R.id.progress_input, "137");
        type(a, R.id.progress_message, "The court scenes are gripping.");
        AppRun.settle();
        assertTrue(show(a).contains("390 characters left"));
        menu(a, R.id.progress_toolbar, R.id.update_progress);
        List<org.json.simple.JSONObject> p = records("progress");
        assertEquals(1, p.size());
        assertEquals(137L, ((Number) ((org.json.simple.JSONObject) p.get(0).get("json")).get("numerator")).longValue());
        assertEquals("The court scenes are gripping.", String.valueOf(((java.util.Map<?, ?>) p.get(0).get("update")).get("comment")));
        // The update, as the feed shows it, is out of the book's 455 pages.
        List<org.json.simple.JSONObject> acts = records("activities");
        assertTrue(show(AppRun.open(AppRun.view("kca://activity/" + acts.get(acts.size() - 1).get("id")))).contains("is on page 137 of 455"));
    }

    /** My dates read for a book; deleting the second reading removes it on the server, and it stays gone. */
    @Test
    public void datesRead() throws Exception {
        AppRun.signedIn();
        android.os.Bundle b = new android.os.Bundle();
        b.putString("book_uri", "kca://book/1");
        b.putString("work_uri", "kca://work/1");
        b.putString("book_title", "Salt and Sails");
        b.putString("book_thumbnail_uri", stubs.server.StandInServer.startHttps() + "/images/books/1.jpg");
        b.putSerializable("book_authors", new java.util.ArrayList<String>());
        Activity a = route(com.selvivo.kindle.ui.fragments.BookMyHistoryFragment.class, b);
        List<String> t = show(a);
        // The add button's date picker sets its year, month and day wheels side by side, each whole.
        byId(a, R.id.floating_action_button).performClick();
        AppRun.settle();
        android.app.Dialog p = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(whole(p.findViewById(R.id.np_day)) && p.findViewById(R.id.np_day).getTop() == p.findViewById(R.id.np_year).getTop());
        p.dismiss();
        // The header shows the book's cover behind the title.
        assertNotNull(((android.widget.ImageView) byId(a, R.id.book_my_history_blurred_header).findViewById(R.id.image_view)).getDrawable());
        List<android.view.View> del = views(a, R.id.delete_reading_session);
        assertEquals(2, del.size());
        // The delete icon shows (it has an image and a size) and is tapped.
        assertTrue(del.get(1).getWidth() > 0 && ((android.widget.ImageView) del.get(1)).getDrawable() != null);
        del.get(1).performClick();
        AppRun.settle();
        assertTrue(store("sessions"), !store("sessions").contains("reading_session/2\""));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the reload after a delete waits a second
        // New dates as the picker hands them on (written 2025-6-3): the service answers them zero-padded.
        ((com.selvivo.kindle.ui.activity.MainActivity) a).onReadDatesCreated(new com.amazon.kindle.grok.ReadingSession.ReadDate(2025, 6, 3),
                new com.amazon.kindle.grok.ReadingSession.ReadDate(2025, 6, 20), "kca://book/1", "kca://work/1");
        AppRun.settle();
        t = show(a); // the open page shows them
        assertTrue(t.toString(), t.contains("Jun 3, 2025") && t.contains("Jun 20, 2025") && t.contains("Nov 24, 2025") && !t.contains("Feb 1, 2025"));
    }

    /** Opens the book's page, then the shelver from its status button. */
    private static Activity shelver(int book) throws Exception {
        Activity a = statusTapped(book);
        Activity s = org.robolectric.Robolectric.buildActivity(com.selvivo.kindle.ui.activity.shelver.ShelverActivity.class, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
        AppRun.settle();
        show(s);
        return s;
    }

    /** The book's page, with its status button tapped: the app has started the shelver. */
    private static Activity statusTapped(int book) throws Exception {
        android.content.Intent i = AppRun.view("kca://book/" + book).setClass(RuntimeEnvironment.getApplication(), com.selvivo.kindle.ui.activity.MainActivity.class);
        Activity a = org.robolectric.Robolectric.buildActivity(com.selvivo.kindle.ui.activity.MainActivity.class, i).setup().get();
        AppRun.settle();
        a.findViewById(R.id.wtr_currentStatus).performClick();
        AppRun.settle();
        return a;
    }

    /** Clicks the shown text's nearest clickable view. */
    private static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    private static void click(android.view.View root, String text) {
        List<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText((java.util.ArrayList<android.view.View>) found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View list = byType(root, androidx.recyclerview.widget.RecyclerView.class);
        for (int i = 0; i < 20 && found.isEmpty() && list != null; i++) { // a row below the screen: scroll down to it
            list.scrollBy(0, list.getHeight() / 2);
            AppRun.settle();
            root.findViewsWithText((java.util.ArrayList<android.view.View>) found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        }
        android.view.View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        v.performClick();
        AppRun.settle();
    }

    /** Fills the create dialog the app shows with a tag of this name and saves it. */
    private static void createTag(String name) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) d.findViewById(R.id.radio_tag)).setChecked(true);
        ((android.widget.EditText) d.findViewById(R.id.tag_or_shelf_name)).setText(name);
        d.findViewById(R.id.save).performClick();
        AppRun.settle();
    }

    /** The shelver opened from a book's status button shows itself loaded only once the book's shelves have come. */
    @Test
    public void shelverReadyOnceLoaded() throws Exception {
        signIn();
        Activity a = statusTapped(2);
        org.robolectric.android.controller.ActivityController<com.selvivo.kindle.ui.activity.shelver.ShelverActivity> c = org.robolectric.Robolectric.buildActivity(
                com.selvivo.kindle.ui.activity.shelver.ShelverActivity.class, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()).create();
        com.selvivo.kindle.viewmodel.ShelvingViewModel vm = new androidx.lifecycle.ViewModelProvider(c.get()).get(com.selvivo.kindle.viewmodel.ShelvingViewModel.class);
        // Each time the screen turns ready (its spinner gives way to the list): whether its shelves are there by then.
        List<Boolean> shelvesWhenReady = new java.util.ArrayList<>();
        vm.getLoadingStatus().observeForever(st -> {
            if (st == com.selvivo.kindle.dataaccess.LoadingStatus.READY) shelvesWhenReady.add(!vm.getShelves().getValue().isEmpty());
        });
        c.start().postCreate(null).resume().visible();
        AppRun.settle();
        assertEquals(List.of(true), shelvesWhenReady);
        assertTrue(show(c.get()).contains("Want to Read"));
    }

    /** The shelver moves a book to Want to Read with a tag and a new tag, then removes it from my books. */
    @Test
    public void shelverPicksShelfAndTag() throws Exception {
        signIn();
        Activity s = shelver(2);
        assertTrue(whole(find(s.getWindow().getDecorView(), 0, "favorites"))); // a tag chip reads whole
        // The header: the title beside the cover, at its top; the stars no taller than a line of text.
        int[] c = new int[2], t = new int[2];
        s.findViewById(R.id.book_cover).getLocationInWindow(c);
        find(s.getWindow().getDecorView(), 0, "The Drowned Court").getLocationInWindow(t);
        assertTrue(t[0] >= c[0] + s.findViewById(R.id.book_cover).getWidth() && t[1] == c[1]);
        assertTrue(s.findViewById(R.id.book_rating).getHeight() <= s.findViewById(R.id.book_title).getHeight());
        // Each shelf's name and count share its line; a finger on the Want to Read row's radio picks that shelf.
        assertEquals(y(s, "Read"), y(s, "1 book"));
        android.view.View r = ((android.view.View) find(s.getWindow().getDecorView(), 0, "Want to Read").getParent()).findViewById(R.id.radio_button);
        int[] at = new int[2];
        r.getLocationInWindow(at);
        for (int act : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            s.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, act, at[0] + r.getWidth() / 2f, at[1] + r.getHeight() / 2f, 0));
        AppRun.settle();
        click(s, "favorites");
        click(s, "Create new tag or shelf");
        createTag(" ");
        assertEquals("Name can't be blank", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.error)).getText().toString());
        createTag("beach");
        org.robolectric.Shadows.shadowOf(s).clickMenuItem(R.id.shelver_accept);
        AppRun.settle();
        assertEquals("to-read", shelved(2).get("shelf"));
        assertEquals(java.util.List.of("favorites", "beach"), shelved(2).get("tags"));
        click(shelver(2), "Remove from my books");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertNull(shelved(2));
    }

    private static org.json.simple.JSONObject myShelf(String name) {
        for (org.json.simple.JSONObject e : records("shelves"))
            if ("1".equals(String.valueOf(e.get("user"))) && name.equals(e.get("name"))) return e;
        return null;
    }

    /** On My Books, create a tag, open it, rename and delete it; then sort a tag's books by author. */
    @Test
    public void createRenameDeleteShelf() throws Exception {
        AppRun.signedIn();
        Activity a = route(com.selvivo.kindle.ui.fragments.MyBooks.BookshelfSectionListFragment.class);
        show(a);
        click(a, "Create a new tag or shelf");
        // The dialog's buttons read whole words.
        android.app.Dialog c = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) c.findViewById(R.id.cancel)).getLineCount() == 1 && ((android.widget.TextView) c.findViewById(R.id.save)).getLineCount() == 1);
        assertTrue(c.findViewById(R.id.tag_or_shelf_name).getBottom() <= c.findViewById(R.id.save).getTop()); // the name box comes before Save
        // It opens on Shelf, with its title, the name box's caption and its hint.
        assertTrue(readable((android.widget.TextView) c.findViewById(R.id.title), "Create a new tag or shelf") && readable((android.widget.TextView) c.findViewById(R.id.caption), "Shelf name"));
        assertEquals("Enter a shelf name", String.valueOf(((android.widget.TextView) c.findViewById(R.id.tag_or_shelf_name)).getHint()));
        // A name that differs from one I have only in case is taken: "Read" beside "read"; My books lists one.
        ((android.widget.EditText) c.findViewById(R.id.tag_or_shelf_name)).setText("Read");
        tapText((android.widget.TextView) c.findViewById(R.id.save), 0);
        assertTrue(readable((android.widget.TextView) c.findViewById(R.id.error), "Name has already been taken"));
        createTag("beach");
        android.view.View l = byType(a.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        l.scrollBy(0, l.getHeight() / 2); // a swipe up to the shelves' end: no second "Read" after Want to Read
        AppRun.settle();
        List<String> s = show(a);
        assertEquals(s.toString(), s.indexOf("Want to Read") + 2, s.indexOf("Tags"));
        assertEquals(false, myShelf("beach").get("exclusive"));
        // A user's seconds pass: "Your tag was created." times out, so the rename's message isn't queued behind it (the snackbar manager holds a queued one only weakly; a GC dropped it).
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        show(a);
        click(a, "beach");
        show(a);
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.edit_details);
        AppRun.settle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The rename dialog reads in order: its title, the name box, the error, then Cancel and Save.
        android.view.View[] o = {d.findViewById(R.id.title), d.findViewById(R.id.tag_or_shelf_name), d.findViewById(R.id.error), d.findViewById(R.id.cancel), d.findViewById(R.id.save)};
        for (int i = 1; i < o.length; i++) assertTrue(o[i - 1].getBottom() <= o[i].getTop());
        assertTrue(readable((android.widget.TextView) o[0], "Rename tag or shelf"));
        // A name already taken is refused in the dialog, as a create is.
        ((android.widget.EditText) d.findViewById(R.id.tag_or_shelf_name)).setText("favorites");
        tapText((android.widget.TextView) d.findViewById(R.id.save), 0);
        assertTrue(readable((android.widget.TextView) d.findViewById(R.id.error), "Name has already been taken"));
        ((android.widget.EditText) d.findViewById(R.id.tag_or_shelf_name)).setText("seaside");
        d.findViewById(R.id.save).performClick();
        AppRun.settle();
        assertNull(myShelf("beach"));
        assertNotNull(myShelf("seaside"));
        assertTrue(show(a).contains("\"seaside\" saved.")); // a tag's message, not a shelf's
        // This message stays until dismissed: I dismiss it, so the delete's message isn't queued behind it (held only weakly, as above).
        click(a, "Dismiss");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.delete_shelf);
        AppRun.settle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertNull(myShelf("seaside"));
        AppRun.settle(); // the service has deleted it: its answer reaches the page, on a slow machine too
        assertTrue(show(a).contains("\"seaside\" deleted."));
        assertTrue(((List<?>) shelved(1).get("tags")).contains("favorites") && ((List<?>) shelved(4).get("tags")).contains("favorites")); // the real tag stays on its books
        click(a, "favorites");
        byId(a, R.id.option).performClick();
        AppRun.settle();
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Author");
        assertEquals("Author", ((android.widget.TextView) byId(a, R.id.option)).getText().toString());
        // Descending by author: Otto Brandt's book before Mara Vell's.
        java.util.List<String> t = show(a);
        assertTrue(t.toString(), t.indexOf("A Quiet Harbour Murder") >= 0 && t.indexOf("A Quiet Harbour Murder") < t.indexOf("Salt and Sails"));
    }

    /** A tag named with an ampersand and spaces is created, then renamed, under the very names typed. */
    @Test
    public void createAndRenameShelfWithAmpersand() throws Exception {
        AppRun.signedIn();
        Activity a = route(com.selvivo.kindle.ui.fragments.MyBooks.BookshelfSectionListFragment.class);
        show(a);
        click(a, "Create a new tag or shelf");
        createTag("Tea & Toast");
        assertNotNull(myShelf("Tea & Toast"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        show(a);
        click(a, "Tea & Toast");
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.edit_details);
        AppRun.settle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.tag_or_shelf_name)).setText("Salt & Sea");
        d.findViewById(R.id.save).performClick();
        AppRun.settle();
        assertNull(myShelf("Tea & Toast"));
        assertNotNull(myShelf("Salt & Sea"));
    }

    /** Turning the screen while a new shelf's name is typed doesn't ask about unsaved changes. */
    @Test
    public void createShelfDialogOnRotation() throws Exception {
        AppRun.signedIn();
        Activity a = route(com.selvivo.kindle.ui.fragments.MyBooks.BookshelfSectionListFragment.class);
        show(a);
        click(a, "Create a new tag or shelf");
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tag_or_shelf_name)).setText("beach");
        a.recreate();
        AppRun.settle();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && find(d.getWindow().getDecorView(), 0, "Unsaved changes") != null);
    }

    /** The shelver puts a book on a new tag whose name holds an ampersand. */
    @Test
    public void shelverTagWithAmpersand() throws Exception {
        signIn();
        Activity s = shelver(2);
        click(s, "Create new tag or shelf");
        createTag("Tea & Toast");
        org.robolectric.Shadows.shadowOf(s).clickMenuItem(R.id.shelver_accept);
        AppRun.settle();
        assertEquals(java.util.List.of("Tea & Toast"), shelved(2).get("tags"));
    }
}
