/*
 * Decides where the RnR flow starts for a new user. It sends one batch of two genre requests for
 * the current user, both in the device language, and when they return it picks either the genre
 * selection screen or the recommendations screen. While the batch runs, the container's own view
 * shows only a spinner and a notice area, and doDisplayData stays empty because the batch callback
 * does the navigation itself. Inside NewUserActivity the chosen fragment replaces the container
 * directly. Any other host activity must implement RnRLoadFragmentListener and is handed the
 * choice.
 */
package com.selvivo.kindle.ui.fragments;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.kindle.grok.Genres;
import com.amazon.kindle.restricted.webservices.grok.GetGenresWithRecommendations;
import com.amazon.kindle.restricted.webservices.grok.GetPreferredGenresRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of new user rnr flow.  Routes to either the genre selection or rec fragments after making 
 * all necessary requests.
 */
public class RnRFlowContainerFragment extends GoodFragment<Void> {
    public static interface FinishedListener { void onFinished(); }
    /**
     * Implemented by a host activity other than NewUserActivity. This fragment calls it with
     * shouldRemoveCurrentFragment set to true.
     */
    public static interface RnRLoadFragmentListener {
        void rnrLoadNext(Class<? extends Fragment> clazz,
                         Bundle args,
                         boolean shouldRemoveCurrentFragment);
    }
    private static final Log LOG = new Log("GR.Fragment.RnR.FlowContainer");
    
    /**
     * On load, determine if we show the genre selection or the rec fragment this is based on
     * if A) the user has no preferred genres selected,  
     * B) the user has recommendations available, and 
     * C) if the arg for showing the genre selection is passed. 
     */
    @Override
    protected void startDataLoad(final LoadingKcaService pageKcaService) {
        // Note that all genre requests assume locale == device language
        final String acceptLanguage = Locale.getDefault().getLanguage(); 
        final String goodreadsUserId = currentProfileProvider.getGoodreadsUserId();
        // Both requests are kept as final locals because the batch callback reads its responses
        // from a map keyed by these same request objects.
        final GetGenresWithRecommendations recsRequest = new GetGenresWithRecommendations("goodreads",
                                                                                          goodreadsUserId,
                                                                                          acceptLanguage);
        final GetPreferredGenresRequest preferredGenresRequest = new GetPreferredGenresRequest("goodreads",
                                                                                               goodreadsUserId,
                                                                                               acceptLanguage);

        // The order in the list does not matter, because each response is looked up by its request
        // object rather than by position.
        List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(2);
        requests.add(recsRequest);
        requests.add(preferredGenresRequest);
        KcaBatchTask kcaBatchTask = new KcaBatchTask(requests) {

            @Override
            public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
                // A failed genre request shows the page's retry notice instead of the next step.
                if (!allSucceeded) {
                    pageKcaService.handleException(new Exception("Could not fetch genres"), this);
                    return;
                }
                // Check if recs exist
                Genres recsResponse = (Genres) responses.get(recsRequest).getGrokResource();
                List<Genres.Genre> genresWithRecs = recsResponse.getGenres();
                
                Genres prefsResponse = (Genres) responses.get(preferredGenresRequest).getGrokResource();
                List<Genres.Genre> preferredGenres = prefsResponse.getGenres();

                String startingFragmentName;
                Bundle args = null;
                // The recommendations screen is used when at least one of the two lists has
                // entries. For example, no genres with recs but one preferred genre still leads to
                // RecommendationsFragment, with a one-element "preferred_genres" list.
                if (genresWithRecs.isEmpty() && preferredGenres.isEmpty()) {
                    startingFragmentName = GenreSelectionFragment.class.getName();
                } else {
                    startingFragmentName = RecommendationsFragment.class.getName();
                    // Pass preferred genres to the fragment as JSON
                    ArrayList<String> jsonGenres = new ArrayList<String>(preferredGenres.size());
                    for (Genres.Genre genre : preferredGenres) {
                        jsonGenres.add(genre.getJSON());
                    }
                    args = new Bundle(1);
                    args.putStringArrayList("preferred_genres", jsonGenres);
                }

                // The force flag is checked after args are built, so it overrides the choice but
                // keeps the args. If recs exist and the flag is true, GenreSelectionFragment
                // receives the preferred_genres bundle.
                if (getArguments().getBoolean("force_rnr_genres")) {
                    startingFragmentName = GenreSelectionFragment.class.getName();
                }
                
                // Go to appropriate flow
                Fragment startFragment = Fragment.instantiate(getActivity(), startingFragmentName, args);
                // This replace is not added to the back stack, so pressing back does not bring the
                // container fragment back.
                if (getActivity() instanceof NewUserActivity) {
                    getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_content_container, startFragment)
                        .commit();
                }
                else {
                    ((RnRLoadFragmentListener)getActivity()).rnrLoadNext(startFragment.getClass(),
                                                                         args,
                                                                         true);
                }
            }
        };

        pageKcaService.execute(kcaBatchTask);
    }

    
    // Intentionally empty
    @Override
    protected void doDisplayData(Void data) { }


    @Override
    public String getAnalyticsPageName() {
        return "RnRFlowContainer";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches it to
        // the container.
        View v = inflater.inflate(R.layout.fragment_rnr_flow_container, container, false);
        // The inherited loadingViewStateManager is pointed at this layout's notice group and
        // spinner, so loading progress and notices show inside the container while the batch runs.
        loadingViewStateManager.setNoticeViewGroup(UiUtils.findViewById(v, R.id.page_notice));
        loadingViewStateManager.setLoadingProgressView(UiUtils.findViewById(v, R.id.loading_spinner));
        return v;
    }
}
