/*
 * Lists pending friend requests as cards with an avatar, name, request time, and accept and ignore
 * buttons, and sends the chosen action to the server. Accept posts an accept_friend request at
 * once, while ignore first shows a confirmation dialog and posts reject_request only from its
 * positive button. Both requests run through the shared ActionTaskService with a
 * ProgressViewStateManager built around the tapped button. On success, each removes the request
 * from the list, tells the SnackbarShower whether it was an approval, and pushes the new count to
 * the friend-request notification number. When the last request is removed, the EmptyStateListener
 * is called so the caller can react to the empty list.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.restricted.webservices.grok.PostSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.SocialActionInput;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsComponent;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.ui.sections.EmptyStateListener;
import com.selvivo.kindle.ui.statecontainers.FriendRequestContainer;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.kindle.utils.FriendRequestUtilsKt;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestAdapter.FriendRequestViewHolder> {
    /**
     * Removals after a successful action change this list in place, so the caller sees the change
     * too.
     */
    private final List data;
    private EmptyStateListener emptyStateListener;
    /**
     * The current user's profile URI, sent as the acting profile in both accept and reject
     * requests.
     */
    private String userUri;
    private ImageDownloader imageDownloader;
    private final ActionTaskService actionTaskService;
    private SnackbarShower friendRequestsSection;
    private PageMetric pageMetric;

    @Inject AnalyticsReporter analyticsReporter;


    public FriendRequestAdapter(List data,
                                EmptyStateListener emptyStateListener,
                                String userUri,
                                ImageDownloader imageDownloader,
                                ActionTaskService actionTaskService,
                                SnackbarShower friendRequestsSection,
                                PageMetric pageMetric,
                                RecyclerView.AdapterDataObserver observer) {
        // Runs before anything else in the constructor, so the injected field is set before any
        // bind.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        this.data = data;
        this.actionTaskService = actionTaskService;
        this.emptyStateListener = emptyStateListener;
        this.userUri = userUri;
        this.imageDownloader = imageDownloader;
        this.friendRequestsSection = friendRequestsSection;
        this.pageMetric = pageMetric;
        // Registered in the constructor, so the observer also sees the removal notifications sent
        // by removeFriendRequestFromList.
        registerAdapterDataObserver(observer);
    }

    @Override
    public void onBindViewHolder(FriendRequestViewHolder holder, final int position) {
        // The list must hold FriendRequestContainer items, or this cast throws.
        final FriendRequestContainer friendRequest = (FriendRequestContainer) data.get(position);

        // The requester URI is parsed when the user clicks, not at bind time; the host context
        // must implement ResourceUriOnClickListener, or the cast throws.
        final View.OnClickListener resourceUriClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ResourceUriOnClickListener) view.getContext()).onResourceUriClicked(Uri.parse(friendRequest.getRequesterProfileUri()));
            }
        };

        holder.profileImage.setOnClickListener(resourceUriClickListener);
        holder.tvName.setOnClickListener(resourceUriClickListener);

        final String imageUrl = ((FriendRequestContainer) data.get(position)).getProfileImageUrl();
        holder.profileImage.loadImage(holder.itemView.getContext(), imageUrl, imageDownloader, ImageConfigFactory.PROFILE.imageConfig);
        // A new state manager is built on each click around the clicked button, with the
        // "approving" label and two "approve" labels.
        holder.btAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressViewStateManager buttonViewPresenter =
                        new ProgressViewStateManager(new ProgressViewStateManager.ButtonDisablingProgressCallback(
                                (Button) view,
                                ResUtils.getStringByResId(R.string.approving),
                                ResUtils.getStringByResId(R.string.approve),
                                ResUtils.getStringByResId(R.string.approve)
                        ));
                approveFriend(userUri, friendRequest, buttonViewPresenter);
            }
        });
        holder.btDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built before the dialog opens, but only used if the user confirms.
                final ProgressViewStateManager buttonViewPresenter =
                        new ProgressViewStateManager(new ProgressViewStateManager.ButtonDisablingProgressCallback(
                                (Button) view,
                                ResUtils.getStringByResId(R.string.ignoring),
                                ResUtils.getStringByResId(R.string.ignore),
                                ResUtils.getStringByResId(R.string.ignore)));
                showIgnoreRequestDialog(view.getContext(), userUri, friendRequest, buttonViewPresenter);
            }
        });

        holder.tvName.setText(friendRequest.getName());
        // The value goes to Date(long), so it is read as milliseconds since the epoch.
        DateUtils.setTimestamp(holder.tvTime, new Date(friendRequest.getTimeSinceRequest()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public FriendRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.friend_request_card_layout, parent, false);
        return new FriendRequestViewHolder(view);
    }

    private void approveFriend(final String currentProfileUri, final FriendRequestContainer friendRequest, final ProgressViewStateManager progressViewStateManager) {
        // Names the action and pairs the current user with the requester; ignoreFriendRequest
        // builds the same input with a different action name.
        PostSocialRequest request = new PostSocialRequest("accept_friend", new SocialActionInput(currentProfileUri, friendRequest.getRequesterProfileUri()));
        SingleTask<Void, Void> acceptFriendTask = new SingleTask<Void, Void>(request) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                removeFriendRequestFromList(friendRequest);
                friendRequestsSection.displaySnackbar(true);
                updateNotificationNumber();
                // Returning null chains no further task.
                return null;
            }
        };
        actionTaskService.execute(acceptFriendTask, progressViewStateManager, AnalyticsComponent.FRIENDSHIP_APPROVE.getAnalyticsValue());
    }

    private void showIgnoreRequestDialog(final Context context, final String currentProfileUri, final FriendRequestContainer friendRequest, final ProgressViewStateManager ignoreButtonViewStateManager) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(ResUtils.getStringByResId(R.string.dialog_title_confirm));
        alert.setMessage(ResUtils.getStringByResId(R.string.dialog_ignore_text, friendRequest.getName()));
        final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // Cancel does nothing, so the list and button are left as they were.
               if (which == DialogInterface.BUTTON_POSITIVE) {
                    ignoreFriendRequest(currentProfileUri, friendRequest, ignoreButtonViewStateManager);
               }
            }
        };
        alert.setPositiveButton(R.string.dialog_ignore, dialogListener);
        alert.setNegativeButton(R.string.dialog_cancel, dialogListener);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    private void ignoreFriendRequest(final String currentProfileUri, final FriendRequestContainer friendRequest, final ProgressViewStateManager progressViewStateManager) {
        PostSocialRequest request = new PostSocialRequest("reject_request", new SocialActionInput(currentProfileUri, friendRequest.getRequesterProfileUri()));
        SingleTask<Void, Void> rejectFriendTask = new SingleTask<Void, Void>(request) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                removeFriendRequestFromList(friendRequest);
                friendRequestsSection.displaySnackbar(false);
                updateNotificationNumber();
                return null;
            }
        };
        actionTaskService.execute(rejectFriendTask, progressViewStateManager, AnalyticsComponent.FRIENDSHIP_IGNORE.getAnalyticsValue());
    }

    private void updateNotificationNumber() {
        // Called after the removal, so the count already leaves out the handled request; for
        // example, three requests with one accepted send 2.
        FriendRequestUtilsKt.updateFriendRequestNotificationNumber(getItemCount());
    }

    /**
     * Shared by accept and ignore, so both follow the same removal and empty-state rules.
     */
    private void removeFriendRequestFromList(FriendRequestContainer friendRequest) {
        // indexOf depends on the container's equals. If the request is already gone, it returns -1
        // and nothing is removed.
        final int startingIndex = data.indexOf(friendRequest);
        if (startingIndex < 0) {
            return;
        }
        data.remove(startingIndex);
        // Notifies only the removed position, so the rows below shift rather than the whole list
        // rebinding.
        notifyItemRemoved(startingIndex);
        // The empty callback fires only on the removal that empties the list, not on a removal
        // skipped because the request was already gone.
        if (data.isEmpty()) {
            emptyStateListener.onAdapterEmpty();
        }
    }

    /**
     * Static holder that looks up the five card views once per inflated card.
     */
    static class FriendRequestViewHolder extends RecyclerView.ViewHolder {
        private CircularProfileProgressView profileImage;
        private TextView tvName;
        private TextView tvTime;
        private Button btAccept;
        private Button btDecline;

        private FriendRequestViewHolder(View itemView) {
            super(itemView);
            profileImage = UiUtils.findViewById(itemView, R.id.cardview_profile_pic);
            tvName = UiUtils.findViewById(itemView, R.id.name);
            tvTime = UiUtils.findViewById(itemView, R.id.timestamp_text);
            btAccept = UiUtils.findViewById(itemView, R.id.friend_request_accept_button);
            btDecline = UiUtils.findViewById(itemView, R.id.friend_request_decline_button);
        }
    }

    /**
     * Provides an interface for separating the snackbar logic that communicates
     * whether a friend request was accepted or ignored.
     */
    public interface SnackbarShower {
        /**
         * Receives true after an accept and false after an ignore.
         */
        void displaySnackbar(boolean isApproved);
    }
}
