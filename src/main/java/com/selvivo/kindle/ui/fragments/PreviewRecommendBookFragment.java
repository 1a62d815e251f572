/*
 * Shows a preview of a book recommendation addressed to friends picked on an earlier page, and
 * sends it. onCreate checks the arguments bundle (book URI, a non-empty list of recipient chips,
 * the publish flag) and builds an id-to-name map. onCreateView wires up the toolbar, the recipient
 * row and the book card, and the page loading task fetches the book shown on that card. The back
 * button and the toolbar navigation icon both pack the current state into a bundle and return to
 * the friend picker. The menu item sends one recommendation request per recipient as a batch, then
 * reports success, duplicate recommendations or a generic error.
 */
package com.selvivo.kindle.ui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.PostRecommendRequest;
import com.amazon.security.DataClassification;
import com.google.android.material.snackbar.Snackbar;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsComponent;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.listeners.BackButtonListener;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.PopAndPushListener;
import com.selvivo.kindle.ui.statecontainers.GenericExpandingTextContainer;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.ui.widgets.BookCardView;
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;
import com.selvivo.kindle.ui.widgets.chip.ChipItem;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualLinkedHashBidiMap;

/**
 * Preview book recommendation
 */
public class PreviewRecommendBookFragment extends GoodFragment implements BackButtonListener {
    private static final Log LOG = new Log("GR.PreviewRecommendBookFragment");

    /**
     * Filled in onCreate by the app component, through the generated members injector.
     */
    @Inject
    AnalyticsReporter analyticsReporter;

    private BookCardView bookPreviewCard;
    /**
     * Chips received in the arguments. Each chip's id is what a recommendation request is built
     * from, and its label is the name shown to the user.
     */
    private ArrayList recipientProfileChipList;
    /**
     * Maps recipient id to name, in chip order. Because the map is bidirectional, a name already
     * present is re-mapped to the later id, so each name appears only once in the recipient row.
     */
    private BidiMap recipientInfoMap;
    private String bookUri;
    /**
     * Sets only the checkbox's starting state. When sending or saving a draft, the code reads the
     * checkbox, not this field.
     */
    private boolean publishActivity;
    /**
     * Applied to the swipe-to-refresh setting when this page pauses. It defaults to true.
     */
    private boolean enableRefreshOnExit;
    private CheckBox publishActivityCheckBox;

    @Override
    protected void doDisplayData(Object data) {
        // Passes the generic display hook on to the Book overload. A value that is not a Book
        // fails here with a ClassCastException.
        doDisplayData((Book)data);
    }

    public PreviewRecommendBookFragment() {
        super(true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before anything reads analyticsReporter.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        Bundle args = getArguments();

        // Book to be recommended
        bookUri = args.getString("book_uri");
        // A missing book URI, or a null or empty recipient list, is treated as a caller error:
        // creation stops with an IllegalArgumentException instead of showing a half-filled page.
        if (bookUri == null) {
            throw new IllegalArgumentException("Book Uri is missing.");
        }

        // Existing recipient list
        recipientProfileChipList = args.getParcelableArrayList("recipient_list");
        if (this.recipientProfileChipList == null || this.recipientProfileChipList.isEmpty()) {
            throw new IllegalArgumentException("Recipient info is missing.");
        }

        // Recipient info (Id, name)
        recipientInfoMap = new DualLinkedHashBidiMap();
        // Every chip needs both an id and a label. A single blank value stops creation.
        for (ChipItem chipItem : (ArrayList<ChipItem>) this.recipientProfileChipList) {
            String nameUid = chipItem.getId();
            String name = chipItem.getLabel();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(nameUid)) {
                throw new IllegalArgumentException("Profile Uri or Name is missing.");
            }
            recipientInfoMap.put(nameUid, name);
        }

        // Both flags default to true when the caller leaves them out. Both read the same arguments
        // bundle.
        publishActivity = args.getBoolean("publish_activity", true);
        enableRefreshOnExit = getArguments().getBoolean("enableSwipeRefreshOnExit", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_recommend_book_fragment, container, false);

        setupToolbar(view);
        setupRecipientRow(view);
        bookPreviewCard = (BookCardView) view.findViewById(R.id.preview_book_card);
        publishActivityCheckBox = (CheckBox) view.findViewById(R.id.publish_activity_checkbox);
        // The checkbox takes its value from the argument, so a flag saved into a draft bundle
        // shows up here again.
        publishActivityCheckBox.setChecked(publishActivity);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On leaving this page, swipe-to-refresh is set from the argument flag, which means the
        // page underneath gets whatever state the caller asked for.
        swipeToRefreshListener.setSwipeToRefreshEnabled(enableRefreshOnExit);
    }

    @Override
    public boolean onBackButtonPressed() {
        // Returning true consumes the back press, so the save-draft path replaces the default pop.
        saveDraftAndNavigateBackToSelectFriendsPage();
        return true;
    }

    /**
     * Get the loading task to download recommend book data from server
     */
    @Override
    protected BaseTask getPageLoadingTask() {
        GetBookRequest bookRequest = new GetBookRequest(GrokResourceUtils.parseIdFromURI(bookUri), false);
        return new SingleTask(bookRequest) {
            @Override
            public TaskChainResult onSuccess(KcaResponse response) {
                //Request succeeded at the HTTP level, extract a grok resource from the response payload
                Book book = (Book) response.getGrokResource();
                // A response with no book resource counts as a failure. The message carries the
                // HTTP status code and text, for example "Could not fetch book: 404 Not Found".
                if(book == null) {
                    String msg = String.format("Could not fetch book: %s %s", response.getHttpStatusCode(), response.getHttpStatusString());
                    handleException(new Exception(msg));
                    return null;
                }
                onLoadedData(book);
                return null;
            }
        };
    }

    /**
     * Display recommend book data
     *
     * @param book to be displayed
     */
    protected void doDisplayData(Book book) {
        bookPreviewCard.updateUI(book, imageDownloader);
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    /**
     * Set up recommend book toolbar
     * <p>
     * 1. Go back to select friends page when tap on navigation button
     * 2. Send the recommend book when tap the menu item
     *
     * @param view
     */
    private void setupToolbar(View view) {
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.recommend_book_toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_recommend_book));
        // Every menu item click sends the recommendation, because the listener does not check
        // which item was tapped.
        toolbar.inflateMenu(R.menu.menu_compose_message);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setNavigationContentDescription(R.string.go_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon behaves exactly like the back button, so the current
                // selection is kept.
                saveDraftAndNavigateBackToSelectFriendsPage();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Send the recommend book
                sendBookRecommendation();
                return true;
            }
        });
    }

    /**
     * Set up recipient row listing the recipient names.
     *
     * @param view
     */
    private void setupRecipientRow(View view) {
        // Names come from the inverse map's keys in insertion order, joined with commas. For
        // example, chips Ann and Bob give "Ann, Bob" inside the compose_message_to string.
        String recipientList = getString(R.string.compose_message_to, TextUtils.join(", ", new ArrayList(recipientInfoMap.inverseBidiMap().keySet())));
        final EllipsizingTextView receipientListView = (EllipsizingTextView) view.findViewById(R.id.recipient_list);
        GenericExpandingTextContainer expandingRecipientList = new GenericExpandingTextContainer(recipientList);

        final TextView seeAllView = (TextView) view.findViewById(R.id.recipient_see_all);
        // One listener serves both the see-all button and the recipient text view, so both drive
        // the same expanded state.
        final ExpandingReadMoreListener seeAllListener = new ExpandingReadMoreListener(seeAllView, receipientListView);
        seeAllListener.setReadMoreStrings(R.string.see_all_with_postpended_arrow, R.string.see_all);
        // Expand the recipient list when tap the see all button
        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeAllListener.onReadMoreClicked();
            }
        });

        receipientListView.setText(expandingRecipientList);
        receipientListView.setReadMoreListener(seeAllListener);
    }

    /**
     * A helper method to save the book recommendation draft with recipients, then go back to select friends page.
     * <p>
     * The recipients already selected are passed back so the selection is kept.
     */
    private void saveDraftAndNavigateBackToSelectFriendsPage() {
        // Uses the same keys that onCreate reads, so the bundle has the shape this page accepts.
        // The checkbox's current value replaces the original publish flag. The host activity must
        // implement PopAndPushListener, or the cast below throws.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("recipient_list", recipientProfileChipList);
        bundle.putString("book_uri", bookUri);
        bundle.putBoolean("publish_activity", publishActivityCheckBox.isChecked());
        bundle.putBoolean("enableSwipeRefreshOnExit", enableRefreshOnExit);
        ((PopAndPushListener) getActivity()).popAndPush(SelectFriendsFragment.class, bundle, true);
    }


    /**
     * Send book recommendation to the recipients
     */
    private void sendBookRecommendation() {
        // Recipients are keyed by chip id in insertion order. A repeated id produces a single
        // request, and its name is the last label seen for that id.
        List requests = new ArrayList<>();
        final Map<String, String> recipientNames = new LinkedHashMap<>();
        for (ChipItem chipItem : (ArrayList<ChipItem>) recipientProfileChipList) {
            recipientNames.put(chipItem.getId(), chipItem.getLabel());
        }
        for (String friendUri : recipientNames.keySet()) {
            // The third argument is the inverse of the publish checkbox: a checked box passes
            // false.
            PostRecommendRequest postRecommendRequest = new PostRecommendRequest(friendUri, bookUri, !publishActivityCheckBox.isChecked());
            requests.add(postRecommendRequest);
        }

        BatchTask batchRecommend = new BatchTask(requests) {
            @Override
            public BaseTask.TaskChainResult onResponse(Map requestResponsePairs, boolean allTasksSucceeded) {
                // When the batch reports full success, the checks on each response are skipped.
                if (allTasksSucceeded) {
                    onSuccess();
                    return null;
                }

                // Only responses other than 201 count as failures. Pairs with a null request or a
                // null response are skipped, so a batch whose only problem is missing responses
                // still ends on the success path. Example: if Ann gets 201, Bob gets 409 and Cy
                // gets 500, taskFailed becomes true, Bob is added to the duplicate list, Cy's
                // failure is only logged, and the dialog names Bob alone.
                boolean taskFailed = false;
                List recipientDuplicatedList = new ArrayList<String>();
                for (Object o : requestResponsePairs.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    PostRecommendRequest request = (PostRecommendRequest) entry.getKey();

                    // request could be null
                    if (request != null) {
                        KcaResponse response = (KcaResponse) entry.getValue();
                        // skip missing responses
                        if (response == null) {
                            continue;
                        }
                        if (response.getHttpStatusCode() != 201) {
                            taskFailed = true;
                            switch (response.getHttpStatusCode()) {
                                case 409:
                                    // Duplicated recommendation:
                                    // collect the friend's name for the duplicated error message.
                                    String duplicatedName = recipientNames.get(request.getTargetUserUri());
                                    recipientDuplicatedList.add(duplicatedName);
                                    break;
                                default:
                                    // Other failures are logged
                                    LOG.e(DataClassification.CONFIDENTIAL, true, "Failed to send book recommendation to %s with status %d", request.getTargetUserUri(), response.getHttpStatusCode());
                            }
                        }
                    }
                }

                if (!taskFailed) {
                    onSuccess();
                    return null;
                }

                // A fragment with no activity has nowhere to show a dialog, so the failure ends
                // here without any message.
                if (getActivity() == null) {
                    return null;
                }

                String errorMsg;
                // Duplicates take priority: if any 409 occurred, the dialog lists only the
                // duplicate names; otherwise it shows the generic message.
                if (recipientDuplicatedList.isEmpty()) {
                    // Display generic error to the user
                    errorMsg = getString(R.string.recommend_generic_error_message);
                } else {
                    // Display duplicated recommendation error to the user
                    Resources res = getResources();
                    // The plural form depends on the number of duplicates. Names are joined with
                    // <br/>, so Html.fromHtml below puts each name on its own line.
                    errorMsg = res.getQuantityString(R.plurals.recommend_book_duplicate_error_message, recipientDuplicatedList.size(), TextUtils.join("<br/>", recipientDuplicatedList));
                }
                UiUtils.showSimpleDialog(getActivity(), Html.fromHtml(errorMsg));
                return null;
            }

            // The message appears on this fragment's view. Leaving the page happens separately,
            // through the progress callback below.
            private void onSuccess() {
                // Show success message to the user
                UiUtils.showSimpleSnackBar(PreviewRecommendBookFragment.this.getView(), R.string.recommend_book_sent_message, Snackbar.LENGTH_LONG);
            }
        };

        // The activity is captured now as a NavigationListener, and the cast fails if the host
        // does not implement it.
        final NavigationListener navigationListener = (NavigationListener) getActivity();
        ProgressViewStateManager progressViewStateManager = new ProgressViewStateManager(new ProgressViewStateManager.ProgressDialogProgressCallback(getActivity(), 0, R.string.sending_recommend_book_message) {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // After super.onSuccess runs, the page returns to the previous fragment.
                navigationListener.navigateToPreviousFragment();
            }
        });
        // The action task service runs the batch with the progress state manager and tags it with
        // the send-recommendation analytics name.
        ActionTaskService.newInstance(getBaseKcaService(), getActivity(), this, getAnalyticsPageName())
                .execute(batchRecommend, progressViewStateManager, AnalyticsComponent.SEND_RECOMMENDATION.name());
    }

    @Override
    public String getAnalyticsPageName() {
        return "RecommendBook";
    }
}
