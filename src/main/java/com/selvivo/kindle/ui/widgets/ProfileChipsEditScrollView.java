/*
 * Keeps a chip row in step with profile checkboxes: a checked profile adds its chip and an
 * unchecked one removes it, once this view is set as the adapter's listener.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.kindle.adapters.CheckableProfileAdapter;
import com.selvivo.kindle.ui.statecontainers.ProfileChipItem;
import com.selvivo.kindle.ui.widgets.chip.ChipsEditScrollView;

public class ProfileChipsEditScrollView extends ChipsEditScrollView implements CheckableProfileAdapter.OnProfileCheckedChangeListener {

    public ProfileChipsEditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onProfileCheckedChanged(ProfileChipItem profileChipItem, boolean isChecked) {
        // Adding and removing go through the parent's chip methods, so duplicates follow its
        // rules.
        if (isChecked) {
            addChipItem(profileChipItem);
        } else {
            removeChipItem(profileChipItem);
        }
    }
}
