/*
 * Shows suggested Goodreads readers to follow in a paginated list, requesting ten per page and
 * passing each response's next-page token back as startAfter. Inside MainActivity the footer is
 * hidden. In any other host, a Finish button calls NewUserActivity.onFinished. Timing metrics are
 * emitted at view creation, resume, network start and end, and results loaded. Both the success
 * and failure paths close the network and results events. An empty list shows a message and a
 * button that depend on whether the profile is connected to Facebook.
 */
package com.selvivo.kindle.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.amazon.kindle.grok.Suggestions;
import com.amazon.kindle.restricted.webservices.grok.GetSuggestionsRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ProfileFriendSocialAdapter;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.SuggestionsRequestTask;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.List;

/**
 * Fragment for displaying GR Readers to Follow
 */
public class ReadersToFollowFragment extends GoodListFragment<SocialStateContainer> {

    public ReadersToFollowFragment() {
        super(R.layout.fragment_readers_to_follow, R.layout.standard_list);
    }

    public static ReadersToFollowFragment newInstance() {
        return new ReadersToFollowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup pageView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // The page background is set to white in code, whatever the layout specifies.
        pageView.setBackgroundColor(Color.WHITE);

        TrapzMetrics.getInstance().getSuggestedReadersTpz().emitOnCreateView();
        return pageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any host other than MainActivity is cast to NewUserActivity when the button is clicked.
        // The fragment therefore expects only these two hosts.
        if (getActivity() instanceof MainActivity) {
            UiUtils.findViewById(pageLayout, R.id.readers_to_follow_footer).setVisibility(View.GONE);
        } else {
            Button btn = (Button) UiUtils.findViewById(view, R.id.rnr_next_button);
            btn.setText(R.string.finish);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NewUserActivity) getActivity()).onFinished();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TrapzMetrics.getInstance().getSuggestedReadersTpz().emitOnResume();
    }

    @Override
    protected void loadPage(LoadingKcaService loadingTaskService, String startAfter) {
        GetSuggestionsRequest getSuggestionsRequest = new GetSuggestionsRequest(
                "goodreads", currentProfileProvider.getGoodreadsUserId());
        getSuggestionsRequest.setLimit(LIMIT_PER_PAGE);
        // A null startAfter requests the first page. Later pages pass the token returned by the
        // previous response.
        getSuggestionsRequest.setStartAfter(startAfter);

        TrapzMetrics.getInstance().getSuggestedReadersTpz().emitNetworkStart();

        loadingTaskService.execute(new SuggestionsRequestTask(getSuggestionsRequest, currentProfileProvider.getGoodreadsUserUri(),
                loadingTaskService) {
            @Override
            public void onSuggestionsLoaded(List<SocialStateContainer> socStateContainers, Suggestions suggestions) {
                TrapzMetrics.getInstance().getSuggestedReadersTpz().emitNetworkEnd();
                // The response's next-page token becomes the pagination cursor. The results-loaded
                // metric is emitted only after onLoadedData has handled the page.
                onLoadedData(new Paginated<SocialStateContainer>(socStateContainers, suggestions.getNextPageToken()));
                TrapzMetrics.getInstance().getSuggestedReadersTpz().emitOnResultsLoaded();
            }

            @Override
            public boolean handleException(Exception e) {
                // Failures still emit the network-end and results-loaded events, so the timing
                // sequence is closed. The base class's handling decides the return value.
                TrapzMetrics.getInstance().getSuggestedReadersTpz().emitNetworkEnd();
                TrapzMetrics.getInstance().getSuggestedReadersTpz().emitOnResultsLoaded();
                return super.handleException(e);
            }
        });
    }

    @Override
    protected ArrayAdapter<SocialStateContainer> getAdapter() {
        return new ProfileFriendSocialAdapter(getActivity(),
                imageDownloader, actionKcaService,
                currentProfileProvider.getGoodreadsUserUri(), false, true, true,
                null);
    }

    @Override
    protected void onFirstPageLoaded() {
        // The header is inflated and added only once the first page arrives. In NewUserActivity,
        // the page title replaces the header's own title, which is then hidden.
        View header = View.inflate(getActivity(), R.layout.readers_to_follow_header, null);
        if (getActivity() instanceof NewUserActivity) {
            setPageTitle(R.string.suggested_readers_title);
            UiUtils.findViewById(header, R.id.suggested_readers_title).setVisibility(View.GONE);
        }
        super.getListView().addHeaderView(header);
    }

    @Override
    protected void onEmptyList() {
        boolean isFbConnected = currentProfileProvider.isFacebookConnected();

        // A Facebook-connected user is offered a way back. Otherwise the button starts Facebook
        // setup so that suggestions can come from friends.
        if (isFbConnected) {
            setEmptyMessageResourceId(R.string.suggestions_empty_fb_connected);
            setEmptyButtonResource(R.string.go_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            }, false);
        } else {
            setEmptyMessageResourceId(R.string.suggestions_empty_fb_nonconnected);
            setEmptyButtonResource(R.string.fb_find_friends, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SetupManager(getActivity()).startFacebookSetup();
                }
            }, true);
        }

        // The message and button are configured before super is called, so the base empty-list
        // handling uses these values.
        super.onEmptyList();
    }

    @Override
    protected int getListLoadedAccessibilityMessageResId() {
        return R.string.suggestions_results_loaded_accessibility;
    }

    @Override
    public String getAnalyticsPageName() {
        if (getActivity() instanceof NewUserActivity) {
            return "SuggestReadersFTUE";
        } else {
            return "SuggestReaders";
        }
    }

    private static final int LIMIT_PER_PAGE = 10;

}
