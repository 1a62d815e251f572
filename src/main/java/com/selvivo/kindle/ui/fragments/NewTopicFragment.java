/*
 * Builds the screen for writing a new discussion topic in one group folder and posting it. The
 * three arguments are written by newInstance and read back in onAttach. The page loading task
 * fetches the group, and doDisplayData fills the header and decides whether the add-to-updates box
 * is shown. The toolbar's create action checks the trimmed title and comment, then runs a create
 * request through actionService. A progress manager turns the menu item off and on while the
 * request runs. The unsaveConfirmed flag is shared with the unsaved-changes flow; it is set when a
 * valid submit starts and cleared if the request fails or is cancelled.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Group;
import com.amazon.kindle.restricted.grok.GroupPrivacyAccessType;
import com.amazon.kindle.restricted.grok.NotificationPreference;
import com.amazon.kindle.restricted.webservices.grok.GetGroupRequest;
import com.amazon.kindle.restricted.webservices.grok.PostCreateTopicRequest;
import com.android.volley.ServerError;
import com.google.android.material.snackbar.Snackbar;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.ui.widgets.ProgressImageView;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;

import javax.inject.Inject;

public class NewTopicFragment extends GoodFragment implements UnsavedChangesListener {
    /**
     * Set from the fragment arguments in onAttach; groupUri is used both for the group fetch and
     * for the create request.
     */
    private String groupUri;
    private String folderDisplayName;
    private String folderUri;
    private EditText topicTitleBox;
    private EditText commentBox;
    /**
     * Filled when the group data is displayed. Both stay false until then, so the add-to-updates
     * choice has no effect for a submit made before the group has loaded.
     */
    private boolean isPublicGroup;
    private boolean isAdultGroup;
    private CheckBox addToUpdates;
    private CheckBox getNotified;
    /**
     * Reported through isUnsavedChangesConfirmed. It is set to true when a valid submit starts, so
     * leaving after the topic is created is not treated as throwing away work.
     */
    private boolean unsaveConfirmed;

    @Inject AnalyticsReporter analyticsReporter;

    /**
     * The cast depends on the loaded data being the Group that getPageLoadingTask passes to
     * onLoadedData.
     */
    @Override protected void doDisplayData(Object object) {
        doDisplayData((Group) object);
    }

    /**
     * These keys must match the ones onAttach reads. folderDisplayName is only shown in the
     * header, and folderUri only goes into the create request.
     */
    public static NewTopicFragment newInstance(String groupUri, String folderDisplayName, String folderUri) {
        Bundle args = new Bundle();
        args.putString("group_uri", groupUri);
        args.putString("group_folder_name", folderDisplayName);
        args.putString("folder_uri", folderUri);
        NewTopicFragment newTopicFragment = new NewTopicFragment();
        newTopicFragment.setArguments(args);
        return newTopicFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills analyticsReporter after super.onCreate and before any view is built.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance or given a bundle with the same keys.
        groupUri = getArguments().getString("group_uri");
        folderDisplayName = getArguments().getString("group_folder_name");
        folderUri = getArguments().getString("folder_uri");
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.new_topic_fragment, container, false);

        // The toolbar listeners read the input fields only when clicked, and by then
        // setupInputFields has assigned them.
        setupToolbar(fragmentView);
        setupInputFields(fragmentView);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts focus on the title box and opens the keyboard once the view exists.
        UiUtils.showKeyboard(view.findViewById(R.id.topic_title_text_box));
    }

    public NewTopicFragment() {
        super(true, false);
    }

    @Override protected BaseTask getPageLoadingTask() {
        // The group id is parsed out of groupUri. On success the Group goes to onLoadedData, and
        // the task returns null as its chain result.
        GetGroupRequest request = new GetGroupRequest(GrokResourceUtils.parseIdFromURI(groupUri));
        return new SingleTask(request) {
            @Override public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                onLoadedData((Group) response.getGrokResource());
                return null;
            }
        };
    }

    protected void doDisplayData(Group group) {
        ProgressImageView groupImage = (ProgressImageView) UiUtils.findViewById(
                getView(), R.id.group_image);
        String groupImageUrl = group.getImageUrl();
        groupImage.loadImage(groupImage.getContext(),
                groupImageUrl,
                imageDownloader,
                ImageConfigFactory.STANDARD.imageConfig);

        TextView groupName = (TextView) UiUtils.findViewById(getView(), R.id.group_name);
        groupName.setText(group.getTitle());

        TextView folderName = (TextView) UiUtils.findViewById(getView(), R.id.folder_name);
        folderName.setText(folderDisplayName);

        // Only a group with PUBLIC access that is not adults-only shows the add-to-updates box.
        // For example, a public adults-only group hides it.
        isPublicGroup =
                group.getPrivacyAccessType() == GroupPrivacyAccessType.PUBLIC;
        isAdultGroup = group.isAdultsOnly();
        boolean showAddToUpdatesCheckbox = isPublicGroup && !isAdultGroup;
        UiUtils.findViewById(getView(), R.id.add_to_updates).setVisibility(
                showAddToUpdatesCheckbox ? View.VISIBLE : View.GONE);
    }

    @Override public String getAnalyticsPageName() {
        return AnalyticsPage.NEW_TOPICS.getPageName();
    }

    @Override public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    @Override public boolean hasUnsavedChanges() {
        // Compares the sum of the trimmed lengths with zero, so text made only of spaces counts as
        // no change. A title of "  " with an empty comment gives 0 + 0, which is false; a title of
        // "a" gives 1, which is true.
        return getTrimmedText(topicTitleBox).length()
                + getTrimmedText(commentBox).length() != 0;

    }

    private void setupToolbar(final View fragmentView) {
        Toolbar toolbar = (Toolbar) UiUtils.findViewById(fragmentView, R.id.nt_toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_new_topic));
        toolbar.inflateMenu(R.menu.menu_new_topic);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationContentDescription(R.string.close);

        // The host activity must implement NavigationListener. The cast happens once, here, when
        // the toolbar is set up.
        final NavigationListener navigationListener = (NavigationListener) getActivity();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UiUtils.hideKeyboard(commentBox);
                navigationListener.navigateToPreviousFragment();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(final MenuItem menuItem) {
                // Only the create_topic item is handled; any other item returns false right away.
                if (menuItem.getItemId() != R.id.create_topic) {
                    return false;
                }

                final String topicTitle = getTrimmedText(topicTitleBox);
                final String description = getTrimmedText(commentBox);
                String errorMsg = null;

                int titleMaxLength = getResources().getInteger(R.integer.topic_title_max_length);
                int commentMaxLength = getResources().getInteger(R.integer.topic_comment_max_length);

                // The checks run in a fixed order and only the first failure is shown. An empty
                // title with the comment "hi" gives missing_topic_title, and a title over
                // titleMaxLength is reported before an empty comment is checked. The limits come
                // from integer resources and are put into the messages.
                if(topicTitle.isEmpty() && description.isEmpty())
                    errorMsg = getString(R.string.missing_topic_title_and_comment);
                else if(topicTitle.isEmpty())
                    errorMsg = getString(R.string.missing_topic_title);
                else if(topicTitle.length() > titleMaxLength)
                    errorMsg = getString(R.string.long_topic_title,titleMaxLength);
                else if(description.isEmpty())
                    errorMsg = getString(R.string.missing_topic_comment);
                else if(description.length() > commentMaxLength)
                    errorMsg = getString(R.string.long_topic_comment,commentMaxLength);

                if (errorMsg != null) {
                    GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
                            .setMessage(errorMsg)
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                    // If validation fails, nothing is sent and unsaveConfirmed is left as it was.
                    return false;
                }
                UiUtils.hideKeyboard(commentBox);
                unsaveConfirmed = true;
                // A checked get-notified box means INSTANT notifications; an unchecked box means
                // NONE.
                NotificationPreference newTopicPreference = getNotified.isChecked() ?
                        NotificationPreference.INSTANT : NotificationPreference.NONE;
                // Repeats the visibility rule, so an add-to-updates box that is checked but hidden
                // is ignored.
                boolean shouldAddToUpdates = isPublicGroup && !isAdultGroup && addToUpdates.isChecked();
                PostCreateTopicRequest action = new PostCreateTopicRequest(
                        description,
                        topicTitle,
                        folderUri,
                        groupUri,
                        newTopicPreference,
                        shouldAddToUpdates);
                // Turning the item off blocks a second submit while the request runs. The task's
                // onSuccess and the progress callbacks turn it back on.
                menuItem.setEnabled(false);
                SingleTask createTopicTask = new SingleTask(action) {
                    @Override
                    public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                        menuItem.setEnabled(true);
                        // After success the code broadcasts the new_topic_created action, shows a
                        // snackbar on this fragment's view and goes back. Here getActivity() is
                        // cast again instead of reusing the listener taken at setup.
                        BroadcastUtils.sendBroadcast(getActivity(),
                                "com.selvivo.kindle.new_topic_created");
                        UiUtils.showSnackBar(
                                fragmentView,
                                R.string.create_topic_success,
                                Snackbar.LENGTH_LONG);
                        ((NavigationListener) getActivity()).navigateToPreviousFragment();
                        return null;
                    }

                    @Override
                    public boolean handleException(Exception e) {
                        // A ServerError cause is treated as the account needing email
                        // verification. A dialog that tapping outside cannot close explains this,
                        // and true marks the exception as handled. Any other exception returns
                        // false and is not handled here.
                        if (e.getCause() instanceof ServerError) {
                            Dialog dialog = GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
                                    .setTitle(R.string.error_unable_to_create_topic)
                                    .setMessage(R.string.error_verify_email_to_create_topic)
                                    .setNegativeButton(R.string.close, null)
                                    .create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            return true;
                        }
                        return false;
                    }
                };
                // Links the request's state to the menu item. On error or cancel it also clears
                // unsaveConfirmed, so leaving afterwards checks again for unsaved text.
                ProgressViewStateManager progressViewStateManager = new ProgressViewStateManager(new ProgressViewStateManager.ProgressCallback() {
                   @Override
                   public void onLoading() {
                       menuItem.setEnabled(false);
                   }

                   @Override
                   public void onSuccess() {
                       menuItem.setEnabled(true);
                   }

                   @Override
                   public void onError() {
                       menuItem.setEnabled(true);
                       unsaveConfirmed = false;
                   }

                   @Override
                   public void onCancel() {
                       menuItem.setEnabled(true);
                       unsaveConfirmed = false;
                   }
               });
                // Runs the create task under this page's analytics name, with the progress manager
                // above watching it.
                actionService.execute(createTopicTask, progressViewStateManager, getAnalyticsPageName());
                return false;
            }
        });
    }

    private void setupInputFields(final View fragmentView) {
        topicTitleBox = (EditText) UiUtils.findViewById(fragmentView, R.id.topic_title_text_box);
        commentBox = (EditText) UiUtils.findViewById(fragmentView, R.id.comment_text_box);
        // Both boxes get the same emoji filters from UiUtils.
        topicTitleBox.setFilters(UiUtils.getEmojiFiltersForEditText(getActivity()));
        commentBox.setFilters(UiUtils.getEmojiFiltersForEditText(getActivity()));

        addToUpdates = (CheckBox) UiUtils.findViewById(fragmentView, R.id.add_to_updates);
        getNotified = (CheckBox) UiUtils.findViewById(fragmentView, R.id.get_notified);
    }

    private String getTrimmedText(EditText editText) {
        // Removes spaces at both ends, so validation, hasUnsavedChanges and the posted request all
        // use the same text.
        return editText.getText().toString().trim();
    }

    @Override
    public boolean isUnsavedChangesConfirmed() {
        return unsaveConfirmed;
    }

    @Override
    public void setUnsavedChangesConfirm(boolean confirm) {
        // Lets the unsaved-changes flow record whether the user has confirmed leaving.
        unsaveConfirmed = confirm;
    }
}
