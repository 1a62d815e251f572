/*
 * Lets the user write a subject and a body addressed to one profile and post them as a new message
 * thread. newInstance puts the recipient's profile URI, image URI and display name into the
 * arguments bundle, and onAttach copies them into fields. onCreateView then builds the toolbar,
 * the "to" row and the two text boxes. Tapping the send menu item checks the trimmed text, builds
 * a PostCreateMessageThreadRequest and runs it on backgroundKcaService. On success it broadcasts,
 * clears the boxes and navigates back; on failure it shows a snackbar and reports the exception.
 * isMessageSendInProgress blocks repeated sends, and unsaveConfirmed is exposed through the
 * UnsavedChangesListener accessors.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.amazon.kindle.restricted.webservices.grok.PostCreateMessageThreadRequest;
import com.google.android.material.snackbar.Snackbar;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;

/**
 * Fragment to create a new message from U1 to U2.
 */
public class ComposeNewMessageFragment extends GoodFragment implements UnsavedChangesListener {
    private EditText subjectBox;

    private EditText messageBox;

    /**
     * The URI of the receiving profile, passed as the last argument of the create-thread request.
     */
    private String recipientProfileUri;

    private String recipientProfileImageUri;

    private String recipientProfileDisplayName;

    // A boolean that keeps track of if the message has been sent successfully or not. Is used to block clicks.
    private boolean isMessageSendInProgress = false;

    private boolean unsaveConfirmed;

    /**
     * The argument keys written here must match the ones read in onAttach, or the recipient fields
     * end up null.
     */
    public static ComposeNewMessageFragment newInstance(String recipientProfileUri, String recipientProfileImageUri, String recipientProfileDisplayName) {
        Bundle arguments = new Bundle();
        arguments.putString("recipient_profile_uri", recipientProfileUri);
        arguments.putString("recipient_profile_image_uri", recipientProfileImageUri);
        arguments.putString("recipient_profile_display_name", recipientProfileDisplayName);
        ComposeNewMessageFragment composeMessageFragment = new ComposeNewMessageFragment();
        composeMessageFragment.setArguments(arguments);
        return composeMessageFragment;
    }

    /**
     * Runs before onCreateView in the fragment lifecycle, so setupRecipientRow can rely on the
     * display name and image URI already being set.
     */
    public void onAttach(Activity activity){
        super.onAttach(activity);
        recipientProfileUri = getArguments().getString("recipient_profile_uri");
        recipientProfileImageUri = getArguments().getString("recipient_profile_image_uri");
        recipientProfileDisplayName = getArguments().getString("recipient_profile_display_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.compose_message_fragment, container, false);
        setupToolbar(rootView);
        setupRecipientRow(rootView);
        // setupMessages assigns subjectBox and messageBox. The toolbar listeners and
        // hasUnsavedChanges read these fields only later, on clicks, so setting them up after the
        // toolbar is enough.
        setupMessages(rootView);
        return rootView;
    }

    public ComposeNewMessageFragment() {
        super(false, false);
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.COMPOSE_NEW_MESSAGE.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    @Override
    protected void doDisplayData(Object data) {

    }

    @Override
    public boolean hasUnsavedChanges() {
        // Whitespace-only input does not count as a change. For example, a subject of three spaces
        // and an empty body give 0 + 0 = 0, which returns false.
        return getTrimmedText(subjectBox).length() + getTrimmedText(messageBox).length() != 0;
    }



    private void setupToolbar(View rootView) {
        final Toolbar toolbar = UiUtils.findViewById(rootView, R.id.cm_toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_compose_message));
        toolbar.inflateMenu(R.menu.menu_compose_message);

        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationContentDescription(R.string.close);
        // The host activity must implement NavigationListener; otherwise this cast throws when the
        // toolbar is set up.
        final NavigationListener navigationListener = (NavigationListener) getActivity();

        toolbar.setNavigationOnClickListener(v -> {
            //adding hide keyboard for close button click since it wasn't getting dismissed otherwise.
            UiUtils.hideKeyboard(messageBox);
            navigationListener.navigateToPreviousFragment();
        });

        toolbar.setOnMenuItemClickListener(v -> {
            switch (v.getItemId()) {
                case R.id.send_message:
                    // Taps that arrive while a send is pending are ignored. The flag is cleared on
                    // a validation failure, on success and on an exception, so the next tap can
                    // send again.
                    if(!isMessageSendInProgress) {
                        isMessageSendInProgress = true;
                        String composedSubject = getTrimmedText(subjectBox);
                        int subjectCharCount = composedSubject.length();
                        String composedMessage = getTrimmedText(messageBox);
                        int messageCharCount = composedMessage.length();

                        int maxSubjectLength = getResources().getInteger(R.integer.max_title_length);
                        int maxMessageLength = getResources().getInteger(R.integer.max_message_length);

                        String invalidMessage = null;

                        // The first failing rule wins, so an empty subject together with an
                        // over-long body reports only the short-subject error. All limits apply to
                        // the trimmed lengths, so trailing spaces never push a subject past
                        // max_title_length.
                        if (subjectCharCount == 0) {
                            invalidMessage = getString(R.string.invalid_short_subject);
                        } else if (subjectCharCount > maxSubjectLength) {
                            invalidMessage = getString(R.string.invalid_long_subject, maxSubjectLength);
                        } else if (messageCharCount == 0) {
                            invalidMessage = getString(R.string.inavlid_short_message);
                        } else if (messageCharCount > maxMessageLength) {
                            invalidMessage = getString(R.string.invalid_long_message, maxMessageLength);
                        }

                        if (invalidMessage != null) {
                            // The flag is reset here because no request is made, which lets the
                            // user edit the text and tap send again.
                            isMessageSendInProgress = false;
                            GoodDialogBuilderFactory.makeDialogBuilder(getActivity()).setMessage(invalidMessage).create().show();
                            return false;
                        }

                        UiUtils.hideKeyboard(messageBox);

                        // This is set as soon as validation passes, before the server answers; the
                        // exception path below does not clear it.
                        unsaveConfirmed = true;

                        // The arguments are the body, the subject, the sender's id from
                        // currentProfileProvider and the recipient URI, in that order.
                        PostCreateMessageThreadRequest createMessageRequest =
                                new PostCreateMessageThreadRequest(composedMessage, composedSubject, currentProfileProvider.getGoodreadsUserId(), recipientProfileUri);

                        backgroundKcaService.execute(new KcaSingleTask(createMessageRequest) {
                            @Override
                            public void onSuccess(KcaResponse kcaResponse) {

                                // Broadcast that a new message thread was created
                                BroadcastUtils.sendBroadcast(getActivity(), "com.selvivo.kindle.new_thread_created");
                                // rootView is the parameter captured from setupToolbar, so the
                                // snackbar attaches to this fragment's own view.
                                UiUtils.showSnackBar(rootView, R.string.message_success_snackbar, Snackbar.LENGTH_LONG);
                                isMessageSendInProgress = false;
                                // Clearing both boxes makes hasUnsavedChanges return false before
                                // the fragment navigates back.
                                messageBox.setText("");
                                subjectBox.setText("");
                                NavigationListener navigationListener = (NavigationListener) getActivity();
                                navigationListener.navigateToPreviousFragment();
                            }

                            @Override
                            public boolean handleException(Exception e) {
                                UiUtils.showSnackBar(rootView, R.string.message_error_snackbar, Snackbar.LENGTH_LONG);
                                // The exception is reported under this page's analytics name with
                                // the action label "sent".
                                analyticsReporter.reportException(e, getAnalyticsPageName(), "sent");
                                isMessageSendInProgress = false;
                                return false;
                            }
                        });
                    }
                    break;
                default:
                    // Any other menu item is left unhandled by returning false.
                    return false;
            }
            return false;
        });
    }

    private void setupRecipientRow(View rootView){
        CircularProfileProgressView recipientProfileImageView = UiUtils.findViewById(rootView, R.id.recipient_profile_image);
        TextView recipientNameTextView = UiUtils.findViewById(rootView, R.id.recipient_name);

        // The display name is substituted into the compose_message_to format string.
        String recipientTo = getString(R.string.compose_message_to, recipientProfileDisplayName);
        recipientNameTextView.setText(recipientTo);
        // Loads the recipient's picture from recipientProfileImageUri with the shared
        // imageDownloader and the STANDARD image config.
        recipientProfileImageView.loadImage(rootView.getContext(), recipientProfileImageUri, imageDownloader, ImageConfigFactory.STANDARD.imageConfig);
    }

    private void setupMessages(View rootView) {
        subjectBox = UiUtils.findViewById(rootView, R.id.subject_text_box);
        messageBox = UiUtils.findViewById(rootView, R.id.message_text_box);
        // setFilters replaces any input filters set in the layout, so both boxes end up with
        // exactly the emoji filter set.
        subjectBox.setFilters(UiUtils.getEmojiFiltersForEditText(getActivity()));
        messageBox.setFilters(UiUtils.getEmojiFiltersForEditText(getActivity()));
    }

    private String getTrimmedText(EditText editText) {
        // trim strips only leading and trailing whitespace, so inner blank lines in a message
        // still count toward its length.
        return editText.getText().toString().trim();
    }


    /**
     * Returns unsaveConfirmed. It is true after a send passes validation, or after an outside call
     * to setUnsavedChangesConfirm(true).
     */
    public boolean isUnsavedChangesConfirmed() {
        return this.unsaveConfirmed;
    }

    public void setUnsavedChangesConfirm(boolean isUnsavedChangesConfirmed) {
        this.unsaveConfirmed = isUnsavedChangesConfirmed;
    }
}
