/*
 * Shows a horizontal row of up to eight suggested readers for the signed-in user, rendered with a
 * social adapter. onAttach reads the arguments and picks up the hosting activity as the title
 * click listener. onCreateView registers the spinner, notice and list views with the loading state
 * manager. onViewCreated scales the row height to the font size and applies the show/hide state.
 * That state lives in shared preferences, so a toggle in one instance carries over to every other
 * instance that shows the expander link. startDataLoad fetches the suggestions and hands the
 * containers to onLoadedData; doDisplayData then either sets the adapter or shows the empty
 * notice.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.kindle.grok.Suggestions;
import com.amazon.kindle.restricted.webservices.grok.GetSuggestionsRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ProfileFriendSocialAdapter;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.SuggestionsRequestTask;
import com.selvivo.kindle.ui.listeners.SuggestionClickListener;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.HorizontalListView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.List;

/**
 * Note that the width of this view is determined by its layout container, while the height
 * is set programmatically, together with the the layout container and list view heights.
 */
public class SuggestionsShoveler extends GoodFragment<List<SocialStateContainer>> {
    private static final String ANALYTICS_COMPONENT_NAME = "SuggestedReadersToFollow";
    private static final String ANALYTICS_PARENT_PAGE_NAME = "analytics_parent_page_name";
    private static final String SHOW_EXPANDER_LINK = "show_expander";
    private String analyticsPageName;
    /**
     * Caps how many suggestions startDataLoad asks the service for.
     */
    public static final int SUGGESTIONS_LIMIT = 8;

    private SuggestionClickListener suggestionClickListener;
    private HorizontalListView listView;
    private ViewGroup contentBody;
    private TextView expander;

    /**
     * If true, activates the show/hide link, and assumes shoveler body visibility will be
     * as determined by the saved preferences.
     * If false, hide the show/hide link and assume the shovelar body should always be visible.
     */
    private boolean fromPeopleFragment;

    /**
     * If fromPeopleFragment, the shoveler will be set to visible or hidden as determined
     * by the last user action taken in any other context.
     */
    private boolean showExpandedShoveler;

    /**
     * A null showExpanderLink is stored as true, so the expander is on by default; onAttach reads
     * the flag back into fromPeopleFragment.
     */
    public static SuggestionsShoveler newInstance(String analyticsParentPageName, Boolean showExpanderLink) {
        SuggestionsShoveler fragment = new SuggestionsShoveler();
        Bundle args = new Bundle();
        args.putString(ANALYTICS_PARENT_PAGE_NAME, analyticsParentPageName);
        args.putBoolean(SHOW_EXPANDER_LINK, showExpanderLink == null ? true : showExpanderLink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is optional: if the activity does not implement it, the field stays null
        // and the title's click handler does nothing.
        if (activity instanceof SuggestionClickListener) {
            suggestionClickListener = (SuggestionClickListener) activity;
        }
        final Bundle args = getArguments();
        if (args != null) {
            fromPeopleFragment = args.getBoolean(SHOW_EXPANDER_LINK, true);
            analyticsPageName = args.getString(ANALYTICS_PARENT_PAGE_NAME);
        } else {
            // With no arguments the fragment acts as if the expander link was requested, and
            // analyticsPageName stays null.
            fromPeopleFragment = true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has been detached from.
        suggestionClickListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup)inflater.inflate(R.layout.people_fragment_suggestions, container, false);

        contentBody = (ViewGroup)UiUtils.findViewById(view, R.id.suggestions_body);
        loadingViewStateManager.setLoadingProgressView(UiUtils.findViewById(view, R.id.loading_spinner));
        loadingViewStateManager.setNoticeViewGroup(UiUtils.findViewById(view, R.id.page_notice));
        // The list itself is the main content, set alongside the spinner and notice views.
        loadingViewStateManager.setMainContent(UiUtils.findViewById(view, R.id.suggestions_shoveler));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (HorizontalListView)getView().findViewById(R.id.suggestions_shoveler);

        // The font scale is a multiplier on the default text size, so 1 means no change and skips
        // the relayout.
        final float fontScale = UiUtils.getFontScale(view.getContext());
        // Scale the shoveler row height linearly as font size changes.
        if (fontScale != 1) {
            final FrameLayout.LayoutParams oldLayout = (FrameLayout.LayoutParams)listView.getLayoutParams();
            // The height is a linear scale of the base dimension: a 100px base at font scale 1.3
            // gives 130px after rounding. The width stays MATCH_PARENT.
            final float scaledShovelerItemHeight =
                    view.getContext().getResources().getDimension(R.dimen.suggestion_shoveler_height) * fontScale;
            final FrameLayout.LayoutParams newLayout = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, Math.round(scaledShovelerItemHeight));
            // A new LayoutParams starts with zero margins, so the old start and end margins are
            // copied across to keep the horizontal inset.
            newLayout.setMarginStart(oldLayout.getMarginStart());
            newLayout.setMarginEnd(oldLayout.getMarginEnd());
            listView.setLayoutParams(newLayout);
        }

        expander = (TextView)getView().findViewById(R.id.suggestions_widget_expander);

        final TextView title = (TextView) getView().findViewById(R.id.suggestions_title);
        AccessibilityUtils.setContentDescriptionAsLink(title, title.getContentDescription());

        // Defaults to true when the preference has never been written, so on first use the body
        // starts expanded.
        showExpandedShoveler = getShowExpandedShovelerPref();

        // Configure widget visibility
        if (fromPeopleFragment) {
            if (showExpandedShoveler) {
                show();
            } else {
                hide();
            }
        } else {
            // Without the expander, the body keeps whatever visibility the layout gives it, and
            // the saved preference is neither applied nor changed here.
            expander.setVisibility(View.GONE);
        }

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (suggestionClickListener != null) {
                    suggestionClickListener.onSuggestionClick();
                }
            }
        });
    }

    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {
        // Suggestions are always for the signed-in user, not for any profile being viewed.
        GetSuggestionsRequest suggestionsRequest = new GetSuggestionsRequest("goodreads", currentProfileProvider.getGoodreadsUserId());
        suggestionsRequest.setLimit(SUGGESTIONS_LIMIT);
        pageKcaService.execute(new SuggestionsRequestTask(suggestionsRequest, currentProfileProvider.getGoodreadsUserUri(),
                pageKcaService) {
            @Override
            public void onSuggestionsLoaded(List<SocialStateContainer> socialStateContainers, Suggestions suggestions) {
                // Only the containers are passed on; the Suggestions object is not used.
                SuggestionsShoveler.this.onLoadedData(socialStateContainers);
            }
        });
    }

    @Override
    protected void doDisplayData(List<SocialStateContainer> data) {
        // A null list and an empty list both take the empty path.
        if (data != null && data.size() > 0) {
            listView.setAdapter(new ProfileFriendSocialAdapter(getActivity(),
                    imageDownloader,
                    actionKcaService,
                    data,
                    currentProfileProvider.getGoodreadsUserUri(),
                    false,
                    true,
                    false,
                    true,
                    ANALYTICS_COMPONENT_NAME));
        } else {
            onEmpty();
        }
    }

    private void onEmpty() {
        // ViewStub.inflate removes the stub from its parent, so on a later empty result this
        // lookup can return null. In that case inflation is skipped and only onEmptyPage runs.
        ViewStub emptyStub = (ViewStub) UiUtils.findViewById(getView(), R.id.empty_stub);
        if (emptyStub != null) {
            // The zeros pass no icon id and no drawable, so only the text element is set.
            loadingViewStateManager.setEmptyElements(emptyStub.inflate(), 0,
                    R.id.empty_state_text, 0,
                    getString(R.string.suggested_readers_no_suggestions));
        }
        loadingViewStateManager.onEmptyPage();
    }

    /**
     * The two expander handlers alternate: show() installs onHide and hide() installs onShow, so
     * each tap flips the state.
     */
    private View.OnClickListener onShow = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            show();
        }
    };

    private void show() {
        contentBody.setVisibility(View.VISIBLE);
        expander.setOnClickListener(onHide);
        expander.setText(R.string.hide);
        expander.setContentDescription(getString(R.string.suggested_readers_dismiss_accessibility));
        // Moves accessibility focus to the expander so its new label and description are announced
        // after the toggle.
        expander.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        setShowExpandedShovelerPref(true);
    }

    private View.OnClickListener onHide = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hide();
        }
    };

    private void hide() {
        contentBody.setVisibility(View.GONE);
        expander.setOnClickListener(onShow);
        expander.setText(R.string.show);
        expander.setContentDescription(getString(R.string.suggested_readers_show_accessibility));
        expander.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        setShowExpandedShovelerPref(false);
    }

    private void setShowExpandedShovelerPref(boolean preference) {
        // commit() writes synchronously and blocks until the value is stored. The file name and
        // key must match those in getShowExpandedShovelerPref.
        getActivity().getSharedPreferences("com.selvivo.kindle.preferences", Activity.MODE_PRIVATE).edit()
                .putBoolean("show_expanded_suggested_readers", preference).commit();
    }

    private boolean getShowExpandedShovelerPref() {
        return getActivity().getSharedPreferences("com.selvivo.kindle.preferences", Activity.MODE_PRIVATE)
                .getBoolean("show_expanded_suggested_readers", true);
    }

    @Override
    public String getAnalyticsPageName() {
        // Null when the fragment was attached without arguments.
        return analyticsPageName;
    }
}
