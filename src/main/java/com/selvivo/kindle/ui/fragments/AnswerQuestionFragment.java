/*
 * Shows a form for answering a question about a book, then posts the answer. The question URI,
 * question text, book URI and book title come from the fragment arguments in onCreate. There is
 * nothing to fetch, so startDataLoad finishes at once, and doDisplayData binds the views and sets
 * up a PostFormManager around the edit text and post button. onSubmit sends the trimmed text and
 * the spoiler flag as a PostAnswerRequest on actionKcaService. On success it passes the new answer
 * URI to a target fragment and then redirects or goes back; on failure it shows a dialog.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.restricted.webservices.grok.PostAnswerRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.listeners.FragmentResponseListener;
import com.selvivo.kindle.ui.listeners.NavigateToPreviousFragment;
import com.selvivo.kindle.ui.listeners.PopAndPushListener;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.viewstatemanagers.PostFormManager;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.ui.widgets.Toast;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.google.common.base.Strings;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Answer a question form
 */
public class AnswerQuestionFragment extends GoodFragment<Question> implements UnsavedChangesListener, PullToRefreshAttacher.OnRefreshListener {
    /**
     * These limits go to PostFormManager together with their plural resources: at least 15 and at
     * most 20000 characters, and CHARS_REMAINING (20) goes with the chars-remaining plural.
     */
    public static final int CHARS_MAX = 20000;
    public static final int CHARS_MIN = 15;
    public static final int CHARS_REMAINING = 20;

    private static final Log LOG = new Log("GR.Fragment.AnswerQuestion");

    private static final Boolean DEFAULT_SPOILER_CHECKBOX_VALUE = false;

    private EditText answerEditText;
    /**
     * onCreateView fills this from saved state, and doDisplayData copies it into the edit text. It
     * starts empty, so a new form opens with no text.
     */
    private String answerEditTextString = "";
    /**
     * These four fields are set only from the arguments in onCreate, and they stay null when the
     * fragment has no arguments.
     */
    private String questionURI;
    private String questionText;
    private String bookURI;
    private String bookTitle;
    private View cancelButton;
    private Button postButton;
    private CheckBox spoilerCheckbox;
    private TextView pageTitle;
    private TextView questionTextView;
    private TextView validationText;
    private ProgressViewStateManager progressViewStateManager;
    /**
     * This becomes true only after a successful post, and isUnsavedChangesConfirmed reports it.
     */
    private boolean unsaveConfirmed = false;

    /**
     * Loading ends at once with a null item, and doDisplayData never reads that parameter. The
     * title, question and URIs shown all come from the argument fields.
     */
    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {
        /** This class has no data to load, send data to response handler immediately */
        onLoadedData(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys read are "question", "question_text", "book" and "book_title", and each value
        // is stored as given.
        Bundle args = getArguments();
        if (args != null) {
            questionURI = args.getString("question");
            questionText = args.getString("question_text");
            bookURI = args.getString("book");
            bookTitle = args.getString("book_title");
        }
    }

    @Override
    public void onResume() {
        // The metric is emitted before the base class handles resume.
        getTpz().emitOnResume();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getTpz().emitOnCreateView();
        super.onCreateView(inflater, container, savedInstanceState);

        // Only the draft text is restored here. It reaches the edit text later, in doDisplayData,
        // once the views are bound.
        if (savedInstanceState != null) {
            answerEditTextString = savedInstanceState.getString("answer_question_text");
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_answer_question, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // answerEditText is bound only after doDisplayData has run, so nothing is saved before
        // then.
        if (answerEditText != null) {
            outState.putString("answer_question_text", answerEditText.getText().toString());
        }
    }

    @Override
    public String getTopic() {
        return "questions and answers";
    }


    @Override
    protected void doDisplayData(Question question) {
        // The views are looked up after loading completes, not when inflated. Each call rebinds
        // them and builds a new PostFormManager and ProgressViewStateManager.
        ViewGroup view = (ViewGroup) getView();
        pageTitle = (TextView) view.findViewById(R.id.page_title);
        questionTextView = (TextView) view.findViewById(R.id.question_text);
        answerEditText = (EditText) view.findViewById(R.id.edit_text);
        validationText = (TextView) view.findViewById(R.id.validation_text);
        cancelButton = view.findViewById(R.id.cancel);
        postButton = (Button) view.findViewById(R.id.post_button);
        spoilerCheckbox = (CheckBox) view.findViewById(R.id.spoiler_checkbox);

        // The title comes from a format string that takes the book title, and the result is parsed
        // as HTML.
        pageTitle.setText(Html.fromHtml(getString(R.string.qna_answer_question_about_book, bookTitle)));
        // The spoiler state is not saved, so every display resets the checkbox to unchecked, even
        // after the fragment is recreated.
        spoilerCheckbox.setChecked(DEFAULT_SPOILER_CHECKBOX_VALUE);
        questionTextView.setText(questionText);
        answerEditText.setText(answerEditTextString);

        UiUtils.showKeyboard(getActivity(), answerEditText);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboard(getActivity());
                // Cancel hides the keyboard and then uses the activity's back handling, just like
                // the back key.
                getActivity().onBackPressed();
            }
        });

        View.OnClickListener submitButtonOnClickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        };

        // The submit listener goes to PostFormManager, not straight to the button. The manager
        // also gets the normal and in-progress button labels and the three length limits with
        // their plurals.
        PostFormManager postFormManager = new PostFormManager(
                answerEditText,
                validationText,
                postButton,
                submitButtonOnClickListener,
                R.string.qna_post_answer_btn_norm,
                R.string.qna_post_answer_btn_progress,
                CHARS_MIN,
                R.plurals.qna_post_form_chars_min,
                AnswerQuestionFragment.CHARS_MAX,
                R.plurals.qna_post_form_chars_max,
                CHARS_REMAINING,
                R.plurals.qna_post_form_chars_remaining,
                getResources());

        // It is registered as a text watcher so that every edit reaches it. The same instance
        // backs the ProgressViewStateManager that onSubmit passes to the network call.
        answerEditText.addTextChangedListener(postFormManager);
        progressViewStateManager = new ProgressViewStateManager(postFormManager);


        // Tapping anywhere on the form background hides the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.hideKeyboard(getActivity());
            }
        });
    }

    private void onSubmit() {
        UiUtils.hideKeyboard(getActivity());

        // The text is trimmed before posting, so "  It's about grief.  " is sent as "It's about
        // grief.". The spoiler flag is read at submit time. A retry from the error dialog comes
        // back here and rebuilds the request from the form as it is then.
        PostAnswerRequest request = new PostAnswerRequest(
                questionURI,
                bookURI,
                currentProfileProvider.getGoodreadsUserUri(),
                new LString(answerEditText.getText().toString().trim()),
                spoilerCheckbox.isChecked());

        // The start and end metrics bracket the post, and both onSuccess and handleException emit
        // the end.
        getTpz().emitPostNetworkStart();

        actionKcaService.execute(new KcaSingleTask(request) {
            @Override
            public void onSuccess(KcaResponse kcaResponse) {
                getTpz().emitPostNetworkEnd();

                // The new answer's URI comes from the Location response header. A null or empty
                // header goes to the else branch, which throws instead of finishing.
                String answerURI = kcaResponse.getHeader("Location");
                if (answerURI != null && !answerURI.isEmpty()) {
                    // This is set before any navigation below, so isUnsavedChangesConfirmed
                    // already returns true when the fragment is left with text still in the field.
                    setUnsavedChangesConfirm(true);

                    // The toast uses the application context, except when accessibility is
                    // enabled, where the activity is used instead.
                    Context toastContext = getActivity().getApplicationContext();
                    if (AccessibilityUtils.isAccessibilityEnabled(toastContext)){
                        toastContext = getActivity();
                    }
                    Toast.show(
                            toastContext,
                            AnswerQuestionFragment.this.getString(R.string.qna_post_answer_btn_posted),
                            Toast.LENGTH_LONG);

                    // The target fragment gets the answer URI only when it was set with request
                    // code 1 and implements FragmentResponseListener.
                    if (getTargetFragment() != null
                            && getTargetRequestCode() == 1
                            && getTargetFragment() instanceof FragmentResponseListener) {
                        ((FragmentResponseListener) getTargetFragment()).onResponse(answerURI);
                    }
                    // If you have arguments that indicate that we would like to redirect, do so.
                    Bundle args = getArguments();
                    // A redirect is tried only when a "redirect_fragment" class name is present
                    // and the activity can pop and push. The named class must be a subclass of
                    // android.app.Fragment. It receives the book, question and answer URIs, and
                    // the return skips the back navigation below. A name that doesn't resolve is
                    // logged, and like a non-Fragment class it falls through to going back.
                    if (args != null &&
                            args.containsKey("redirect_fragment") &&
                            getActivity() instanceof PopAndPushListener) {
                        try {
                            Class<Fragment> c = Fragment.class;
                            Class fragClass = Class.forName(args.getString("redirect_fragment"));
                            if (c.isAssignableFrom(fragClass)) {
                                Bundle arguments = new Bundle();
                                arguments.putString("book", bookURI);
                                arguments.putString("question", questionURI);
                                arguments.putString("answer", answerURI);
                                ((PopAndPushListener) getActivity()).popAndPush(fragClass, arguments);
                                return;
                            }
                        } catch (ClassNotFoundException ex) {
                            LOG.w(DataClassification.NONE, false, ex, String.format("Tried to redirect to a Fragment, '%s', that could not be resolved.", args.getString("redirect_fragment")));
                        }
                    }
                    // If for some reason we haven't redirected on post, return to previous fragment
                    if (getActivity() instanceof NavigateToPreviousFragment) {
                        ((NavigateToPreviousFragment) getActivity()).navigateToPreviousFragment();
                    }
                } else {
                    throw new RuntimeException("Could not extract answer URI from response location header");
                }
            }

            @Override
            public boolean handleException(Exception ex) {
                getTpz().emitPostNetworkEnd();

                LOG.w(DataClassification.NONE, true, ex, "Answer question error");

                // An HTTP 404 or 410 means the question no longer exists. That dialog can't be
                // cancelled and only dismisses, with no retry, and the form stays open.
                if (ex instanceof KcaVolleyException && (((KcaVolleyException) ex).getHttpStatusCode() == 410 ||
                        ((KcaVolleyException) ex).getHttpStatusCode() == 404)) {
                    // The question has been deleted; tell the user.
                    String buttonText = getString(R.string.qna_error_question_has_been_deleted_button_text);
                    String dialogTitle = getString(R.string.qna_error_question_has_been_deleted_title);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    alertDialogBuilder.setTitle(dialogTitle);

                    // set dialog message
                    alertDialogBuilder
                            .setMessage(getString(R.string.qna_error_question_has_been_deleted_message))
                            .setCancelable(false)
                            .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                                // Just dismiss the dialog box and nothing else.
                                public void onClick(DialogInterface dialog, int id) {}
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    // For any other failure, Close dismisses the dialog and Retry calls onSubmit
                    // again with the current form contents.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(AnswerQuestionFragment.this.getString(R.string.app_name));
                    builder.setMessage(AnswerQuestionFragment.this.getString(R.string.qna_error_cannot_post_answer));
                    builder.setNeutralButton(AnswerQuestionFragment.this.getString(R.string.close), null);
                    builder.setPositiveButton(AnswerQuestionFragment.this.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { onSubmit(); }
                    });
                    builder.show();
                }
                // Returning true marks the exception as handled here, because the user has already
                // seen a dialog.
                return true;
            }
        }, progressViewStateManager, null);
    }

    @Override
    public String getAnalyticsPageName() {
        return "AnswerQuestion";
    }

    @Override
    public void setUnsavedChangesConfirm(boolean value) {
        unsaveConfirmed = value;
    }

    @Override
    public boolean isUnsavedChangesConfirmed() {
        return unsaveConfirmed;
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Any non-empty text counts as unsaved, even text that is only spaces, since unlike
        // onSubmit this check does not trim.
        return !Strings.isNullOrEmpty(answerEditText.getText().toString());
    }

    /**
     * The metrics object is fetched from the TrapzMetrics singleton on each call and is not
     * cached.
     */
    private TrapzMetrics.AnswerQuestionFragmentTpz getTpz() {
        return TrapzMetrics.getInstance().getAnswerQuestionFragmentTpz();
    }
}
