/*
 * Shows a paged list of friends' progress in one reading challenge. loadPage asks for a page of
 * friend URIs, then sends one batch holding a challenge request and a profile request for each
 * friend. Friends whose requests both succeed are appended to userChallengeContainers; the adapter
 * is told about the inserted range, and onPageLoaded hands the next page token back to
 * AutoPaginatingSection. FriendChallengeAdapter binds rows from that same list, and a tap opens
 * the friend's current or past challenge screen according to "is_latest_year". Instances should
 * come from newInstance, since onCreate, loadPage and the row click all read its arguments.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.UserChallenge;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeFriendsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengeRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendsChallengeSection extends AutoPaginatingSection<FriendsChallengeSection.FriendChallengeAdapter> {

    /**
     * Kept so the batch callback can notify the adapter about rows it appended.
     */
    private FriendChallengeAdapter friendAdapter;
    /**
     * Stays 0 unless the "key_challenge_year" argument is present; only passed on to the
     * past-challenge screen.
     */
    private long year;
    /**
     * Backing list shared by the batch callback, which appends, and the adapter, which reads by
     * position. Nothing here removes entries, so it only grows across pages.
     */
    private List<UserChallengeContainer> userChallengeContainers = new ArrayList<>();

    /**
     * Supplies the current user id sent with the friends request.
     */
    ICurrentProfileProvider profileProvider;

    AnalyticsReporter analyticsReporter;

    public static FriendsChallengeSection newInstance(long year, String challengeId,
                                                      final boolean isLatestYear) {
        FriendsChallengeSection fragment = new FriendsChallengeSection();
        Bundle args = new Bundle();
        args.putString("key_challenge_id", challengeId);
        args.putBoolean("is_latest_year", isLatestYear);
        args.putLong("key_challenge_year", year);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        if (getArguments().containsKey("key_challenge_year")) {
            year = getArguments().getLong("key_challenge_year");
        }
    }

    @Override
    protected FriendChallengeAdapter createListAdapter() {
        friendAdapter = new FriendChallengeAdapter();
        return friendAdapter;
    }

    /**
     * nextPageToken becomes the request's start-after value and pageSize its limit. The rows
     * arrive in a second, batched request.
     */
    @Override
    protected void loadPage(String nextPageToken, int pageSize, LoadingTaskService apiTaskService) {

        final String challengeId = getArguments().getString("key_challenge_id");
        GetChallengeFriendsRequest getFriendsRequests = new GetChallengeFriendsRequest(challengeId,
                "goodreads",
                profileProvider.getGoodreadsUserId());
        getFriendsRequests.setStartAfter(nextPageToken);
        getFriendsRequests.setLimit(pageSize);
        apiTaskService.execute(new SingleTask(getFriendsRequests) {
            @Override
            public BaseTask.TaskChainResult onSuccess(final KcaResponse challengeFriendsResponse) {

                // The response is assumed to be a GrokCollection of friend URIs.
                final GrokCollection challengeFriendsCollection = (GrokCollection) challengeFriendsResponse.getGrokResource();
                // each friend gets a challenge request followed by a profile request
                final List requests = new ArrayList<>(challengeFriendsCollection.getSize() * 2);
                for (int i=0; i < challengeFriendsCollection.getSize(); i++) {
                    // The challenge request takes the id parsed from the friend's URI, while the
                    // profile request takes the full URI.
                    requests.add(new GetUserChallengeRequest(challengeId,
                            "goodreads",
                            GrokResourceUtils.parseIdFromURI(challengeFriendsCollection.getURIAt(i))));
                    requests.add(new GetProfileRequest(challengeFriendsCollection.getURIAt(i)));
                }

                final BatchTask task = new BatchTask(requests) {
                    @Override
                    public BaseTask.TaskChainResult onResponse(Map responses,
                                                               boolean isLastPage) {

                        // Counts only the rows appended below, which can be fewer than the friends
                        // in the page.
                        int friendSize = 0;

                        for (int i = 0 ; i < challengeFriendsCollection.getSize(); i++) {

                            // Responses are looked up by their request objects. For example,
                            // friend 2 reads indexes 4 and 5.
                            final KcaResponse challengeResponse = (KcaResponse) responses.get(requests.get(i * 2));
                            final KcaResponse profileResponse = (KcaResponse) responses.get(requests.get(i * 2 + 1));

                            // A friend is dropped if the challenge request fails or returns no
                            // resource, or if the profile request fails.
                            if (challengeResponse.isSuccessful() && challengeResponse.getGrokResource() != null &&
                                    profileResponse.isSuccessful()) {
                                friendSize += 1;
                                final UserChallenge friendUserChallenge = (UserChallenge) challengeResponse.getGrokResource();
                                final Profile friendProfile = (Profile) profileResponse.getGrokResource();
                                userChallengeContainers.add(new UserChallengeContainer(friendUserChallenge, friendProfile));
                            }
                        }

                        // Items were already appended before this call, so getItemCount() is the
                        // count after insertion. With 10 rows before and 3 new ones, this notifies
                        // from position 10.
                        friendAdapter.notifyItemRangeInserted(friendAdapter.getItemCount() - friendSize, friendSize);

                        // Called even when no row was added, so pagination still advances to the
                        // next token.
                        onPageLoaded(challengeFriendsCollection.getNextPageToken());
                        return null;
                    }
                };
                apiTaskService.execute(task);

                return null;
            }
        });
    }

    /**
     * Pairs a friend's challenge with their profile so a row can be bound from one list entry.
     */
    static class UserChallengeContainer {
        private final UserChallenge challenge;
        private final Profile profile;

        UserChallengeContainer(final UserChallenge challenge, final Profile profile) {
            this.challenge = challenge;
            this.profile = profile;
        }

        public UserChallenge getChallenge() {
            return challenge;
        }

        public Profile getProfile() {
            return profile;
        }
    }

    /**
     * An inner, non-static class so it can read the outer userChallengeContainers, year and
     * arguments.
     */
    class FriendChallengeAdapter extends RecyclerView.Adapter<ChallengeViewHolder> {

        @Override
        public ChallengeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                    friend_challenge_item, parent, false);
            return new ChallengeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChallengeViewHolder holder, int position) {
            // Positions map directly onto the shared list, whose size getItemCount reports.
            final UserChallengeContainer userChallengeContainer = userChallengeContainers.get(position);
            holder.profileImage.loadImage(holder.itemView.getContext(), userChallengeContainer.getProfile().getImageURL(),
                    getImageDownloader(), ImageConfigFactory.PROFILE.imageConfig);
            holder.profileName.setText(LString.getSafeDisplay(userChallengeContainer.getProfile().getDisplayName()));
            final UserChallenge userChallenge = userChallengeContainer.getChallenge();
            // The denominator is treated as the goal and the numerator as books read.
            final int goal = userChallenge.getDenominator();
            final int booksRead = userChallenge.getNumerator();
            // Integer division truncates. For example, 7 read of 12 gives 700 / 12 = 58 percent.
            final int progress = userChallenge.getNumerator() * 100 / userChallenge.getDenominator();

            // The plural form is chosen by the goal count, while both numbers fill the string.
            holder.booksRead.setText(ResUtils.getQuantityString(R.plurals.challenge_books_read, goal, booksRead, goal));
            holder.progressBar.setProgress(progress);
            final String progressText = ResUtils.getStringByResId(R.string.challenge_progress, progress);
            holder.progressText.setText(progressText);
            // A separate content description is built from the same percentage text for
            // accessibility.
            holder.progressText.setContentDescription(StringUtils.getChallengeProgressString(progressText));
            // The row's context is assumed to be an activity implementing NavigationListener.
            final NavigationListener navigationListener = (NavigationListener) holder.itemView.getContext();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String profileUri = userChallengeContainer.getProfile().getURI();
                    // Latest year opens the friend's current challenge; otherwise the
                    // past-challenge screen gets this section's year and challenge id.
                    if (getArguments().getBoolean("is_latest_year")) {
                        navigationListener.navigateTo(MyChallengeSectionedFragment.newInstance(profileUri, true));
                    } else {
                        navigationListener.navigateTo(MyPastChallengeSectionedFragment.newInstance(year, profileUri,
                                getArguments().getString("key_challenge_id")));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return userChallengeContainers.size();
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created, for reuse across binds.
     */
    class ChallengeViewHolder extends RecyclerView.ViewHolder {

        private final CircularProfileProgressView profileImage;
        private final TextView profileName;
        private final TextView booksRead;
        private final ProgressBar progressBar;
        private final TextView progressText;

        public ChallengeViewHolder(final View view) {
            super(view);

            profileImage = UiUtils.findViewById(itemView, R.id.profile_image);
            profileName = UiUtils.findViewById(itemView, R.id.profile_name);
            booksRead = UiUtils.findViewById(itemView, R.id.books_read_text);
            progressBar = UiUtils.findViewById(itemView, R.id.progress_bar);
            progressText = UiUtils.findViewById(itemView, R.id.progress_percent);
        }
    }
}
