/*
 * Shows a form for asking a question about a book, then posts the question. The book URI and an
 * optional title come from the arguments. startDataLoad passes that title straight to
 * onLoadedData, or fetches the book first and passes its display title. doDisplayData then binds
 * the views and a PostFormManager that wraps the edit text and post button. onSubmit first
 * requires a question mark for certain device languages, then posts a PostQuestionRequest on
 * actionKcaService. On success it passes the new question URI on and redirects or goes back; on
 * failure it offers a retry. The draft text survives recreation through the saved instance state.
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
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NullResource;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.PostQuestionRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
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

import java.util.Arrays;
import java.util.Locale;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Ask a question form
 */
public class AskQuestionFragment extends GoodFragment<String> implements UnsavedChangesListener, PullToRefreshAttacher.OnRefreshListener {
    /**
     * These limits go to PostFormManager with their plural resources: 15 to 421 characters, and
     * CHARS_REMAINING (50) goes with the chars-remaining plural.
     */
    public static final int CHARS_MAX = 421;
    public static final int CHARS_MIN = 15;
    public static final int CHARS_REMAINING = 50;

    private static final Log LOG = new Log("GR.Fragment.AskQuestion");

    private static final Boolean DEFAULT_SPOILER_CHECKBOX_VALUE = false;

    private EditText questionEditText;
    /**
     * onCreateView fills this from saved state, and doDisplayData writes it into the edit text. An
     * empty string means a fresh form.
     */
    private String questionEditTextString = "";
    private String bookUri;
    private View cancelButton;
    private Button postButton;
    private CheckBox spoilerCheckbox;
    private TextView pageTitle;
    private TextView validationText;
    /**
     * This stays null unless a "book_title" argument was given. Its value decides whether
     * startDataLoad makes a network request.
     */
    private String bookTitleFromArgs = null;
    private ProgressViewStateManager progressViewStateManager;
    private boolean unsaveConfirmed = false;
    /**
     * These are the language codes for which a question must contain "?". getLanguage returns only
     * the language part, so new Locale("cs", "CZ") adds "cs", and any Czech default locale
     * matches.
     */
    private static final String [] QUESTION_MARK_LANGUAGES = {
            Locale.ENGLISH.getLanguage(), Locale.GERMAN.getLanguage(), new Locale("es","").getLanguage(),
            Locale.FRENCH.getLanguage(), Locale.ITALIAN.getLanguage(), new Locale("pt", "").getLanguage(),
            new Locale("cs", "CZ").getLanguage()
    };

    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {

        // When the title is present, onLoadedData receives it and the book request is skipped.
        if (bookTitleFromArgs != null) {
            /** Book title was passed in from the previous fragment. No need to do another network request. */
            onLoadedData(bookTitleFromArgs);
        } else {
            // Otherwise the book is fetched by the id parsed out of bookUri, and this fetch uses
            // the page's service rather than actionKcaService.
            GetBookRequest request = new GetBookRequest(GrokResourceUtils.parseIdFromURI(bookUri));

            getTpz().emitNetworkStart();
            pageKcaService.execute(new KcaSingleTask(request) {
                @Override
                public void onSuccess(KcaResponse kcaResponse) {
                    getTpz().emitNetworkEnd();

                    // A null result or a NullResource means no book came back. That case throws
                    // instead of calling onLoadedData, so doDisplayData does not run with a
                    // missing title.
                    if (kcaResponse.getGrokResource() != null && !(kcaResponse.getGrokResource() instanceof NullResource)) {
                        Book book = (Book) kcaResponse.getGrokResource();
                        // The value passed on is the book title's safe display string, and it
                        // becomes the bookTitle parameter of doDisplayData.
                        onLoadedData(LString.getSafeDisplay(book.getTitle()));
                    } else {
                        throw new RuntimeException("Could not fetch book");
                    }
                }

                @Override
                public boolean handleException(Exception ex) {
                    // The end metric is emitted, and the rest is left to the task's default
                    // exception handling.
                    getTpz().emitNetworkEnd();
                    return super.handleException(ex);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Each field is set only when its key holds a non-null value. Otherwise it keeps its
        // current value, which starts null.
        if (args != null && args.getString("book") != null) {
            bookUri = args.getString("book");
        }
        if (args != null && args.getString("book_title") != null) {
            bookTitleFromArgs = args.getString("book_title");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The metric is emitted after the base class handles resume.
        getTpz().emitOnResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only the draft text is restored here, and doDisplayData applies it after binding the
        // views.
        if (savedInstanceState != null) {
            questionEditTextString = savedInstanceState.getString("ask_question_text");
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ask_question, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // questionEditText is bound only after doDisplayData has run, so nothing is saved before
        // then.
        if (questionEditText != null) {
            outState.putString("ask_question_text", questionEditText.getText().toString());
        }
    }

    @Override
    public String getTopic() {
        return "questions and answers";
    }

    @Override
    protected void doDisplayData(String bookTitle) {
        // The views are bound here once loading has finished. Each call rebinds them and creates a
        // new PostFormManager and ProgressViewStateManager.
        ViewGroup view = (ViewGroup) getView();
        pageTitle = (TextView) view.findViewById(R.id.page_title);
        questionEditText = (EditText) view.findViewById(R.id.edit_text);
        validationText = (TextView) view.findViewById(R.id.validation_text);
        cancelButton = view.findViewById(R.id.cancel);
        postButton = (Button) view.findViewById(R.id.post_button);
        spoilerCheckbox = (CheckBox) view.findViewById(R.id.spoiler_checkbox);

        // bookTitle is either the argument title or the fetched display title, and it is formatted
        // into the string resource and parsed as HTML.
        pageTitle.setText(Html.fromHtml(getString(R.string.qna_ask_question_about_book, bookTitle)));

        // The spoiler state is not saved, so the box is reset to unchecked on every display.
        spoilerCheckbox.setChecked(DEFAULT_SPOILER_CHECKBOX_VALUE);

        questionEditText.setText(questionEditTextString);

        UiUtils.showKeyboard(getActivity(), questionEditText);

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

        // PostFormManager gets the submit listener instead of the button. It also gets the normal
        // and in-progress labels and the length limits with their plurals.
        PostFormManager postFormManager = new PostFormManager(
                questionEditText,
                validationText,
                postButton,
                submitButtonOnClickListener,
                R.string.qna_post_question_btn_norm,
                R.string.qna_post_question_btn_progress,
                CHARS_MIN,
                R.plurals.qna_post_form_chars_min,
                AskQuestionFragment.CHARS_MAX,
                R.plurals.qna_post_form_chars_max,
                CHARS_REMAINING,
                R.plurals.qna_post_form_chars_remaining,
                getResources());

        // Every edit reaches the manager. The same instance is wrapped by the
        // ProgressViewStateManager used for the post.
        questionEditText.addTextChangedListener(postFormManager);
        progressViewStateManager = new ProgressViewStateManager(postFormManager);

        // Tapping the form background hides the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.hideKeyboard(getActivity());
            }
        });
    }

    private void onSubmit() {
        // The text is trimmed once, and that value is used both for the question-mark check and
        // for the request body.
        final String questionText =  questionEditText.getText().toString().trim();

        // The check uses the device's default locale, not the language of the text. With de_DE the
        // code is "de", which is in the list, so "Wer ist das" only shows the dialog and nothing
        // is posted, while "Wer ist das?" is posted. With a "ja" locale no check is made. "¿Qué?"
        // passes because it contains "?".
        if (Arrays.asList(QUESTION_MARK_LANGUAGES).contains(Locale.getDefault().getLanguage()) && !questionText.contains("?")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.qna_post_form_question_mark_required)
                    .setNeutralButton(R.string.ok, null)
                    .show();
        } else {
            // The keyboard is hidden only on the posting path. When the question mark is missing,
            // the keyboard stays open behind the dialog.
            UiUtils.hideKeyboard(getActivity());

            // The request takes the current user's URI, the book URI, the trimmed text and the
            // spoiler flag as it is at submit time.
            PostQuestionRequest request = new PostQuestionRequest(
                    currentProfileProvider.getGoodreadsUserUri(),
                    bookUri,
                    new LString(questionText),
                    spoilerCheckbox.isChecked());

            // The start and end metrics bracket the post, and both callbacks emit the end.
            getTpz().emitPostNetworkStart();

            actionKcaService.execute(new KcaSingleTask(request) {
                @Override
                public void onSuccess(KcaResponse kcaResponse) {
                    getTpz().emitPostNetworkEnd();

                    // This is set before any navigation, so the fragment counts as confirmed when
                    // it is left with text still in the field.
                    setUnsavedChangesConfirm(true);

                    // The toast uses the application context, except when accessibility is
                    // enabled, where the activity is used.
                    Context toastContext = getActivity().getApplicationContext();
                    if (AccessibilityUtils.isAccessibilityEnabled(toastContext)){
                        toastContext = getActivity();
                    }
                    Toast.show(
                            toastContext,
                            AskQuestionFragment.this.getString(R.string.qna_post_question_btn_posted),
                            Toast.LENGTH_LONG);

                    // The new question's URI is read from the Location header and passed on as
                    // read, both to the target fragment and to the redirect arguments.
                    String questionURI = kcaResponse.getHeader("Location");

                    // The target fragment hears about the new question only when its request code
                    // is 1 and it implements FragmentResponseListener.
                    if (getTargetFragment() != null
                            && getTargetRequestCode() == 1
                            && getTargetFragment() instanceof FragmentResponseListener) {
                        ((FragmentResponseListener) getTargetFragment()).onResponse(questionURI);
                    }
                    // If you have arguments that indicate that we would like to redirect, do so.
                    Bundle args = getArguments();
                    // The redirect needs a "redirect_fragment" class name and an activity that can
                    // pop and push, and the class must extend android.app.Fragment. It receives
                    // the book and question URIs, and the return skips going back. A name that
                    // doesn't resolve is logged, and like a non-Fragment class it falls through to
                    // the back navigation.
                    if (args != null &&
                            args.containsKey("redirect_fragment") &&
                            getActivity() instanceof PopAndPushListener) {
                        try {
                            Class<Fragment> c = Fragment.class;
                            Class fragClass = Class.forName(args.getString("redirect_fragment"));
                            if (c.isAssignableFrom(fragClass)) {
                                Bundle arguments = new Bundle();
                                arguments.putString("book", bookUri);
                                arguments.putString("question", questionURI);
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
                }

                @Override
                public boolean handleException(Exception ex) {
                    getTpz().emitPostNetworkEnd();

                    LOG.w(DataClassification.NONE, true, ex, "Ask question error");
                    // Every failure gets the same dialog. Retry calls onSubmit again, so the
                    // question-mark check runs once more on the current text before another post.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(AskQuestionFragment.this.getString(R.string.app_name));
                    builder.setMessage(AskQuestionFragment.this.getString(R.string.qna_error_cannot_post_question));
                    builder.setNeutralButton(AskQuestionFragment.this.getString(R.string.close), null);
                    builder.setPositiveButton(AskQuestionFragment.this.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onSubmit();
                        }
                    });
                    builder.show();

                    // we have displayed the external error, do not report the exception up
                    return true;
                }
            }, progressViewStateManager, null);
        }
    }

    @Override
    public String getAnalyticsPageName() {
        return "AskQuestion";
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
        // Any non-empty text counts as unsaved, including text that is only spaces, since no
        // trimming happens here.
        return !Strings.isNullOrEmpty(questionEditText.getText().toString());
    }

    /**
     * The metrics object is fetched from the TrapzMetrics singleton on each call and is not
     * cached.
     */
    private TrapzMetrics.AskQuestionFragmentTpz getTpz() {
        return TrapzMetrics.getInstance().getAskQuestionFragmentTpz();
    }
}
