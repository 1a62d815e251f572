package com.selvivo.kindle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivo.kindle.ui.ReviewType;
import com.selvivo.kindle.ui.fragments.AbstractProfileFragment;
import com.selvivo.kindle.ui.fragments.FriendRequestsFragment;
import com.selvivo.kindle.ui.fragments.PeopleFragment;
import com.selvivo.kindle.ui.fragments.ProfileFragment;
import com.selvivo.kindle.ui.fragments.ReviewsFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The People jobs, each from the app's own routing. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends JobRun {

    /** The stand-in server's social edges, as "source-target-type". */
    private static String social() {
        StringBuilder out = new StringBuilder();
        for (Map<String, Object> e : records("social"))
            out.append(e.get("source")).append('-').append(e.get("target")).append('-').append(e.get("type")).append(' ');
        return out.toString();
    }

    @Test
    public void viewProfile() throws Exception {
        List<String> t = show(route(ProfileFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/2")));
        assertTrue(t.toString(), t.contains("Ben Pages"));
        // One follower reads as one.
        t = show(route(ProfileFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/3")));
        assertTrue(t.toString(), t.contains("Followers (1)") && !t.toString().contains("1 followers"));
        // My profile's shelf cells show their shelf whole.
        assertTrue(whole(find(route(ProfileFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/1")).getWindow().getDecorView(), 0, "Currently reading")));
        // My own profile offers Settings, and no Friend or Follow toward myself.
        Activity a = route(com.selvivo.kindle.ui.fragments.ProfileSectionedFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/1"));
        assertTrue(show(a).contains("Settings") && views(a, R.id.profile_social_widget).isEmpty());
    }

    /** Leaving an untouched Edit profile asks nothing; a blank name on Edit profile is refused and leaves the profile whole; a real name is saved. */
    @Test
    public void editOwnProfile() throws Exception {
        Bundle me = AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/1");
        Activity a = route(com.selvivo.kindle.ui.fragments.EditProfileFragment.class, me);
        // My name can be edited: its box shows, labelled, and the read-only public name ("Ada") does not.
        assertTrue(show(a).toString(), show(a).contains("Name") && !show(a).contains("Ada") && hint(a, R.id.edit_full_name).equals("Your name")
                && hint(a, R.id.edit_about_you).equals(a.getString(R.string.add_profile_description)));
        // Unlink account reads as a link, and a tap opens the device's account linking.
        assertTrue(readable((TextView) byId(a, R.id.unlink_account), "Unlink account"));
        // The name as others see it is labelled.
        assertTrue(show(a).contains("Others see you as"));
        byId(a, R.id.unlink_account).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getAction().equals("com.amazon.kindle.otter.settings.LinkSocialNetwork"));
        // Leaving it untouched asks nothing.
        a.onBackPressed();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null);
        a = route(com.selvivo.kindle.ui.fragments.EditProfileFragment.class, me);
        type(a, R.id.edit_full_name, " ");
        byId(a, R.id.save_button).performClick();
        AppRun.settle();
        TextView said = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(said.getText().toString().equals(a.getString(R.string.error_message_generic)));
        assertTrue(show(route(ProfileFragment.class, me)).contains("Ada Reader"));
        type(a, R.id.edit_full_name, "Ada Quire");
        byId(a, R.id.save_button).performClick();
        AppRun.settle();
        assertTrue(a.getString(R.string.edit_profile_saved).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(show(route(ProfileFragment.class, me)).contains("Ada Quire"));
        // A name I can't edit shows read-only, with what sets it.
        assertTrue(show(route(com.selvivo.kindle.ui.fragments.EditProfileFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/2")))
                .containsAll(List.of("Public name", "Your public name follows your privacy settings.")));
    }

    @Test
    public void friendsFollowingFollowers() throws Exception {
        Activity a = route(PeopleFragment.class, PeopleFragment.getArgumentBundle("kca://profile:goodreads/1", PeopleFragment.KEY_FRIENDS));
        List<String> t = show(a);
        assertTrue(t.toString(), t.contains("Ben Pages") && t.contains("Eve Quill"));
        // A friend's row lays the friend's covers and then "See all" side by side.
        View shelf = byId(a, R.id.book_container_list), cover = find(shelf, R.id.book_cover, null), more = find(shelf, 0, "See all");
        int[] c = new int[2], m = new int[2];
        cover.getLocationOnScreen(c);
        more.getLocationOnScreen(m);
        assertTrue(m[0] >= c[0] + cover.getWidth() && m[1] < c[1] + cover.getHeight());
        // Ben's two covers lie side by side; his avatar, at avatar size, beside his name.
        View row = (View) shelf.getParent().getParent(), second = find(((ViewGroup) shelf).getChildAt(1), R.id.book_cover, null);
        View thumb = find(row, R.id.profile_thumb, null), name = find(row, R.id.profile_name, null);
        int[] s = new int[2], p = new int[2], n = new int[2];
        assertTrue(second != null);
        second.getLocationOnScreen(s);
        thumb.getLocationOnScreen(p);
        name.getLocationOnScreen(n);
        assertTrue(s[0] >= c[0] + cover.getWidth() && s[1] == c[1] && thumb.getWidth() == a.getResources().getDimensionPixelSize(R.dimen.avatar_size)
                && n[0] >= p[0] + thumb.getWidth() && n[1] < p[1] + thumb.getHeight());
        // Hide folds the suggested readers away.
        t = show(tap(a, "Hide"));
        assertTrue(t.toString(), t.contains("Show") && !t.contains("Eve Quill"));
        // Another reader's lists: Ben's friends, Cleo's followers.
        a = route(PeopleFragment.class, PeopleFragment.getArgumentBundle("kca://profile:goodreads/2", PeopleFragment.KEY_FRIENDS));
        t = show(a);
        assertTrue(t.toString(), t.contains("Ada Reader"));
        // There, as in my followers, the picture at avatar size lies left of the name.
        for (row = name = find(a.getWindow().getDecorView(), 0, "Ada Reader"); row.findViewById(R.id.profile_thumb) == null; row = (View) row.getParent());
        thumb = row.findViewById(R.id.profile_thumb);
        thumb.getLocationOnScreen(p);
        name.getLocationOnScreen(n);
        assertTrue(thumb.getWidth() == a.getResources().getDimensionPixelSize(R.dimen.avatar_size) && n[0] >= p[0] + thumb.getWidth() && n[1] < p[1] + thumb.getHeight());
        t = show(route(PeopleFragment.class, PeopleFragment.getArgumentBundle("kca://profile:goodreads/3", PeopleFragment.KEY_FOLLOWERS)));
        assertTrue(t.toString(), t.contains("Ada Reader"));
        // From the feed welcome's "friends" link, a search for Ben shows him on the first screen.
        a = route("FeedSectionedFragment");
        TextView welcome = (TextView) byId(a, R.id.message);
        int at = welcome.getText().toString().indexOf("friends");
        ((android.text.Spanned) welcome.getText()).getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(welcome);
        AppRun.settle();
        type(a, R.id.search_text, "Ben");
        AppRun.settle();
        assertTrue(whole(find(a.getWindow().getDecorView(), 0, "Ben Pages")));
        // "See all" on a friend's row opens the friend's books.
        assertTrue(show(tap(route(PeopleFragment.class, PeopleFragment.getArgumentBundle("kca://profile:goodreads/1", PeopleFragment.KEY_FRIENDS)), "See all")).contains("Ben Pages's books"));
    }

    @Test
    public void communityReviews() throws Exception {
        Bundle args = new Bundle();
        args.putString("book_uri", "kca://book/1");
        args.putString("work_id", "1");
        args.putSerializable("review_type", ReviewType.COMMUNITY);
        Activity a = route(ReviewsFragment.class, args);
        List<String> t = show(a);
        assertTrue(t.toString(), t.contains("Fine sailing, thin plot."));
        assertTrue(byId(a, R.id.slf_list).getWidth() == find(a.getWindow().getDecorView(), 0, "Fine sailing, thin plot.").getWidth());
        // One review's page: the review with its more button, then its comments.
        tap(a, "Fine sailing, thin plot.");
        assertTrue(byId(a, R.id.more_button).isShown());
        // A finger on the reviewer's name opens her profile.
        TextView title = (TextView) byId(a, R.id.update_title);
        tapText(title, title.getText().toString().indexOf("Eve Quill"));
        assertTrue(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_content_container)
                instanceof com.selvivo.kindle.ui.fragments.ProfileSectionedFragment);
        a.onBackPressed();
        AppRun.settle();
        t = scrolledTexts(a);
        assertTrue(t.toString(), t.contains("Fine sailing, thin plot.") && t.contains("The plot thickens in book two."));
        assertTrue(readable((TextView) byId(a, R.id.remove_comment_link), "Remove comment"));
        // A comment's "..." is a small button at its row's end, and a finger on it offers to report the comment.
        View more = byId(a, R.id.ic_content_flagging_more), row = (View) more.getParent();
        assertTrue(more.getWidth() + "/" + row.getWidth(), whole(more) && more.getWidth() < row.getWidth() / 4 && more.getRight() == row.getWidth() - row.getPaddingRight());
        float[] at = {more.getWidth() / 2f, more.getHeight() / 2f};
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            more.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
        AppRun.settle();
        android.view.MenuItem report = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.content_reporting_report);
        assertTrue(report.getTitle().toString(), report.isVisible() && report.getTitle().toString().toLowerCase().contains("comment"));
        // A finger on the reviewer's name opens her profile.
        a = route(ReviewsFragment.class, args);
        TextView by = (TextView) byId(a, R.id.rv_rate_title);
        tapText(by, by.getText().toString().indexOf("Eve Quill"));
        assertTrue(show(a).contains("Poetry and plays."));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void removeTwoOfMyCommentsOnAReview() throws Exception {
        // Eve's review (activity 7) carries two comments of mine; on its page I remove one, then the other.
        for (Map<String, Object> x : records("activities"))
            if (x.get("id").equals(7L)) ((List<Object>) x.get("comments")).add(org.json.simple.JSONValue.parse(
                    "{\"id\":2,\"actor\":1,\"text\":\"The storms are well told, though.\",\"time\":1764920000000}"));
        Bundle args = new Bundle();
        args.putString("book_uri", "kca://book/1");
        args.putString("work_id", "1");
        args.putSerializable("review_type", ReviewType.COMMUNITY);
        Activity a = tap(route(ReviewsFragment.class, args), "Fine sailing, thin plot.");
        for (int i = 0; i < 2; i++) {
            byId(a, R.id.remove_comment_link).performClick();
            AppRun.settle();
            confirm();
        }
        for (Map<String, Object> x : records("activities"))
            if (x.get("id").equals(7L)) assertTrue(String.valueOf(x.get("comments")), ((List<Object>) x.get("comments")).isEmpty());
    }

    /** Back from linking Facebook, a turn of the screen before the friends page reloads leaves the app running, and the spinner goes. */
    @Test
    public void facebookLinkedThenScreenTurned() throws Exception {
        Activity a = route(PeopleFragment.class, PeopleFragment.getArgumentBundle("kca://profile:goodreads/1", PeopleFragment.KEY_FRIENDS));
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (f instanceof PeopleFragment) f.onActivityResult(com.selvivo.kindle.application.SetupManager.REQUEST_CODE_FACEBOOK_LINK, Activity.RESULT_OK, null);
        ViewGroup holder = (ViewGroup) byId(a, R.id.fragment_holder);
        assertTrue(holder.getChildCount() == 1 && holder.getChildAt(0) instanceof android.widget.ProgressBar);
        a.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        AppRun.settle();
        assertTrue(holder.getChildCount() == 0);
    }

    @Test
    public void friendRequests() throws Exception {
        Activity a = route(FriendRequestsFragment.class, FriendRequestsFragment.getArgumentsBundle(false));
        List<String> t = show(a);
        assertTrue(t.toString(), t.contains("Dev Margin"));
        byId(a, R.id.friend_request_accept_button).performClick();
        AppRun.settle();
        assertTrue(social(), social().contains("1-4-friend") || social().contains("4-1-friend"));
    }

    @Test
    public void followUser() throws Exception {
        Activity a = route(ProfileFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/4"));
        show(a);
        byId(a, R.id.follow_button).performClick();
        AppRun.settle();
        assertTrue(social(), social().contains("1-4-follow"));
    }

    @Test
    public void readersToFollow() throws Exception {
        Activity a = route(com.selvivo.kindle.ui.fragments.SuggestionsFragment.class, new Bundle());
        List<String> t = show(a);
        assertTrue(t.toString(), t.contains("Eve Quill"));
        byId(a, R.id.follow_button).performClick();
        AppRun.settle();
        assertTrue(social(), social().contains("1-5-follow"));
        // The main screen's readers to follow offer no Next step (that is the new-user flow's).
        assertTrue(!show(route(com.selvivo.kindle.ui.fragments.ReadersToFollowFragment.class, new Bundle())).contains("Next"));
        // My Following list shows her, with no books yet, on the first screen under the spent suggestions.
        a = route(PeopleFragment.class, PeopleFragment.getArgumentBundle("kca://profile:goodreads/1", PeopleFragment.KEY_FOLLOWING));
        t = show(a);
        assertTrue(t.toString(), t.contains("No suggestions right now.") && t.contains("Eve Quill has no books on this shelf yet."));
        for (String name : new String[] {"Eve Quill", "Cleo Ink", "1 book"}) assertTrue(name, onScreen(find(a.getWindow().getDecorView(), 0, name)));
    }

    /** The ids of the users the server holds as blocked. */
    private static String blocked() {
        StringBuilder out = new StringBuilder();
        for (Map<String, Object> u : records("users"))
            if (Boolean.TRUE.equals(u.get("blocked"))) out.append(u.get("id"));
        return out.toString();
    }

    /** Confirms the last dialog the app showed. */
    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
    }

    /** The screen's texts from its top to its end, its list scrolled half a screen at a time. */
    private static List<String> scrolledTexts(Activity a) {
        List<String> t = new java.util.ArrayList<>(show(a));
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) byType(a.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
            AppRun.settle();
            t.addAll(show(a));
        }
        return t;
    }

    /** Picks an item of the overflow menu on another reader's profile. */
    private static void overflow(Activity a, int item) {
        ViewGroup w = (ViewGroup) byId(a, R.id.profile_social_widget);
        View more = w.getChildAt(w.getChildCount() - 1);
        assertTrue("overflow not shown", whole(more));
        more.performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Shown in its own window as on a device (the shadow only records it), the menu lies on an opaque panel.
        Object helper = org.robolectric.util.ReflectionHelpers.getField(popup, "mPopup");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(helper, "show");
        Object window = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.callInstanceMethod(helper, "getPopup"), "mPopup");
        android.graphics.drawable.Drawable panel = ((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers.getField(window, "mPopup")).getBackground();
        assertTrue("menu drawn with no panel behind it", panel != null && panel.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        android.view.Menu menu = popup.getMenu();
        assertTrue("menu item not shown", menu.findItem(item).isVisible());
        assertTrue("block and unblock both shown", !menu.findItem(R.id.content_reporting_block).isVisible() || !menu.findItem(R.id.content_reporting_unblock).isVisible());
        menu.performIdentifierAction(item, 0);
        AppRun.settle();
    }

    @Test
    public void recommendBookToFriend() throws Exception {
        Bundle args = new Bundle();
        args.putString("book_uri", "kca://book/1");
        Activity a = route(com.selvivo.kindle.ui.fragments.BookSectionListFragment.class, args);
        byId(a, R.id.share_button).performClick();
        AppRun.settle();
        // The share dialog's two rows, the second tapped by its words.
        View rows = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(rows, 0, "Share this book") != null);
        View recommend = find(rows, 0, "Recommend book");
        while (!recommend.hasOnClickListeners()) recommend = (View) recommend.getParent();
        recommend.performClick();
        AppRun.settle();
        assertTrue(overlaid(a));
        // Searching my friends by name finds the friend (the service names each by id).
        ((android.text.Editable) ((com.selvivo.kindle.ui.widgets.chip.ChipsEditScrollView) byId(a, R.id.chips_search_field)).getEditText()).append("Ben");
        AppRun.settle();
        assertTrue(show(a).contains("Ben Pages") && whole((TextView) byId(a, R.id.chips_edit_text)));
        // A finger on the friend's name picks the friend.
        View name = find(byId(a, R.id.list), 0, "Ben Pages");
        int[] at = new int[2];
        name.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + name.getHeight() / 2f, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The picked friend shows as a small token bearing the name, not a screen-wide block.
        View chip = ((android.view.ViewGroup) byId(a, R.id.content_container)).getChildAt(0);
        assertTrue(chip.getWidth() + "x" + chip.getHeight(), find(chip, 0, "Ben Pages") != null && chip.getWidth() < 540 && chip.getHeight() < 200);
        menu(a, R.id.select_friends_toolbar, R.id.checkmark);
        menu(a, R.id.recommend_book_toolbar, R.id.send_message);
        assertTrue(store("recommendations"), store("recommendations").contains("kca://profile:goodreads/2")
                && store("recommendations").contains("kca://book/1"));
    }

    @Test
    public void blockAndUnblockUser() throws Exception {
        // The profile a link opens blocks from its overflow, and offers Unblock once blocked.
        Activity p = AppRun.open(AppRun.view("kca://profile:goodreads/2"));
        overflow(p, R.id.content_reporting_block);
        validatedNetwork();
        confirm();
        assertTrue(blocked(), blocked().contains("2"));
        overflow(AppRun.open(AppRun.view("kca://profile:goodreads/2")), R.id.content_reporting_unblock);
        validatedNetwork();
        confirm();
        assertTrue(blocked(), blocked().isEmpty());
        Activity a = route(com.selvivo.kindle.ui.fragments.ProfileSectionedFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/2"));
        show(a);
        overflow(a, R.id.content_reporting_block);
        confirm();
        assertTrue(blocked(), blocked().contains("2"));
        // Opened again, the profile shows the blocked state.
        a = route(com.selvivo.kindle.ui.fragments.ProfileSectionedFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/2"));
        assertTrue(show(a).toString(), show(a).contains("You blocked Ben Pages"));
        overflow(a, R.id.content_reporting_unblock);
        assertTrue(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.message_button).isVisible());
        validatedNetwork();
        confirm();
        assertTrue(blocked(), blocked().isEmpty());
        assertTrue(scrolledTexts(a).stream().anyMatch(t -> t.matches("\\d+ Groups?")));
    }

    @Test
    public void reportContent() throws Exception {
        Activity p = route(com.selvivo.kindle.ui.fragments.ProfileSectionedFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/2"));
        overflow(p, R.id.content_reporting_report);
        Activity a = AppRun.open(shadowOf(p).getNextStartedActivity());
        // Each reason reads its title, then its description, beside its own radio button; a tap on the title picks it.
        List<View> radios = views(a, R.id.report_radio_button);
        TextView title = (TextView) byId(a, R.id.report_title);
        int[] r = new int[2], t = new int[2], d = new int[2], next = new int[2];
        radios.get(0).getLocationOnScreen(r); title.getLocationOnScreen(t); byId(a, R.id.report_description).getLocationOnScreen(d); radios.get(1).getLocationOnScreen(next);
        assertTrue(t[0] >= r[0] + radios.get(0).getWidth() && r[1] <= t[1] && t[1] < d[1] && d[1] < next[1]);
        tap(a, title.getText().toString());
        menu(a, R.id.toolbar, R.id.go_next);
        type(a, R.id.reporting_reason_input, "Spam in the profile.");
        AppRun.settle();
        menu(a, R.id.toolbar, R.id.go_next);
        TextView asked = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(asked.getText().toString(), asked.getText().toString().endsWith("?"));
        confirm();
        assertTrue(show(a).toString().contains("was sent."));
        assertTrue(store("reports"), store("reports").contains("kca://profile:goodreads/2"));
    }

    /** A report's reason of exactly the allowed length may be sent: Next is enabled for it. */
    @Test
    public void reportReasonAtLimit() throws Exception {
        Activity p = route(com.selvivo.kindle.ui.fragments.ProfileSectionedFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/2"));
        overflow(p, R.id.content_reporting_report);
        Activity a = AppRun.open(shadowOf(p).getNextStartedActivity());
        tap(a, ((TextView) byId(a, R.id.report_title)).getText().toString());
        menu(a, R.id.toolbar, R.id.go_next);
        int max = a.getResources().getInteger(R.integer.max_char_allowed_in_review_reason);
        type(a, R.id.reporting_reason_input, new String(new char[max]).replace('\0', 'a'));
        AppRun.settle();
        assertTrue(((androidx.appcompat.widget.Toolbar) byId(a, R.id.toolbar)).getMenu().findItem(R.id.go_next).isEnabled());
    }

    /** Two picked friends who share a name each get the recommendation. */
    @Test
    public void recommendBookToNamesakes() throws Exception {
        Bundle b = new Bundle();
        b.putString("book_uri", "kca://book/1");
        b.putParcelableArrayList("recipient_list", new java.util.ArrayList<>(java.util.Arrays.asList(
                new com.selvivo.kindle.ui.statecontainers.ProfileChipItem("kca://profile:goodreads/2", "Ben Pages", null, true),
                new com.selvivo.kindle.ui.statecontainers.ProfileChipItem("kca://profile:goodreads/3", "Ben Pages", null, true))));
        Activity a = route(com.selvivo.kindle.ui.fragments.PreviewRecommendBookFragment.class, b);
        menu(a, R.id.recommend_book_toolbar, R.id.send_message);
        assertTrue(store("recommendations"), store("recommendations").contains("kca://profile:goodreads/2")
                && store("recommendations").contains("kca://profile:goodreads/3"));
    }
}
