/*
 * Android view side of the no-permission contract, driven by the presenter: it shows the system
 * request dialog, opens app settings, or shows and hides the image, message and button
 * placeholder. The container may start as a ViewStub, which is inflated on first show and replaced
 * by the inflated layout. After that, child views are looked up once and cached. setPresenter must
 * have run before the button is clicked, since the click listener forwards to the presenter.
 */
package com.selvivo.kindle.ui.permissions;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.RuntimePermissionUtils;
import com.selvivo.kindle.utils.UiUtils;

public class NoPermissionView implements NoPermissionContract.View {

    private View container;
    private Activity activity;
    private ImageView imageView;
    private TextView messageTextView;
    private Button requestPermissionButton;

    private NoPermissionContract.Presenter presenter;

    public NoPermissionView(Activity activity, View container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void showRequestPermissionDialog(String permission) {
        // Run time permission request is only available on API23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 this does nothing, so no dialog appears.
            RuntimePermissionUtils.requestPermission(activity, permission);
        }
    }

    @Override
    public void showAppSettings() {
        UiUtils.showAppSettings(activity);
    }

    @Override
    public void showNoPermissionState(int imageResId, int messageResId, int buttonResId) {
        if (container instanceof ViewStub) {
            // The returned inflated layout replaces the stub reference, so later visibility
            // changes and child lookups act on the real views and the stub is never inflated
            // twice.
            container = ((ViewStub) container).inflate();
        }
        findViewReferences();
        container.setVisibility(View.VISIBLE);
        imageView.setImageResource(imageResId);
        messageTextView.setText(messageResId);
        requestPermissionButton.setText(buttonResId);
        requestPermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onButtonClicked();
            }
        });
    }

    @Override
    public void hideNoPermissionState() {
        // If the state was never shown, container is still the ViewStub itself.
        container.setVisibility(View.GONE);
    }

    private void findViewReferences() {
        // Returns early once all three views are cached; a single missing reference makes all
        // three lookups run again.
        if (imageView != null && messageTextView != null && requestPermissionButton != null) {
            return;
        }

        imageView = (ImageView) UiUtils.findViewById(container, R.id.no_permission_image);
        messageTextView = (TextView) UiUtils.findViewById(container, R.id.no_permission_message);
        requestPermissionButton = (Button) UiUtils.findViewById(container, R.id.no_permission_button);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setPresenter(NoPermissionContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
