package com.selvivo.kindle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvivo.android.database.AndroidGrokDatabase;
import com.selvivo.kindle.ui.ReviewType;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.fragments.AbstractProfileFragment;
import com.selvivo.kindle.ui.fragments.FriendRequestsFragment;
import com.selvivo.kindle.ui.fragments.PeopleFragment;
import com.selvivo.kindle.ui.fragments.ProfileFragment;
import com.selvivo.kindle.ui.fragments.QuestionsFragment;
import com.selvivo.kindle.ui.fragments.ReviewsFragment;
import com.selvivo.kindle.ui.fragments.strategies.DeeplinkStrategy;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;
import stubs.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The People jobs (JOBS.md 19, 20, 22, 29-35), each from the app's own routing. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.serve();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.selvivo.kindle.preferences",
                Context.MODE_PRIVATE).edit().putBoolean("is_new_user", false)
                .putBoolean("FirstTimeBookAddedShown", true).commit();
        // The splash screen checks the account and its profile link, as the program's start does.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, AppRun.launcher()).setup().get();
        AppRun.settle();
        org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
    }

    /** Each test builds the application again; the cache database is one per process. */
    @After
    public void close() {
        AndroidGrokDatabase.closeInstance();
    }

    /** The app's ROUTING_LINK intent, with the extras IntentRouteUtils reads. */
    private static Activity route(Class<?> fragment, Bundle args) throws Exception {
        Intent intent = new Intent(DeeplinkStrategy.ACTION_INTERNAL_ROUTING)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(DeeplinkStrategy.EXTRA_FRAGMENT_CLASS, fragment.getName())
                .putExtra(DeeplinkStrategy.EXTRA_FRAGMENT_ARGS, args);
        return AppRun.open(intent);
    }

    private static List<String> show(Activity a) {
        List<String> t = AppRun.texts(a);
        System.out.println("TEXTS: " + t);
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) System.out.println("FRAG: " + f + " " + f.getView());
        dump(a.getWindow().getDecorView(), "");
        return t;
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    /** The first view with this id in the activity's window that is shown. */
    private static View byId(Activity a, int id) {
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        assertTrue("no view " + id, !found.isEmpty());
        return found.get(0);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** The stand-in server's social edges, as "source-target-type". */
    @SuppressWarnings("unchecked")
    private static String social() throws Exception {
        Field d = Store.class.getDeclaredField("d");
        d.setAccessible(true);
        StringBuilder out = new StringBuilder();
        for (Map<String, Object> e : (List<Map<String, Object>>) ((Map<String, Object>) d.get(StandInServer.STORE)).get("social"))
            out.append(e.get("source")).append('-').append(e.get("target")).append('-').append(e.get("type")).append(' ');
        return out.toString();
    }

    @Test
    public void viewProfile() throws Exception {
        List<String> t = show(route(ProfileFragment.class, AbstractProfileFragment.getArgumentBundle("kca://profile:goodreads/2")));
        assertTrue(t.toString(), t.contains("Ben Pages"));
    }

    @Test
    public void friendsFollowingFollowers() throws Exception {
        List<String> t = show(route(PeopleFragment.class,
                PeopleFragment.getArgumentBundle("kca://profile:goodreads/1", PeopleFragment.KEY_FRIENDS)));
        assertTrue(t.toString(), t.contains("Ben Pages"));
    }

    @Test
    public void communityReviews() throws Exception {
        Bundle args = new Bundle();
        args.putString("book_uri", "kca://book/1");
        args.putString("work_id", "1");
        args.putSerializable("review_type", ReviewType.COMMUNITY);
        List<String> t = show(route(ReviewsFragment.class, args));
        assertTrue(t.toString(), t.contains("Salty, brave and far too short."));
    }

    @Test
    public void questions() throws Exception {
        Bundle args = new Bundle();
        args.putString("book", "kca://book/1");
        List<String> t = show(route(QuestionsFragment.class, args));
        assertTrue(t.toString(), t.contains("Is the ending happy?"));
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
}
