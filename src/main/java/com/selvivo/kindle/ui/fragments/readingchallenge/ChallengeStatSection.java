/*
 * Loads community statistics for one challenge and shows them in a single view: books pledged,
 * participant count and average goal. startDataLoad fetches the stats into a field and signals the
 * section when the response arrives. getView then reads that field, so it depends on the load
 * having completed.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.kindle.grok.ChallengeStats;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.UiUtils;

public class ChallengeStatSection extends SingleViewSection {

    /**
     * Set in the load callback and null until the stats response arrives.
     */
    private ChallengeStats stats;

    public static ChallengeStatSection newInstance(String challengeId) {
        ChallengeStatSection section = new ChallengeStatSection();
        section.setArguments(BundleUtils.singletonBundle("$CHALLENGEID", challengeId));
        return section;
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService sectionTaskService) {
        String sectionName = getClass().getSimpleName();
        String challengeId = getArguments().getString("$CHALLENGEID");
        GrokServiceRequest getChallengeStatsRequest = new GetChallengeStatsRequest(challengeId);
        getChallengeStatsRequest.setSectionName(sectionName);
        sectionTaskService.execute(new SingleTask(getChallengeStatsRequest) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                // The cast assumes this request's response resource is a ChallengeStats.
                stats = (ChallengeStats) response.getGrokResource();
                onSectionDataLoaded(true);
                return null;
            }
        });
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_stat_section, parent, false);

        // Each statistic is converted with String.valueOf and written into its own view id in the
        // inflated layout.
        UiUtils.setText(view, R.id.books_pledged, String.valueOf(stats.getTotalNumBooksPledged()));
        UiUtils.setText(view, R.id.participants, String.valueOf(stats.getNumParticipants()));
        UiUtils.setText(view, R.id.avg_goal, String.valueOf(stats.getAvgGoal()));
        return view;
    }
}
