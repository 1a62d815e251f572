/*
 * Shows friend and follow buttons for one profile and sends the matching social action to the
 * server when one is clicked. A SocialStateContainer supplies the profile and its current
 * SocialState, and setButtonStates turns that state into button labels, checkmarks, visibility and
 * click handlers. A click wraps a PostSocialRequest in a SocialTask and runs it through
 * ActionKcaService. A ProgressViewStateManager shows the expected state at once and restores the
 * old state on error or cancel. The container, current profile URI and service must be set before
 * any click, because the request path reads them without null checks.
 */
package com.selvivo.kindle.ui.widgets;

import amazon.dialog.AmazonAlertDialog;
import amazon.dialog.AmazonOnDialogButtonClickListener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import com.amazon.kindle.grok.CanMessage;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.restricted.webservices.grok.PostSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.SocialActionInput;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.contentreporting.ReportingDataType;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.io.Serializable;

import org.apmem.tools.layouts.FlowLayout;

public class SocialButtonsWidget extends FlowLayout {
    private ActionTaskService actionService;
    private AnalyticsReporter analyticsReporter;
    private NavigationListener navigationListener;
    private ProgressViewStateManager.ProgressCallback progressCallback;
    /** Opens the overflow menu: report or block the actor, or message them. */
    private ImageButton moreButton;
    private boolean messagingAllowed = true;
    private boolean blocked;
    private boolean isAuthor;
    private String actorName;
    private String actorUri;
    private String analyticsComponentName;
    private Drawable checkmark;
    private SocialStateContainer container;
    private String currentProfileUri;

    /**
     * A negative value marks the padding as not yet computed; getDrawablePadding fills it on first
     * use.
     */
    private int drawablePadding = -1;
    /**
     * Both flags default to true and are only read in setButtonStates, so changing them takes
     * effect on the next redraw.
     */
    private boolean friendingAllowed = true;
    private boolean followingAllowed = true;
    private Button friendButton;
    private Button followButton;

    private View.OnClickListener friendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SocialState socialState = container.getSocialState();
            createSocialRequest((Button) v, socialState.getFriendAction(), socialState.getAfterFriendState());
        }
    };

    private View.OnClickListener followClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SocialState socialState = container.getSocialState();
            createSocialRequest((Button) v, socialState.getFollowAction(), socialState.getAfterFollowState());
        }
    };

    /**
     * Used on the friend button when the users are already friends or a request is pending: it
     * asks for confirmation with a remove-friend dialog and sends nothing on cancel.
     */
    private View.OnClickListener dialogClick = new View.OnClickListener() {
        @Override
        public void onClick(final View friendButtonView) {
            Resources res = getContext().getResources();
            String displayName = LString.getStrippedSafeDisplay(container.getProfile().getDisplayName());
            String removeFriendFormat = getContext().getString(R.string.remove_friend_body_format);
            String removeFriendBody = String.format(removeFriendFormat, displayName);
            AmazonAlertDialog dialog = new AmazonAlertDialog(getContext(),
                    res.getString(R.string.remove_friend_title),
                    removeFriendBody,
                    res.getString(R.string.remove_friend_button_remove),
                    res.getString(android.R.string.cancel),
                    new AmazonOnDialogButtonClickListener() {
                        public void onPositiveButtonClick(DialogInterface dialog) {
                            SocialState socialState = container.getSocialState();
                            // The social state is read again at confirmation time, so the action
                            // matches the state when the user confirms rather than when the dialog
                            // opened.
                            createSocialRequest((Button) friendButtonView, socialState.getFriendAction(), socialState.getAfterFriendState());
                        }

                        public void onNegativeButtonClick(DialogInterface dialog) {
                            // do nothing
                        }
                    });
            dialog.show();
        }
    };

    public SocialButtonsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.social_buttons, this);

        friendButton = (Button)findViewById(R.id.friend_button);
        followButton = (Button)findViewById(R.id.follow_button);
        moreButton = new ImageButton(context);
        moreButton.setImageResource(R.drawable.ic_more_button);
        moreButton.setVisibility(GONE);
        moreButton.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("content_uri", actorUri);
            bundle.putString("actor_name", actorName);
            new SocialButtonsWidgetOverflowPopupMenu(v.getContext(), v,
                    isAuthor ? ReportingDataType.AUTHOR : ReportingDataType.USER, bundle, blocked, container,
                    navigationListener, messagingAllowed ? CanMessage.MessageAvailability.YES : null).showMenu(v);
        });
        addView(moreButton);
    }

    public void setActionService(ActionTaskService actionService) {
        this.actionService = actionService;
    }

    public void setAnalyticsReporter(AnalyticsReporter analyticsReporter) {
        this.analyticsReporter = analyticsReporter;
    }

    public void setMessagingAllowed(boolean allowed) {
        messagingAllowed = allowed;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setNavigationListenerFromActivity(Activity activity) {
        if (activity instanceof NavigationListener) {
            navigationListener = (NavigationListener) activity;
        }
    }

    public void setBlockStatus(boolean blocked) {
        this.blocked = blocked;
    }

    public void setMoreButtonVisiblity(boolean visible) {
        moreButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** True for an author, whose report goes out as an author report; false for a user. */
    public void setUserType(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public void setActorUri(String actorUri) {
        this.actorUri = actorUri;
    }

    /** Lets the friend button shrink to its text, for narrow rows such as contact lists. */
    public void compactFriendButton() {
        friendButton.setMinWidth(0);
        friendButton.setMinimumWidth(0);
    }

    public void setFollowButtonMinWidth(int minWidth) {
        followButton.setMinWidth(minWidth);
    }

    /** Told of each social request's progress, after the widget's own handling. */
    public void setProgressCallback(ProgressViewStateManager.ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public SocialState getSocialState() {
        return container.getSocialState();
    }

    public void setButtonStates(SocialState socialState) {
        int friendButtonText = socialState.getFriendButtonText();
        // A zero text resource means the state has no friend button, so the button is removed with
        // GONE and the flow layout reflows around it.
        if (!friendingAllowed || friendButtonText == 0) {
            friendButton.setVisibility(GONE);
        } else {
            String text = getContext().getString(friendButtonText);
            friendButton.setText(text);
            friendButton.setVisibility(VISIBLE);

            // The checkmark drawable and padding are cached and shared by both buttons; the
            // content description tells accessibility users the checked status that the icon shows
            // visually.
            if (socialState.isFriendButtonCheckmark()) {
                friendButton.setCompoundDrawables(getCheckmark(), null, null, null);
                friendButton.setCompoundDrawablePadding(getDrawablePadding());
                // set the content description for accessibility mode users.
                int buttonAccessibilityResId = R.string.social_button_checked_accessibility;
                String buttonAccessibilityDescription = getContext().getString(buttonAccessibilityResId, text);
                friendButton.setContentDescription(buttonAccessibilityDescription);
            } else {
                // Clears any checkmark and description left from an earlier state, since the same
                // buttons are reused on every redraw.
                friendButton.setCompoundDrawables(null, null, null, null);
                friendButton.setContentDescription(null);
            }

            // Friend and pending-request states go through the confirmation dialog; all other
            // states send the action straight away.
            if (SocialState.isFriend(socialState) || SocialState.isRequestSent(socialState)) {
                friendButton.setOnClickListener(dialogClick);
            } else {
                friendButton.setOnClickListener(friendClick);
            }
        }

        int followButtonText = socialState.getFollowButtonText();
        if (!followingAllowed || followButtonText == 0) {
            followButton.setVisibility(GONE);
        } else {
            String text = getContext().getString(followButtonText);
            followButton.setText(text);
            followButton.setVisibility(VISIBLE);

            if (socialState.isFollowButtonCheckmark()) {
                followButton.setCompoundDrawables(getCheckmark(), null, null, null);
                followButton.setCompoundDrawablePadding(getDrawablePadding());
                // set the content description for accessibility mode users.
                int buttonAccessibilityResId = R.string.social_button_checked_accessibility;
                String buttonAccessibilityDescription = getContext().getString(buttonAccessibilityResId, text);
                followButton.setContentDescription(buttonAccessibilityDescription);
            } else {
                followButton.setCompoundDrawables(null, null, null, null);
                followButton.setContentDescription(null);
            }

            followButton.setOnClickListener(followClick);
        }
    }

    public void setCurrentProfileUri(String currentProfileUri) {
        this.currentProfileUri = currentProfileUri;
    }

    public void setSocialStateContainer(SocialStateContainer container) {
        this.container = container;
        // A null state leaves the buttons as they were until a later setButtonStates call.
        if (container.getSocialState() != null) {
            setButtonStates(container.getSocialState());
        }
    }

    public void setFriendingAllowed(boolean allowed) {
        friendingAllowed = allowed;
    }

    public void setFollowingAllowed(boolean allowed) {
        followingAllowed = allowed;
    }

    public void setAnalyticsComponentName(String analyticsComponentName) {
        this.analyticsComponentName = analyticsComponentName;
    }

    private void createSocialRequest(Button button, String action, SocialState successState) {
        // The input pairs the current profile URI with the URI of the profile the container holds.
        PostSocialRequest request = new PostSocialRequest(action,
                new SocialActionInput(currentProfileUri, container.getProfile().getURI()));
        SocialTask kcaTask = new SocialTask(request,
                container, successState, getSuccessToastText(action));
        // HTTP 409 and 304 are reported as success, so SocialTask.onSuccess handles them instead
        // of handleException; 409 gets its own branch there.
        kcaTask.setAdditionalSuccessfulCodes(new Integer[]{409, 304});

        ProgressViewStateManager stateManager = createProgressViewStateManager(button, successState);
        actionService.execute(kcaTask, stateManager, analyticsComponentName);
    }

    private ProgressViewStateManager createProgressViewStateManager(Button button, SocialState successState) {
        return new ProgressViewStateManager(new ProgressViewStateManager.DisablingProgressCallback(button) {
            private SocialState previousState;
            // Captures the container at creation time, so this callback keeps updating the same
            // container even if the widget is later given another one.
            private SocialStateContainer container = SocialButtonsWidget.this.container;

            @Override
            public void onLoading() {
                super.onLoading();
                SocialButtonsWidget.this.setEnabled(false);
                previousState = container.getSocialState();
                // Shows the expected result before the server answers; previousState is saved
                // first so onError and onCancel can put the buttons back.
                updateButtonState(successState);
                if (progressCallback != null) {
                    progressCallback.onLoading();
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Stores the new state in the captured container so later clicks and redraws start
                // from it.
                container.setSocialState(successState);
                SocialButtonsWidget.this.setEnabled(true);
                if (progressCallback != null) {
                    progressCallback.onSuccess();
                }
            }

            @Override
            public void onError() {
                super.onError();
                // Restores the saved state; updateButtonState skips a null previousState, which
                // leaves the optimistic state showing.
                updateButtonState(previousState);
                SocialButtonsWidget.this.setEnabled(true);
                if (progressCallback != null) {
                    progressCallback.onError();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                updateButtonState(previousState);
                SocialButtonsWidget.this.setEnabled(true);
                if (progressCallback != null) {
                    progressCallback.onCancel();
                }
            }
        });
    }

    /**
     * Maps the four known actions to a toast format filled with the profile's display name; for
     * example "follow" uses follow_toast_format. Any other action yields null, and SocialTask then
     * shows no toast.
     */
    private String getSuccessToastText(String action) {
        int resourceId = 0;
        if (action.equals("request_friend")) {
            resourceId = R.string.add_friend_toast_format;
        } else if (action.equals("follow")) {
            resourceId = R.string.follow_toast_format;
        } else if (action.equals("unfriend")) {
            resourceId = R.string.remove_friend_toast_format;
        } else if (action.equals("unfollow")) {
            resourceId = R.string.unfollow_toast_format;
        }
        return resourceId == 0 ? null
                : String.format(
                        getContext().getString(resourceId),
                        LString.getStrippedSafeDisplay(container.getProfile().getDisplayName()));
    }

    private void updateButtonState(SocialState state) {
        Object tag = getTag();
        // Redraws only when the widget's tag is unset or is the current container, so a late
        // response does not overwrite the buttons of a widget tagged for another container; null
        // states are ignored.
        if (state != null && (tag == null || tag == container)) {
            setButtonStates(state);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Overridden so enabling or disabling the layout also reaches both buttons, which the
        // progress callback relies on to block clicks during a request.
        super.setEnabled(enabled);
        friendButton.setEnabled(enabled);
        followButton.setEnabled(enabled);
    }

    private Drawable getCheckmark() {
        // Loaded once and given square bounds; both buttons then share this one drawable instance.
        if (checkmark == null) {
            checkmark = getResources().getDrawable(R.drawable.ic_checkmark_black);
            int checkmarkSize = UiUtils.dpToPx(getContext(), getResources().getDimensionPixelSize(R.dimen.social_button_checkmark_size));
            checkmark.setBounds(0, 0, checkmarkSize, checkmarkSize);
        }
        return checkmark;
    }

    private int getDrawablePadding() {
        if (drawablePadding < 0) {
            drawablePadding = getResources().getDimensionPixelSize(R.dimen.margin_xsmall);
        }
        return drawablePadding;
    }

    /**
     * Runs the social request. On success it shows the toast, stores the new state and broadcasts
     * the change; every exception gets the same generic error toast.
     */
    private class SocialTask extends SingleTask<Void, Void> {

        private final SocialStateContainer container;
        private final SocialState onSuccessState;
        private final String toastSuccessText;

        public SocialTask(PostSocialRequest request, SocialStateContainer container, SocialState onSuccessState, String toastSuccessText) {
            super(request);
            this.container = container;
            this.onSuccessState = onSuccessState;
            this.toastSuccessText = toastSuccessText;
        }

        private void handleBlocked() {
            // Puts the buttons back to the state still held in the container, undoing the
            // optimistic update made in onLoading.
            updateButtonState(container.getSocialState());
            String errorMessage = SocialButtonsWidget.this.getContext().getString(R.string.error_message_generic);
            Toast.show(SocialButtonsWidget.this.getContext(), errorMessage, Toast.LENGTH_LONG);
        }

        @Override
        public TaskChainResult<Void, Void> onSuccess(KcaResponse response) {
            // A 409 never stores the new state. The error is shown only when the container still
            // says no relationship or blocked; otherwise the response is ignored.
            if (response.getHttpStatusCode() == PostSocialRequest.HTTP_STATUS_CODE_COULD_NOT_BE_COMPLETED) {
                if (container.getSocialState().equals(SocialState.NO_RELATIONSHIP_STATE) ||
                        container.getSocialState().equals(SocialState.BLOCKED_STATE)) {
                    handleBlocked();
                }
                return null;
            }
            if (toastSuccessText != null) {
                Toast.show(SocialButtonsWidget.this.getContext(), toastSuccessText, Toast.LENGTH_LONG);
            }
            // After the state is stored, two app-wide broadcasts announce the change and ask for
            // fresh stats for the current profile URI.
            container.setSocialState(onSuccessState);
            Context context = SocialButtonsWidget.this.getContext().getApplicationContext();
            BroadcastUtils.sendBroadcast(context, "com.selvivo.kindle.social_state_changed");
            BroadcastUtils.sendBroadcast(context, "com.selvivo.kindle.request_updated_profile_stats",
                    new Pair<String, Serializable>("com.selvivo.kindle.profile_uri_key", SocialButtonsWidget.this.currentProfileUri));
            return null;
        }

        @Override
        public boolean handleException(Exception ex) {
            String errorMessage = SocialButtonsWidget.this.getContext().getString(R.string.error_message_generic);
            Toast.show(SocialButtonsWidget.this.getContext(), errorMessage, Toast.LENGTH_LONG);
            return true;
        }
    }
}
