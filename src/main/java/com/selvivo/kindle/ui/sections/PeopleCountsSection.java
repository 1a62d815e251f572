/*
 * Shows one count line for a profile: friends, followees or followers. startDataLoad parses the
 * remote id from the profile URI in the arguments and fetches the profile statistics in the
 * background. It stores them before reporting the section data as loaded. getView then builds the
 * line from those stored statistics, according to the Type in the arguments. Running tasks are
 * cancelled in onDestroy.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

public class PeopleCountsSection extends SingleViewSection {

    private static final String PROFILE_URI = "profile_uri";
    private static final String TYPE = "type";
    private static final String GOODREADS_INSTANCE_NAME = "goodreads";

    /**
     * Stored in the arguments with putSerializable, which Java enums support, and read back with a
     * cast in getView.
     */
    public enum Type {
        FRIENDS,
        FOLLOWING,
        FOLLOWERS
    }

    /**
     * Filled by the success callback in startDataLoad and read by getView.
     */
    private ProfileStats profileStats;

    public static PeopleCountsSection newInstance(String profileUri, Type type) {
        Bundle args = new Bundle();
        args.putString(PROFILE_URI, profileUri);
        args.putSerializable(TYPE, type);

        PeopleCountsSection section = new PeopleCountsSection();
        section.setArguments(args);
        return section;
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService backgroundTaskService) {
        // The request needs the remote id, so it is parsed out of the profile URI first.
        String profileRemoteId = GrokResourceUtils.parseIdFromURI(getArguments().getString(PROFILE_URI));
        GetProfileStatisticsRequest getProfileStatisticsRequest =
                new GetProfileStatisticsRequest(GOODREADS_INSTANCE_NAME, profileRemoteId);
        backgroundTaskService.execute(
                new SingleTask(getProfileStatisticsRequest) {
                    @Override
                    public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                        profileStats = (ProfileStats) response.getGrokResource();
                        // The statistics are stored before the section is marked loaded, so
                        // getView can read them.
                        onSectionDataLoaded(true);
                        return null;
                    }
                }
        );
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        // A reused view is returned as it is, so its text is not rebuilt from the current
        // statistics.
        if (convertView != null) {
            return convertView;
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.counts_section_header,
                        parent, false);
        TextView tv = UiUtils.findViewById(v, R.id.counts_textview);
        Type type = (Type) getArguments().getSerializable(TYPE);
        switch (type) {
            case FRIENDS:
                int friendCount = profileStats.getFriendCount();
                String friendStatString;
                // Zero or negative counts use a fixed no-friends string instead of the plural
                // form.
                if (friendCount <= 0) {
                    friendStatString = getString(R.string.no_friends_stat);
                } else {
                    // The count both picks the plural form and fills the format argument. With 3
                    // friends, both are 3.
                    friendStatString = ResUtils.getQuantityString(R.plurals.friends_stat_format,
                            friendCount, friendCount);
                }
                tv.setText(friendStatString);
                break;
            case FOLLOWING:
                int followeeCount = profileStats.getFolloweeCount();
                if (followeeCount > 0) {
                    String followeeStatString = ResUtils.getQuantityString(R.plurals.followees_stat_format,
                            followeeCount, followeeCount);
                    tv.setText(followeeStatString);
                } else {
                    // With no followees, the text view is hidden rather than showing a zero count.
                    tv.setVisibility(View.GONE);
                }
                break;
            case FOLLOWERS:
                int followersCount = profileStats.getFollowerCount();
                // With no followers, the tab title string is shown in place of a count.
                String followersStatString = followersCount > 0 ? ResUtils.getQuantityString(R.plurals.followers_stat_format,
                        followersCount, followersCount) : getString(R.string.followers_tab_title);
                tv.setText(followersStatString);
                break;
            default:
                break;
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any statistics request still pending when the section is destroyed.
        cancelAllTasks();
    }
}
