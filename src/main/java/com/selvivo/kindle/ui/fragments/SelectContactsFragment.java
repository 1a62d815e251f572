/*
 * Shows a picker for sending invitations to several contacts at once. newInstance keeps only the
 * contacts that have an email and stores them in the fragment arguments. doAddSections reads them
 * back into a SelectContactsListSection. The toolbar's send item triggers that section's batch
 * invite. The send item's enabled state follows a LiveData flag from an activity-scoped view
 * model.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.selvivo.android.contacts.Contact;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.SelectContactsListSection;
import com.selvivo.kindle.viewmodel.SelectContactsViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectContactsFragment extends SectionListFragment {

    private SelectContactsListSection selectContactsListSection;
    private Toolbar toolbar;

    SelectContactsViewModel viewModel;

    /**
     * A contact whose email array is empty is dropped. For example, three contacts where one has
     * no email store two.
     */
    public static SelectContactsFragment newInstance(Contact[] contacts) {
        List<Contact> contactsWithEmails = new ArrayList<>();
        for (Contact contact : contacts) {
            if (contact.getEmails().length > 0) {
                contactsWithEmails.add(contact);
            }
        }

        Bundle args = new Bundle();
        // toArray with a Contact[] argument yields a typed Contact array, which is stored under
        // "contact_list" and read back in doAddSections.
        args.putParcelableArray("contact_list", (Parcelable[]) contactsWithEmails.toArray(new Contact[] {}));

        SelectContactsFragment fragment = new SelectContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SelectContactsFragment() {
        super(new Builder()
            .withLayout(R.layout.fragment_select_contacts)
            );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Scoping the view model to the activity shares one instance with any other fragment of
        // that activity that asks for this class.
        viewModel = new ViewModelProvider(requireActivity()).get(SelectContactsViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.select_contacts_toolbar);
        toolbar.setTitle(R.string.contacts_invite_multiple_title);

        toolbar.inflateMenu(R.menu.menu_send_invite);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationContentDescription(R.string.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon behaves like the back button.
                getActivity().onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // This relies on doAddSections having already assigned selectContactsListSection.
                selectContactsListSection.sendBatchInviteRequest();
                return true;
            }
        });

        // The observer is bound to the view lifecycle, so it stops with the view. Null values are
        // skipped.
        viewModel.getSendButtonEnabledLiveData().observe(getViewLifecycleOwner(), enabled -> {
            if (enabled != null) {
                updateSendButton((Boolean) enabled);
            }
        });
    }

    public void updateSendButton(boolean isEnabled) {
        // The send_message item comes from the menu inflated in onViewCreated, so this has to run
        // after that.
        MenuItem sendButton = toolbar.getMenu().findItem(R.id.send_message);
        sendButton.setEnabled(isEnabled);
    }

    @Override
    protected void doAddSections(LoadingTaskService loadingService) {
        final Parcelable[] parcelables = getArguments().getParcelableArray("contact_list");
        // getParcelableArray returns a Parcelable[], so Arrays.copyOf builds a real Contact[]. A
        // missing array passes null to the section.
        final Contact[] contacts = parcelables == null
            ? null
            : Arrays.copyOf(parcelables, parcelables.length, Contact[].class);
        selectContactsListSection = SelectContactsListSection.newInstance(contacts);
        addSection(selectContactsListSection, true);
        // Called after the only section is added, to signal that section setup is done.
        onSectionAddingFinished();
    }

    @Override
    public String getAnalyticsPageName() {
        // Appends "/InviteMultiple" to the contacts-import page name.
        return AnalyticsPage.IMPORT_CONTACTS.getPageName() + "/InviteMultiple";
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }
}
