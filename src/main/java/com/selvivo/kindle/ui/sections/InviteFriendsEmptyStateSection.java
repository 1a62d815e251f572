/*
 * Empty-state view with an invite button that opens a share chooser through
 * InviteFriendsSection.showFriendInvite. startDataLoad fetches the invite metadata, stores it in a
 * field and marks the section loaded. The click listener set in getView reads that field only when
 * the button is pressed, so it uses whatever metadata is stored by then. onCreate injects the
 * analytics reporter that the listener passes along.
 */
package com.selvivo.kindle.ui.sections;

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
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.UiUtils;

import javax.inject.Inject;

public class InviteFriendsEmptyStateSection extends SingleViewSection {
    /**
     * Written by the load callback and read on button click; null until the metadata request
     * succeeds.
     */
    private InviteMetadata inviteMetadata;

    @Inject
    AnalyticsReporter analyticsReporter;

    @Inject
    ICurrentProfileProvider currentProfileProvider;

    public static InviteFriendsEmptyStateSection newInstance() {
        return new InviteFriendsEmptyStateSection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected void startDataLoad(SectionTaskService taskService) {
        GetInviteMetadataRequest request = new GetInviteMetadataRequest();
        taskService.execute(new SingleTask(request) {
            @Override
            public TaskChainResult onSuccess(KcaResponse kcaResponse) {
                inviteMetadata = (InviteMetadata) kcaResponse.getGrokResource();
                // Always reports true, so the section counts as having data as soon as metadata
                // arrives.
                onSectionDataLoaded(true);
                return null;
            }
        });
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        // A recycled view already has its listener, which reads inviteMetadata at click time, so
        // nothing needs rebinding.
        if (convertView != null) return convertView;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.invite_friends_empty_state_section, parent, false);

        Button button = (Button) UiUtils.findViewById(view, R.id.invite_friends_button);
        button.setOnClickListener(v -> InviteFriendsSection.showFriendInvite(getActivity(), inviteMetadata, analyticsReporter));
        return view;
    }
}
