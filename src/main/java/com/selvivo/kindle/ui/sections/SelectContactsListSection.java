/*
 * Shows a header of invite actions above a selectable list of contacts, and sends email invites
 * for the chosen ones. Contacts arrive through the arguments bundle. loadPage builds the header
 * and contacts adapters and stacks them in one merge adapter, header first. Selection changes from
 * the contacts adapter flow through onItemSelectionChanged into updateButtons, which keeps the
 * header count and the view model's send-enabled flag in step. Sending goes through ContactsUtils
 * with this section as the InviteListener, and a flag blocks a second send until the progress
 * callback reports success, cancel or error.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.selvivo.android.contacts.Contact;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.SelectContactsAdapter;
import com.selvivo.kindle.adapters.SelectContactsHeaderAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.SnackbarPresenter;
import com.selvivo.kindle.ui.fragments.sectionlist.ListSection;
import com.selvivo.kindle.ui.listeners.InviteListener;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.ContactsUtils;
import com.selvivo.kindle.viewmodel.SelectContactsViewModel;
import com.selvivo.util.ResUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A list section made of a header with the invite actions followed by the selectable contacts.
 */
public class SelectContactsListSection extends ListSection implements SelectContactsAdapter.ItemSelectionChangeListener,
        InviteListener {


    /**
     * Both fields are filled by the application component's inject call in the constructor,
     * through the members injector that assigns them directly.
     */
    ICurrentProfileProvider currentProfileProvider;
    AnalyticsReporter analyticsReporter;
    private SelectContactsHeaderAdapter headerAdapter;
    protected SelectContactsAdapter contactsAdapter;
    /**
     * Null when the section is built through newInstance; onCreate then takes the activity-scoped
     * instance, so it is shared with the host activity.
     */
    protected SelectContactsViewModel viewModel;
    protected NavigationListener navigationListener;
    protected SnackbarPresenter snackbarPresenter;
    private MergeAdapter mergeAdapter;
    /**
     * Set before an invite request starts and reset by the progress callback's success, cancel and
     * error paths; while true, further send taps are ignored.
     */
    private boolean currentlySendingInviteRequest = false;
    private static final String CONTACT_LIST = "contact_list";

    /**
     * Creates an instance of SelectContactsListSection
     *
     * @param contacts The list of social contact retrieved from the service
     * @return The instance of SelectContactsListSection
     */
    public static SelectContactsListSection newInstance(Contact[] contacts) {
        // The contacts travel in the arguments so the section can be recreated from its bundle;
        // loadPage reads them back under the same key.
        Bundle arguments = new Bundle();
        arguments.putParcelableArray(CONTACT_LIST, contacts);

        // Passing null leaves viewModel unset, so onCreate fetches it from the activity.
        SelectContactsListSection section = new SelectContactsListSection(null);
        section.setArguments(arguments);
        return section;
    }

    public SelectContactsListSection(SelectContactsViewModel viewModel) {
        if (viewModel != null)
            this.viewModel = viewModel;
        // Injection runs in the constructor, so the injected fields are set before any lifecycle
        // callback.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        // The merge adapter exists from construction, so createListAdapter can return it before
        // loadPage has added the header and contacts adapters.
        this.mergeAdapter = new MergeAdapter("SelectContactsMergeAdapter");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (viewModel == null)
            viewModel = new ViewModelProvider(requireActivity()).get(SelectContactsViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // contactsAdapter is only created in loadPage, so it is still null on a detach before the
        // first page load.
        if (contactsAdapter != null) {
            contactsAdapter.clearItemSelectionChangeListener();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this section again when it attaches after onDetach cleared the listener; on
        // the first attach the adapter does not exist yet, and loadPage registers it instead.
        if (contactsAdapter != null) {
            contactsAdapter.addItemSelectionChangeListener(this);
        }
        // Each host interface is optional: when the activity does not implement it, the field
        // stays null and the matching callback is skipped.
        if (activity instanceof NavigationListener) {
            navigationListener = (NavigationListener) activity;
        }
        if (activity instanceof SnackbarPresenter) {
            snackbarPresenter = (SnackbarPresenter) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is recreated around an existing adapter, the header count and send flag
        // are refreshed from the current selection.
        if (contactsAdapter != null) {
            updateButtons(contactsAdapter.getSelectedCount());
        }
    }

    @Override
    protected void loadPage(LoadingTaskService firstPageTaskService) {
        Parcelable[] parcelables = getArguments().getParcelableArray(CONTACT_LIST);
        // The returned array may have runtime type Parcelable[], so a direct cast to Contact[]
        // could fail; Arrays.copyOf builds an array of the right type.
        Contact[] contactArr = parcelables == null
            ? null
            : Arrays.copyOf(parcelables, parcelables.length, Contact[].class);
        // The three header actions are send, clear and reselect. Clear zeroes the header and turns
        // the send flag off, while reselect applies makeEmailSelections to the full contact list
        // and recounts.
        headerAdapter =
                new SelectContactsHeaderAdapter(
                        (v) -> sendBatchInviteRequest(),
                        (v) -> {
                            clearSelections();
                            updateButtons(0);
                        },
                        (v) -> resetSelections(Arrays.asList(contactArr))
        );

        // Added before the contacts adapter, so the header sits at the top of the merged list.
        mergeAdapter.addAdapter(headerAdapter);

        contactsAdapter = new SelectContactsAdapter(Arrays.asList(contactArr));
        // Must follow the header's creation because updateButtons writes to headerAdapter; the
        // count reflects any selection the adapter starts with.
        updateButtons(contactsAdapter.getSelectedEmails().size());
        contactsAdapter.addItemSelectionChangeListener(this);
        mergeAdapter.addAdapter(contactsAdapter);
    }

    private void resetSelections(List contacts) {
        contactsAdapter.makeEmailSelections(contacts);
        int selectedCount = contactsAdapter.getSelectedEmails().size();
        updateButtons(selectedCount);
    }

    private void clearSelections() {
        contactsAdapter.clearSelections();
        headerAdapter.setSelectedCount(0);
    }

    @Override
    public void onItemSelectionChanged(int selectedCount) {
        updateButtons(selectedCount);
    }

    /**
     * Example: with 3 contacts selected, the header shows 3 and the send flag becomes true; at 0
     * the flag becomes false.
     */
    private void updateButtons(int selectedCount) {
        headerAdapter.setSelectedCount(selectedCount);
        if (viewModel != null){
            viewModel.getSendButtonEnabledLiveData().setValue(selectedCount > 0);
        }
    }

    /**
     * A new manager is built for each send. Its progress dialog shows the invite progress text,
     * and every outcome clears the sending flag; success also navigates back when a
     * NavigationListener is attached.
     */
    protected final ProgressViewStateManager getViewStateManager() {
        return new ProgressViewStateManager(new ProgressViewStateManager.ProgressDialogProgressCallback(getActivity(), 0, R.string.contacts_invite_multiple_progress) {
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (navigationListener != null) {
                    navigationListener.navigateToPreviousFragment();
                }
                currentlySendingInviteRequest = false;
            }

            @Override
            public void onCancel() {
                super.onCancel();
                currentlySendingInviteRequest = false;
            }

            @Override
            public void onError() {
                super.onError();
                currentlySendingInviteRequest = false;
            }
        });
    }

    public void sendBatchInviteRequest() {
        // Stops a double tap from sending the same invites twice while a request is in flight.
        if (currentlySendingInviteRequest)
            return;

        currentlySendingInviteRequest = true;
        // The emails come from the adapter's current selection, and this section receives the
        // per-request callbacks below.
        ContactsUtils.sendEmailInvites(getActionService(),
                getViewStateManager(),
                contactsAdapter.getSelectedEmails(),
                this,
                "invite_contacts");
    }

    @Override
    public void onInviteSent(Collection emails) {}

    @Override
    public void onInviteSuccess(Collection emails) {
        // The count is passed both to choose the plural form and as the format argument, so 4
        // invites yield the plural message with 4 in it.
        if (snackbarPresenter != null)
            snackbarPresenter.showSnackbar(
                    ResUtils.getQuantityString(R.plurals.contacts_invite_multiple_success_msg, emails.size(), emails.size()));
    }

    @Override
    public void onInviteError(Collection emails, Collection failedEmails) {
        // Equal sizes mean every email failed, so a generic error dialog is shown; otherwise the
        // failed addresses are listed.
        if (emails.size() == failedEmails.size()) {
            GoodDialogBuilderFactory
                    .makeDialogBuilder(getActivity())
                    .setTitle(R.string.contacts_invite_multiple_error_title)
                    .setMessage(R.string.contacts_invite_multiple_error_msg)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            // Each failed address is followed by an HTML line break, so 2 failures out of 5
            // produce two lines inside the partial-error message that Html.fromHtml renders.
            StringBuilder builder = new StringBuilder();
            for (Object failedEmail : failedEmails) {
                String email = (String) failedEmail;
                builder.append(email);
                builder.append("<br/>");
            }
            GoodDialogBuilderFactory
                    .makeDialogBuilder(getActivity())
                    .setTitle(R.string.contacts_invite_multiple_error_title)
                    .setMessage(Html.fromHtml(getString(R.string.contacts_invite_multiple_partial_error_msg, builder)))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    @Override
    protected MergeAdapter createListAdapter() {
        // Returns the single merge adapter made in the constructor, so repeated calls hand out the
        // same instance.
        return mergeAdapter;
    }
}
