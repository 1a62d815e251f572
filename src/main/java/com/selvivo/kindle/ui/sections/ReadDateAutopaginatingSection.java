/*
 * Shows the current user's reading sessions for one work as an auto-paginating list under a
 * dates-read header, and reloads the list after a session is deleted. createListAdapter puts a
 * header TextAdapter and a ReadDatesAdapter into one MergeAdapter. The dates adapter's delete
 * callback sends a delete request through a BackgroundTaskService; on success it sets a shared
 * flag and refreshes the enclosing section list. loadPage fetches pages of ten sessions, appends
 * them to the dates adapter and passes on the next page token, waiting one second first when the
 * flag is set.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.os.Handler;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.ReadingSession;
import com.amazon.kindle.grok.ReadingSessions;
import com.amazon.kindle.restricted.webservices.grok.DeleteReadingSessionRequest;
import com.amazon.kindle.restricted.webservices.grok.GetReadingSessionRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ReadDatesAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.BackgroundTaskService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.fragments.sectionlist.TextAdapter;
import com.selvivo.kindle.ui.listeners.OnReadDatesModified;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ReadDateAutopaginatingSection extends AutoPaginatingSection<MergeAdapter>  {

    private MergeAdapter mergeAdapter;
    private ReadDatesAdapter readDatesAdapter;
    /**
     * Static, so every instance shares it: a successful delete sets it, and loadPage reads and
     * clears it to delay the reload that follows.
     */
    private static AtomicBoolean isRefreshingAfterDeleteOperation = new AtomicBoolean();

    @Inject ICurrentProfileProvider currentProfileProvider;
    @Inject AnalyticsReporter analyticsReporter;

    public ReadDateAutopaginatingSection() {
        super();
        mergeAdapter = new MergeAdapter(getClass().getSimpleName());
    }

    /**
     * Stores the three arguments under the keys that createListAdapter, the delete callback and
     * loadPage read back; book_uri feeds the dates adapter and work_uri feeds the page requests.
     */
    public static ReadDateAutopaginatingSection newInstance(String bookUri, String workUri, String analyticsPageName) {
        Bundle bundle = new Bundle();
        bundle.putString("book_uri", bookUri);
        bundle.putString("work_uri", workUri);
        bundle.putString("analytics_page_name", analyticsPageName);
        ReadDateAutopaginatingSection fragment = new ReadDateAutopaginatingSection();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected fields; loadPage reads the user id from currentProfileProvider and
        // delete failures report through analyticsReporter, so this must run before either.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected MergeAdapter createListAdapter() {
        // readDatesAdapter is assigned only here, and loadPage's success callback appends to it,
        // so this must run before any page arrives; the host activity must implement
        // OnReadDatesModified or the cast throws ClassCastException.
        readDatesAdapter = new ReadDatesAdapter(GrokResourceUtils.parseIdFromURI(getArguments().getString("book_uri")), (OnReadDatesModified) getActivity(), new ReadDatesAdapter.OnDatesDeletedListener() {
            @Override
            public void onDatesDeleted(ReadingSession readingSessionDeleted) {
                DeleteReadingSessionRequest deleteReadingSessionRequest = new DeleteReadingSessionRequest(readingSessionDeleted);
                final String analyticsPageName = getArguments().getString("analytics_page_name", null);

                // Wraps the reporter as a Kotlin Function2, the form the background service takes
                // as its error handler.
                Function2<Exception, BaseTask, Unit> deleteExceptionHandler = (e, task) -> reportDeleteException(e, task);

                BackgroundTaskService backgroundTaskService = new BackgroundTaskService(
                        getBaseKcaService(), getActivity(), analyticsPageName, deleteExceptionHandler);

                backgroundTaskService.execute(new SingleTask(deleteReadingSessionRequest) {
                    @Override
                    public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                        // Set before the refresh so that the reload's loadPage finds the flag set
                        // and waits before fetching.
                        isRefreshingAfterDeleteOperation.set(true);
                        getSectionListFragment().onRefresh();
                        return null;
                    }
                }, null);
            }

            // Tags the report with an action of "_" plus the request's metric name when the failed
            // task is a SingleTask, and the fixed "GoodFragment" otherwise.
            private Unit reportDeleteException(Exception e, BaseTask task) {
                String action;
                if (task instanceof SingleTask) {
                    SingleTask singleTask = (SingleTask) task;
                    action = "_" + singleTask.getRequest().getMetric().toString();
                } else {
                    action = "GoodFragment";
                }

                analyticsReporter.reportException(e, "ReadDateAutoPaginatingExceptionSection", action);
                return Unit.INSTANCE;
            }
        });

        mergeAdapter.addAdapter(new TextAdapter(R.layout.widget_feed_title_header, R.string.dates_read));
        mergeAdapter.addAdapter(readDatesAdapter);
        return mergeAdapter;
    }

    @Override
    protected void loadPage(String pageToken, final int pageNumber, final LoadingTaskService loadingTaskService) {
        // Asks for up to 10 sessions of the work named by work_uri, for the current user, starting
        // at pageToken; the cache is skipped so each page is fetched fresh.
        GrokServiceRequest requestGetDates = new GetReadingSessionRequest(currentProfileProvider.getGoodreadsUserId(),
                GrokResourceUtils.parseIdFromURI(getArguments().getString("work_uri")), 10, pageToken);
        requestGetDates.skipCache(true);
        final SingleTask readingSessionTask = new SingleTask(requestGetDates) {
            @Override
            public TaskChainResult onSuccess(KcaResponse response) {
                ReadingSessions readingSessions = (ReadingSessions) response.getGrokResource();
                // Pages accumulate: each response is appended to the adapter, and the returned
                // token tells the paginating base class where the next loadPage call starts.
                readDatesAdapter.addAll(readingSessions.getReadingSessions());
                onPageLoaded(readingSessions.getNextPageToken());
                return null;
            }
        };

        /* Deleted dates may still be returned right after a delete, so the reload
        *  following a delete waits a second before fetching.
        *  */
        if (isRefreshingAfterDeleteOperation.get()) {
            // The flag is cleared only when the delayed run fires, so any load started within that
            // second is also delayed; Handler() binds to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRefreshingAfterDeleteOperation.set(false);
                    loadingTaskService.execute(readingSessionTask);
                }
            }, 1000);
        } else {
            loadingTaskService.execute(readingSessionTask);
        }

    }
}
