/*
 * Shows the Find Friends screen, with buttons for finding friends from contacts and for sending
 * invites. onCreate injects the analytics reporter and other dependencies. onCreateView inflates
 * the layout and wires it through the static initFindFriendsView. The toolbar title is set on view
 * creation and cleared when the view is destroyed. initFindFriendsView works from its arguments
 * alone, with no fragment state.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.kindle.grok.InviteMetadata;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.sections.InviteFriendsSection;
import com.selvivo.kindle.utils.ContactsUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.weblab.WeblabManager;

/**
 * Creates the "Find Friends" view.
 */
public class BaseFriendsFragment extends GoodFragment {

    /**
     * Filled by the members injector when onCreate calls inject(this); onCreateView hands this
     * reporter to initFindFriendsView.
     */
    AnalyticsReporter analyticsReporter;
    WeblabManager injectedWeblabManager;
    ICurrentProfileProvider currentProfileProvider;

    public BaseFriendsFragment() {
        super(false, false);
    }

    @Override
    public String getAnalyticsPageName() {
        return StringUtils.suffixFirstOrThirdPerson("Friends", true) + "/FindFriends";
    }

    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View findFriendsView = inflater.inflate(R.layout.find_friends, container, false);
        // This second inflation replaces the first, so the view that is wired and returned comes
        // from find_friends_post_fb_dep.
        findFriendsView = inflater.inflate(R.layout.find_friends_post_fb_dep, container, false);
        String findFriendsMessage = null;
        // Passing true shows both action buttons.
        initFindFriendsView(
                getActivity(),
                findFriendsView,
                findFriendsMessage,
                true,
                analyticsReporter
        );
        ((ToolbarController) getActivity()).setToolbarTitle(R.string.find_friends_title);
        return findFriendsView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ToolbarController) getActivity()).clearToolbarTitle();
    }

    /**
     * Does nothing for a null view. The activity must implement NavigationListener, since the
     * contacts button casts it when clicked.
     */
    public static void initFindFriendsView(final Activity activity, View findFriendsView, String findFriendsMessage, final boolean showActionButtons, AnalyticsReporter analyticsReporter) {
        if (findFriendsView == null) return;

        View findContactsButton = UiUtils.findViewById(findFriendsView, R.id.find_contacts_button);
        findContactsButton.setVisibility(showActionButtons ? View.VISIBLE : View.GONE);
        findContactsButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ((NavigationListener) activity).navigateTo(ContactsFragment.newInstance());
                    }
                }
        );

        // Invite metadata is fetched once while the view is wired; if it is null, the invite
        // button stays visible but a tap does nothing.
        final InviteMetadata inviteMetadata = ContactsUtils.getInviteMetadata();
        View inviteFriendsButton = UiUtils.findViewById(findFriendsView, R.id.invite_friends_button);
        inviteFriendsButton.setVisibility(showActionButtons ? View.VISIBLE : View.GONE);
        inviteFriendsButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (inviteMetadata != null) {
                            InviteFriendsSection.showFriendInvite(activity, inviteMetadata, analyticsReporter);
                        }
                    }
                }
        );
        // Only a non-blank message replaces the text in find_friends_message.
        if (!StringUtils.isBlank(findFriendsMessage)) {
            UiUtils.setText(findFriendsView, R.id.find_friends_message, findFriendsMessage);
        }
    }

    /**
     * Empty hook; the Object overload below routes data here.
     */
    protected void doDisplayData(InviteMetadata inviteMetadata) {
    }

    @Override
    protected void doDisplayData(Object data) {
        // Data of any other type makes this cast throw ClassCastException.
        doDisplayData((InviteMetadata) data);
    }
}
