/*
 * Shows a horizontal strip of people linked to a profile, either its friends or its followers,
 * together with friend, following and follower counts. startDataLoad reads the arguments from
 * newInstance and runs one batch with a social request, a profile request and a statistics
 * request. When that batch answers, it keeps the profile and stats and chains a second batch that
 * fetches the profile of every listed person, then signals that the data is loaded. getView builds
 * the view from the shared profile, people and stats fields, showing either the strip or an empty
 * message. The count links open the people tabs through the host activity's SocialClickListener.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.People;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ProfileFriendsShovelerAdapter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.PeopleTabbedFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.ui.listeners.SocialClickListener;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FriendsSection extends SingleViewSection {
    @Inject
    ICurrentProfileProvider currentProfileProvider;

    /**
     * Set from the first batch; the empty message and the click listeners read its display name
     * and URI.
     */
    private Profile profile;
    /**
     * Filled only by the chained batch with non-null Profile objects; it stays null when the
     * social response has no resource.
     */
    private List people;
    /**
     * May be null, in which case getView shows zero counts.
     */
    private ProfileStats stats;

    /**
     * onlyShowFollowers controls both what startDataLoad requests and which links getView shows.
     */
    public static FriendsSection newInstance(
            boolean onlyShowFollowers,
            String profileUri) {
        FriendsSection section = new FriendsSection();
        Bundle bundle = new Bundle();
        bundle.putBoolean("only_show_followers", onlyShowFollowers);
        bundle.putString("profile_uri", profileUri);
        section.setArguments(bundle);
        return section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before startDataLoad, which uses currentProfileProvider.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected void startDataLoad(final Section.SectionTaskService execService) {
        Bundle args = getArguments();
        boolean onlyShowFollowers = args.getBoolean("only_show_followers");
        String profileUri = args.getString("profile_uri");
        // The capacity matches the three requests added below.
        final List batchReqList = new ArrayList(3);

        // Social Request
        String userId = GrokResourceUtils.parseIdFromURI(profileUri);
        final String sectionName = this.getClass().getSimpleName();
        // Followers mode asks for "inEdges" of type "follow"; otherwise it asks for "outEdges" of
        // type "friend". Both are limited to 10 results.
        final GetSocialRequest socialRequest = new GetSocialRequest("goodreads",
                userId,
                onlyShowFollowers ? "inEdges" : "outEdges");
        socialRequest.setRelationshipTypes(Collections.singletonList(onlyShowFollowers ?
                "follow" :
                "friend"));
        socialRequest.setLimit(10);
        socialRequest.setSectionName(sectionName);
        batchReqList.add(socialRequest);

        // Profile Request
        final GetProfileRequest profileReq = (GetProfileRequest)
                GrokResourceUtils.getRequest(profileUri, null);
        profileReq.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
        profileReq.setSectionName(sectionName);
        batchReqList.add(profileReq);

        // Profile Statistics Request
        final GrokServiceRequest statsReq =
                new GetProfileStatisticsRequest("goodreads", userId);
        statsReq.setSectionName(sectionName);
        batchReqList.add(statsReq);

        // Run all three
        execService.execute(new BatchTask(batchReqList) {
            @Override
            public BaseTask.TaskChainResult onResponse(Map resultMap, boolean runningTaskCancelled) {
                // hang onto the following references
                profile = (Profile) ((KcaResponse) resultMap.get(profileReq)).getGrokResource();
                stats = (ProfileStats) ((KcaResponse) resultMap.get(statsReq)).getGrokResource();
                People peopleResource = (People) (
                        (KcaResponse) resultMap.get(socialRequest)).getGrokResource();

                // A null people resource ends the load with false, and no second batch is chained.
                if (peopleResource == null) {
                    onSectionDataLoaded(false);
                } else {
                    // load the profiles of the listed people
                    final List profileRequests = createProfileRequests(peopleResource);
                    BatchTask peopleTask = new BatchTask(profileRequests) {
                        @Override
                        public BaseTask.TaskChainResult onResponse(
                                Map resultMap, boolean isCancellationRequested) {
                            // Iterating profileRequests keeps the order of the social list and
                            // skips null profiles, so 10 requests with 2 missing profiles give 8
                            // entries.
                            people = new ArrayList();
                            for (Object req : profileRequests) {
                                Profile profileForPerson = (Profile) ((KcaResponse) resultMap.get(req)).getGrokResource();
                                if (profileForPerson != null) {
                                    people.add(profileForPerson);
                                }
                            }
                            onSectionDataLoaded(true);
                            return null;
                        }
                    };
                    // peopleTask is returned as the chained follow-up, so
                    // onSectionDataLoaded(true) is only reached from its response.
                    return new BaseTask.TaskChainResult(peopleTask);
                }
                return null;
            }
        });
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        if (convertView != null)
            return convertView;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        convertView = inflater.inflate(R.layout.profile_friend_shoveler, parent, false);
        // With no people, the empty-state stub is shown; otherwise the strip gets an adapter over
        // the people list.
        if (people.size() == 0) {
            onEmptyFriendShoveler(convertView);
        } else {
            HListView friendsView =
                    (HListView) UiUtils.findViewById(convertView, R.id.profile_friend_shoveler_listview);
            ProfileFriendsShovelerAdapter adapter =
                    new ProfileFriendsShovelerAdapter(getContext(), getImageDownloader(), people);
            friendsView.setAdapter(adapter);
        }

        TextView countFriends = (TextView) UiUtils.findViewById(convertView, R.id.friends_link);
        TextView countFollowing = (TextView) UiUtils.findViewById(convertView, R.id.following_link);
        TextView countFollowers = (TextView) UiUtils.findViewById(convertView, R.id.followers_link);

        boolean showFollowers = getArguments().getBoolean("only_show_followers");
        // In followers mode the friends link is reused for the follower count and opens the
        // FOLLOWERS tab.
        if (showFollowers) {
            countFriends.setOnClickListener(
                    createFriendFollowListener(PeopleTabbedFragment.Tab.FOLLOWERS));
            countFriends.setText(R.string.followers_format);

            // Only the followers count is shown, through the friends link; hide the other two links.
            countFollowing.setVisibility(View.GONE);
            countFollowers.setVisibility(View.GONE);
        } else {
            countFriends.setOnClickListener(
                    createFriendFollowListener(PeopleTabbedFragment.Tab.FRIENDS));
            countFollowing.setOnClickListener(
                    createFriendFollowListener(PeopleTabbedFragment.Tab.FOLLOWING));
            countFollowers.setOnClickListener(
                    createFriendFollowListener(PeopleTabbedFragment.Tab.FOLLOWERS));
        }

        // A missing stats object is shown as zero, for example "0" followers in followers mode.
        if (showFollowers) {
            setSocialCount(countFriends, R.string.followers_format,
                    stats != null ? stats.getFollowerCount() : 0);
        } else {
            if (stats != null) {
                updateSocialCounts(stats.getFriendCount(), stats.getFolloweeCount(),
                        stats.getFollowerCount(), countFriends, countFollowing, countFollowers);
            } else {
                updateSocialCounts(0, 0, 0, countFriends, countFollowing, countFollowers);
            }
        }

        return convertView;
    }

    /**
     * Inflating the stub puts the empty view in place; the text is the first-person string when
     * the profile is the current user, otherwise the third-person string with the display name.
     */
    private void onEmptyFriendShoveler(View convertView) {
        ViewStub viewStub = (ViewStub) UiUtils.findViewById(convertView, R.id.empty_friends_stub);
        View emptyView = viewStub.inflate();
        String profileUri = getArguments().getString("profile_uri");
        boolean currentProfile = currentProfileProvider.isFirstPersonProfile(profileUri);
        String userName = LString.getStrippedSafeDisplay(profile.getDisplayName());
        UiUtils.setText(emptyView, R.id.profile_friends_empty_text,
                currentProfile ? getString(R.string.empty_friends_first_person) :
                getString(R.string.profile_friends_empty_third_person, userName));
    }

    /**
     * Creates one profile request per URI in p, in index order, each with the current user as
     * viewer; a size of 0 returns an immutable empty list.
     */
    private List createProfileRequests(People p) {
        if (p.getSize() == 0) {
            return Collections.emptyList();
        }

        final List profileRequests = new ArrayList(p.getSize());
        for (int i = 0; i < p.getSize(); i++) {
            final GetProfileRequest profileReq = (GetProfileRequest) GrokResourceUtils.getRequest(
                    p.getURIAt(i), null);
            profileReq.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
            profileReq.setSectionName(this.getClass().getSimpleName());
            profileRequests.add(profileReq);
        }

        return profileRequests;
    }

    private View.OnClickListener createFriendFollowListener(
            final PeopleTabbedFragment.Tab requestedTab) {
        return new View.OnClickListener() {
            // Resolved when getView creates the listener, so the host activity has to implement
            // SocialClickListener or the cast throws.
            SocialClickListener listener =
                    (SocialClickListener) FriendsSection.this.getActivity();

            @Override
            public void onClick(View view) {
                // The name and URI are read from profile at click time, not when the listener is
                // created.
                final String userName =
                        LString.getStrippedSafeDisplay(FriendsSection.this.profile.getDisplayName());
                listener.onSocialClick(
                        FriendsSection.this.profile.getURI(),
                        userName,
                        requestedTab
                );
            }
        };
    }

    private void updateSocialCounts(
            int friendCount,
            int followingCount,
            int followerCount,
            TextView countFriends,
            TextView countFollowing,
            TextView countFollowers) {

        // Does nothing when the fragment is detached or any of the three views is missing, since
        // setSocialCount resolves strings through the fragment.
        if (getActivity() == null || countFriends == null
                || countFollowing == null || countFollowers == null) {
            return;
        }

        setSocialCount(countFriends, R.string.friends_format, friendCount);
        setSocialCount(countFollowing, R.string.following_format, followingCount);
        setSocialCount(countFollowers, R.string.followers_format, followerCount);
    }

    private void setSocialCount(TextView view, int resId, int count) {
        // Formats the count into the resource string, for example followers_format with 12, and
        // uses the same text as the link's content description.
        final String discContent = getString(resId, count);
        view.setText(discContent);
        AccessibilityUtils.setContentDescriptionAsLink(view, discContent);
    }
}
