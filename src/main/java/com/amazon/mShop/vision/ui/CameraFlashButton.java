package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.a9.cameralibrary.FragmentA9CameraPreview;

/**
 * A flash toggle button for {@link FragmentA9CameraPreview}
 */
public class CameraFlashButton extends ToggleButton {
    private FragmentA9CameraPreview.CameraFlashController mFlashController;

    public CameraFlashButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFlashButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the controller used to toggle the camera flash when the button is clicked.
     *
     * @param flashController the camera flash controller
     */
    public void setFlashController(FragmentA9CameraPreview.CameraFlashController flashController) {
        // Keeps the controller for the click listener below; calling this again replaces both the
        // controller and the listener.
        mFlashController = flashController;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result of isFlashOn() is discarded, so clicking only toggles the flash.
                mFlashController.isFlashOn();
                // Clicking before setFlashController has been called does nothing, since the
                // listener is only installed here.
                mFlashController.toggleFlash();
            }
        });
    }

    /**
     * Interface definition for a callback to be invoked after the flash on camera turn on or off
     */
    public void setOnFlashStateChangeListener(OnFlashStateChangeListener onFlashStateChangeListener) {

    }

    public interface OnFlashStateChangeListener {

    }
}
