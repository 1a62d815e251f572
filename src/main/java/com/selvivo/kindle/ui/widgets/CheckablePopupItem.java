/*
 * Holds the title resource and the checked state of one popup list entry. The list view flips
 * isChecked when an entry is selected, and getCheckable tells it whether the entry joins the
 * single-choice group or acts only as a button. The class is abstract, so concrete entries come
 * from subclasses.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;

/**
 * Represents an item within a {@link CheckablePopupListView}.
 */
public abstract class CheckablePopupItem {
    private boolean isChecked = false;
    /**
     * When false, selecting the item still notifies the listener but changes no checked state.
     */
    private boolean checkable = true;
    protected final int titleId;

    /**
     * Create this item with the given settings.
     * @param titleId   the string resource to use for the title of this item
     * @param isChecked true if this item should start out checked
     * @param checkable true if this item can be checked, or false if it is just a button
     */
    public CheckablePopupItem(int titleId, boolean isChecked, boolean checkable) {
        this.titleId = titleId;
        this.isChecked = isChecked;
        this.checkable = checkable;
    }
    
    /**
     * Create a checkable item with the given settings.
     * @param titleId   the string resource to use for the title of this item
     * @param isChecked true if this item should start out checked
     */
    public CheckablePopupItem(int titleId, boolean isChecked) {
        this(titleId, isChecked, true);
    }

    /**
     * Create an item with the given title resource.
     */
    public CheckablePopupItem(int titleId) {
        this(titleId, false);
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean getCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    
    /**
     * Resolves the title through the given context on every call; nothing is cached here.
     */
    public String getTitle(Context context) {
        return context.getString(getTitleId());
    }
}
