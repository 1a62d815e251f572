/*
 * Walks a newly created user through an ordered series of steps, each shown as a fragment in the
 * main content container. The current step is not held by the activity: it is read and written
 * through SetupManager's getNuxState and setNuxState. loadFragment reads that state, swaps in the
 * step's fragment, rewires the next button and runs the step's listener. Next advances the state;
 * on the last step the button clears the new-user flag and the state and opens MainActivity. Back
 * walks to earlier valid steps, and on the first step may start Facebook setup for a just-created
 * user. An existing user with no stored step goes straight to MainActivity.
 */
package com.selvivo.kindle.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.ui.fragments.ImportBookListFragment;
import com.selvivo.kindle.ui.fragments.SuggestionsFragment;
import com.selvivo.kindle.ui.listeners.PageTitleListener;


/**
 * Activity used for new user experience.
 */
public class NewUserActivity extends BaseActivity implements PageTitleListener {
    // Set by NewUserActivity_MembersInjector.
    IAppConfig appConfig;
    BundleSizeReporter bundleSizeReporter;

    // Whether the user was just created, taken from the intent extra.
    private boolean isNewUser = false;

    // Whether the Facebook link account activity has returned in this
    // NUX flow.
    private boolean hasSeenFacebookLinkAccount = false;

    /**
     * Every read and write of the current step goes through this one instance.
     */
    private final SetupManager setupManager = new SetupManager(this);

    // constants for intent call
    public final static String INTENT_EXTRA_PROFILE_NAME = "profile_name";
    /**
     * Read as a boolean in onCreate; if the extra is absent, the value is false.
     */
    public final static String INTENT_EXTRA_NEW_USER = "NewUserCreated";

    /**
     * Used for a post-fragment callback for all nux step item. This occurs right
     * at the end of the fragment display to finish up a specific screen.
     */
    private interface NuxStepListener {
        /**
         * Called by loadFragment after the step's fragment transaction is committed.
         */
        void run(NewUserActivity currentActivity, SetupManager setupManager,
                PreferenceManager preferenceManager);
    }

    /**
     * Enum that corresponds to the steps required for NUX.
     */
    public static enum NuxStep {
        /**
         * Constant order is the flow order: next() and previous() work by ordinal, so reordering
         * constants reorders the steps. This step has no listener.
         */
        IMPORT_AMAZON_BOOKS(ImportBookListFragment.class, "FtueAmazonImportBookList"),
        /**
         * Its listener runs every time this step's fragment is loaded.
         */
        FOLLOW_NOTABLE_READERS(SuggestionsFragment.class, 
            new NuxStepListener() {
                @Override
                public void run(NewUserActivity currentActivity, SetupManager setupManager,
                        PreferenceManager preferenceManager) {
                    boolean firstTimeBookshlfShown = 
                        preferenceManager.getBoolean("FirstTimeBookAddedShown");

                    if (firstTimeBookshlfShown || setupManager.isNewUser()) {
                    } 
                }
            }, "FtueSuggestedReaders");

        // class to display
        private final Class<?> fragmentClass;
        // holds a listener that can be run after a given step
        private final NuxStepListener nuxStepListener;
        // name used for analytics
        private final String analyticsPageName;
        // if a step is should be used, for example, if user pressed skip
        // then it would no longer be valid
        private boolean valid = true;

        /**
         * The two-argument constructor leaves nuxStepListener null for steps with no post-load
         * work.
         */
        private NuxStep(Class<?> fragmentClass, 
                        NuxStepListener nuxStepListener,
                        String analyticsPageName) {
            this.fragmentClass = fragmentClass;
            this.nuxStepListener = nuxStepListener;
            this.analyticsPageName = analyticsPageName;
        }

        private NuxStep(Class<?> fragmentClass, String analyticsPageName) {
            this.fragmentClass = fragmentClass;
            this.nuxStepListener = null;
            this.analyticsPageName = analyticsPageName;
        }

        /**
         * For example, IMPORT_AMAZON_BOOKS (ordinal 0) gives FOLLOW_NOTABLE_READERS, and
         * FOLLOW_NOTABLE_READERS (ordinal 1 of 2) gives null, which makes setupNextStepButton show
         * Finish.
         */
        private NuxStep next() {
            return (this.ordinal() < NuxStep.values().length-1) ? 
                    NuxStep.values()[this.ordinal()+1] : null;
        }

        /**
         * FOLLOW_NOTABLE_READERS gives IMPORT_AMAZON_BOOKS; the first step gives null.
         */
        private NuxStep previous() {
            return (this.ordinal() > 0) ? 
                    NuxStep.values()[this.ordinal()-1] : null;
        }
    }

    /**
     * Steps of the rate-and-recommend onboarding flow; getName is the value setNuxStep stores.
     */
    public enum NuxStates {
        RNR("NUX_STEP_RNR"), READERS_TO_FOLLOW("NUX_STEP_READERS_TO_FOLLOW");

        private final String name;

        NuxStates(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Records the onboarding step now shown.
     */
    public void setNuxStep(String nuxStep) {
        MyApplication.getPreferenceManager(this).setString("nux_step_name", nuxStep);
    }

    /**
     * Ends onboarding the way the Finish button does.
     */
    public void onFinished() {
        setupManager.setNewUser(false);
        setupManager.setNuxState(null);
        goToMainActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called after super.onCreate, so BaseActivity's view lookups ran before this layout
        // existed.
        this.setContentView(R.layout.new_user);

        // This comes from the intent and is separate from setupManager.isNewUser(), which decides
        // the start below.
        isNewUser = 
            getIntent().getBooleanExtra(INTENT_EXTRA_NEW_USER,
                                        false);

        // With no stored step, a new user starts at the first step. Otherwise the activity leaves
        // for MainActivity and returns so loadFragment never runs with a null state.
        NuxStep nuxStep = setupManager.getNuxState();

        // start at the first step for new users, otherwise go to the main activity
        if (null == nuxStep) {
            if((setupManager.isNewUser())) {
                setupManager.setNuxState(NuxStep.values()[0]);
            } else {
                goToMainActivity();
                return;
            }
        }

        // we have something there, populate such
        this.loadFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is treated as the Facebook link result; the flag stops back on the first
        // step from launching setup again. super runs afterwards so BaseActivity still handles
        // code 2.
        if (requestCode == SetupManager.REQUEST_CODE_FACEBOOK_LINK) {
            hasSeenFacebookLinkAccount = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Allow user to go back to the previous valid NUX step, or on the first
     * step start the Facebook setup or exit.
     */
    @Override
    public void onBackPressed() {
        // For example, on FOLLOW_NOTABLE_READERS with IMPORT_AMAZON_BOOKS valid, the state becomes
        // IMPORT_AMAZON_BOOKS and its fragment loads. If that step was skipped, the state is still
        // saved, then the recursive call finds ordinal 0 and takes the first-step branch.
        NuxStep nuxStep = setupManager.getNuxState();

        if (nuxStep != null && nuxStep.ordinal() != 0) {
            final NuxStep prev = nuxStep.previous();
            if (prev != null) {
                setupManager.setNuxState(prev);
                // valid belongs to the enum constant, so it is shared by all instances in the
                // process; only skipCurrentStep sets it false.
                if (prev.valid) {
                    loadFragment();
                } else {
                    onBackPressed();
                }
            } else {
                this.finish();
            }
        } else {
            // On the first step, a just-created user who has not returned from the Facebook link
            // screen and is not connected gets Facebook setup instead of leaving; everyone else
            // finishes.
            if (isNewUser && !hasSeenFacebookLinkAccount) {
                if (!currentProfileProvider.isFacebookConnected()) {
                    setupManager.startFacebookSetup();
                } else {
                    this.finish();
                }
            } else {
                this.finish();
            }
        }
    }

    /**
     * Function that helps skip the current step:
     * - De-validate the current step
     * - Executes the callback
     **/
    public void skipCurrentStep() {
        // get current Nux Step
        final NuxStep nuxStep = setupManager.getNuxState();

        // de-validate the step
        nuxStep.valid = false;

        // utilize the same button as if nothing is clicked (continue to next),
        // which sets the state and executes call backs for the step
        Button nextButton = (Button)findViewById(R.id.new_user_next_step_button);
        // Runs whatever listener setupNextStepButton attached, so skipping behaves like pressing
        // Next, or Finish on the last step.
        nextButton.callOnClick();
    }

    /**
     * Helper method to get current Nux step class name
     * @return current Nux step class name
     */
    public String getCurrentNuxStepClassName() {
        NuxStep nuxStep = setupManager.getNuxState();
        // Requires a stored step; a null state throws here.
        return nuxStep.fragmentClass.getName();
    }

    /**
     * Button handler for continuing to the next page.
     */
    private void setupNextStepButton() {
        Button nextButton = (Button)findViewById(R.id.new_user_next_step_button);

        final NuxStep nuxStep = setupManager.getNuxState();

        // The listeners capture nuxStep as it is now. loadFragment rewires the button after every
        // change, so the captured step matches the current one.
        if (nuxStep != null && nuxStep.next() != null) {
            nextButton.setText(R.string.next);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setupManager.setNuxState(nuxStep.next());
                    loadFragment();
                }
            });
        } else {
            nextButton.setText(R.string.finish);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing both makes a later onCreate see no state and no new user, so it
                    // goes straight to MainActivity.
                    setupManager.setNewUser(false);
                    setupManager.setNuxState(null);

                    goToMainActivity();
                }
            });
        }
    }

    /**
     * Helper method that starts the main activity and ends the current
     * activity.
     */
    private void goToMainActivity() {
        Intent mainActivityIntent = 
            new Intent(NewUserActivity.this,
                       MainActivity.class);

        // finish() afterwards keeps back in MainActivity from returning here.
        startActivity(mainActivityIntent);
        // can't come back from here to NewUserActivity
        finish(); 
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selvivo.kindle.ui.listeners.PageTitleListener#
     * setPageTitle(int)
     */
    @Override
    public void setPageTitle(int titleResId) {
        Resources res = this.getResources();
        // Resolves the resource and delegates to the CharSequence overload.
        this.setPageTitle(res.getString(titleResId));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selvivo.kindle.ui.listeners.PageTitleListener#
     * setPageTitle(java.lang.CharSequence)
     */
    @Override
    public void setPageTitle(CharSequence title) {
        // Requires page_title in the new_user layout; otherwise findViewById returns null.
        TextView titleView = (TextView)findViewById(R.id.page_title);
        titleView.setText(title);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selvivo.kindle.ui.listeners.PageTitleListener#
     * hidePageTitle()
     */
    @Override
    public void hidePageTitle() {
        // Nothing to do here.
    }

    /** Shows or hides the footer, the next-step button. */
    public void setFooterVisibility(int visibility) {
        findViewById(R.id.new_user_next_step_button).setVisibility(visibility);
    }

    /** Puts a step's own text and action on the footer button. */
    public void setPageFooter(int textResId, View.OnClickListener onClickListener) {
        Button nextButton = (Button) findViewById(R.id.new_user_next_step_button);
        nextButton.setText(textResId);
        nextButton.setOnClickListener(onClickListener);
    }

    /**
     * Makes a fragment transaction to set up the proper fragment for the user.
     */
    private void loadFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        NuxStep nuxStep = setupManager.getNuxState();

        // set up arguments for fragment construction
        Bundle arguments = new Bundle();
        arguments.putString("analytics-page-name",
                            nuxStep.analyticsPageName);
        // Fragment.instantiate builds the fragment by class name through reflection, so each step
        // fragment needs a public no-argument constructor.
        Fragment fragment = Fragment.instantiate(this,
                                                 nuxStep.fragmentClass.getName(),
                                                 arguments);

        // This is the same container BaseActivity.showLoading toggles.
        ft.replace(R.id.main_content_container, fragment);
        // commit() is asynchronous, so the fragment's views may not exist yet when the lines below
        // run.
        ft.commit();
        // Any views having images will release or re-acquire
        // images according to lifecycle of fragment
        imageDownloader.releaseAll();

        // Rewired after every step change so the text and target match the new step.
        setupNextStepButton();

        // The step hook runs after the commit is requested, with this activity's SetupManager and
        // preferences.
        if (nuxStep.nuxStepListener != null) {
            nuxStep.nuxStepListener.run(this, setupManager, MyApplication.getPreferenceManager(this));
        }
    }
}
