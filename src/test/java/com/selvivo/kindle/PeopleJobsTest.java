package com.selvivo.kindle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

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

/** The People jobs (JOBS.md 19, 20, 22, 29-35), each from the app's own routing. */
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
    }
}
