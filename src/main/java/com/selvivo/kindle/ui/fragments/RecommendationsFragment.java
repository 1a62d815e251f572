/*
 * Shows a list of recommendation rows, one RecommendationsRowStateContainer per genre, and each
 * row starts loading its own first page as soon as it is built. loadPage chooses where the genres
 * come from. Genres cached as JSON strings under "preferred_genres" in the arguments skip the
 * network. Otherwise two requests run as one batch, and onResponse takes the first non-empty list:
 * recommended genres, then preferred genres, then the argument genres. After the first page loads,
 * a header with a ratings link is added, plus an edit-genres footer in MainActivity.
 * NewUserActivity hosts navigate through the navigation controller, while other hosts use fragment
 * loading.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.amazon.kindle.grok.Genres;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.grok.GenresImpl;
import com.amazon.kindle.restricted.webservices.grok.GetGenresWithRecommendations;
import com.amazon.kindle.restricted.webservices.grok.GetPreferredGenresRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.TypefaceManager;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.RecommendationsRowStateContainer;
import com.selvivo.kindle.ui.statecontainers.RnRRowStateContainer;
import com.selvivo.kindle.ui.widgets.CustomTextAppearanceSpan;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.CaliperUtils;
import com.selvivo.kindle.utils.GoodRestrictionsManager;
import com.selvivo.kindle.utils.RestrictionsManagerFactory;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RecommendationsFragment extends RnRBaseFragment {

    private static final Log LOG = new Log("GR.RnR.RecommendationsFragment");

    private GoodRestrictionsManager restrictionsManager;
    private ResourceOnClickListener resourceOnClickListener;
    /**
     * Kept so the ratings link click handler can find a navigation controller from a view in this
     * fragment's layout when it pops the back stack.
     */
    private View veil;

    AnalyticsReporter debugReporter;
    private SingleTask fetchAndFilterSamplesTask;

    /**
     * Passes the page layout and the per-row list layout to the base class, then starts the RECS
     * timing trace once for each new instance.
     */
    public RecommendationsFragment() {
        super(R.layout.fragment_rnr_recommendations, R.layout.rnr_recs_list);
        restrictionsManager = RestrictionsManagerFactory.getRestrictionsManager();
        CaliperUtils.CaliperTrace.RECS.emitStartTrace();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills injected fields of this instance, such as debugReporter, which the members
        // injector assigns.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarController) getActivity()).setToolbarTitle(R.string.rnr_recs_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        veil = UiUtils.findViewById(view, R.id.loading_veil);

        if (getActivity() instanceof MainActivity) {
            // If in MainActivity, don't display Next button
            UiUtils.findViewById(view, R.id.rnr_page_footer).setVisibility(View.GONE);
            // The drop shadow belongs with the footer, so it is hidden whenever the footer is.
            UiUtils.findViewById(view, R.id.drop_shadow_up).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ToolbarController) getActivity()).clearToolbarTitle();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels any pending samples task when the fragment stops. The null check covers the case
        // where no task was started.
        if (fetchAndFilterSamplesTask != null) {
            fetchAndFilterSamplesTask.cancel();
        }
    }

    @Override
    public void onNextPressed() {
        // Only the onboarding host reports the completion event, but navigation to the
        // follow-readers screen happens for any host.
        if (getActivity() instanceof NewUserActivity) {
            analyticsReporter.reportEvent(getAnalyticsPageMetric(), "onboarding_complete_recommendations", "next");
        }
        Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                .navigate(RecommendationsFragmentDirections.actionFollowReaders());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only a MainActivity host is kept as the resource click listener; under any other host
        // the field stays null.
        if (activity instanceof  MainActivity) {
            resourceOnClickListener = (ResourceOnClickListener) activity;
        }
    }

    /**
     * Returns false whenever the key is present, even if its list is empty. loadPage then finds
     * nothing to deliver and falls through to fetching.
     */
    private boolean shouldFetchGenres() {
        // If we've got cached genres in the arguments we don't have to fetch them from Grok
        return getArguments() == null || !getArguments().containsKey("preferred_genres");
    }

    /*
     * Wrap raw genres that were stashed in Bundle with containers to prepare to display
     */
    private List loadContainersFromJson(List<String> genreJsonList) {
        // Parses each JSON string into a JSONObject and wraps it as a genre before building the
        // row containers.
        final List genres = new ArrayList<>(genreJsonList.size());
        for (String genreJson : genreJsonList) {
            JSONObject genreObj = (JSONObject) JSONValue.parse(genreJson);
            try {
                // A genre that GenreImpl rejects is skipped after its stack trace is printed, so
                // three strings with one bad entry yield two rows.
                genres.add(new GenresImpl.GenreImpl(genreObj));
            } catch (GrokResourceException e) {
                e.printStackTrace();
            }
        }
        LOG.v(DataClassification.NONE, false,"Delivering quick recs from args");
        return createContainers(genres);
    }

    /*
     * Decide which recommendations to show to the user. First try any algorithmically
     * generated recommendations. If there are none, show recommendations based on the
     * user's preferred genres. If that doesn't work either, use the genres found in the arguments.
     */
    @Override
    public void loadPage(final LoadingTaskService loadingService, final String startAfter) {
        // Example: arguments holding two genre JSON strings deliver two rows at once, with no
        // network call, paginated with the incoming startAfter.
        if (!shouldFetchGenres()) {
            List<String> preferredGenres = getArguments().getStringArrayList("preferred_genres");
            if (preferredGenres != null && preferredGenres.size() > 0) {
                onLoadedData(new Paginated<>(loadContainersFromJson(preferredGenres), startAfter));
                return;
            }
        }
        // The same user id and device language code, for example "en", go into both requests
        // below.
        String goodreadsUserId = currentProfileProvider.getGoodreadsUserId();
        String language = Locale.getDefault().getLanguage();

        final GrokServiceRequest getRecommendedGenresRequest = new GetGenresWithRecommendations("goodreads", goodreadsUserId, language);
        final GrokServiceRequest getPreferredGenresRequest = new GetPreferredGenresRequest("goodreads", goodreadsUserId, language);

        // Runs both requests as one batch; onResponse may be called several times as each request
        // finishes.
        loadingService.execute(new BatchTask(getRecommendedGenresRequest, getPreferredGenresRequest) {
            // The untyped callback casts the chain result to a List and dispatches it to the typed
            // overload below.
            @Override public void onChainSuccess(Object containers) {
                onChainSuccess((List) containers);
            }

            public void onChainSuccess(List containers) {
                super.onChainSuccess(containers);
                // Wraps the chosen containers in a page that uses startAfter as its token.
                onLoadedData(new Paginated<>(containers, startAfter));
            }

            @Override public TaskChainResult onResponse(final Map taskMap, boolean isComplete) {
                // This will continue to be invoked as calls complete, so it's possible we're already dead
                if (!isViewValid()) {
                    // Returns an empty container list rather than null, so a gone view never
                    // reaches the arguments or the genre lists.
                    return new TaskChainResult(null, new ArrayList());
                }
                // Example: if the recommended-genres response has zero genres and the
                // preferred-genres response has three, the second branch builds three rows.
                final List genreRecs = ((Genres) ((KcaResponse) taskMap.get(getRecommendedGenresRequest)).getGrokResource()).getGenres();
                if (genreRecs.size() > 0) {
                    // deliver algorithmic recs
                    LOG.v(DataClassification.NONE, false,"Delivering algorithmic recs");
                    List containers = createContainers(genreRecs);
                    return new TaskChainResult(null, containers);
                }
                // Don't have algorithmic recs, try preferred genres
                final List preferredGenres = ((Genres) ((KcaResponse) taskMap.get(getPreferredGenresRequest)).getGrokResource()).getGenres();
                if (preferredGenres.size() > 0) {
                    LOG.v(DataClassification.NONE, false,"Delivering quick recs");
                    List containers = createContainers(preferredGenres);
                    return new TaskChainResult(null, containers);
                }
                // Don't have preferred genres either; last hope is the genres passed in the arguments
                List<String> argGenres = null;
                if (getArguments() != null) {
                    argGenres = getArguments().getStringArrayList("preferred_genres");
                }
                if (argGenres != null && argGenres.size() > 0) {
                    LOG.v(DataClassification.NONE, false,"Delivering quick recs from args");
                    return new TaskChainResult(null, loadContainersFromJson(argGenres));
                }
                // With all three sources empty, the empty-list state is shown and no
                // TaskChainResult is returned.
                LOG.e(DataClassification.NONE, false,"Can't display recs!");
                onEmptyList();
                return null;
            }
        });
    }

    /**
     * Adds the header only when the list is a ListView; any other AbsListView gets neither header
     * nor footer.
     */
    @Override protected void onFirstPageLoaded() {
        AbsListView absListView = getAbsListView();
        if (absListView instanceof ListView) {
            View header = View.inflate(getActivity(), R.layout.rnr_recommendations_header, null);
            TextView headerTextView =  header.findViewById(R.id.rnr_recs_header_text);
            headerTextView.setText(addRatingsPageLinkToHeader());
            // Marks the header text as a link for accessibility and makes its click span reachable
            // without tapping the exact characters.
            AccessibilityUtils.setContentDescriptionAsLink(headerTextView, headerTextView.getText());
            AccessibilityUtils.handleViewClickSpansAccessibility(headerTextView, null);

            // During onboarding the title moves to the page title, so the header's own title is
            // hidden to avoid showing it twice.
            if (getActivity() instanceof  NewUserActivity) {
                setPageTitle(R.string.rnr_recs_title);
                UiUtils.findViewById(header, R.id.rnr_recs_header_title).setVisibility(View.GONE);
            }

            ListView listView = (ListView) absListView;
            listView.addHeaderView(header);

            if (getActivity() instanceof MainActivity) {
                addEditGenreFooterToListView(listView);
            }
        }
    }

    /*
     * Used so we can add an edit genre button to the bottom of the list
     */
    private void addEditGenreFooterToListView(ListView listView) {
        View footer = View.inflate(getActivity(), R.layout.edit_genres_card, null);
        listView.addFooterView(footer, "footer", false);
        final Button button = footer.findViewById(R.id.edit_genres_button);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Bundle args = new Bundle();
                // Sets came_from_ratings to false, the same flag the header link reads to decide
                // between going back and going forward.
                args.putBoolean("came_from_ratings", false);
                loadFragment(GenreSelectionFragment.class, args, null, Boolean.TRUE);
            }
        });
    }

    /**
     * Builds the subheading by replacing the "<page_link>" token with the link text and attaching
     * two spans to it: one sets the bold link appearance, the other handles the click.
     */
    private CharSequence addRatingsPageLinkToHeader() {
        final Resources resources = getResources();
        String headerText = resources.getString(R.string.rnr_recs_subhead);
        Map<String, String> tokensToReplace = new HashMap<>();
        tokensToReplace.put("<page_link>", resources.getString(R.string.rnr_recs_rate_more_books_link_text));
        CharacterStyle ratingsLinkSpan = new CustomTextAppearanceSpan(getActivity(), R.style.subheader_link_bold,
                TypefaceManager.getLinkedUsernameFont());

        // Enable back navigation if we arrived here from ratings page
        ClickableSpan ratingsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A true came_from_ratings flag means the user arrived from the ratings page, so
                // the link goes back instead of opening ratings again. NewUserActivity pops the
                // navigation stack; any other host must implement NavigationListener.
                if (getArguments() != null && getArguments().getBoolean("came_from_ratings", false)) {
                    if (getActivity() instanceof NewUserActivity) {
                        Navigation.findNavController(veil).popBackStack();
                    } else {
                        ((NavigationListener) getActivity()).navigateToPreviousFragment();
                    }
                } else {
                    navigateToRateBooks();
                }
            }

            // Leaving this empty stops ClickableSpan from applying its default link colour and
            // underline, so only the custom appearance span styles the text.
            @Override
            public void updateDrawState(TextPaint ds) {
                // No op
            }
        };

        Map<String, List<? extends CharacterStyle>> tokensToSpans = new HashMap<>();
        tokensToSpans.put("<page_link>", Arrays.asList(ratingsLinkSpan, ratingsClickableSpan));
        return UiUtils.replaceTokensWithSpans(headerText, tokensToReplace, tokensToSpans);
    }

    /**
     * NewUserActivity follows the navigation graph action; every other host loads RatingsFragment
     * directly. Both paths pass the same prepared arguments.
     */
    private void navigateToRateBooks() {
        if (getActivity() instanceof NewUserActivity) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_rate_books, prepareArgs());
        } else {
            loadFragment(RatingsFragment.class, prepareArgs(), null, Boolean.TRUE);
        }
    }

    /**
     * Builds one container per genre in input order and starts each row's first-page load here, so
     * an empty genre list yields an empty list and no loads.
     */
    private List createContainers(List<Genres.Genre> genres) {
        final List containers = new ArrayList(genres.size());
        for (Genres.Genre genre : genres) {
            RnRRowStateContainer rowStateContainer = new RecommendationsRowStateContainer(currentProfileProvider, genre);
            // Start loading the first page of the row
            initRow(rowStateContainer, "recommendations", 5);
            containers.add(rowStateContainer);
        }
        return containers;
    }

    @Override
    protected int getPositiveRatingThresholdForRow(RnRRowStateContainer rowStateContainer) {
        // Every row uses the same threshold of 4, whatever its container holds.
        return 4;
    }

    @Override
    String getPageName() {
        return "RecommendationsPage";
    }

    @Override
    int getHorizontalItemLayoutId() {
        return R.layout.horizontal_list_item_recommendations;
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.RECOMMENDATIONS.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(AnalyticsPage.RECOMMENDATIONS)
                .subPage(AnalyticsSubPage.HOME)
                .build();
    }
}
