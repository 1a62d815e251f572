/*
 * Shows the current user's notifications as a paged list, loaded from an XML endpoint. Each page's
 * parsed notifications are appended to one list, which the notification adapter also reads. The
 * notification adapter sits inside a merge adapter, and the section hands that merge adapter to
 * the list. When no notifications have loaded, an empty-state row is appended to the merge
 * adapter. When the section stops, the leading run of "new" notifications is marked as seen, and
 * the Notifications tab badge on an enclosing NotificationCenterFragment is refreshed.
 */
package com.selvivo.kindle.ui.fragments.notifications;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.amazon.kindle.restricted.webservices.grok.GetWebViewRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.SingleViewAdapter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.NotificationCenterFragment;
import com.selvivo.kindle.ui.fragments.WebViewFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParserException;

public class NotificationsSection extends AutoPaginatingSection<MergeAdapter> {

    private static final Log LOG = new Log(NotificationsSection.class.getSimpleName()); 
    
    /**
     * The same list instance is handed to notificationAdapter in onCreate, so appending here and
     * then notifying the adapter is enough to update the rows.
     */
    private List<NotificationContainer> notifications = new ArrayList<>();
    
    /**
     * Built when the field is initialised so that createListAdapter can return it; onCreate adds
     * the notification adapter, and loadPage may append an empty-state adapter after it.
     */
    private MergeAdapter mergeAdapter = new MergeAdapter("NotificationsAdapter");
    
    private NotificationAdapter notificationAdapter;

    @Inject
    AnalyticsReporter analyticsReporter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before the adapter is built, because analyticsReporter is passed
        // into its constructor.
        MyApplication.getInstance().getGoodreadsAppComponent()
                .inject(this);

        notificationAdapter = new NotificationAdapter(
                notifications,
                getImageDownloader(),
                getBaseKcaService(),
                analyticsReporter,
                getSectionListFragment().getAnalyticsPageName());

        mergeAdapter.addAdapter(notificationAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, so flags cleared in onStop are shown.
        notificationAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        
        // Only the leading run of new notifications is cleared, because the loop stops at the
        // first one that is not new; for example, flags [new, new, seen, new] become [seen, seen,
        // seen, new].
        boolean needsBadgeUpdate = false;
        for (NotificationContainer notification : this.notifications) {
            if(notification.isNew()) {
                notification.setIsNew(false);
                needsBadgeUpdate = true;
            } else {
                break;
            }
        }

        // Redraws and updates the badge only if at least one flag actually changed.
        if(needsBadgeUpdate) {
            notificationAdapter.notifyDataSetChanged();
            updateTabBadgeState();
        }
    }

    @Override
    protected void loadPage(String nextPageToken, int pageNumber, LoadingTaskService loadingTaskService) {
        Uri uri;
        final StringBuilder uriString = new StringBuilder();
        uriString.append("/notifications.xml");
        
        // An empty or null token requests the first page as the bare path; a token such as abc
        // yields /notifications.xml?next_page_token=abc.
        if(!TextUtils.isEmpty(nextPageToken)) {
            uriString.append("?")
                    .append("next_page_token=")
                    .append(nextPageToken);
        }
        
        uri = Uri.parse(uriString.toString());
        
        GetWebViewRequest request = new GetWebViewRequest(WebViewFragment.getPathWithQueryParams(uri));
        
        loadingTaskService.execute(new SingleTask(request) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                String xml = response.getHttpStatusString();
                NotificationsXmlParser parser = new NotificationsXmlParser();
                NotificationsXmlParser.NotificationsResponse parsed = null;
                // On a parse error the exception is logged and parsed stays null, so no items are
                // added and onPageLoaded is skipped; the badge and empty-state checks below still
                // run.
                try {
                    parsed = parser.parse(xml);
                } catch (XmlPullParserException | IOException e) {
                    LOG.e(DataClassification.NONE, false, e, "Failed to parse Notifications XML");
                }

                // parse also returns null for an empty body or a document without a notifications
                // element.
                if(parsed != null) {
                    notifications.addAll(parsed.notifications);                
                    onPageLoaded(parsed.nextPageToken);
                }

                updateTabBadgeState();

                // Appended after the notification adapter, so the empty layout appears where the
                // rows would be.
                if (notifications.isEmpty()) {
                    mergeAdapter.addAdapter(new EmptyNotificationsAdapter());
                }

                return null;
            }
        });
    }

    /**
     * Looks two fragment levels up and does nothing unless the grandparent is a
     * NotificationCenterFragment; the badge is on only when the list is non-empty and its first
     * notification is new.
     */
    private void updateTabBadgeState() {
        final Fragment thisFragment = getParentFragment();

        if(thisFragment == null)
            return;
        
        final Fragment parentFragment = thisFragment.getParentFragment();

        if( !(parentFragment instanceof NotificationCenterFragment))
            return;
        
        NotificationCenterFragment notificationCenterFragment = (NotificationCenterFragment) parentFragment;
        notificationCenterFragment.updateNotificationsTabBadge(!notifications.isEmpty() && notifications.get(0).isNew());
    }

    @Override
    protected MergeAdapter createListAdapter() {
        return mergeAdapter;
    }

    /**
     * A single-row adapter that inflates the "no notifications" layout without attaching it to the
     * parent.
     */
    private static class EmptyNotificationsAdapter extends SingleViewAdapter {
        @Override
        protected View createView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(R.layout.notifications_empty_layout, parent, false);
        }
    }
}
