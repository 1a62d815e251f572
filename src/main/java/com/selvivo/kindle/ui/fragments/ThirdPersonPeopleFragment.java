/*
 * Paged list of one relationship for a given profile: friends, followers or people followed,
 * chosen by a pair of edges type and relationship type. The factory methods pack that pair, the
 * display flags, a name and an empty-state message into the argument bundle, which onCreate
 * unpacks into fields. loadPage requests ten entries at a time and wraps each result with the
 * server's next-page token in a Paginated. Timing metrics are emitted around the network call. The
 * same pair also decides the analytics page name.
 */
package com.selvivo.kindle.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.People;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ProfileFriendSocialAdapter;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.SocialTask;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the list of a social type of either friend, follower, or following
 */
public class ThirdPersonPeopleFragment extends GoodListFragment<SocialStateContainer> {

    /**
     * These keys are the contract between getArgumentsBundle and onCreate; a caller building its
     * own bundle must use the same keys and types.
     */
    public static final String KEY_EDGES_TYPE = "edgesType";
    public static final String KEY_RELATIONSHIP_TYPE = "relationshipType";
    private static final String ANALYTICS_COMPONENT_NAME= "ThirdPersonPeople";
    public static final String KEY_DISPLAY_FRIEND_BUTTON = "displayFriendButton";
    public static final String KEY_DISPLAY_TEXT = "displayText";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_EMPTY_MESSAGE_STRING = "emptyMessageStr";

    private String edgesType;
    private String relationshipType;
    private String profileUri;
    private boolean displayFriendButton;
    private boolean displayText;
    private String displayName;
    private String emptyMessageStr;

    private static final Log LOG = new Log("GR.Fragment.ThirdPersonPeople");

    public static Bundle getArgumentsBundle(String profileUri, String edgesType, String relationshipType, String displayName,
                                            String emptyMessageStr, boolean displayFriendButton, boolean displayText){
        // Builds on the base profile bundle, which carries the profile URI read in onCreate.
        Bundle args = AbstractProfileFragment.getArgumentBundle(profileUri);
        args.putString(KEY_EDGES_TYPE, edgesType);
        args.putString(KEY_RELATIONSHIP_TYPE, relationshipType);
        args.putBoolean(KEY_DISPLAY_FRIEND_BUTTON, displayFriendButton);
        args.putBoolean(KEY_DISPLAY_TEXT, displayText);
        args.putString(KEY_DISPLAY_NAME, displayName);
        args.putString(KEY_EMPTY_MESSAGE_STRING, emptyMessageStr);
        return args;
    }

    /**
     * Lets the create methods reuse a bundle they already built instead of repeating every
     * parameter.
     */
    private static ThirdPersonPeopleFragment newInstance(Bundle args){
        ThirdPersonPeopleFragment tf = new ThirdPersonPeopleFragment();
        tf.setArguments(args);
        return tf;
    }

    public static ThirdPersonPeopleFragment newInstance(String profileUri, String edgesType, String relationshipType, String displayName,
                                                        String emptyMessageStr, boolean displayFriendButton, boolean displayText){
        Bundle args = getArgumentsBundle(profileUri, edgesType, relationshipType, displayName, emptyMessageStr,
                displayFriendButton, displayText);
        return newInstance(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            // Falls back to the signed-in user's URI when the profile URI argument is missing or
            // null.
            profileUri = args.getString("profile_uri", currentProfileProvider.getGoodreadsUserUri());
            edgesType = args.getString(KEY_EDGES_TYPE);
            relationshipType = args.getString(KEY_RELATIONSHIP_TYPE);
            // Missing boolean arguments read as false.
            displayFriendButton = args.getBoolean(KEY_DISPLAY_FRIEND_BUTTON);
            displayText = args.getBoolean(KEY_DISPLAY_TEXT);
            displayName = args.getString(KEY_DISPLAY_NAME);
            emptyMessageStr = args.getString(KEY_EMPTY_MESSAGE_STRING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TrapzMetrics.getInstance().getThirdPersonRelationshipsTpz().emitOnCreateView();
        return view;
    }

    @Override
    protected void loadPage(LoadingKcaService kcaService, String startAfter) {
        String profileId = GrokResourceUtils.parseIdFromURI(profileUri);
        GetSocialRequest request = new GetSocialRequest("goodreads", profileId, edgesType);
        // Exactly one relationship type is requested per page, so one fragment instance never
        // mixes friends and follows.
        request.setRelationshipTypes(Arrays.asList(relationshipType));
        request.setLimit(Constants.PEOPLE_PAGE_SIZE);
        // A null startAfter asks for the first page; later calls pass the token taken from the
        // previous response.
        request.setStartAfter(startAfter);
        TrapzMetrics.getInstance().getThirdPersonRelationshipsTpz().emitNetworkStart();
        makeLoadingTaskService(loadingViewStateManager).execute(new SocialTask(request, currentProfileProvider.getGoodreadsUserUri()) {
            @Override
            public void onSocialLoaded(List<SocialStateContainer> socialStateContainers, People people) {
                TrapzMetrics.getInstance().getThirdPersonRelationshipsTpz().emitNetworkEnd();
                // The token from People is the value a later page request sends as startAfter.
                onLoadedData(new Paginated<SocialStateContainer>(socialStateContainers, people.getNextPageToken()));
                TrapzMetrics.getInstance().getThirdPersonRelationshipsTpz().emitOnResultsLoaded();;
            }

            @Override
            public boolean handleException(Exception ex) {
                // Both timers are closed on failure too, so every emitNetworkStart is matched; the
                // return value is left to the base handling.
                TrapzMetrics.getInstance().getThirdPersonRelationshipsTpz().emitNetworkEnd();
                TrapzMetrics.getInstance().getThirdPersonRelationshipsTpz().emitOnResultsLoaded();;
                return super.handleException(ex);
            }
        });
    }

    @Override
     public void onResume() {
        super.onResume();
        // The title is rebuilt on every resume from displayName, which comes only from the
        // arguments.
        setPageTitle(getString(R.string.social_third_person_title, displayName));
        TrapzMetrics.getInstance().getThirdPersonRelationshipsTpz().emitOnResume();
    }

    @Override
    protected void onEmptyList() {
        ViewStub emptyStub = (ViewStub)UiUtils.findViewById(getPageView(), R.id.empty_stub);
        // The layout must be set before inflate; once inflated, the stub leaves the hierarchy.
        emptyStub.setLayoutResource(R.layout.standard_list_empty);
        String emptyMessage = emptyMessageStr;
        loadingViewStateManager.setEmptyElements(emptyStub.inflate(),
                R.id.empty_state_icon,
                R.id.empty_state_text, R.drawable.empty_book, emptyMessage);
        loadingViewStateManager.onEmptyPage();
    }

    @Override
    protected ArrayAdapter<SocialStateContainer> getAdapter() {
        // Built with no items; the list base class fills it. Whether the friend button and the
        // text show depends on the flags chosen by the factory method.
        return new ProfileFriendSocialAdapter(getActivity(),
                imageDownloader,
                actionKcaService,
                currentProfileProvider.getGoodreadsUserUri(),
                displayFriendButton,
                true,
                displayText,
                ANALYTICS_COMPONENT_NAME);
    }

    /**
     * Friends: outEdges plus "friend", friend button shown, text hidden; the empty message names
     * the user.
     */
    public static ThirdPersonPeopleFragment createFriendsInstance(Context context, String profileUri, String displayName){
        Bundle args = getArgumentsBundle(profileUri, "outEdges", "friend", displayName,
                context.getString(R.string.social_third_person_no_friends, displayName), true, false);
        return newInstance(args);
    }

    /**
     * Followers are the other user's incoming follow edges, with the same display flags as
     * friends.
     */
    public static ThirdPersonPeopleFragment createFollowerInstance(Context context, String profileUri, String displayName){
        Bundle args = getArgumentsBundle(profileUri, "inEdges", "follow", displayName,
                context.getString(R.string.social_third_person_no_followers, displayName), true, false);
        return newInstance(args);
    }

    /**
     * Following: outgoing follow edges, button hidden and text shown. The empty message takes no
     * name argument.
     */
    public static ThirdPersonPeopleFragment createFollowingInstance(Context context, String profileUri, String displayName){
        Bundle args = getArgumentsBundle(profileUri, "outEdges", "follow", displayName,
                context.getString(R.string.social_third_person_no_followings), false, true);
        return newInstance(args);
    }


    @Override
    public String getAnalyticsPageName() {
        // "friend" is tested first whatever the edges type. For example, outEdges with "follow"
        // gives "ThirdPerson_following". Any other pair logs a warning and returns just
        // "ThirdPerson_".
        StringBuilder pageName = new StringBuilder("ThirdPerson_");
        if(relationshipType.equals("friend")) {
            pageName.append("friends");
        } else if (edgesType.equals("outEdges") && relationshipType.equals("follow")) {
            pageName.append("following");
        } else if(edgesType.equals("inEdges") && relationshipType.equals("follow")) {
            pageName.append("followers");
        } else {
            LOG.w(DataClassification.NONE, false, "Analytics",
                    "relationshipType and edgesType for ThirdPerson social page do not match expected values as pageName is now %s", pageName);
        }
        return pageName.toString();
    }
}
