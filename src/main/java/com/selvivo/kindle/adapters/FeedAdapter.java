/*
 * Renders feed activity items on top of GoodAdapter's split between complete rows and missing-data
 * rows. Complete rows are bound through an ActivityItemViewHolder and built by
 * ActivityViewBuilderFactory. When the acting user is the current user, the row also gets a delete
 * link: after confirmation it sends a delete request, and on success it removes the item from the
 * adapter and, if one was given, from the static list view group. Missing-data rows show an error
 * view with retry, which refetches the activity and its supporting resources. If the retry yields
 * complete data, the item is replaced through the listener.
 */
package com.selvivo.kindle.adapters;

import amazon.dialog.AmazonAlertDialog;
import amazon.dialog.AmazonOnDialogButtonClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.DeleteActivityRequest;
import com.amazon.kindle.restricted.webservices.grok.GetActivityRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.feed.ActivityItemErrorViewHolder;
import com.selvivo.kindle.feed.ActivityItemViewHolder;
import com.selvivo.kindle.feed.ActivityViewBuilderFactory;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.LoadingState;
import com.selvivo.kindle.ui.listeners.ListItemReplacingListener;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.ui.widgets.Toast;
import com.selvivo.kindle.utils.FeedUtils;

import java.util.List;
import java.util.Map;

public class FeedAdapter extends GoodAdapter<ActivityStateContainer> {

    private int feedLayout;
    private ActivityViewBuilderFactory activityViewBuilderFactory;
    private final ActionKcaService actionKcaService;
    private final ICurrentProfileProvider currentProfileProvider;
    /**
     * Optional ViewGroup holding rows added directly as children. When it is set, a deletion also
     * removes the row's view and the separator after it.
     */
    private ViewGroup staticListView;

    public FeedAdapter(Context context, ActionKcaService actionKcaService, IImageDownloader imageDownloader,
            ICurrentProfileProvider currentProfileProvider, int feedLayout,
            ViewGroup staticListView, String createdByUserUri,
            View footerView, ListItemReplacingListener<ActivityStateContainer> updateContainerListener, KcaService baseKcaService) {
        // feedLayout is both given to ArrayAdapter and inflated for every complete row in
        // getGoodView.
        super(context, feedLayout, 0, updateContainerListener, baseKcaService);
        // The factory gets the services, the current-profile provider, createdByUserUri and
        // footerView, and does all per-activity view building.
        activityViewBuilderFactory = new ActivityViewBuilderFactory(context, actionKcaService,
                imageDownloader, currentProfileProvider, createdByUserUri, footerView);

        this.feedLayout = feedLayout;
        this.actionKcaService = actionKcaService;
        this.currentProfileProvider = currentProfileProvider;
        this.staticListView = staticListView;
	}

    @Override
    protected View getGoodView(int position, View convertView, ViewGroup parent) {
        final ActivityStateContainer activityStateContainer = getItem(position);

        ActivityItemViewHolder viewHolder = null;
        // The tag cast in the else branch relies on GoodAdapter's view types: a recycled complete
        // row was built in this branch, which always tags it with an ActivityItemViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(feedLayout, parent, false);
            viewHolder = new ActivityItemViewHolder(convertView);
            convertView.setTag(viewHolder);
            // Read-more listeners get their resource clicker once, when the holder is created.
            viewHolder.getReadMoreListener().setResourceClicker(getContext());
            viewHolder.getAltReadMoreListener().setResourceClicker(getContext());
        } else {
            viewHolder = (ActivityItemViewHolder)convertView.getTag();
        }

        // The delete link is set on every bind before the view is built, since a recycled holder
        // may show another item's link state.
        setDeleteUpdateLink(activityStateContainer, viewHolder);
        activityViewBuilderFactory.buildView(activityStateContainer, viewHolder, false);

        return convertView;
    }

    @Override
    protected View getGoodMissingDataView(final int position, View convertView, ViewGroup parent) {
        final ActivityStateContainer activityStateContainer = getItem(position);

        ActivityItemErrorViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.generic_update_error, parent, false);
            viewHolder = new ActivityItemErrorViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ActivityItemErrorViewHolder)convertView.getTag();
        }

        // The error view reflects the container's current loading state, so a retry that is still
        // running stays visible when the row is rebound.
        viewHolder.setLoadingState(activityStateContainer.getLoadingState());
        final ActivityItemErrorViewHolder errorViewHolder = viewHolder;
        viewHolder.setRetryOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both the container and the holder are set to LOADING, so the state survives if
                // the row is rebound during the request.
                activityStateContainer.setLoadingState(LoadingState.LOADING);
                errorViewHolder.setLoadingState(LoadingState.LOADING);
                // The request takes the numeric id parsed out of the stored activity URI.
                GetActivityRequest activityRequest = new GetActivityRequest(GrokResourceUtils.parseIdFromURI(activityStateContainer.getActivityUri()));
                KcaSingleTask activityTask = new KcaSingleTask(activityRequest) {
                    @Override
                    public void onSuccess(KcaResponse response) {
                        final Activity activity = (Activity) response.getGrokResource();
                        // An empty response sets NOTICE on both the container and the holder.
                        if (activity == null) {
                            activityStateContainer.setLoadingState(LoadingState.NOTICE);
                            errorViewHolder.setLoadingState(activityStateContainer.getLoadingState());
                        }
                        else {
                            // Builds the requests for the resources the activity refers to, for
                            // the current user's URI; a null result also ends the retry in NOTICE.
                            List<GrokServiceRequest> activityDataRequests =
                                FeedUtils.getActivitySupportingUrisRequests(activity, currentProfileProvider.getGoodreadsUserUri(), true, false);
                            if (activityDataRequests == null) {
                                activityStateContainer.setLoadingState(LoadingState.NOTICE);
                                errorViewHolder.setLoadingState(LoadingState.NOTICE);
                            } else {
                                KcaBatchTask kcaBatchTask = new KcaBatchTask(activityDataRequests) {
                                    @Override
                                    public void onResponse(Map<GrokServiceRequest, KcaResponse> responseMap, boolean isFullyCached) {
                                        // Runs after the supporting requests answer, rebuilding a
                                        // container from the fetched activity and the current
                                        // user's id.
                                        ActivityStateContainer container = FeedUtils.buildContainerFromActivity(activity,
                                                currentProfileProvider.getGoodreadsUserId());

                                        // If data is still missing, the old container just goes to
                                        // NOTICE. Otherwise the new container replaces the item at
                                        // the position captured when this row was bound, and the
                                        // list redraws.
                                        if (container.isMissingData()) {
                                            activityStateContainer.setLoadingState(LoadingState.NOTICE);
                                            errorViewHolder.setLoadingState(LoadingState.NOTICE);
                                        } else {
                                            container.setLoadingState(LoadingState.NOTICE);
                                            listener.replaceItem(position, container);
                                            notifyDataSetChanged();
                                        }
                                    }
                                };
                                // Both the retry fetch and its batch run on the base KCA service
                                // from GoodAdapter, not on actionKcaService.
                                getBaseKcaService().execute(kcaBatchTask);
                            }
                        }
                    }
                };

                getBaseKcaService().execute(activityTask);
            }
        });

        return convertView;
    }

    @Override
    protected int getGoodViewTypeCount() {
        return 1;
    }

    @Override
    protected int getGoodViewType() {
        return 0;
    }

    /**
     * Shows the delete link only to the activity's actor. When a social activity container is
     * present, its actor is checked instead of the outer one.
     */
    private void setDeleteUpdateLink(final ActivityStateContainer activityContainer, final ActivityItemViewHolder viewHolder) {
        String userUri;
        ActivityStateContainer socialActivityContainer = activityContainer.getSocialActivityContainer();
        if (socialActivityContainer != null) {
            userUri = socialActivityContainer.getActor().getURI();
        } else {
            userUri = activityContainer.getActor().getURI();
        }
        // userUri must not be null here, since equals is called on it.
        if (userUri.equals(currentProfileProvider.getGoodreadsUserUri())) {

            viewHolder.getDeleteUpdateLink().setVisibility(View.VISIBLE);
            viewHolder.getDeleteUpdateLink().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Resources res = getContext().getResources();
                    final AmazonAlertDialog alert = new AmazonAlertDialog(getContext(), res.getString(R.string.remove_update_ask),
                            res.getString(R.string.remove_update_alert_body), res.getString(R.string.remove_update),
                            res.getString(android.R.string.cancel), new AmazonOnDialogButtonClickListener() {

                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog) {

                                    // Deletion starts only after the user confirms; cancel leaves
                                    // the item untouched.
                                    deleteActivity(activityContainer, viewHolder);
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog) {}
                            });
                    alert.show();

                }
            });
        } else {
            // Hidden for other users' items, which also clears a link a recycled holder may still
            // show.
            viewHolder.getDeleteUpdateLink().setVisibility(View.GONE);
        }

    }

    private void removeUpdateFromList(ActivityStateContainer activityContainer, ActivityItemViewHolder viewHolder) {

        // The adapter drops the container first, then the user sees a short confirmation toast.
        remove(activityContainer);
        notifyDataSetChanged();
        Toast.show(getContext(), R.string.remove_update_done, Toast.LENGTH_SHORT);
        if (staticListView != null) {
            View activityView = viewHolder.getActivityView();
            // Finds the row inside the static group by identity of the holder's activity view.
            int activityViewIndex = staticListView.indexOfChild(activityView);
            // The separator after the activity view can be missing.
            if (staticListView.getChildAt(activityViewIndex + 1) != null) {
                staticListView.removeViewAt(activityViewIndex + 1);
            }
            // The separator after the row is removed first so activityViewIndex still points at
            // the activity view; removing in the other order would shift the separator into that
            // index.
            staticListView.removeViewAt(activityViewIndex);
        }
    }

    /**
     * Targets the social activity when there is one, otherwise the activity itself. The request
     * also carries the current user's URI and the outer activity's actor URI.
     */
    private void deleteActivity(final ActivityStateContainer activityContainer, final ActivityItemViewHolder viewHolder) {

        String activityUri;
        ActivityStateContainer socialActivityContainer = activityContainer.getSocialActivityContainer();
        if (socialActivityContainer != null) {
            activityUri = socialActivityContainer.getActivity().getURI();
        } else {
            activityUri = activityContainer.getActivity().getURI();
        }
        DeleteActivityRequest deleteActivityRequest = new DeleteActivityRequest(GrokResourceUtils.parseIdFromURI(activityUri),
                currentProfileProvider.getGoodreadsUserUri(), activityContainer.getActivity().getActorURI());
        KcaSingleTask kcaTask = new DeleteActivityTask(deleteActivityRequest, activityContainer, viewHolder);
        // Deletion runs on actionKcaService, separate from the base service used for reloading
        // rows.
        actionKcaService.execute(kcaTask, null, null);
    }

    /**
     * Holds the container and holder so a successful delete can remove exactly that row from the
     * adapter and the static list.
     */
    private class DeleteActivityTask extends KcaSingleTask {

        private final ActivityStateContainer activityStateContainer;
        private final ActivityItemViewHolder activityItemViewHolder;

        public DeleteActivityTask(DeleteActivityRequest request, ActivityStateContainer activityStateContainer,
                ActivityItemViewHolder activityItemViewHolder) {

            super(request, false);
            this.activityStateContainer = activityStateContainer;
            this.activityItemViewHolder = activityItemViewHolder;

            // Handle the case when the user tries to remove an update that has already been deleted
            setAdditionalSuccessfulCodes(new Integer[] {404});
        }

        /**
         * Also reached for a 404 response, because of the extra success code set in the
         * constructor, so an update that was already deleted still disappears from the list.
         */
        @Override
        public void onSuccess(KcaResponse response) {

            removeUpdateFromList(activityStateContainer, activityItemViewHolder);
        }

        @Override
        public boolean handleException(Exception ex) {

            // On failure the item stays in the list and only a toast reports the error.
            Toast.show(getContext(), getContext().getString(R.string.comment_removing_failed), Toast.LENGTH_LONG);
            return true;
        }
    }
}
