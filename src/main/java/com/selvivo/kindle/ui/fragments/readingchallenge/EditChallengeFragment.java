/*
 * Lets the user change their reading-challenge goal for the current year or delete the challenge.
 * onCreateView fills the screen from the "key_challenge_goal" argument and the current year, and
 * wires two triggers into setGoal: the keyboard Done action and the toolbar set_goal item. setGoal
 * validates the text, goes straight back when the number is unchanged, and otherwise stores the
 * goal in preferences and sends a put request. Deletion goes through DeleteConfirmationDialog,
 * which reaches this fragment through the static field and calls deleteChallenge. Both requests,
 * on success, set shouldClosePage and send a broadcast, so the page closes at once or on the next
 * onResume.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.amazon.kindle.restricted.webservices.grok.DeleteUserChallengeRequest;
import com.amazon.kindle.restricted.webservices.grok.PutUserChallengeRequest;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ReadingChallengeUtils;
import com.selvivo.util.ResUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

/**
 * Fragment to allow the user to edit their goal or delete their challenge
 */
public class EditChallengeFragment extends GoodFragment {

    /**
     * Window soft input mode saved in onResume, before it is forced to adjust-pan, so that onPause
     * can put it back.
     */
    private int softInputMode;
    // used by the dialog to lookup the fragment
    private static EditChallengeFragment fragment;

    /**
     * Filled through EditChallengeFragment_MembersInjector when onCreate calls inject.
     */
    AnalyticsReporter analyticsReporter;

    /**
     * Supplies the profile image URL and the user id that both the put and the delete request
     * send.
     */
    ICurrentProfileProvider currentProfileProvider;

    /**
     * Gets the new goal under "reading_challenge_goal_count" before the update request is sent,
     * whatever its result.
     */
    PreferenceManager preferenceManager;

    // ensures the fragment is popped off the stack upon resume once the challenge was updated or deleted
    private boolean shouldClosePage = false;

    public EditChallengeFragment() {
        super(false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads currentProfileProvider straight away.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_reading_challenge, container, false);

        CircularProfileProgressView imageView = UiUtils.findViewById(view, R.id.profile_image);
        imageView.loadImage(view.getContext(), currentProfileProvider.getUserProfile().getImageURL(), imageDownloader,
                ImageConfigFactory.PROFILE.imageConfig);

        // The year is formatted into both headings here and into the delete dialog's message.
        Calendar calendar = AccessibilityUtils.getCalendar();
        int year = calendar.get(Calendar.YEAR);
        TextView missingBooksText = UiUtils.findViewById(view, R.id.missing_books);
        missingBooksText.setText(ResUtils.getStringByResId(R.string.missing_books, year));

        TextView textView = UiUtils.findViewById(view, R.id.change_goal_detail);
        textView.setText(ResUtils.getStringByResId(R.string.change_goal, year));

        final TextInputLayout inputLayout = UiUtils.findViewById(view, R.id.reading_challenge_input_layout);
        final EditText readingGoal = UiUtils.findViewById(view, R.id.reading_challenge_goal);
        // Bundle.getInt yields 0 when the key is absent. setGoal compares against this same
        // argument, so leaving the prefilled text untouched counts as no change.
        readingGoal.setText(String.valueOf(getArguments().getInt("key_challenge_goal")));
        readingGoal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean handled = false;

                // Only IME_ACTION_DONE is consumed; returning false for any other action leaves it
                // to the default editor handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE: {
                        // Null because there is no toolbar item to disable when the keyboard
                        // triggers the save.
                        setGoal(readingGoal, inputLayout, null);
                        handled = true;
                        break;
                    }
                }

                return handled;
            }
        });


        // Set up toolbar
        Toolbar toolbar = UiUtils.findViewById(view, R.id.edit_challenge_toolbar);
        toolbar.setTitle(R.string.edit_challenge);
        toolbar.setNavigationContentDescription(R.string.cancel);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationContentDescription(R.string.close);
        toolbar.inflateMenu(R.menu.menu_edit_reading_challenge);
        // The host activity must implement NavigationListener, or this cast throws
        // ClassCastException.
        final NavigationListener navigationListener = (NavigationListener) getActivity();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Hide the keyboard before leaving so it does not stay open over the previous
                // screen.
                UiUtils.hideKeyboard(readingGoal);
                navigationListener.navigateToPreviousFragment();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only set_goal is handled; returning false leaves any other menu item unconsumed.
                if (menuItem.getItemId() == R.id.set_goal) {
                    setGoal(readingGoal, inputLayout, menuItem);
                } else {
                    return false;
                }
                return true;
            }
        });


        TextView textDeleteChallenge = UiUtils.findViewById(view, R.id.delete_challenge);
        // used by the dialog to lookup the fragment
        fragment = this;
        textDeleteChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DeleteConfirmationDialog frag = new DeleteConfirmationDialog();
                // The dialog's delete button uses the static field rather than this target
                // fragment.
                frag.setTargetFragment(EditChallengeFragment.this, 0);
                frag.show(getFragmentManager(), null);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A success callback may have set the flag while the fragment was stopped; navigating here
        // closes the page once it is visible again.
        if (shouldClosePage) {
            ((NavigationListener) getActivity()).navigateToPreviousFragment();
        } else {
            // Save the current mode before forcing adjust-pan, so the keyboard pans the window
            // over the goal field instead of resizing it.
            softInputMode = getActivity().getWindow().getAttributes().softInputMode;
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // Swipe-to-refresh is off while editing. onPause restores it from the
            // "enableSwipeRefreshOnExit" argument, which is false when absent.
            swipeToRefreshListener.setSwipeToRefreshEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().setSoftInputMode(softInputMode);
        swipeToRefreshListener.setSwipeToRefreshEnabled(getArguments().getBoolean("enableSwipeRefreshOnExit"));
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.EDIT_READING_CHALLENGE.getPageName();
    }

    @Override
    protected void doDisplayData(Object data) {

    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // The metric carries only the page name.
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    /**
     * Returns false after showing an error when the text fails validation, and true when it either
     * leaves unchanged or sends the update.
     */
    private boolean setGoal(final EditText textInput, final TextInputLayout inputLayout,
                            final MenuItem menuItem) {
        final String goal = textInput.getText().toString();
        // On invalid input only the error text changes: focus, keyboard and the menu item stay as
        // they are.
        if (!ReadingChallengeUtils.isValidGoal((goal))) {
            inputLayout.setError(ResUtils.getStringByResId(R.string.challenge_goal_error));
            return false;
        } else {
            // Clears an error left by an earlier invalid attempt.
            inputLayout.setError(null);
            textInput.clearFocus();
            UiUtils.hideKeyboard(textInput);
            // Disabling the toolbar item stops a second tap from sending a duplicate request. It
            // is null when the keyboard triggered the save.
            if (menuItem != null) {
                menuItem.setEnabled(false);
            }
            // The Integer is unboxed for the comparison, so values are compared. For example, text
            // "12" against a stored 12 is unmodified and the page closes without any request.
            boolean bIsModified = (Integer.valueOf(goal) != getArguments().getInt("key_challenge_goal"));
            if (!bIsModified) {
                ((NavigationListener) getActivity()).navigateToPreviousFragment();
                return true;
            }
            preferenceManager.setLong("reading_challenge_goal_count", Long.valueOf(goal));
            // The request carries the challenge id from the arguments, a fixed service-name string
            // and the current user id.
            PutUserChallengeRequest updateChallengeRequest = new PutUserChallengeRequest(
                    getArguments().getString("key_challenge_id"),
                    "goodreads",
                    currentProfileProvider.getGoodreadsUserId());
            updateChallengeRequest.setInput(Integer.valueOf(goal));
            // Only onSuccess is overridden, so failures fall to KcaSingleTask's default handling.
            backgroundKcaService.execute(new KcaSingleTask(updateChallengeRequest) {
                @Override
                public void onSuccess(KcaResponse response) {
                    // The flag is set before the check below, so if the page cannot navigate now,
                    // onResume does it later.
                    shouldClosePage = true;
                    // Lets other screens that listen for challenge_updated refresh their data.
                    BroadcastUtils.sendBroadcast(MyApplication.getInstance().getApplicationContext(), "com.selvivo.kindle.challenge_updated");
                    // Navigate only while the view exists and the fragment is not stopped;
                    // otherwise the flag above takes over.
                    if (isViewValid() && !isStopped()) {
                        ((NavigationListener) getActivity()).navigateToPreviousFragment();
                    }
                }
            });
            return true;
        }
    }

    /**
     * Called only from the confirmation dialog's positive button, through the static field.
     */
    private void deleteChallenge() {

        DeleteUserChallengeRequest deleteChallengeRequest = new DeleteUserChallengeRequest(getArguments().getString("key_challenge_id"),
                "goodreads",
                currentProfileProvider.getGoodreadsUserId());
        backgroundKcaService.execute(new KcaSingleTask(deleteChallengeRequest) {
            @Override
            public void onSuccess(KcaResponse response) {
                // Same close-on-resume mechanism as the update path.
                shouldClosePage = true;
                // Other screens listening for challenge_deleted can drop the challenge.
                BroadcastUtils.sendBroadcast(MyApplication.getInstance().getApplicationContext(), "com.selvivo.kindle.challenge_deleted");
                // Unlike the update path, only the stopped state is checked here.
                if (!isStopped()) {
                    ((NavigationListener) getActivity()).navigateToPreviousFragment();
                }
            }

            @Override
            public boolean handleException(Exception ex) {
                // The host is cast to MainActivity to show the snackbar, after which the default
                // exception handling runs and its result is returned.
                final MainActivity ma = (MainActivity) getActivity();
                ma.showSnackbar(ResUtils.getStringByResId(R.string.delete_challenge_error));
                return super.handleException(ex);
            }
        });
    }

    /**
     * Confirms deletion before any request is sent. A static nested class is needed so the system
     * can recreate the dialog through its no-argument constructor.
     */
    public static class DeleteConfirmationDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = AccessibilityUtils.getCalendar();
            int year = calendar.get(Calendar.YEAR);
            // A null listener on the negative button just dismisses the dialog.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.delete_challenge_dialog_title)
                    .setMessage(ResUtils.getStringByResId(R.string.delete_challenge_dialog_message, year))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.delete_challenge_dialog_positive_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The static field is null if no EditChallengeFragment view
                                    // has been created in this process; the button then only
                                    // closes the dialog.
                                    if (fragment != null) {
                                        fragment.deleteChallenge();
                                    }
                                }
                            }
                    )
                    .create();
        }
    }
}
