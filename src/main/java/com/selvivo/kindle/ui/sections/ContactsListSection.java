/*
 * Finds which of the passed address-book contacts are on Goodreads and shows two filterable
 * groups: members who can still be friended, and non-members who can be invited. loadPage sends
 * one account lookup per email, then chains a second batch that fetches the profile and the
 * relationship for every profile URI found, attaches both to the matching contacts and splits them
 * into the two groups. The merge adapter receives the search row plus a header and list for each
 * non-empty group only after that second batch answers. Header buttons send per-contact friend
 * requests or open contact selection, and invites go out by SMS intent or email with listener
 * callbacks refreshing the list.
 */
package com.selvivo.kindle.ui.sections;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amazon.kindle.grok.MutableProfile;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.grok.Relationship;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetRelationshipRequest;
import com.amazon.kindle.restricted.webservices.grok.PostAccountLookupEmail;
import com.amazon.kindle.restricted.webservices.grok.PostSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.SocialActionInput;
import com.selvivo.android.contacts.Contact;
import com.selvivo.android.contacts.Destination;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ContactsHeaderAdapter;
import com.selvivo.kindle.adapters.ContactsSearchAdapter;
import com.selvivo.kindle.adapters.GoodreadsContactsAdapter;
import com.selvivo.kindle.adapters.NonGoodreadsContactsAdapter;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.SnackbarPresenter;
import com.selvivo.kindle.ui.fragments.SelectContactsFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.ListSection;
import com.selvivo.kindle.ui.listeners.BatchFriendRequestListener;
import com.selvivo.kindle.ui.listeners.ContactInviter;
import com.selvivo.kindle.ui.listeners.ContactsStateListener;
import com.selvivo.kindle.ui.listeners.InviteListener;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.utils.ContactsUtils;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Sections
 * 1) Goodreads friends - matching friends (header + list)
 * 2) Non Goodreads friends - non member (header + list)
 */
public class ContactsListSection extends ListSection<MergeAdapter> implements
		ContactsStateListener, ContactInviter, InviteListener {

	/**
	 * Bundle key for the search text; written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String SEARCH_QUERY_KEY = "key_search_query";
	/**
	 * Analytics event names, each reported with the IMPORT_CONTACTS page metric.
	 */
	private static final String KEY_FRIEND_REQUEST_ALL_ADDRESS_BOOK = "friend_request_all_address_book";
	private static final String KEY_INVITE_SMS_ADDRESS_BOOK = "invite_sms_address_book";
	private static final String KEY_INVITE_ADDRESS_BOOK = "invite_address_book";
	private static final String KEY_INVITE_MULTIPLE_ADDRESS_BOOK = "invite_multiple_address_book";

	/**
	 * Injected; gives the current user's URI for relationship and friend requests and the user's
	 * ID for excluding the user from the member list.
	 */
	ICurrentProfileProvider currentProfileProvider;
	/**
	 * The single adapter the list shows; loadPage appends children in the order search, member
	 * header, member list, non-member header, non-member list.
	 */
	private MergeAdapter mergeAdapter = new MergeAdapter("ContactsAdapter");

	/**
	 * Built in onCreate; the headers and lists added in loadPage are registered with it as
	 * filterables so the query narrows them.
	 */
	private ContactsSearchAdapter searchAdapter;

	// Goodreads Members
	private GoodreadsContactsAdapter grContactsAdapter;
	/**
	 * Its button is enabled only while grContactsAdapter reports friendable contacts, and it is
	 * refreshed after every friend-request step and state update.
	 */
	private ContactsHeaderAdapter grContactsHeaderAdapter;

	// Non Goodreads Members
	private NonGoodreadsContactsAdapter nonGrContactsAdapter;
	private ContactsHeaderAdapter nonGrContactsHeaderAdapter;

	/**
	 * Both reporters are injected in onCreate, before onSaveInstanceState can use
	 * bundleSizeReporter.
	 */
	AnalyticsReporter analyticsReporter;
	BundleSizeReporter bundleSizeReporter;

	/**
	 * Contacts travel in the arguments bundle under "contacts", which loadPage reads back, so the
	 * list survives recreation of the section.
	 */
	public static ContactsListSection newInstance(ArrayList<Contact> contacts) {
		Bundle args = new Bundle();
		args.putParcelableArrayList("contacts", contacts);

		ContactsListSection section = new ContactsListSection();
		section.setArguments(args);

		return section;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any injected field is read.
		MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
		// A first launch starts with an empty query; after recreation the saved text is restored
		// into the new search adapter.
		String searchQuery = savedInstanceState != null ? savedInstanceState.getString(SEARCH_QUERY_KEY) : "";
		searchAdapter = new ContactsSearchAdapter(searchQuery, R.string.contacts_search_hint, R.string.contacts_empty_search);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An empty query is not written, and the bundle size is reported only when something was
		// written.
		if (searchAdapter != null && !TextUtils.isEmpty(searchAdapter.getQueryText())) {
			outState.putString(SEARCH_QUERY_KEY, searchAdapter.getQueryText());
			bundleSizeReporter.reportBundleSize(new PageMetricBuilder("ContactsListSection").build(), outState);
		}
	}

	@Override
	protected void loadPage(LoadingTaskService taskService) {
		// get contacts
		@SuppressWarnings({ "unchecked" })
		final ArrayList<Contact> contacts = getArguments().getParcelableArrayList("contacts");

		// With no contacts nothing is requested and the merge adapter stays empty.
		if (contacts == null || contacts.isEmpty()) {
			return;
		}

		// Maps each address back to its contact; if two contacts share an address, the map keeps
		// the one put last, so lookups for that address resolve to it.
		final Map<String, Contact> emails = new HashMap<>();
		final List<PostAccountLookupEmail> lookupRequests = new ArrayList<>();
		for (Contact contact : contacts) {
			for (String email : contact.getEmails()) {
				emails.put(email, contact);
				lookupRequests.add(new PostAccountLookupEmail(email));
			}
		}

		// First batch: one account lookup per email, for every email of every contact.
		taskService.execute(
			new BatchTask(lookupRequests) {

				@Override
				public TaskChainResult onResponse(Map responsesMap,
						boolean cacheHit) {

					// now we have to get profile and check relationship
					final List<GetProfileRequest> profileRequests = new ArrayList<>();
					final List<GetRelationshipRequest> relationshipRequests = new ArrayList<>();
					final Map<String, Contact> profileMap = new HashMap<>();

					List profileAndRelationshipTasks = new ArrayList<>();

					// Responses are keyed by the request objects, which is how each answer is tied
					// back to its email.
					for (Map.Entry entry : (Set<Map.Entry>) responsesMap.entrySet()) {

						PostAccountLookupEmail postAccountLookupEmailRequest = (PostAccountLookupEmail) entry.getKey();
						String email = postAccountLookupEmailRequest.getEmail();

						KcaResponse postAccountLookupEmailResponse = (KcaResponse) entry.getValue();
						// if we find a profile on GR then we try to find friendship status
						if (postAccountLookupEmailResponse.getHttpStatusCode() == 200) {
							// now getting friendship status
							String profileUri = (String) ((JSONObject) JSONValue.parse(postAccountLookupEmailResponse.getHttpStatusString()))
									.get("profile_uri");

							// find correct contact to which this email belongs
							Contact c = emails.get(email);

							// A 200 answer without a profile_uri is ignored, so the contact ends
							// up a non-member unless another of its emails resolves.
							if (profileUri != null) {
								profileRequests.add(new GetProfileRequest(profileUri));
								// Keyed by profile URI; several emails resolving to one URI queue
								// repeated requests but still map to the same contact.
								profileMap.put(profileUri, c);

								// Relationship from the current user to the looked-up profile.
								GetRelationshipRequest request = new GetRelationshipRequest(currentProfileProvider.getGoodreadsUserUri(), profileUri);
								relationshipRequests.add(request);
							}
						}

					}

					// Both request kinds go into one batch; answers are looked up per request
					// object, so their order in the list does not matter.
					profileAndRelationshipTasks.addAll(profileRequests);
					profileAndRelationshipTasks.addAll(relationshipRequests);

					BatchTask profileAndRelationshipBatchTask = new BatchTask(profileAndRelationshipTasks) {
						@Override
						public TaskChainResult onResponse(Map batchResponses, boolean cacheHit) {

							// Attaches profiles first, matching by the URI of the returned
							// profile, so the relationship loop can find them on the contact.
							for (GetProfileRequest request : profileRequests) {
								KcaResponse profileResponse = (KcaResponse) batchResponses.get(request);
								if (profileResponse != null &&
										profileResponse.getGrokResource() instanceof Profile) {

									Profile profile = (Profile) profileResponse.getGrokResource();
									Contact c = profileMap.get(profile.getURI());

									if (c != null) {
										c.setProfile(profile);
									}

								}
							}

							// Relationship answers are matched by the request's target URI rather
							// than by the response.
							for (GetRelationshipRequest request : relationshipRequests) {
								KcaResponse response = (KcaResponse) batchResponses.get(request);
								if (response != null &&
										response.getGrokResource() instanceof Relationship) {

									Relationship relationship = (Relationship) response.getGrokResource();
									Contact c = profileMap.get(request.getTargetUri());

									if (c != null && c.getProfile() != null) {
										// The profile is set in the loop above; a relationship
										// answer whose profile request failed is skipped here.
										MutableProfile profileMutable = (MutableProfile) c.getProfile().getMutable();
										// Storing the relationship types on the mutable profile
										// lets the partition below test friendship through the
										// profile.
										profileMutable.setRelationships(relationship.getRelationshipTypes());
									}
								}
							}

							// Partition contacts into Goodreads members who aren't friends yet and reachable non-members
							final List<Contact> grUsersList = new ArrayList<>();
							// Example: a contact whose profile is already a friend, or is the
							// current user, lands in neither list, nor does a non-member with no
							// email and no phone number.
							final List<Contact> nonGrUsersList = new ArrayList<>();
							for (Contact c : contacts) {
								Profile profile = c.getProfile();
								if (profile != null) {
									// The current user's ID is compared ignoring case.
									if (!profile.isFriend() && !profile.getId().equalsIgnoreCase(currentProfileProvider.getGoodreadsUserId())) {
										grUsersList.add(c);
									}
								} else if (c.getEmails().length > 0 || c.getPhoneNumbers().length > 0) {
									nonGrUsersList.add(c);
								}
							}

							// goodreads friends table
							grContactsAdapter = new GoodreadsContactsAdapter(grUsersList, getImageDownloader(), getActionService(), ContactsListSection.this);
							String addFriendsProfiles = getString(R.string.contacts_add_header_title);
							int grUsersSize = grUsersList.size();
							// Plural text with the member count, e.g. 3 contacts chooses the
							// plural form filled with 3.
							String addFriendsPeople = ResUtils.getQuantityString(R.plurals.contacts_add_header_message, grUsersSize, grUsersSize);
							String addFriendsButtonTitle = getString(R.string.contacts_friend_all);
							String addFriendsButtonSelectedTitle = getString(R.string.contacts_friend_all_added);
							// Clicking the friend-all button logs the event and then sends
							// requests for the contacts selected in grContactsAdapter.
							grContactsHeaderAdapter = new ContactsHeaderAdapter(addFriendsProfiles, addFriendsPeople, addFriendsButtonTitle, addFriendsButtonSelectedTitle,
									(View v) -> {
										analyticsReporter.reportEvent(new PageMetricBuilder(AnalyticsPage.IMPORT_CONTACTS).build(), KEY_FRIEND_REQUEST_ALL_ADDRESS_BOOK);
										sendBatchFriendRequest();
									},
									false,
									grUsersSize > 1
							);
							grContactsHeaderAdapter.setButtonEnabled(grContactsAdapter.hasFriendableContacts());

							// non goodreads friends table
							nonGrContactsAdapter = new NonGoodreadsContactsAdapter(nonGrUsersList, ContactsListSection.this);
							String inviteFriendsTitle = getString(R.string.contacts_invite_header_title);
							String inviteFriendsMessage = getString(R.string.contacts_invite_header_message);
							String sendInvite = getString(R.string.contacts_invite_multiple);

							int nonGrUsersSize = nonGrUsersList.size();
							nonGrContactsHeaderAdapter = new ContactsHeaderAdapter(
									inviteFriendsTitle,
									inviteFriendsMessage,
									sendInvite,
									sendInvite,
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// The host activity must implement NavigationListener
											// or this cast throws; it opens contact selection over
											// all non-members.
											NavigationListener navListener = (NavigationListener) getSectionListFragment().getActivity();
											navListener.navigateToOverlayWithAnimation(
													SelectContactsFragment.newInstance(nonGrUsersList.toArray(new Contact[] {}))
											);
										}
									},
									true,
									nonGrUsersSize > 1
							);
							// The invite button stays enabled whatever the contacts' state.
							nonGrContactsHeaderAdapter.setButtonEnabled(true);

							// The search row is always added; each group's header and list are
							// added and made filterable only when that group is non-empty.
							mergeAdapter.addAdapter(searchAdapter);
							if (grUsersList.size() > 0) {
								searchAdapter.addFilterable(grContactsAdapter);
								searchAdapter.addFilterable(grContactsHeaderAdapter);
								mergeAdapter.addAdapter(grContactsHeaderAdapter);
								mergeAdapter.addAdapter(grContactsAdapter);
							}

							if (nonGrUsersList.size() > 0) {
								searchAdapter.addFilterable(nonGrContactsAdapter);
								searchAdapter.addFilterable(nonGrContactsHeaderAdapter);
								mergeAdapter.addAdapter(nonGrContactsHeaderAdapter);
								mergeAdapter.addAdapter(nonGrContactsAdapter);
							}
							// Returning null ends the task chain here.
							return null;
						}

					};

					// Returning the second batch chains it to run after the lookups.
					return new TaskChainResult(profileAndRelationshipBatchTask);
				}
			}
		);
	}

	/**
	 * grContactsAdapter supplies the profile IDs to friend, and is told which of them failed once
	 * the batch ends.
	 */
	private void sendBatchFriendRequest() {
		BatchFriendRequestListener batchListener = grContactsAdapter;

		List<PostSocialRequest> socialUpdateTasks = new ArrayList<>();
		final List<String> idsToFriend = batchListener.onStartBatchFriendRequest();
		for (String profileIdToFriend : idsToFriend) {
			socialUpdateTasks.add(new PostSocialRequest("request_friend",
					new SocialActionInput(currentProfileProvider.getGoodreadsUserUri(), profileIdToFriend)));
		}

		// The adapter has already marked the batch as started, so the button state is refreshed
		// before any answer arrives.
		grContactsHeaderAdapter.setButtonEnabled(grContactsAdapter.hasFriendableContacts());

		// The friend request is sent to each friend individually.
		final String friendRequestMessage = getString(R.string.contacts_friend_all_sent, socialUpdateTasks.size());
		showSnackMessage(friendRequestMessage);

		final BatchTask batchSocialUpdateTask = new BatchTask(socialUpdateTasks) {

			@Override
			public TaskChainResult onResponse(Map responsesMap,
					boolean cacheHit) {

				// A request counts as failed when its response is missing or its status is not
				// 200.
				final List<String> idsFailedToFriend = new ArrayList<>();
				for (Map.Entry entry : (Set<Map.Entry>) responsesMap
						.entrySet()) {
					KcaResponse value = (KcaResponse) entry.getValue();

					if (value == null
							|| value.getHttpStatusCode() != 200) {
						String profileId = ((PostSocialRequest) entry.getKey())
								.getTargetProfileId();
						idsFailedToFriend.add(profileId);

					}

				}

				// Refreshed again because the answers change which contacts are friendable.
				grContactsHeaderAdapter.setButtonEnabled(grContactsAdapter.hasFriendableContacts());

				// The friend request is sent to each contact individually, so we must create error message
				// depending on the number of contacts that failed to receive a friend request.
				if (idsFailedToFriend.size() > 0) {
					final String friendRequestError = getString(R.string.contacts_friend_all_error, idsFailedToFriend.size());
					showSnackMessage(friendRequestError);
				}

				// On full success the list is empty, so the adapter gets no failures.
				batchListener.onCompleteBatchFriendRequest(idsFailedToFriend);
				return null;
			}
			@Override
			public boolean handleException(Exception e) {
				// On an exception every requested ID is reported back as failed, then the button,
				// a snackbar and a dialog are updated, and true is returned.
				batchListener.onCompleteBatchFriendRequest(idsToFriend);

				grContactsHeaderAdapter.setButtonEnabled(grContactsAdapter.hasFriendableContacts());
				showSnackMessage(getString(R.string.contacts_friend_all_generic_error));

				GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
						.setTitle(R.string.contacts_friend_all_error_title)
						.setMessage(R.string.contacts_friend_all_error_message)
						.setPositiveButton(R.string.ok, null)
						.show();
				return true;
			}
		};

		// Friend requests run through the action service tagged with the page's analytics name.
		getActionService().execute(batchSocialUpdateTask, null, getSectionListFragment().getAnalyticsPageName());
	}

	private void showSnackMessage(String message) {
		// The host activity must implement SnackbarPresenter or this cast throws.
		SnackbarPresenter snackbarPresenter = (SnackbarPresenter) getActivity();
		snackbarPresenter.showSnackbar(message);
	}

	@Override
	public void onStateUpdated(String state) {
		// Contact state changes can alter how many contacts are friendable, so the header button
		// follows them.
		grContactsHeaderAdapter.setButtonEnabled(grContactsAdapter.hasFriendableContacts());
	}

	@Override
	protected MergeAdapter createListAdapter() {
		return mergeAdapter;
	}

	@Override
	public void sendInvite(Destination destination) {
		// Only PHONE and EMAIL destinations are handled; any other type does nothing.
		switch (destination.getType()) {
			case PHONE:
				sendPhoneInvite(destination.getAddress());
				break;
			case EMAIL:
				sendBatchEmailInvite(Collections.singletonList(destination.getAddress()));
				break;
		}

	}

	private void sendPhoneInvite(String phoneNumber) {
		// Message body built from the invite URL in the shared invite metadata.
		String message = getString(R.string.invite_friends_message_body_template, ContactsUtils.getInviteMetadata().getInviteUrl());
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		// An sms: URI addressed to the number, with the text passed as the sms_body extra.
		smsIntent.setData(Uri.parse("sms:" + phoneNumber));
		smsIntent.putExtra("sms_body", message);
		// The event is logged before launching, so it is recorded even when launching throws and
		// only the snackbar appears.
		try {
			analyticsReporter.reportEvent(new PageMetricBuilder(AnalyticsPage.IMPORT_CONTACTS).build(), KEY_INVITE_SMS_ADDRESS_BOOK);
			startActivity(smsIntent);
		} catch (Exception e) {
			showSnackMessage(getString(R.string.contacts_invite_sms_error));
		}
	}

	public void sendBatchEmailInvite(List<String> emails) {
		// Passes this section as the InviteListener, so the onInvite callbacks below receive the
		// outcome.
		ContactsUtils.sendEmailInvites(getActionService(), null, emails, this, getSectionListFragment().getAnalyticsPageName());
	}

	@Override
	public void onInviteSent(Collection<String> distinctEmails) {
		// Redraws the non-member list once any address was sent to.
		if (distinctEmails != null && distinctEmails.size() > 0) {
			this.nonGrContactsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onInviteSuccess(Collection<String> distinctEmails) {
		if (distinctEmails != null && !distinctEmails.isEmpty()) {
			// One address logs the single-invite event, more than one logs the multiple-invite
			// event.
			if (distinctEmails.size() == 1) {
				analyticsReporter.reportEvent(new PageMetricBuilder(AnalyticsPage.IMPORT_CONTACTS).build(), KEY_INVITE_ADDRESS_BOOK);
			} else {
				analyticsReporter.reportEvent(new PageMetricBuilder(AnalyticsPage.IMPORT_CONTACTS).build(), KEY_INVITE_MULTIPLE_ADDRESS_BOOK);
			}
		}
	}

	@Override
	public void onInviteError(Collection<String> distinctEmails, Collection<String> sentEmails) {
		// Addresses sent before the error still redraw the list; the error snackbar shows in every
		// case.
		if (sentEmails != null && sentEmails.size() > 0) {
			this.nonGrContactsAdapter.notifyDataSetChanged();
		}
		showSnackMessage(getString(R.string.contacts_invite_error));
	}
}
