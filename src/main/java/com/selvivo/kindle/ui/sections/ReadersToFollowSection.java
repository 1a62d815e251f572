/*
 * Shows one suggested reader to follow, with image, name, book and follower counts, a follow
 * widget and a button that opens the full list. startDataLoad requests a single suggestion, plus
 * the user's profile statistics when the auto_hide argument is set. handleSuggestionsLoaded stores
 * the result in fields and reports whether a suggestion arrived. The inner Adapter then builds its
 * one row entirely in onCreateViewHolder from the stored socialStateContainer. In auto-hide mode
 * it reports no rows once the user follows more than five people. Tasks are cancelled on destroy,
 * and any stats receiver is unregistered on detach.
 */
package com.selvivo.kindle.ui.sections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSuggestionsRequest;
import com.selvivo.android.recyclerview.ConcreteViewHolder;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.requests.GetSuggestedReaderTask;
import com.selvivo.kindle.ui.fragments.ReadersToFollowFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.ui.widgets.SocialButtonsWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.UiUtils;

import javax.inject.Inject;

public class ReadersToFollowSection extends Section<ReadersToFollowSection.Adapter> {

    @Inject ImageDownloader imageDownloader;
    @Inject ICurrentProfileProvider currentProfileProvider;
    @Inject PreferenceManager preferenceManager;
    @Inject AnalyticsReporter analyticsReporter;

    /**
     * Created in the constructor, so getAdapter returns the same instance before and after data
     * loads; its row count reads followingEnoughUsers and the auto_hide argument.
     */
    private final Adapter adapter;
    private BroadcastReceiver profileStatsReceiver;
    /**
     * True only when statistics loaded with a followee count above 5: a count of 6 gives true,
     * while 5 or missing statistics give false.
     */
    private boolean followingEnoughUsers;
    /**
     * Holds the loaded suggestion; the adapter dereferences it when creating its row, so it must
     * be non-null before any row is created.
     */
    private SocialStateContainer socialStateContainer;

    /**
     * auto_hide is kept in the arguments; startDataLoad and getItemCount both read it with a
     * default of false.
     */
    public static ReadersToFollowSection newInstance(boolean autoHide) {
        final ReadersToFollowSection section = new ReadersToFollowSection();
        section.setArguments(BundleUtils.singletonBundle("auto_hide", autoHide));
        return section;
    }

    public ReadersToFollowSection() {
        adapter = new Adapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected void startDataLoad(SectionTaskService taskService) {
        final String currentProfileId = currentProfileProvider.getGoodreadsUserId();
        final String currentProfileUri = currentProfileProvider.getGoodreadsUserUri();

        final GetSuggestionsRequest getSuggestionsRequest =
                new GetSuggestionsRequest("goodreads", currentProfileId);
        // Limit 1, since the section shows a single suggested reader.
        getSuggestionsRequest.setLimit(1);

        GetSuggestedReaderTask task;
        if (getArguments().getBoolean("auto_hide", false)) {
            // if auto hide is on then, load profile number of followees, will be used to
            // determine if section should be shown or not.
            final GetProfileStatisticsRequest getProfileStatisticsRequest =
                    new GetProfileStatisticsRequest("goodreads", currentProfileId);
            // Passing the statistics request lets onSuggestionsLoaded receive the followee count
            // that decides auto-hiding.
            task = new GetSuggestedReaderTask(getSuggestionsRequest, currentProfileUri, getProfileStatisticsRequest) {
                @Override
                public void onSuggestionsLoaded(SocialStateContainer socialStateContainer, ProfileStats profileStats) {
                    handleSuggestionsLoaded(socialStateContainer, profileStats);
                }
            };
        } else {
            // non autohide mode
            task = new GetSuggestedReaderTask(getSuggestionsRequest, currentProfileUri) {
                // Built without the statistics request; getItemCount ignores followingEnoughUsers
                // in this mode, so any statistics that arrive do not change visibility.
                @Override
                public void onSuggestionsLoaded(SocialStateContainer socialStateContainer, ProfileStats profileStats) {
                    handleSuggestionsLoaded(socialStateContainer, profileStats);
                }
            };
        }
        taskService.execute(task);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after unregistering so a second detach does not unregister the same receiver
        // again.
        if (profileStatsReceiver != null) {
            BroadcastUtils.unregisterBroadcastReceiver(getActivity(), profileStatsReceiver);
            profileStatsReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAllTasks();
    }

    private void handleSuggestionsLoaded(SocialStateContainer socialStateContainer, ProfileStats profileStats) {
        followingEnoughUsers = profileStats != null &&
                profileStats.getFolloweeCount() > 5;
        this.socialStateContainer = socialStateContainer;
        // The container is stored before onSectionDataLoaded so the adapter can read it; a null
        // container reports that no data loaded.
        onSectionDataLoaded(socialStateContainer != null);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Single-row adapter; every view is filled at creation from the section's socialStateContainer
     * and its profile statistics, both assumed non-null here.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public ConcreteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            final View v = LayoutInflater.from(context).inflate(R.layout.suggested_reader_section, parent, false);
            final Profile profile = socialStateContainer.getProfile();
            final ProfileStats profileStats = socialStateContainer.getProfileStats();
            final String name = profile.getDisplayName().toString();

            final CircularProfileProgressView profileImageView = (CircularProfileProgressView) UiUtils.findViewById(v, R.id.profile_thumb);
            final TextView nameView = (TextView) UiUtils.findViewById(v, R.id.profile_name);
            final TextView statsView = (TextView) UiUtils.findViewById(v, R.id.profile_stats_books_and_followers);

            profileImageView.loadImage(parent.getContext(), profile.getImageURL(), imageDownloader, ImageConfigFactory.STANDARD.imageConfig);
            nameView.setText(name);

            // Casts the clicked view's context to ResourceOnClickListener, so that context must
            // implement it or the click throws ClassCastException; the image and the name share
            // this listener.
            final View.OnClickListener profileClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ResourceOnClickListener)view.getContext()).onResourceClicked (profile);
                }
            };
            profileImageView.setOnClickListener(profileClickListener);
            AccessibilityUtils.setContentDescriptionAsLink(profileImageView, name);
            AccessibilityUtils.setContentDescriptionAsLink(nameView, name);
            nameView.setOnClickListener(profileClickListener);

            final Resources resources = context.getResources();
            final int followers = profileStats.getFollowerCount();
            final int books = profileStats.getPublicBookCount();
            // Each quantity string picks its plural form from its own count, so with books 1 and
            // followers 3 an English locale uses the singular book form and the plural follower
            // form, then both fill books_and_social_stats.
            statsView.setText(resources.getString(R.string.books_and_social_stats,
                    resources.getQuantityString(R.plurals.shared_books_stat_format, books, books),
                    resources.getQuantityString(R.plurals.followers_stat_format, followers, followers)));

            // Only following is enabled; messaging and friending are turned off, and the button
            // states come from the container's social state.
            final SocialButtonsWidget socialWidget = (SocialButtonsWidget) UiUtils.findViewById(v, R.id.social_widget);
            socialWidget.setSocialStateContainer(socialStateContainer);
            socialWidget.setNavigationListenerFromActivity(getActivity());
            socialWidget.setTag(socialStateContainer);
            socialWidget.setActionService(getActionService());
            socialWidget.setAnalyticsReporter(analyticsReporter);
            socialWidget.setCurrentProfileUri(currentProfileProvider.getGoodreadsUserUri());
            socialWidget.setMessagingAllowed(false);
            socialWidget.setFriendingAllowed(false);
            socialWidget.setFollowingAllowed(true);
            socialWidget.setButtonStates(socialStateContainer.getSocialState());

            final Button seeAllBtn = (Button) UiUtils.findViewById(v, R.id.see_all_button);
            // The parent's context must implement NavigationListener; the cast runs when the row
            // is created, not on click.
            final NavigationListener navListener = (NavigationListener) parent.getContext();

            seeAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navListener.navigateTo(ReadersToFollowFragment.newInstance());
                }
            });
            return new ConcreteViewHolder(v);
        }

        /**
         * Left empty because the row is fully built in onCreateViewHolder; a recycled holder keeps
         * the content it was created with.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // In auto-hide mode this gives 1 row while the user follows 5 or fewer people and 0
            // once above 5; otherwise it is always 1.
            if (getArguments().getBoolean("auto_hide", false)) {
                return !followingEnoughUsers ? 1 : 0;
            } else {
                return 1;
            }
        }

    }

}
