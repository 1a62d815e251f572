/*
 * Renders the reading-challenge goal form and creates the challenge from the entered number.
 * getView inflates the binding, sets a prompt for the current calendar year and wires the
 * listeners. When NewUserActivity hosts the section, the in-page start button is hidden and the
 * activity footer drives the flow, switching between skip and next as the field empties or fills.
 * beginChallenge validates the goal, sends a PutUserChallengeRequest and, during onboarding, moves
 * on to genre selection without waiting for the response.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.navigation.Navigation;

import com.amazon.kindle.restricted.webservices.grok.PutUserChallengeRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.ChallengeStartSectionBinding;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ReadingChallengeUtils;
import com.selvivo.util.ResUtils;

import java.util.Calendar;

import javax.inject.Inject;

/** Section in my challenge where the book goal is specified. */
public class ChallengeStartSection extends StaticViewSection {
    /**
     * Both fields are assigned by the inject call in onCreate.
     */
    @Inject
    ICurrentProfileProvider profileProvider;
    @Inject
    AnalyticsReporter analyticsReporter;

    /**
     * Recreated on each getView call; the listeners, the footer and beginChallenge all read the
     * latest binding.
     */
    ChallengeStartSectionBinding binding;

    /**
     * The challenge id is stored under "$CHALLENGEID" and read back in beginChallenge.
     */
    public static ChallengeStartSection newInstance(String challengeId) {
        ChallengeStartSection section = new ChallengeStartSection();
        section.setArguments(BundleUtils.singletonBundle("$CHALLENGEID", challengeId));
        return section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        binding = ChallengeStartSectionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // The prompt is formatted with the current year from the calendar returned by
        // AccessibilityUtils.
        String challengePrompt = ResUtils.getStringByResId(R.string.reading_challenge_prompt,
                AccessibilityUtils.getCalendar().get(Calendar.YEAR));
        binding.challengePrompt.setText(challengePrompt);
        // During onboarding the footer replaces the start button, so it is set up right away and
        // shows skip while the field is empty.
        if (isNewUserActivity()) {
            binding.startChallenge.setVisibility(View.GONE);
            setupPageFooter();
        }
        setUpListeners();
        return binding.getRoot();
    }

    private void setUpListeners() {
        // The start button is visible only outside onboarding, so it passes false, which gives the
        // button a progress indicator.
        binding.startChallenge.setOnClickListener(view -> beginChallenge(false));
        binding.readingChallengeGoal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rebuilds the footer on every edit so its label and click action follow whether
                // the field is empty.
                if (isNewUserActivity()) {
                    setupPageFooter();
                }
            }
        });
        // The keyboard's done action submits the goal, taking the onboarding flag from the hosting
        // activity.
        binding.readingChallengeGoal.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                beginChallenge(getActivity() instanceof NewUserActivity);
                return true;
            }
            return false;
        });
    }
    
    public void setupPageFooter() {
        // Example: an empty field yields skip and "12" yields next. The listener below captures
        // this choice, which is why afterTextChanged calls this method again.
        int footerTextId = (binding.readingChallengeGoal.getText().toString().length() == 0) ?
                R.string.skip : R.string.next;
        
        View.OnClickListener footerOnClickListener = v -> {
            if (footerTextId == R.string.skip) {
                analyticsReporter.reportEvent(getSectionListFragment().getAnalyticsPageMetric(),
                        "onboarding_completed_challenge_step", "skip");
                exitPage();
            } else {
                beginChallenge(getActivity() instanceof NewUserActivity);
            }
        };
        // The cast is unchecked; both callers invoke this only when isNewUserActivity is true.
        NewUserActivity activity = (NewUserActivity) getActivity();
        activity.setPageFooter(footerTextId, footerOnClickListener);
        activity.setFooterVisibility(View.VISIBLE);
    }

    private void beginChallenge(boolean startedFromOnboarding) {
        String sectionName = getClass().getSimpleName();
        String goal = binding.readingChallengeGoal.getText().toString();
        // Invalid input shows an error on the input layout and sends no request.
        if (!ReadingChallengeUtils.isValidGoal(goal)) {
            binding.readingChallengeInputLayout.setError(ResUtils.getStringByResId(R.string.challenge_goal_error));
        } else {
            binding.readingChallengeGoal.clearFocus();
            UiUtils.hideKeyboard(binding.readingChallengeGoal);
            binding.readingChallengeInputLayout.setError(null);
            String viewId = getSectionListFragment().getAnalyticsPageName();
            ProgressViewStateManager progressViewStateManager;
            // Only the start-button path gets a ProgressViewStateManager, which disables the
            // button and shows the creating text while the request runs; onboarding passes null.
            if (!startedFromOnboarding) {
                progressViewStateManager = new ProgressViewStateManager(new ProgressViewStateManager.ButtonDisablingProgressCallback(binding.startChallenge, ResUtils.getStringByResId(R.string.creating_challenge), null, null));
            } else {
                progressViewStateManager = null;
            }
            ActionTaskService actionTaskService = ActionTaskService.newInstance(
                    getBaseKcaService(), getActivity(), this, viewId);

            String challengeId = getArguments().getString("$CHALLENGEID");
            String userId = profileProvider.getGoodreadsUserId();
            PutUserChallengeRequest putUserChallengeRequest = new PutUserChallengeRequest(
                    challengeId, "goodreads", userId);

            putUserChallengeRequest.setSectionName(sectionName);
            // Integer.valueOf runs only after isValidGoal has accepted the text.
            putUserChallengeRequest.setInput(Integer.valueOf(goal));

            actionTaskService.execute(new SingleTask(putUserChallengeRequest) {
                @Override
                public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                    // The broadcast, the progress success and the create_challenge event happen
                    // only outside onboarding, the one path where progressViewStateManager is
                    // non-null.
                    if (!startedFromOnboarding) {
                        BroadcastUtils.sendBroadcast(MyApplication.getInstance().getApplicationContext(),
                                "com.selvivo.kindle.challenge_updated");
                        progressViewStateManager.onSuccess();
                        analyticsReporter.reportEvent(getSectionListFragment().getAnalyticsPageMetric(),
                                "create_challenge", "start", "none", Integer.parseInt(goal));
                    }
                    return null;
                }
            }, progressViewStateManager, viewId);

            // Onboarding reports the step and navigates right after queuing the request, without
            // waiting for its result.
            if (startedFromOnboarding) {
                analyticsReporter.reportEvent(getSectionListFragment().getAnalyticsPageMetric(),
                        "onboarding_completed_challenge_step", "next");
                exitPage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the activity footer so it does not stay visible on the next onboarding page.
        if (isNewUserActivity()) {
            ((NewUserActivity) getActivity()).setFooterVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isNewUserActivity()) {
            UiUtils.hideKeyboard(binding.readingChallengeGoal);
        }
    }

    /**
     * Hides the footer, then navigates to genre selection with the nav controller found from the
     * goal field's view id.
     */
    private void exitPage() {
        ((NewUserActivity) getActivity()).setFooterVisibility(View.GONE);
        Navigation.findNavController(getActivity(), R.id.reading_challenge_goal).
            navigate(MyChallengeSectionedFragmentDirections.actionSelectGenres());
    }

    private boolean isNewUserActivity() {
        return getActivity() instanceof NewUserActivity;
    }

}
