/*
 * Lets the user pick favourite genres from a grid as one step of a setup flow. loadPage fetches
 * the standard genres in the device language and passes them to onLoadedData, and getAdapter binds
 * the grid to allPagesData. onNextPressed requires at least one checked item, collects the checked
 * genres and sends them as the user's preferred genres. On success it opens RatingsFragment with
 * the genres as JSON. While the request runs, a veil and loading dots cover the grid and the next
 * button is disabled.
 */
package com.selvivo.kindle.ui.fragments;

import amazon.dialog.AmazonAlertDialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Genres;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GetStandardGenresRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.PutPreferredGenresRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.KcaRequestUtils;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment (as part of the RnR flow) that lets the user select the genres they're most interested in.
 * GenreSelectionFragment's layout contains a grid of genres that the user can click to select their favorites.
 */
public class GenreSelectionFragment extends RnRFragmentLoader<Genres.Genre> {
    private static final Log LOG = new Log("GR.GoodFragment.RnR.GenreSelection");
    private static final String ANALYTICS_PAGE_NAME = "GenreSelection";

    @javax.inject.Inject
    com.selvivo.kindle.analytics.AnalyticsReporter debugReporter;
    @javax.inject.Inject
    com.selvivo.android.util.BundleSizeReporter bundleSizeReporter;

    private View veil;
    private View genreLoadingDots;

    public GenreSelectionFragment() {
        // Passes the page layout and the grid layout to the superclass, which inflates them.
        super(R.layout.fragment_genres_selection, R.layout.genre_select_grid);
    }

    public static GenreSelectionFragment newInstance() {
        return new GenreSelectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.d(DataClassification.NONE, false, "onCreateView(savedInstanceState=" + savedInstanceState + ")");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Kept as fields because the progress callbacks in onNextPressed toggle them.
        veil = UiUtils.findViewById(view, R.id.veil);
        genreLoadingDots = UiUtils.findViewById(view, R.id.genre_loading_spinner);

        // Inside NewUserActivity the title goes to the page title and the in-layout header is
        // hidden, so it is not shown twice.
        if (getActivity() instanceof NewUserActivity) {
            setPageTitle(R.string.rnr_genres_title);
            UiUtils.findViewById(view, R.id.genre_header_title).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void loadPage(LoadingTaskService taskService, String startAfter) {
        LOG.d(DataClassification.NONE, false, "loadPage()");
        // Only the language code is sent, e.g. "en" for an en_US locale.
        String acceptLanguage = Locale.getDefault().getLanguage();
        GrokServiceRequest request = new GetStandardGenresRequest(acceptLanguage);

        taskService.execute(new SingleTask<Void, Genres>(request) {
            @Override
            public TaskChainResult<Void, Genres> onSuccess(KcaResponse response) {
                Genres genres = null;
                try {
                    genres = (Genres) KcaRequestUtils.getGrokResourceFromResponse(response);
                } catch (GrokResourceException e) {
                    // Thrown on, so the page shows its load error with a retry.
                    throw new RuntimeException(e);
                }
                // The genre list and its next-page token are wrapped together so the loader
                // receives one page of data.
                onLoadedData(new Paginated<Genres.Genre>(genres.getGenres(), genres.getNextPageToken()));

                return new TaskChainResult<Void, Genres>(null, (Genres) null);
            }
        });
    }

    @Override
    protected ArrayAdapter<Genres.Genre> getAdapter() {
        LOG.d(DataClassification.NONE, false, "getAdapter()");
        // A fresh list is created and handed to the adapter, so later pages added to allPagesData
        // appear in the grid; each call discards earlier data.
        allPagesData = new ArrayList<Genres.Genre>();

        return new ArrayAdapter<Genres.Genre>(getActivity(), R.layout.genre_grid_item, allPagesData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated only when no recycled view is supplied; a recycled view just
                // gets its title replaced.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.genre_grid_item, parent, false);
                }

                TextView genreTitle = UiUtils.findViewById(convertView, R.id.genre_title);
                genreTitle.setText(LString.getSafeDisplay(getItem(position).getText()));

                return convertView;
            }
        };
    }

    @Override
    protected void onFirstPageLoaded() {
        // The Handler binds to the calling thread, and the post runs after 100 ms; the null check
        // covers a grid that is gone by then.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                AbsListView gridView = getAbsListView();
                if (gridView != null) {
                    gridView.scrollListBy(1);
                }
            }
        }, 100);
    }

    @Override
    public String getAnalyticsPageName() {
        return "RnRGenreSelection";
    }

    @Override
    public void onNextPressed() {
        AbsListView gridView = getAbsListView();
        // With zero selections only an OK dialog appears, and no request is sent.
        if (gridView.getCheckedItemCount() < 1) {
            new AmazonAlertDialog.AmazonAlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.rnr_genres_dialog_title))
                    .setMessage(getString(R.string.rnr_genres_dialog_msg))
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            final ArrayList<Genres.Genre> preferredGenres = new ArrayList<Genres.Genre>();
            SparseBooleanArray checked = gridView.getCheckedItemPositions();
            // Positions without an entry in the sparse array read as false, so only checked
            // positions are collected.
            for (int i = 0; i < gridView.getCount(); i++) {
                if (checked.get(i)) {
                    preferredGenres.add(getListBackingAdapter().getItem(i));
                }
            }

            String goodreadsUserId = currentProfileProvider.getGoodreadsUserId();
            String goodreadsUri = currentProfileProvider.getGoodreadsUserUri();
            GrokServiceRequest putGenresReq = new PutPreferredGenresRequest("goodreads", goodreadsUserId, goodreadsUri, preferredGenres);

            SingleTask task = new SingleTask(putGenresReq) {
                @Override
                public TaskChainResult onSuccess(KcaResponse response) {
                    // The bundle is built only after the put succeeds; each genre is stored as its
                    // JSON string under "preferred_genres".
                    Bundle bundle = new Bundle(1);
                    ArrayList<String> jsonGenres = new ArrayList<String>(preferredGenres.size());
                    for (Genres.Genre genre : preferredGenres) {
                        jsonGenres.add(genre.getJSON());
                    }
                    bundle.putStringArrayList("preferred_genres", jsonGenres);
                    bundle.putBoolean("show_quality_meter", true);
                    loadFragment(RatingsFragment.class, bundle, null);
                    return new TaskChainResult(null);
                }
            };

            // Loading disables the next button so a second press cannot start another put;
            // success, error and cancel all restore the same state.
            ProgressViewStateManager genrePutManager = new ProgressViewStateManager(new ProgressViewStateManager.ProgressCallback() {
                @Override
                public void onLoading() {
                    veil.setVisibility(View.VISIBLE);
                    genreLoadingDots.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                }

                @Override
                public void onSuccess() {
                    veil.setVisibility(View.GONE);
                    genreLoadingDots.setVisibility(View.GONE);
                    nextButton.setEnabled(true);
                }

                @Override
                public void onError() {
                    veil.setVisibility(View.GONE);
                    genreLoadingDots.setVisibility(View.GONE);
                    nextButton.setEnabled(true);
                }

                @Override
                public void onCancel() {
                    veil.setVisibility(View.GONE);
                    genreLoadingDots.setVisibility(View.GONE);
                    nextButton.setEnabled(true);
                }
            });

            // Runs on the action service with the progress manager, which drives the four
            // callbacks above.
            actionService.execute(task, genrePutManager, null);
        }
    }
}
