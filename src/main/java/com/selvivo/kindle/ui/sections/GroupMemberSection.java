/*
 * Shows one membership view for a group and reports, once loaded, whether the current user is a
 * member of it. newInstance stores the group URI in the arguments. onCreate injects the profile
 * provider. startDataLoad then parses the group id from that URI and requests the membership for
 * that group and the current user id. Its success callback turns the returned status into a
 * boolean for onSectionDataLoaded.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.GroupMembership;
import com.amazon.kindle.restricted.webservices.grok.GetGroupMembershipRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.BundleUtils;

import javax.inject.Inject;

public class GroupMemberSection extends SingleViewSection {
    @Inject
    ICurrentProfileProvider currentProfileProvider;

    /**
     * Keeps the group URI under the "group_uri" key; startDataLoad reads it back by the same key,
     * so the two must stay in step.
     */
    public static GroupMemberSection newInstance(String groupUri) {
        GroupMemberSection section = new GroupMemberSection();
        Bundle args = BundleUtils.singletonBundle("group_uri", groupUri);
        section.setArguments(args);
        return section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentProfileProvider stays null until this injection runs, and startDataLoad
        // dereferences it to get the user id.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        // A recycled view is returned as is, since this layout binds no loaded data.
        if (convertView != null) return convertView;

        return LayoutInflater.from(getActivity()).inflate(R.layout.group_membership_section, parent, false);
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService taskService) {
        GetGroupMembershipRequest request = new GetGroupMembershipRequest(
                GrokResourceUtils.parseIdFromURI(this.getArguments().getString("group_uri")),
                currentProfileProvider.getGoodreadsUserId());
        taskService.execute(new SingleTask(request) {
            @Override
            public TaskChainResult onSuccess(KcaResponse kcaResponse) {
                GroupMembership groupMembership  = (GroupMembership) kcaResponse.getGrokResource();
                // True only when a status is present and equals MEMBER; a null status counts as
                // not a member.
                onSectionDataLoaded(groupMembership.getMemberhsipStatus() != null &&
                                    groupMembership.getMemberhsipStatus() == GroupMembership.MembershipStatus.MEMBER);
                // No follow-up task is chained after the membership response.
                return null;
            }
        });
    }
}
