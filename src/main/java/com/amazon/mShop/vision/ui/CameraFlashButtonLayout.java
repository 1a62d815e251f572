/*
 * Inflates the flash button layout into this LinearLayout and forwards a tap anywhere on it to the
 * child with id vision_common_btn_flash by calling performClick, so that child's own click
 * handling runs for the whole area.
 */
package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.mShop.vision.R;

/**
 * A camera flash button layout.
 */
public class CameraFlashButtonLayout extends LinearLayout {

    public CameraFlashButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFlashButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vision_common_btn_flash_t1, this, true);

        // Delegates the click to the flash button when clicking on the whole layout.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view passed here is this layout, so the search covers the children inflated
                // in init.
                view.findViewById(R.id.vision_common_btn_flash).performClick();
            }
        });
    }
}
