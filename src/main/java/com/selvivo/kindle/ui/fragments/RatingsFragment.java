/*
 * Builds the ratings page as a list of horizontal rows of books. The page has an optional row of
 * recent Amazon purchases, followed by one row per preferred genre. A single batched request
 * fetches the genres, unless the arguments already carry them, together with the purchases. Each
 * row then starts its own first-page load. A quality meter tracks how many books are in the shared
 * ratedBookUris set. When the page is moved past with a visible meter that reports poor quality, a
 * confirmation dialog is shown.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.amazon.kindle.grok.Genres;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.restricted.grok.GenresImpl;
import com.amazon.kindle.restricted.webservices.grok.GetPreferredGenresRequest;
import com.amazon.kindle.restricted.webservices.grok.GetPurchasesRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.AdapterAwareLoadingViewStateManager;
import com.selvivo.kindle.adapters.RnRHorizontalAdapter;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.statecontainers.AmazonImportsRowStateContainer;
import com.selvivo.kindle.ui.statecontainers.RatingRowStateContainer;
import com.selvivo.kindle.ui.statecontainers.RelatedBooksRowStateContainer;
import com.selvivo.kindle.ui.statecontainers.RnRRowStateContainer;
import com.selvivo.kindle.ui.widgets.QualityMeter;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Fragment for the RnR Ratings
 */
public class RatingsFragment extends RnRBaseFragment {
    private static final Log LOG = new Log("GR.Fragment.RnR.Ratings");
    /**
     * Related-books rows count a rating as positive from this stricter value. Every other row
     * (genre and Amazon-import rows) uses the genre threshold below.
     */
    private static final int POSITIVE_RATING_THRESHOLD_RELATED = 4;
    private static final int POSITIVE_RATING_THRESHOLD_GENRE = 3;

    private QualityMeter qualityMeter;

    public RatingsFragment() {
        super(R.layout.fragment_rnr_ratings, R.layout.standard_grok_list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof NewUserActivity) {
            setPageTitle(R.string.rnr_ratings_title);
            UiUtils.findViewById(view, R.id.rnr_ratings_header_title).setVisibility(View.GONE);
        }
        // The meter is looked up on every view creation, and onStart, onRatingChanged and
        // onNextPressed all dereference it. Those calls therefore depend on the layout containing
        // this id.
        qualityMeter = (QualityMeter) view.findViewById(R.id.rnr_quality_meter);
        // The quality meter is hidden unless the arguments ask for it.
        Bundle args = getArguments();
        // With no arguments at all, the meter keeps whatever visibility the layout gives it.
        if (args != null) {
            boolean showQualityMeterArg = args.getBoolean("show_quality_meter", false);
            if (!showQualityMeterArg) {
                qualityMeter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The meter is re-synced from the shared rated set each time the fragment starts. Its
        // count therefore reflects ratings made before the page returned to the foreground.
        qualityMeter.setNumberOfBooksRated(ratedBookUris.size());
    }

    @Override
    public void onNextPressed() {
        // The dialog appears only when the meter is both visible and reports poor quality. A
        // hidden meter never blocks navigation.
        if (qualityMeter.getVisibility() == View.VISIBLE && qualityMeter.isPoorQuality()) {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

            adb.setTitle(getString(R.string.rnr_ratings_speedbump_title))
                .setMessage(getString(R.string.rnr_ratings_speedbump_msg))
                .setPositiveButton(getString(R.string.rnr_ratings_speedbump_done_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "done" button moves on to recommendations despite the low count.
                        loadFragment(RecommendationsFragment.class, prepareArgs(), null);
                    }
                })
                .setNegativeButton(getString(R.string.rnr_ratings_speedbump_continue_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "continue" button only dismisses the dialog, which leaves the user
                        // on this page to rate more.
                        dialog.dismiss();
                    }
                }).show();
        } else {
            loadFragment(RecommendationsFragment.class, prepareArgs(), null);
        }
    }

    @Override
    String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public void onRatingChanged(RnRRowStateContainer rowStateContainer,
            RnRHorizontalAdapter.RnRBookletStateContainer bookletStateContainer,
            int oldRating, int newRating) {
        // Super runs first, so the meter reads the rated set's size after the base class has
        // handled the change.
        super.onRatingChanged(rowStateContainer, bookletStateContainer, oldRating, newRating);
        qualityMeter.setNumberOfBooksRated(ratedBookUris.size());
    }

    @Override
    protected int getPositiveRatingThresholdForRow(RnRRowStateContainer rowSc) {
        if (rowSc instanceof RelatedBooksRowStateContainer) {
            return POSITIVE_RATING_THRESHOLD_RELATED;
        }
        return POSITIVE_RATING_THRESHOLD_GENRE;
    }

    /**
     * Assembles one or two requests into a single BatchTask. The task's response handler turns the
     * results into row state containers and hands them to onLoadedData as a single, unpaginated
     * page. The startAfter argument is not used.
     */
    @Override
    public void loadPage(LoadingTaskService taskService, String startAfter) {
        List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(2);

        // Genres are fetched only when the arguments lack a "preferred_genres" entry. Otherwise
        // they are rebuilt from the JSON strings stored there.
        boolean needsGenresCall = getArguments() == null
                || !getArguments().containsKey("preferred_genres");

        GetPreferredGenresRequest request = null;
        if (needsGenresCall) {
            // Use the device's language for the genre names.
            String locale = Locale.getDefault().getLanguage();
            String userUri = currentProfileProvider.getGoodreadsUserId();
            request = new GetPreferredGenresRequest("goodreads", userUri, locale);
            requests.add(request);
        }

        String customerId = currentProfileProvider.getAmazonUserId();
        final GetPurchasesRequest purchasesRequest = new GetPurchasesRequest(
                "customer", customerId);

        // This value both caps the purchases request and serves as the first-page size for the
        // Amazon-imports row.
        final int limitRecentPersonalPurchaseRow = 5;
        purchasesRequest.setLimit(limitRecentPersonalPurchaseRow);
        requests.add(purchasesRequest);

        // This final copy lets the anonymous task see whether a genres request was sent. When it
        // is null, the genres come from the arguments instead.
        final GetPreferredGenresRequest genresRequest = request;
        BatchTask<Void, List<RnRRowStateContainer>> task
                = new BatchTask<Void, List<RnRRowStateContainer>>(requests) {

            @Override
            public BaseTask.TaskChainResult<Void, List<RnRRowStateContainer>> onResponse(
                    Map<GrokServiceRequest, KcaResponse> requestMap, boolean allSucceeded) {
                List<Genres.Genre> genreList;

                // Responses are looked up by the same request objects that were placed in the
                // batch. The map is therefore keyed by request identity.
                if (genresRequest != null) {
                    KcaResponse genreKcaResponse = requestMap.get(genresRequest);
                    Genres genres = (Genres) genreKcaResponse.getGrokResource();
                    genreList = genres.getGenres();
                } else {
                    // Reaching this branch means the arguments were non-null and contained
                    // "preferred_genres" when loadPage ran. Each string is parsed into a
                    // JSONObject and wrapped as a genre.
                    List<String> genreJson = getArguments().getStringArrayList(
                            "preferred_genres");
                    genreList = new ArrayList<Genres.Genre>(genreJson.size());

                    for (String json : genreJson) {
                        JSONObject genreJsonObject = (JSONObject) JSONValue.parse(json);
                        try {
                            Genres.Genre genre = new GenresImpl.GenreImpl(genreJsonObject);
                            // Only genres that build without a GrokResourceException are added, so
                            // the list can end up shorter than the stored strings.
                            genreList.add(genre);
                        } catch (GrokResourceException e) {
                            e.printStackTrace();
                            LOG.e(DataClassification.NONE, false, e, "This should never happen");
                        }
                    }
                }

                KcaResponse rpKcaResponse = requestMap.get(purchasesRequest);
                Library purchases = (Library) rpKcaResponse.getGrokResource();
                int libSize = purchases.getSize();
                // The purchases row is added only when the library is non-empty. For example, 3
                // purchases with 4 genres gives 5 rows, while 0 purchases with 4 genres gives 4.
                final int rowCount = libSize > 0 ? 1 + genreList.size() : genreList.size();
                List<RnRRowStateContainer> rowStateContainers
                        = new ArrayList<RnRRowStateContainer>(rowCount);

                if (libSize > 0) {
                    AmazonImportsRowStateContainer aiRowSc
                            = new AmazonImportsRowStateContainer(currentProfileProvider, getResources());

                    aiRowSc.setShownBookletUris(shownBookUris);
                    aiRowSc.setShelvedBookletUris(shelvedBookUris);
                    aiRowSc.setRatedBookletUris(ratedBookUris);

                    RnRHorizontalAdapter adapter = new RnRHorizontalAdapter(getActivity(),
                            currentProfileProvider, aiRowSc.getHorizontalItemLayoutId(),
                            actionService, imageDownloader,
                            ANALYTICS_COMPONENT_IMPORT_AMAZON_BOOKS);
                    // Every row shares the fragment's shown, shelved and rated URI collections. A
                    // rating made in one row is therefore visible to the quality meter and to the
                    // other rows.
                    aiRowSc.setAdapter(adapter);

                    aiRowSc.setShownBookletUris(shownBookUris);
                    aiRowSc.setShelvedBookletUris(shelvedBookUris);
                    aiRowSc.setRatedBookletUris(ratedBookUris);

                    AdapterAwareLoadingViewStateManager firstPageAdapterLVSM =
                            new AdapterAwareLoadingViewStateManager(getActivity(),
                            getListBackingAdapter());

                    aiRowSc.setFirstPageLVSM(firstPageAdapterLVSM);
                    // Each row starts loading its own books through sectionLoadingTaskService with
                    // no start token. The row's loading-state manager is tied to the page's list
                    // adapter.
                    aiRowSc.loadPage(sectionLoadingTaskService, null, limitRecentPersonalPurchaseRow,
                            firstPageAdapterLVSM);

                    rowStateContainers.add(aiRowSc);
                }

                for (Genres.Genre genre : genreList) {
                    // Genre rows use the genre's own data to load books, and their adapters log
                    // under the "genre" analytics component.
                    RatingRowStateContainer rowSc = new RatingRowStateContainer(currentProfileProvider, genre);

                    RnRHorizontalAdapter adapter = new RnRHorizontalAdapter(getActivity(),
                            currentProfileProvider, rowSc.getHorizontalItemLayoutId(),
                            actionService, imageDownloader,
                            "genre");
                    rowSc.setAdapter(adapter);
                    rowSc.setShownBookletUris(shownBookUris);
                    rowSc.setShelvedBookletUris(shelvedBookUris);
                    rowSc.setRatedBookletUris(ratedBookUris);

                    AdapterAwareLoadingViewStateManager firstPageAdapterLVSM =
                            new AdapterAwareLoadingViewStateManager(getActivity(),
                            getListBackingAdapter());
                    rowSc.setFirstPageLVSM(firstPageAdapterLVSM);

                    final int initialMaxResults = 5;
                    rowSc.loadPage(sectionLoadingTaskService, null, initialMaxResults,
                            firstPageAdapterLVSM);
                    rowStateContainers.add(rowSc);
                }

                // The first element is null because the result type's first parameter is Void.
                // Only the list of rows carries data.
                return new BaseTask.TaskChainResult<Void, List<RnRRowStateContainer>>(null, rowStateContainers);
            }

            @Override
            public void onChainSuccess(List<RnRRowStateContainer> result) {
                // A null next-page token marks the row list as complete, so this page never
                // requests more rows.
                onLoadedData(new Paginated<RnRRowStateContainer>(result, null));
            }
        };
        taskService.execute(task);
    }

    @Override
    public String getAnalyticsPageName() {
        // The page name depends on the host: NewUserActivity reports the first-run variant, and
        // any other activity reports the regular one.
        if (getActivity() instanceof NewUserActivity) {
            return "RnRRatingsFTUE";
        } else {
            return "RnRRatings";
        }
    }

    public static final String PAGE_NAME = "RatingsPage";

    public static final String ANALYTICS_COMPONENT_IMPORT_AMAZON_BOOKS = "import_amazon_books";

}
