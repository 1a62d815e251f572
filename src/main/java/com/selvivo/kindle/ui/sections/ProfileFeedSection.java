/*
 * Profile activity feed section. It builds a feed request for one profile, filtered to that
 * profile's own actions and to an activity list taken from preferences, with a first page of five
 * items. The list shown is a merge adapter of a header, a progress button on the user's own
 * profile, and an empty-state adapter that onEmptyFeed shows. The empty message is chosen in
 * onCreate by first versus third person, so onCreate must run before the adapters are built.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.View;

import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.ToggleAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.adapters.ButtonAdapter;
import com.selvivo.kindle.adapters.EmptyAdapter;
import com.selvivo.kindle.adapters.FeedAdapter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.sectionlist.TextAdapter;
import com.selvivo.kindle.ui.widgets.AddUpdateDialog;
import com.selvivo.util.ResUtils;

/**
 * The Goodreads profile feed section.
 * The arguments must provide the profile URI and the header text.
 */
public class ProfileFeedSection extends BaseFeedSection
{
    /**
     * Built in onCreate, added last by populateMergeAdapter and shown by onEmptyFeed.
     */
    private ToggleAdapter emptyAdapter;

    /**
     * Arguments are read back under these same keys; the referral token is stored as
     * "book_purchase_referrer".
     */
    public static ProfileFeedSection newInstance(String profileURI, String headerText, String profileName,
            String referralToken)
    {
        ProfileFeedSection instance = new ProfileFeedSection();

        Bundle args = new Bundle();
        args.putString("profile_uri", profileURI);
        args.putString("header_text", headerText);
        args.putString("display_name", profileName);
        args.putString("book_purchase_referrer", referralToken);

        instance.setArguments(args);

        return instance;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);

        // The empty-string default keeps a null URI from reaching the first-person check.
        String profileURI = getArguments().getString("profile_uri", "");
        String emptyMsg = currentProfileProvider.isFirstPersonProfile(profileURI) ?
                getString(R.string.empty_updates_1st_person) :
                getString(R.string.empty_updates_3rd_person, getArguments().getString("display_name"));
        emptyAdapter = new EmptyAdapter(emptyMsg, ResUtils.getDrawable(R.drawable.ic_empty_updates));
    }

    @Override
    protected GetFeedRequest getFeedRequest() {
        String profileURI = getArguments().getString("profile_uri");
        // Here first person is decided by exact equality with the current user's URI.
        boolean isFirstPersonProfile = currentProfileProvider.getGoodreadsUserUri().equals(profileURI);

        final String profileFilter = isFirstPersonProfile ? "FIRST_PERSON" : "THIRD_PERSON";

        GetFeedRequest request = new GetFeedRequest(profileURI, profileFilter);
        // The own profile filters by the literal "self" actor; any other profile filters by its
        // URI.
        request.setFilterByActors(isFirstPersonProfile ? "self" : profileURI);

        final String defaultActivities =
            "BookStatusReading,BookStatusRead,BookStatusWantToRead,BookRating,GoodreadsReview,Quote,QuoteWithNote,Note,ReadingProgress,ReadingProgressWithNote,Recommend,QAQuestion,QAAnswer,Like,Comment,Friend,Follow";

        // A saved "activity_filter" preference, when present, replaces the default comma-separated
        // activity list.
        request.setActivityFilter(preferenceManager.getString("activity_filter", defaultActivities));
        request.setSectionName(getClass().getSimpleName());
        return request;
    }

    @Override
    protected int getFirstPageSize() {
        // Only five updates are requested for the first page.
        return 5;
    }

    @Override
    protected FeedAdapter createFeedAdapter() {
        String profileURI = getArguments().getString("profile_uri");
        String referrerToken = getArguments().getString("book_purchase_referrer");
        return new FeedAdapter(getActivity(),
                                ActionKcaService.newInstance(getBaseKcaService(), getActivity(), getSectionListFragment()),
                                getImageDownloader(),
                                currentProfileProvider,
                                R.layout.generic_update_transparent,
                                null,
                                profileURI,
                                null,
                                null,
                                getBaseKcaService());

    }
    
    @Override
    protected void populateMergeAdapter(MergeAdapter adapter)
    {
        String profileURI = getArguments().getString("profile_uri");
        boolean isFirstPerson = currentProfileProvider.getGoodreadsUserUri().equals(profileURI);

        // Add header text
        String headerText = getArguments().getString("header_text");
        TextAdapter textAdapter = new TextAdapter(R.layout.widget_feed_title_header, headerText);
        adapter.addAdapter(textAdapter);

        // The add-progress button is offered only on the user's own profile.
        if (isFirstPerson) {
            // Add "Progress" button
            adapter.addAdapter(new ButtonAdapter(R.layout.widget_feed_button_header, R.string.add_book_progress_text,
                            Integer.valueOf(0), 
                            new View.OnClickListener() {
                @Override
                public void onClick(View b) {
                    // Show "Add Update" dialog
                    AddUpdateDialog.newInstance(
                            getSectionListFragment().isSwipeToRefreshEnabled(), true,
                            getSectionListFragment().getAnalyticsPageName())
                            .show(ProfileFeedSection.this.getFragmentManager()
                                               .beginTransaction(), AddUpdateDialog.class.getName());
                }
            }));
        }

        // Add the "empty view" adapter field to the end
        adapter.addAdapter(emptyAdapter);
    }
    
    @Override
    protected void onEmptyFeed()
    {
        super.onEmptyFeed();
        // The base handling runs first, then the empty-state message is made visible.
        emptyAdapter.show(true);
    }
}
