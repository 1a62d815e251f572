/*
 * Launches external setup and social-linking flows by intent action, keeps new-user and
 * onboarding-step state in one private SharedPreferences file, and fetches a user's profile link
 * and profile through a LoadingKcaService. The preference methods all share the same file and
 * keys, so startGoodreadsSetup's reset of the new-user flag and the step is what isNewUser and
 * getNuxState report afterwards. fetchProfileLink and fetchProfile each wrap a request in a
 * KcaSingleTask, execute it and return the running task; once the task reports canceled, results
 * and errors are dropped instead of reaching the handler. fetchProfile also writes the link's URIs
 * and the Facebook-connected flag into the shared ICurrentProfileProvider before its handler runs.
 */
package com.selvivo.kindle.application;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileLink;
import com.amazon.kindle.restricted.ResponseBodyPolicy;
import com.amazon.kindle.restricted.webservices.grok.GetProfileLinkRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.activity.NewUserActivity;

public class SetupManager {
    public static final String OOBE_SOCIAL_PAGE_ACTION = "com.amazon.kindle.otter.settings.LinkSocialNetwork";
    private static final String OOBE_GR_FLOW_ACTION = "com.amazon.kindle.otter.oobe.LAUNCH_GR_FLOW";
    private static final String OOBE_GR_FB_FLOW_ACTION = "com.amazon.kindle.otter.oobe.LAUNCH_GR_FB_FLOW";
    private static final String OOBE_GR_FLOW_RESULT_EXTRA = "RESULT_REQUIRED";
    private static final String OOBE_GR_FLOW_CALLER_EXTRA = "CALLING_APP";
    private static final String OOBE_GR_FLOW_CALLER_NAME = "GROK";
    /**
     * Request codes that come back to onActivityResult; the Facebook launchers always use 1, while
     * startGoodreadsSetup uses whatever code its caller passes.
     */
    public static final int REQUEST_CODE_GOODREADS_LINK = 2;
    public static final int REQUEST_CODE_FACEBOOK_LINK = 1;

    /**
     * Starts every flow and supplies the SharedPreferences, so every preference method goes
     * through this activity.
     */
    private final Activity contextActivity;

    public SetupManager(Activity context) {
        this.contextActivity = context;
    }

    public void startSocialNetwork(){
        Intent startSocialNetwork = new Intent(OOBE_SOCIAL_PAGE_ACTION);
        contextActivity.startActivity(startSocialNetwork);
    }

    public void startGoodreadsSetup(int requestCode) {
        //if we start setup, we are going to set this to true already
        setNewUser(true);
        //if we start setup, we are going to remember that we're at the beginning of it
        setNuxState(NewUserActivity.NuxStep.values()[0]);
        Intent startGoodReadsFlow = new Intent(OOBE_GR_FLOW_ACTION);
        startGoodReadsFlow.putExtra(OOBE_GR_FLOW_CALLER_EXTRA, OOBE_GR_FLOW_CALLER_NAME);
        startGoodReadsFlow.putExtra(OOBE_GR_FLOW_RESULT_EXTRA, true);
        // FLAG_ACTIVITY_NO_HISTORY keeps the launched activity out of the back stack once the user
        // leaves it; OR-ing keeps any flags already set.
        startGoodReadsFlow.setFlags(startGoodReadsFlow.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        contextActivity.startActivityForResult(startGoodReadsFlow, requestCode);
    }

    /**
     * Starting from the fragment sends the result to the fragment's onActivityResult rather than
     * the activity's; the transition override must go through the hosting activity.
     */
    public void startFacebookSetupFromFragment(Fragment fragment) {
        Intent startFb = new Intent(OOBE_GR_FB_FLOW_ACTION);
        startFb.putExtra(OOBE_GR_FLOW_CALLER_EXTRA, OOBE_GR_FLOW_CALLER_NAME);
        startFb.putExtra(OOBE_GR_FLOW_RESULT_EXTRA, true);
        fragment.startActivityForResult(startFb, REQUEST_CODE_FACEBOOK_LINK);
        // overridePendingTransition(0,0) turns off the enter and exit animations and must run
        // right after the start call to apply to it.
        fragment.getActivity().overridePendingTransition(0,0);
    }

    public void startFacebookSetup(){
        Intent startFb = new Intent(OOBE_GR_FB_FLOW_ACTION);
        startFb.putExtra(OOBE_GR_FLOW_CALLER_EXTRA, OOBE_GR_FLOW_CALLER_NAME);
        startFb.putExtra(OOBE_GR_FLOW_RESULT_EXTRA, true);
        contextActivity.startActivityForResult(startFb, REQUEST_CODE_FACEBOOK_LINK);
        contextActivity.overridePendingTransition(0,0);
    }

    /**
     * The step is stored as its enum ordinal, so reordering NuxStep constants changes what stored
     * values mean; passing null removes the key, which makes getNuxState return null.
     */
    public void setNuxState(NewUserActivity.NuxStep s) {
        SharedPreferences prefs = contextActivity.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
        if (s == null) {
            prefs.edit().remove("current_nux_step").commit();
        } else {
            prefs.edit().putInt("current_nux_step", s.ordinal()).commit();
        }
    }

    public NewUserActivity.NuxStep getNuxState() {
        SharedPreferences prefs = contextActivity.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
        // -1 is the marker for no stored step, since no ordinal is negative.
        int ret = prefs.getInt("current_nux_step", -1);
        if (ret == -1) {
            return null;
        } else {
            // The stored ordinal maps back by position, e.g. a stored 2 returns values()[2], the
            // third step.
            return NewUserActivity.NuxStep.values()[ret];
        }
    }

    public void setNewUser(boolean isNewUser) {
        SharedPreferences prefs = contextActivity.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_new_user", isNewUser).commit();
    }

    /**
     * Check to see if this is a new GROK user.
     * @return the stored flag, or true if none has been stored yet
     */
    public boolean isNewUser() {
        SharedPreferences prefs = contextActivity.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_new_user", true);
    }

    /**
     * handleException is an optional hook with an empty default; onSuccess also receives the task
     * so the handler can tell which request answered.
     */
    public static abstract class FetchProfileLinkHandler {
        public void handleException() {
            // Do nothing
        }
        public abstract void onSuccess(KcaSingleTask request, KcaResponse kcaResponse);
    }

    public KcaSingleTask fetchProfileLink(final LoadingKcaService service, final FetchProfileLinkHandler fetchHandler) {
        GetProfileLinkRequest profileLinkRequest = new GetProfileLinkRequest();
        profileLinkRequest.setResponseBodyPolicy(ResponseBodyPolicy.RETURN_RAW);
        KcaSingleTask task = new KcaSingleTask(profileLinkRequest) {

            @Override
            public void onSuccess(KcaResponse kcaResponse) {
                // A canceled task drops the result without calling the handler.
                if (isCanceled()) {
                    return;
                }
                fetchHandler.onSuccess(this, kcaResponse);
            }

            @Override
            public boolean handleException(Exception exception) {
                    // On a canceled task the error is reported as handled by returning true, and
                    // neither the handler nor the default handling runs.
                    if (isCanceled()) {
                        return true;
                    }
                    // The handler is told first; the default handling then decides the return
                    // value.
                    fetchHandler.handleException();
                    return super.handleException(exception);
            }
        };
        // a 404 means no profile link exists yet, which is not an error here
        task.setAdditionalSuccessfulCodes(new Integer[]{404});
        // Success codes must be set before execute, since the task may run as soon as it is
        // submitted.
        service.execute(task);
        return task;
    }

    public static abstract class FetchProfileHandler {
        public abstract void onSuccess(Profile profile);

        public void handleException() {
            // Do nothing
        }
    }

    /**
     * setUserUris runs first because the request's user id and viewer URI are then read back from
     * the same provider.
     */
    public KcaSingleTask fetchProfile(final LoadingKcaService pageKcaService, ProfileLink profileLink, final ICurrentProfileProvider currentProfileProvider, final FetchProfileHandler fetchHandler) {
        currentProfileProvider.setUserUris(profileLink.getAmazonUri(), profileLink.getGoodreadsUri());
        GetProfileRequest profileRequest = new GetProfileRequest("goodreads", currentProfileProvider.getGoodreadsUserId());
        profileRequest.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
        profileRequest.skipCache(true);
        KcaSingleTask singleTask = new KcaSingleTask(profileRequest) {

            @Override
            public void onSuccess(KcaResponse kcaResponse) {
                if (isCanceled()) {
                    return;
                }

                // A response that arrives but is not successful is turned into an Exception and
                // given to the service together with this task, so fetchHandler.onSuccess never
                // sees it.
                if (!kcaResponse.isSuccessful()) {
                    Exception e = new Exception("profile request not successful");
                    pageKcaService.handleException(e, this);
                    return;
                }

                Profile profile = (Profile) kcaResponse.getGrokResource();

                // Only an exact "facebook" entry sets the flag; a null or Facebook-free list
                // stores false, overwriting any earlier true, e.g. ["twitter"] gives false.
                boolean fbConnected = false;
                if (profile.getSocialNetworks() != null) {
                    for (String network : profile.getSocialNetworks()) {
                        if ("facebook".equals(network)) {
                            fbConnected = true;
                            break;
                        }
                    }
                }
                // The provider is updated before the handler runs, so the handler already sees the
                // current Facebook state.
                currentProfileProvider.setFacebookConnected(fbConnected);
                currentProfileProvider.setProfile(profile);

                fetchHandler.onSuccess(profile);
            }

            @Override
            public boolean handleException(Exception exception) {
                    if (isCanceled()) {
                        return true;
                    }
                fetchHandler.handleException();
                return super.handleException(exception);
            }

        };
        pageKcaService.execute(singleTask);
        return singleTask;
    }
}
