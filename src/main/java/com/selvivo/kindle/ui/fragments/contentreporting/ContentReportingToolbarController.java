/*
 * Declares the toolbar operations a content-reporting screen needs from its host: finding and
 * inflating menu items, hiding the back icon, and setting the navigation icon, its description and
 * its click listener.
 */
package com.selvivo.kindle.ui.fragments.contentreporting;

import android.view.MenuItem;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public interface ContentReportingToolbarController {
    MenuItem getMenuItem(int menuItemId);

    void hideGoBackNavIcon();

    void setMenu(int resMenuId);

    void setNavigationOnClickListener(View.OnClickListener onClickListener);

    void setNavigationContentDescription(@StringRes int contentDescriptionResId);

    void setNavigationIcon(@DrawableRes int drawableResId);
}
