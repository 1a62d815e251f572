/*
 * Lets the user change the display name and the description of a profile and saves them with a PUT
 * request. After the base class delivers a Profile to doDisplayData, that method binds the views,
 * fills the edit boxes, wires the save and unlink actions, and then calls refreshView. refreshView
 * shows either the editable name box or the read-only public name, depending on the profile's
 * isCanEditName flag. A successful save updates a mutable copy in the cache and, if the activity
 * is a ProfileClickListener, tells it the profile was clicked. hasUnsavedChanges compares the edit
 * boxes with the loaded profile.
 */
package com.selvivo.kindle.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableProfile;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.webservices.grok.PutProfileRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.activity.SetupActivity;
import com.selvivo.kindle.ui.listeners.ProfileClickListener;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.ui.widgets.Toast;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.net.HttpURLConnection;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * UI to allow user to edit his/her profile
 *
 */
public class EditProfileFragment extends AbstractProfileFragment implements UnsavedChangesListener,
        PullToRefreshAttacher.OnRefreshListener {

    private static final Log LOG = new Log("GR.Fragment.EditProfile");

    /**
     * Copied from the loaded profile in doDisplayData; refreshView reads it to pick the editable
     * or the read-only name layout.
     */
    private boolean isCanEditName = false;

    private EditText editTextFullName;

    private EditText editTextAboutYou;

    private Button saveButton;

    private TextView unlinkButton;

    private TextView privacySettingsText;

    private View editableNameView;

    private View uneditableNameView;

    /**
     * Stays null until doDisplayData runs; hasUnsavedChanges treats null as having nothing to
     * compare.
     */
    private Profile profile;

    /**
     * Written and read only through the UnsavedChangesListener methods at the end of this class.
     */
    private boolean unsaveConfirmed = false;

    // Taps on the name label; a long press after 3 taps opens the
    // developer setup screen
    private int devDashBoardTapCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view the superclass returns is not used; this fragment's own layout is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        setPageTitle(R.string.edit_profile);
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    protected void doDisplayData(final Profile newProfile) {

        profile = newProfile;
        isCanEditName = profile.isCanEditName();

        View v = getView();

        editableNameView = v.findViewById(R.id.editable_full_name);
        editTextFullName = (EditText) v.findViewById(R.id.edit_full_name);
        editTextAboutYou = (EditText) v.findViewById(R.id.edit_about_you);
        uneditableNameView = v.findViewById(R.id.uneditable_full_name);
        TextView publicNameText = (TextView) v.findViewById(R.id.public_name);
        TextView viewasNameText = (TextView) v.findViewById(R.id.view_as_name);
        saveButton = (Button) v.findViewById(R.id.save_button);
        privacySettingsText = (TextView) v.findViewById(R.id.text_privacy_settings);

        // The name goes through getStrippedSafeDisplay and the description through getSafeDisplay.
        // The same display name fills both the edit box and the view-as preview.
        String displayName = LString.getStrippedSafeDisplay(profile.getDisplayName());
        editTextFullName.setText(displayName);
        String description = LString.getSafeDisplay(profile.getDescription());
        editTextAboutYou.setText(description);

        publicNameText.setText(LString.getStrippedSafeDisplay(profile.getPublicName()));
        viewasNameText.setText(displayName);

        // One manager per display of the data, built around the save button with the saving label
        // and the save label for the other two states; each save request is run with it.
        final ProgressViewStateManager progressViewStateManager = createProgressViewStateManager();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide the keyboard before saving
                UiUtils.hideKeyboard(getActivity());
                // profileUri comes from the superclass, and both the profile type and the id that
                // address the PUT are parsed from it.
                String profileType = GrokResourceUtils.parseProfileTypeFromProfileURI(profileUri);
                String userId = GrokResourceUtils.parseIdFromURI(profileUri);
                PutProfileRequest request = new PutProfileRequest(profileType, userId);
                // When the name can't be edited, null is sent in its place so that only the
                // description is submitted; the last two inputs are always null here.
                request.setInput(profile.isCanEditName() ? getEditedFullName() : null,
                        getEditedDescription(), null, null);
                actionKcaService.execute(new KcaSingleTask(request) {
                    @Override
                    public void onSuccess(KcaResponse response) {

                        // The server isn't asked again after a save. The local copy is updated
                        // from the edit boxes and cached under its key, so later cache lookups
                        // return the new values.
                        MutableProfile mutableProfile = (MutableProfile) profile.getMutable();
                        mutableProfile.setDisplayName(getEditedFullName());
                        mutableProfile.setDescription(getEditedDescription());

                        GrokCacheManager.addResource(mutableProfile.getKey(), mutableProfile);
                        profile = (Profile) mutableProfile;

                        // The application context is used by default. With accessibility on, the
                        // activity itself is passed to Toast.show.
                        Context toastContext = getActivity().getApplicationContext();
                        // With accessibility enabled, show the toast from the activity instead
                        if (AccessibilityUtils.isAccessibilityEnabled(toastContext)) {
                        	toastContext = getActivity();
                        }
                        Toast.show(toastContext, getResources().getString(R.string.edit_profile_saved), 
                        		Toast.LENGTH_LONG);

                        // Navigation happens only when the activity implements
                        // ProfileClickListener; otherwise the page stays open after the toast.
                        if (getActivity() instanceof ProfileClickListener) {
                            ((ProfileClickListener) getActivity()).onProfileClicked(profileUri);
                        }
                    }

                    @Override
                    public boolean handleException(Exception result) {
                        LOG.w(DataClassification.NONE, false, result, "Edit profile error");
                        String errorMessage = null;
                        if (result instanceof KcaVolleyException) {
                            KcaVolleyException kcaExecption = (KcaVolleyException) result;
                            // Only HTTP 409 gets its own message. Every other failure passes a
                            // null message to the default handling.
                            if (kcaExecption.getHttpStatusCode() == HttpURLConnection.HTTP_CONFLICT) {
                                errorMessage = getString(R.string.edit_profile_uneditable_error);
                            }
                        }

                        ActionKcaService.defaultExceptionHandling(errorMessage, this, actionKcaService,
                                progressViewStateManager, EditProfileFragment.this);
                        // Returns true so the exception counts as handled once the default
                        // handling has run.
                        return true;
                    }
                }, progressViewStateManager, null);
            }
        });
        unlinkButton = (TextView) v.findViewById(R.id.unlink_account);
        unlinkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.amazon.kindle.otter.settings.LinkSocialNetwork");
                startActivity(intent);
            }

        });
        // Gives the unlink text a link-style content description for accessibility services.
        AccessibilityUtils.setContentDescriptionAsLink(unlinkButton, unlinkButton.getText());

        // Must run after the name views and the privacy text are bound above, because
        // showDefaultView and showReadOnlyView change their visibility.
        refreshView();

        // PTR (pull to refresh)
        ScrollView scrollView = (ScrollView) UiUtils.findViewById(v, R.id.scroll_view);
        // Over-scroll effects are turned off on the scroll view before it is handed to
        // addPullToRefresh.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addPullToRefresh(scrollView);
    }

    /**
     * Wraps the current text in a new LString on each call; hasUnsavedChanges compares the result
     * with equals.
     */
    private LString getEditedFullName() {
        return new LString(editTextFullName.getText().toString());
    }

    private LString getEditedDescription() {
        return new LString(editTextAboutYou.getText().toString());
    }

    private ProgressViewStateManager createProgressViewStateManager() {
        return new ProgressViewStateManager(new ProgressViewStateManager.ButtonDisablingProgressCallback(
                saveButton,
                getString(R.string.edit_profile_saving), 
                getString(R.string.edit_profile_save),
                getString(R.string.edit_profile_save)
                ));
    }

    /**
     * Editable mode hides the privacy text and the public name. It returns the full-name label,
     * which gets the tap handlers in refreshView.
     */
    private View showDefaultView() {

        privacySettingsText.setVisibility(View.GONE);
        editableNameView.setVisibility(View.VISIBLE);
        uneditableNameView.setVisibility(View.GONE);

        return UiUtils.findViewById(getActivity(), R.id.edit_full_name_label);
    }

    /**
     * Read-only mode shows the privacy text and the public name. It returns the public-name label
     * as the tap target.
     */
    private View showReadOnlyView() {
        privacySettingsText.setVisibility(View.VISIBLE);
        editableNameView.setVisibility(View.GONE);
        uneditableNameView.setVisibility(View.VISIBLE);

        return UiUtils.findViewById(getActivity(), R.id.public_name_label);
    }

    private void refreshView() {

        View mainView = getView();
        // A tap on any empty part of the page hides the keyboard.
        mainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboard(getActivity());
            }
        });

        View devDashBoardTapView;

        if (isCanEditName) {
            devDashBoardTapView = showDefaultView();
        } else {
            devDashBoardTapView = showReadOnlyView();
        }

        // DevDashboard triple tap handler
        devDashBoardTapView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // For example, three short taps bring the count to 3; a long press then finishes
                // this activity, starts SetupActivity and sets the count back to 0. A long press
                // after fewer taps does nothing, but returning true still consumes it.
                if (devDashBoardTapCount >= Constants.CLICKS_TO_SETUP_SCREEN) {
                    Intent intent = new Intent(EditProfileFragment.this.getActivity(),
                            SetupActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                    devDashBoardTapCount = 0;
                }
                return true;
            }
        });

        devDashBoardTapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ordinary tap adds one. Only the long-press branch above resets the count.
                devDashBoardTapCount++;
            }

        });

    }

    @Override
    public String getAnalyticsPageName() {
        return "EditProfile";
    }

    @Override
    public void setUnsavedChangesConfirm(boolean confirmed) {
        unsaveConfirmed = confirmed;
    }

    @Override
    public boolean isUnsavedChangesConfirmed() {
        return unsaveConfirmed;
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Before a profile has loaded, no change is reported.
        if (profile == null) {
            return false;
        }
        // For example, editing only the description leaves nameUnsaved false and makes
        // descriptionUnsaved true, so the method returns true.
        boolean nameUnsaved = !profile.getDisplayName().equals(getEditedFullName());
        boolean descriptionUnsaved = !profile.getDescription().equals(getEditedDescription());
        return nameUnsaved || descriptionUnsaved;
    }
}
