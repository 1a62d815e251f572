/*
 * Shows a one-row header for a user profile inside a sectioned list. A batch request fetches the
 * profile and its statistics. For another user's profile, the batch also fetches one friend edge
 * and the messaging availability. The response fills fields that the adapter later binds into
 * name, image, counts, social buttons and description. A follow-up relationship request and three
 * broadcast receivers, live between onStart and onStop, patch the profile or the blocked status
 * and redraw row 0, while blocked state itself lives as observable data in ProfileViewModel.
 * Binding and the receivers read profile without a null check, so they rely on a loaded profile.
 */
package com.selvivo.kindle.ui.sections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.CanMessage;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableProfile;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.grok.Relationship;
import com.amazon.kindle.restricted.webservices.grok.GetMessageAvailabilityRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetRelationshipRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.fragments.SettingsAndSupportFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.statecontainers.GenericExpandingTextContainer;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;
import com.selvivo.kindle.ui.widgets.SocialButtonsWidget;
import com.selvivo.kindle.ui.widgets.SocialState;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.viewmodel.ProfileViewModel;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import kotlinx.coroutines.Dispatchers;

/**
 * Section parameterised with its own single-row adapter, which the section list asks for through
 * getAdapter.
 */
public class ProfileInfoSection extends Section<ProfileInfoSection.ProfileInfoAdapter> {
    /**
     * Filled by the batch response, and null before it arrives. Receivers and the relationship
     * callback change it in place through getMutable rather than replacing it.
     */
    private Profile profile;
    @Inject
    AnalyticsReporter analyticsReporter;
    /**
     * Recomputed from profile when privacy values update and again on every bind, so the last
     * value read from the profile wins.
     */
    protected boolean isPrivate = false;
    private final AtomicBoolean isBlocked = new AtomicBoolean(false);
    @Inject
    IAppConfig appConfig;
    @Inject
    ICurrentProfileProvider currentProfileProvider;
    private ProfileStats profileStats;
    /**
     * Starts false and becomes true only when the messaging response says YES. A missing response
     * leaves the previous value.
     */
    protected boolean isMessagingAllowed;
    private TextView profileBlockedIndicator;
    private ProfileViewModel profileViewModel;
    @Inject
    SiriusApolloClient siriusApolloClient;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before onStart and the data load, which use currentProfileProvider
        // and siriusApolloClient.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        // Binding later casts the activity to NavigationListener for the settings button, so a
        // wrong host fails here at creation instead.
        if (!(getActivity() instanceof NavigationListener)) {
            throw new IllegalStateException("Activity must implement NavigationListener");
        }
        // Scoped to this fragment, so the blocked status survives re-binds and is shared with the
        // observer added in onBindViewHolder.
        profileViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so profile, social and block updates only arrive
        // while the section is started.
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "com.selvivo.kindle.updated_profile_info", descriptionChangedListener);
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "com.selvivo.kindle.social_state_changed", socialStateListener);
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "update_user_block_status", blockUserListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), descriptionChangedListener);
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), socialStateListener);
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), blockUserListener);
    }

    public static ProfileInfoSection newInstance(final String profileUri) {
        final ProfileInfoSection section = new ProfileInfoSection();
        // Both startDataLoad and onBindViewHolder read this argument back under the same key.
        section.setArguments(BundleUtils.singletonBundle("profile_uri", profileUri));
        return section;
    }

    /**
     * Load the profile info for this profileUri.
     *
     * @param service this section's service.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void startDataLoad(final SectionTaskService service) {
        final String profileUri = getArguments().getString("profile_uri");
        // The bare id feeds the statistics and social requests, while the full URI feeds the
        // profile and relationship requests.
        final String profileId = GrokResourceUtils.parseIdFromURI(profileUri);
        final List<GrokServiceRequest> requests = new ArrayList<>();
        final String sectionName = getClass().getSimpleName();
        // The cast on the next line relies on getRequest returning a GetProfileRequest for a
        // profile URI. The viewer URI tells the service who is looking.
        final GrokServiceRequest profileReq = GrokResourceUtils.getRequest(profileUri, null);
        ((GetProfileRequest) profileReq).setViewerURI(currentProfileProvider.getGoodreadsUserUri());
        profileReq.setSectionName(sectionName);
        requests.add(profileReq);

        final GrokServiceRequest statsReq = new GetProfileStatisticsRequest("goodreads", profileId);
        statsReq.setSectionName(sectionName);
        requests.add(statsReq);

        GetSocialRequest privateCheckReq = null;
        GetMessageAvailabilityRequest messageAvailabilityRequest = null;
        // For the user's own profile, the batch holds only the profile and statistics requests,
        // and both extra request references stay null.
        if (!currentProfileProvider.isFirstPersonProfile(profileUri)) {
            privateCheckReq = new GetSocialRequest("goodreads", profileId,
                    "outEdges");
            // Asks for at most one outgoing friend edge, so the call stays small.
            privateCheckReq.setRelationshipTypes(Collections.singletonList("friend"));
            privateCheckReq.setLimit(1);
            privateCheckReq.setSectionName(sectionName);
            requests.add(privateCheckReq);

            // Check Messaging Settings for Viewed Profile
            messageAvailabilityRequest = new GetMessageAvailabilityRequest(currentProfileProvider.getGoodreadsUserId(), profileUri);
            messageAvailabilityRequest.setSectionName(sectionName);
            requests.add(messageAvailabilityRequest);
        }

        // Final copies let the anonymous BatchTask capture requests that are assigned
        // conditionally above.
        final GetSocialRequest finalPrivateCheckReq = privateCheckReq;
        final GetMessageAvailabilityRequest finalMessageAvailabilityRequest = messageAvailabilityRequest;
        final BatchTask<Void, Void> profileTask = new BatchTask<Void, Void>(requests) {
            @Override
            public TaskChainResult onResponse(final Map<GrokServiceRequest, KcaResponse> responseMap,
                                              final boolean isCacheResponse) {
                // Reads both resources from the map by the same request objects used as keys.
                profile = ((Profile) responseMap.get(profileReq).getGrokResource());
                profileStats = ((ProfileStats) responseMap.get(statsReq).getGrokResource());
                // Without a profile, the section is never marked loaded and nothing after this
                // runs.
                if (profile == null) {
                    return null;
                }

                updateProfilePrivacyValues(profileUri, responseMap, finalPrivateCheckReq, finalMessageAvailabilityRequest);

                if (!currentProfileProvider.isFirstPersonProfile(profileUri)) {
                    // The relationship needs profile.getURI(), so it can only be requested once
                    // the profile has arrived.
                    updateProfileRelationship();
                }

                // The blocked check runs on the IO dispatcher, keyed by the profile's web URL, and
                // its result reaches the adapter through the view model's observed isBlocked data.
                profileViewModel.checkBlockedStatus(Dispatchers.getIO(), siriusApolloClient, profile.getWebUrl(),
                        analyticsReporter);

                onSectionDataLoaded(true);
                return null;
            }
        };
        service.execute(profileTask);
    }

    /**
     * Left protected so subclasses can replace how privacy and messaging are derived from the
     * batch response.
     */
    protected void updateProfilePrivacyValues(String profileUri, Map<GrokServiceRequest, KcaResponse> responseMap,
                                              GetSocialRequest privateCheckReq,
                                              GetMessageAvailabilityRequest messageAvailabilityRequest) {
        // Do nothing if the user is looking at their own account
        if (currentProfileProvider.isFirstPersonProfile(profileUri)) {
            return;
        }
        isPrivate = isPrivateAccount();
        KcaResponse messageAvailabilityReq = responseMap.get(messageAvailabilityRequest);
        // Null when the availability request got no response, in which case isMessagingAllowed
        // keeps its prior value.
        CanMessage canMessageResource = messageAvailabilityReq != null ? ((CanMessage) responseMap.get(messageAvailabilityRequest).getGrokResource()) : null;

        if (canMessageResource != null) {
            // Any availability other than YES counts as not allowed.
            isMessagingAllowed = canMessageResource.canMessage() == CanMessage.MessageAvailability.YES;
        }
    }

    /**
     * Fetches the relationship from the current user to the shown profile. The types are written
     * into the mutable profile, and null is written when no resource comes back. Row 0 is then
     * redrawn so that bind recomputes the SocialState from them.
     */
    private void updateProfileRelationship() {
        final String currentProfileUri = currentProfileProvider.getGoodreadsUserUri();
        final GrokServiceRequest relationshipRequest = new GetRelationshipRequest(currentProfileUri, profile.getURI());
        relationshipRequest.setSectionName(getClass().getSimpleName());
        KcaSingleTask task = new KcaSingleTask(relationshipRequest) {
            @Override
            public void onSuccess(KcaResponse response) {
                final Relationship relationship = ((Relationship) response.getGrokResource());
                ((MutableProfile) profile.getMutable())
                        .setRelationships(null == relationship ? null
                                : relationship.getRelationshipTypes());
                adapter.notifyItemChanged(0);
            }
        };
        // Runs on the base service rather than the section's own service.
        getBaseKcaService().execute(task);
    }

    /**
     * Replaces the shown description with the LString carried in the intent. The Apollo cache is
     * then cleared so later queries fetch fresh data.
     */
    private final BroadcastReceiver descriptionChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ((MutableProfile) profile.getMutable())
                    .setDescription((LString) intent.getSerializableExtra("profile_description"));
            siriusApolloClient.clearCache();
            adapter.notifyItemChanged(0);
        }
    };

    private final BroadcastReceiver socialStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String profileUri = intent.getStringExtra("profile_uri");
            // Refetches the relationship only when the change concerns the shown profile, while
            // the cache is cleared for any profile.
            if (StringUtil.isEqual(profile.getURI(), profileUri)) {
                updateProfileRelationship();
            }
            siriusApolloClient.clearCache();
        }
    };

    /**
     * Only a successful result changes blocked status, and the action matches case-insensitively.
     * Any other action leaves the status as it was. The row is redrawn even when the intent has no
     * extras.
     */
    private final BroadcastReceiver blockUserListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final boolean isSuccessful = extras.getBoolean("isSuccessful", false);
                final String profileName = extras.getString("profile_name", "");
                final String action = extras.getString("action", "");

                if (isSuccessful) {
                    if ("blocking".equalsIgnoreCase(action)) {
                        profileViewModel.setBlockedStatus(true);
                    }
                    if ("unblocking".equalsIgnoreCase(action)) {
                        profileViewModel.setBlockedStatus(false);
                    }
                    siriusApolloClient.clearCache();
                }
            }
            adapter.notifyItemChanged(0);
        }
    };

    /**
     * Returns false until the profile has loaded.
     */
    public boolean isPrivateAccount() {
        if (profile == null) {
            return false;
        }
        return profile.isPrivate();
    }

    @Override
    public ProfileInfoAdapter getAdapter() {
        return adapter;
    }

    /**
     * One adapter instance for the section's lifetime, and getAdapter returns this same object.
     */
    private final ProfileInfoAdapter adapter = new ProfileInfoAdapter();

    class ProfileInfoAdapter extends RecyclerView.Adapter<ProfileInfoViewHolder> {

        @Override
        public ProfileInfoViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View view = inflater.inflate(R.layout.profile_info_section, parent, false);
            return new ProfileInfoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProfileInfoViewHolder holder, final int position) {
            holder.profileImage.loadImage(holder.itemView.getContext(), profile.getImageURL(),
                    getImageDownloader(), ImageConfigFactory.PROFILE.imageConfig);

            final String shortName = LString.getStrippedSafeDisplay(profile.getDisplayName());
            holder.profileName.setText(shortName);

            holder.profileBlockedIndicator.setText(getString(R.string.blocking_indicator, shortName));
            // Applies the current blocked value right away, so the indicator is correct before the
            // observer below fires.
            updateProfileBlockStatus(profileViewModel == null || profileViewModel.isBlocked() == null ?
                    false : profileViewModel.isBlocked().getValue(), holder);

            // Observers added by earlier binds are removed first, so only one observer with the
            // fragment as lifecycle owner stays attached to the current holder.
            profileViewModel.isBlocked().removeObservers(ProfileInfoSection.this);
            profileViewModel.isBlocked().observe(ProfileInfoSection.this, isBlocked -> {
                updateProfileBlockStatus(isBlocked, holder);
            });

            // Privacy is re-read here because the profile may have changed since the batch
            // response.
            isPrivate = isPrivateAccount();
            if (isPrivate) {
                // A private profile shows fixed strings instead of counts.
                final String bookCount = getResources().getString(R.string.num_books_blocked);
                final String friendCount = getResources().getString(R.string.num_friends_blocked);
                holder.books.setText(bookCount);
                holder.friends.setText(friendCount);
            } else {
                // Missing statistics show as zero. The plural resource picks its form from the
                // count, so in English 1 gives the singular form and 0 or 2 give the plural.
                final int publicBookCount = profileStats != null ? profileStats.getPublicBookCount() : 0;
                final int friendCount = profileStats != null ? profileStats.getFriendCount() : 0;
                final String bookCount = getResources().getQuantityString(R.plurals.shared_books_stat_format,
                        publicBookCount, publicBookCount);
                final String friendsCount = getResources().getQuantityString(R.plurals.friends_stat_format,
                        friendCount, friendCount);
                holder.books.setText(bookCount);
                holder.friends.setText(friendsCount);
            }

            final String profileUri = getArguments().getString("profile_uri");
            // On the user's own profile, only the settings button appears. The cast is guaranteed
            // by the onCreate check.
            if (currentProfileProvider.isFirstPersonProfile(profileUri)) { // is main profile
                final NavigationListener navigationListener = (NavigationListener) getActivity();
                holder.settings.setVisibility(View.VISIBLE);
                holder.settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigationListener.navigateTo(new SettingsAndSupportFragment());
                    }
                });
            } else {
                holder.settings.setVisibility(View.GONE);
                holder.socialWidget.setVisibility(View.VISIBLE);
                holder.socialWidget.setCurrentProfileUri(currentProfileProvider.getGoodreadsUserUri());
                holder.socialWidget.setActionService(getActionService());
                holder.socialWidget.setAnalyticsReporter(analyticsReporter);
                // Derives button state from the relationship types that updateProfileRelationship
                // stored, together with the privacy flag.
                final SocialState state = SocialState.fromRelationshipValues(profile.getRelationshipTypes(), isPrivate);
                holder.socialWidget.setSocialStateContainer(new SocialStateContainer(profile, profileStats, state));
                holder.socialWidget.setNavigationListenerFromActivity(getActivity());
                holder.socialWidget.setMoreButtonVisiblity(true);
                // Uses the value computed from the batch response; before that response it is
                // false.
                holder.socialWidget.setMessagingAllowed(isMessagingAllowed);
                holder.socialWidget.setUserType(false);
                holder.socialWidget.setActorName(shortName);
                holder.socialWidget.setActorUri(profile.getURI());
            }

            final String descriptionString = LString.getSafeDisplay(profile.getDescription());
            // The description appears only for a public profile with non-empty text. Otherwise the
            // description, the read-more link and the divider are hidden.
            if (!isPrivate && descriptionString.length() > 0) {
                final ExpandingReadMoreListener readMoreListener = new ExpandingReadMoreListener(holder.readMore,
                        holder.description);
                AccessibilityUtils.setContentDescriptionAsLink(holder.readMore, holder.readMore.getText());
                holder.description.setReadMoreListener(readMoreListener);
                holder.readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        readMoreListener.onReadMoreClicked();
                    }
                });
                holder.description.setText(new GenericExpandingTextContainer(
                        Html.fromHtmlWithNullImageGetter(descriptionString)));
                holder.description.setVisibility(View.VISIBLE);
                holder.socialWidgetBotDivider.setVisibility(View.VISIBLE);
                // The extra bottom padding goes with the description, and the else branch resets
                // it to zero for recycled views.
                holder.itemView.setPadding(0, 0, 0,
                        ResUtils.getDimenPixelOffset(R.dimen.spacing_small));
            } else {
                holder.description.setVisibility(View.GONE);
                holder.readMore.setVisibility(View.GONE);
                holder.socialWidgetBotDivider.setVisibility(View.GONE);
                holder.itemView.setPadding(0, 0, 0, 0);
            }

            // Holds the indicator of the most recently bound holder.
            profileBlockedIndicator = holder.profileBlockedIndicator;
        }

        /**
         * When blocked, the indicator is shown and takes focus. Either way the social widget is
         * told the status, so its buttons can follow it.
         */
        private void updateProfileBlockStatus(boolean isProfileBlocked, ProfileInfoViewHolder holder) {
            final int blockedIndicatorVisibility = isProfileBlocked ? View.VISIBLE : View.GONE;
            holder.profileBlockedIndicator.setVisibility(blockedIndicatorVisibility);

            if (isProfileBlocked) {
                holder.profileBlockedIndicator.requestFocus();
            }

            holder.socialWidget.setBlockStatus(isProfileBlocked);
        }

        @Override
        public int getItemCount() {
            // Always exactly one row, the header, which is why the code above redraws by notifying
            // item 0.
            return 1;
        }
    }

    /**
     * Looks up every child view once on creation, so each bind reuses the lookups.
     */
    private static class ProfileInfoViewHolder extends RecyclerView.ViewHolder {
        private final TextView profileName;
        private final CircularProfileProgressView profileImage;
        private final TextView books;
        private final TextView friends;
        private final SocialButtonsWidget socialWidget;
        private final View socialWidgetBotDivider;
        private final Button settings;
        private final EllipsizingTextView description;
        private final TextView readMore;
        private final TextView profileBlockedIndicator;

        private ProfileInfoViewHolder(final View view) {
            super(view);
            profileName = (TextView) UiUtils.findViewById(view, R.id.profile_name);
            profileImage = (CircularProfileProgressView) UiUtils.findViewById(view, R.id.profile_image);
            books = (TextView) UiUtils.findViewById(view, R.id.profile_books);
            friends = (TextView) UiUtils.findViewById(view, R.id.profile_friends);
            socialWidget = (SocialButtonsWidget) UiUtils.findViewById(view, R.id.profile_social_widget);
            socialWidgetBotDivider = UiUtils.findViewById(view, R.id.social_widget_bot_divider);
            settings = (Button) UiUtils.findViewById(view, R.id.settings_button);
            description = (EllipsizingTextView) UiUtils.findViewById(view, R.id.profile_description);
            readMore = (TextView) UiUtils.findViewById(view, R.id.profile_desciption_read_more);
            profileBlockedIndicator = (TextView) UiUtils.findViewById(view, R.id.profile_blocked_indicator);
        }
    }

}
