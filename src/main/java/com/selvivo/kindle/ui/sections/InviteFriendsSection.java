/*
 * Loads invite metadata and shows a button that opens a share chooser with an invite message.
 * startDataLoad stores the fetched metadata, and getView wires the button to it. The static
 * showFriendInvite, also called from InviteFriendsEmptyStateSection, logs an analytics event. It
 * then opens the chooser with the invite URL formatted into the message body.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.kindle.grok.InviteMetadata;
import com.amazon.kindle.restricted.webservices.grok.GetInviteMetadataRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.AppChooserUtils;
import com.selvivo.kindle.utils.UiUtils;

import javax.inject.Inject;

public class InviteFriendsSection extends SingleViewSection {
    @Inject
    AnalyticsReporter analyticsReporter;
    /**
     * Null until the metadata request succeeds; the click handler passes it to showFriendInvite,
     * which dereferences it.
     */
    private InviteMetadata inviteMetadata;

    public static InviteFriendsSection newInstance() {
        return new InviteFriendsSection();
    }

    @Override
    protected void startDataLoad(SectionTaskService taskService) {
        GetInviteMetadataRequest request = new GetInviteMetadataRequest();
        taskService.execute(new SingleTask(request) {
            @Override
            public TaskChainResult onSuccess(KcaResponse kcaResponse) {
                inviteMetadata = (InviteMetadata) kcaResponse.getGrokResource();
                // Always reports data present once metadata arrives.
                onSectionDataLoaded(true);
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        // A recycled view keeps its listener, which reads the field when clicked.
        if (convertView != null) return convertView;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.invite_friends_section, parent, false);

        Button button = (Button) UiUtils.findViewById(view, R.id.invite_friends_button);
        button.setOnClickListener(v -> showFriendInvite(getActivity(), inviteMetadata, analyticsReporter));
        return view;
    }

    /**
     * Reports the event first, then opens the chooser. The body is the message template with the
     * invite URL as its argument, so inviteMetadata, like analyticsReporter, must be non-null
     * here.
     */
    public static void showFriendInvite(Activity activity, InviteMetadata inviteMetadata, AnalyticsReporter analyticsReporter) {
        // Logged against the IMPORT_CONTACTS page with the fixed labels "invite", "share_chooser",
        // "none" and a value of 1.
        analyticsReporter.reportEvent(new PageMetricBuilder(AnalyticsPage.IMPORT_CONTACTS).build(), "invite", "share_chooser", "none", 1);
        AppChooserUtils.showShareOptions(
                activity,
                activity.getString(R.string.share_goodreads),
                activity.getString(R.string.invite_friends_message_title),
                activity.getString(R.string.invite_friends_message_body_template, inviteMetadata.getInviteUrl()));
    }
}
