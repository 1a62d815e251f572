/*
 * Builds the shelf screen for one user profile as a stacked list of sections. doAddSections works
 * out which profile to show, requests it through the loading task service, and adds sections only
 * when the response arrives: the ones configureSectionsToAdd picks, in its insertion order,
 * followed by onSectionAddingFinished. The first-person flag is read from the arguments on attach,
 * restored from saved state in onCreateView, recomputed from the loaded profile and saved in
 * onSaveInstanceState. That flag decides which sections appear, whether the toolbar gets a title
 * and which analytics sub-page is reported, and creating a shelf triggers onRefresh.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ShelvesLegacy;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.databinding.FragmentMyBooksBinding;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.sections.HeaderDividerSection;
import com.selvivo.kindle.ui.sections.ReadingActivitySection;
import com.selvivo.kindle.ui.shelving.CreateTagOrShelfPresenter;
import com.selvivo.kindle.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BookshelfSectionListFragment extends SectionListFragment implements CreateTagOrShelfPresenter.CreateShelfDialogListener {

    /**
     * Id parsed from the profile URI; handed to the reading challenge and reading activity
     * sections.
     */
    private String profileId;
    private String profileDisplayName;
    /**
     * Taken from the loaded profile's web URL, so it stays null until the profile request
     * succeeds; used by the shelves, tags and create-tags sections and by the header's overflow
     * navigation.
     */
    private String legacyProfileId;
    FragmentMyBooksBinding binding;

    private static final Log LOG = new Log("BookshelfSLF");
    /**
     * True when the profile shown belongs to the current viewer; the value loaded with the profile
     * overrides whatever came from the arguments or saved state.
     */
    private boolean isFirstPerson;

    public BookshelfSectionListFragment() {
        super(new Builder()
        .withLayout(R.layout.fragment_my_books)
        .constrainWidth(false));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // False when there are no arguments or the key is absent.
        isFirstPerson = (getArguments() != null && getArguments().getBoolean("is_first_person"));
    }

    @Override
    protected void doAddSections(final LoadingTaskService loadingTaskService) {
        String sectionName = this.getClass().getSimpleName();
        String profileUri;
        // With no profile_uri argument the screen falls back to the viewer's own profile URI.
        if (getArguments() == null || getArguments().getString("profile_uri") == null) {
            profileUri = currentProfileProvider.getGoodreadsUserUri();
        } else {
            profileUri = getArguments().getString("profile_uri");
        }
        profileId = GrokResourceUtils.parseIdFromURI(profileUri);

        // Copied into a final local so the anonymous task below can read it.
        final String finalProfileUri = profileUri;
        // The cast throws ClassCastException if the URI does not yield a GetProfileRequest.
        GetProfileRequest request = (GetProfileRequest) GrokResourceUtils.getRequest(profileUri, null);
        // The viewer is always the current user, even when another person's profile is requested.
        request.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
        request.setSectionName(sectionName);

        loadingTaskService.execute(new SingleTask(request) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse result) {
                Profile profile = (Profile) result.getGrokResource();
                profileDisplayName = LString.getStrippedSafeDisplay(profile.getDisplayName());
                legacyProfileId = StringUtils.getProfileId(profile.getWebUrl());
                // Decided by comparing the requested URI with the current profile, replacing the
                // value from the arguments.
                isFirstPerson = currentProfileProvider.isFirstPersonProfile(finalProfileUri);
                setToolbar(isFirstPerson);

                // A LinkedHashMap keeps insertion order, so iteration here gives the display
                // order; each key is a section and its Boolean is the second argument to
                // addSection.
                Map sectionsToAdd = configureSectionsToAdd(isFirstPerson, legacyProfileId, profileId);
                for (Map.Entry entry: (Set<Map.Entry>) sectionsToAdd.entrySet()) {
                    addSection((Section)entry.getKey(), (Boolean)entry.getValue());
                }
                // Called once, after every section from the map has been added.
                onSectionAddingFinished();
                return null;
            }

            @Override
            public boolean handleException(Exception e) {
                // The page is put into its error state before the default handling runs.
                loadingViewStateManager.onPageError();
                return super.handleException(e);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreateView can restore the flag after recreation, before the profile reloads.
        outState.putBoolean("is_first_person", isFirstPerson);
    }

    @Override
    public void onResume() {
        // The title is cleared on every resume; only setToolbar, which runs when the profile
        // finishes loading, sets it again.
        super.onResume();
        ((ToolbarController) getActivity()).clearToolbarTitle();
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      ((ToolbarController) getActivity()).clearToolbarTitle();
      // The binding is dropped with the view so it is not held after the view is destroyed.
      binding = null;
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.SHELF.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // HOME for the viewer's own shelves, USER for anyone else's.
        AnalyticsSubPage analyticsSubPage = isFirstPerson ? AnalyticsSubPage.HOME : AnalyticsSubPage.USER;
        return new PageMetricBuilder(AnalyticsPage.SHELF).subPage(analyticsSubPage).build();
    }

    @Override
    protected boolean shouldReportPageView() {
        return true;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentMyBooksBinding.bind(v);
        if (savedInstanceState != null) {
            // A saved value overrides the one read from the arguments in onAttach.
            isFirstPerson = savedInstanceState.getBoolean("is_first_person");
        }
        return v;
    }

    /**
     * For the viewer's own profile there are seven sections: reading challenge (flag false),
     * shelves header, update progress, shelves, tags, create tags, reading activity. For anyone
     * else there are three: header, shelves, tags.
     */
    public Map configureSectionsToAdd(boolean isFirstPerson, String legacyId, String id) {
        Map sectionsToAdd = new LinkedHashMap();
        if (isFirstPerson) {
            sectionsToAdd.put(MyBooksReadingChallengeSection.Companion.newInstance(id), false);
        }
        HeaderDividerSection headerDivider = HeaderDividerSection.Companion.newInstance(R.string.title_shelves, true);
        // Tapping the header opens the overflow screen for the same legacy id and first-person
        // flag.
        headerDivider.setOnHeaderClick(v -> navigateToOverflowState(getActivity(), legacyId, isFirstPerson));
        sectionsToAdd.put(headerDivider, true);
        if (isFirstPerson) {
            sectionsToAdd.put(UpdateReadingProgressSection.newInstance(), true);
        }
        BookShelvesSection shelvesSection = BookShelvesSection.newInstance(legacyId, isFirstPerson);
        sectionsToAdd.put(shelvesSection, true);
        ViewTagsSection tagsSection = ViewTagsSection.newInstance(legacyId, isFirstPerson);
        sectionsToAdd.put(tagsSection, true);
        if (isFirstPerson) {
            sectionsToAdd.put(CreateTagsSection.newInstance(legacyId), true);
        }
        if (isFirstPerson) {
            sectionsToAdd.put(ReadingActivitySection.Companion.newInstance(id, legacyId), true);
        }
        return sectionsToAdd;
    }

    private void setToolbar(boolean firstPerson) {
        if (firstPerson) {
            // The viewer's own profile gets no title, leaving the one cleared in onResume empty.
            return;
        }
        ToolbarController toolbarController = (ToolbarController) getActivity();
        // The activity can be null if the fragment detached before the response arrived.
        if (toolbarController != null) {
            toolbarController.setToolbarTitle(getString(R.string.book_list_third_person_title, profileDisplayName));
        }
    }

    @Override
    protected void onLoadedData(Object sectionsAdded) {
        super.onLoadedData(sectionsAdded);
    }

    @Override
    public void onShelfCreated(ShelvesLegacy.ShelfLegacy shelf) {
        // Registered by CreateTagsSection before the create dialog is shown; onRefresh is called
        // so the list can pick up the new shelf.
        onRefresh();
    }
    public static void navigateToOverflowState(Activity activity, String userId, boolean isFirstPerson) {
        // If the activity does not implement NavigationListener, the ClassCastException is logged
        // and no navigation happens.
        try {
            ((NavigationListener)activity).navigateTo(MyBooksOverflowSectionListFragment.newInstance(userId, isFirstPerson));
        } catch (ClassCastException ce) {
            LOG.e(DataClassification.NONE, false, "Calling activity must implement NavigationListener.");
        }
    }
}
