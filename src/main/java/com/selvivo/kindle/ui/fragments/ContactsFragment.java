/*
 * Lists the user's address-book contacts with an invite section, or shows a no-permission section
 * when READ_CONTACTS is not granted. The contacts are queried on an AsyncTask, whose onPostExecute
 * adds the sections and calls onSectionAddingFinished. An AsyncTask can run only once, so
 * doAddSections builds a new one when the current task is cancelled or finished. onPause cancels
 * an unfinished load, and onResume starts a refresh if the task was cancelled.
 */
package com.selvivo.kindle.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.permissions.NoPermissionSection;
import com.selvivo.kindle.ui.sections.ContactsListSection;
import com.selvivo.kindle.ui.sections.InviteFriendsEmptyStateSection;
import com.selvivo.kindle.ui.sections.InviteFriendsSection;
import com.selvivo.kindle.utils.ContactsUtils;
import com.selvivo.kindle.utils.RuntimePermissionUtils;

import java.util.ArrayList;

/**
 * Lists the user's address book contacts so they can be invited.
 */
public class ContactsFragment extends SectionListFragment {
    /**
     * The current loading task. It is created in onAttach, so the lifecycle methods below never
     * see it null.
     */
    private AsyncTask addContactsSectionsTask;

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Building the task here lets onResume, onPause and onRefresh call it without null checks.
        addContactsSectionsTask = getAddContactsSectionsTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        activity.setToolbarTitle(R.string.toolbar_contacts);
        // The task is cancelled if onPause stopped a load or onRefresh cancelled it. For example,
        // if the user leaves mid-query and comes back, the cancelled task triggers a new load
        // here.
        if (addContactsSectionsTask.isCancelled()) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        if (addContactsSectionsTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(false) does not interrupt the running query, but a cancelled AsyncTask skips
            // onPostExecute, so no sections are added from it.
            addContactsSectionsTask.cancel(false);
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without the permission, a refresh makes doAddSections show the no-permission section.
        if (!RuntimePermissionUtils.havePermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
            // without permission, refresh so the no-permission section is shown
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        ((ToolbarController) getActivity()).clearToolbarTitle();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Cancelling first stops a load that is still pending from adding its sections on top of
        // the refreshed list.
        addContactsSectionsTask.cancel(false);
        super.onRefresh();
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        // Without the permission, the no-permission section is added and loading is marked
        // finished at once; no task is run.
        if (!RuntimePermissionUtils.havePermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
            addSection(NoPermissionSection.newInstance(Manifest.permission.READ_CONTACTS), true);
            onSectionAddingFinished();
            return;
        }
        // AsyncTask.execute may be called only once per instance, so a task that was cancelled or
        // has finished is replaced. A task that has not started yet is reused.
        if (addContactsSectionsTask.isCancelled() || addContactsSectionsTask.getStatus() == AsyncTask.Status.FINISHED) {
            addContactsSectionsTask = getAddContactsSectionsTask();
        }
        addContactsSectionsTask.execute(new Void[0]);
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.FRIEND.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(AnalyticsPage.FRIEND).subPage(AnalyticsSubPage.INVITE).build();
    }

    // builds a task that loads the contacts and adds the matching sections
    private AsyncTask getAddContactsSectionsTask() {
        return new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected ArrayList doInBackground(Void... params) {
                return ContactsUtils.queryForContacts(getActivity());
            }

            @Override
            protected void onPostExecute(ArrayList contacts) {
                // A null result and an empty list both lead to the empty-state section.
                if (contacts != null && !contacts.isEmpty()) {
                    // We have user contacts, list them along with the invite section.
                    addSection(ContactsListSection.newInstance(contacts), true);
                    addSection(InviteFriendsSection.newInstance(), true);
                } else {
                    // User has no contacts, show the empty state.
                    addSection(InviteFriendsEmptyStateSection.newInstance(), true);
                }
                // Called in both branches, so the list always leaves its loading state once the
                // query returns without being cancelled.
                onSectionAddingFinished();
            }
        };
    }
}
