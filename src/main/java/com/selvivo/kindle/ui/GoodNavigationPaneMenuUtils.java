/*
 * Writes counts into the titles of the navigation pane's shelf and social items. Each title comes
 * from a string resource with the count as its format argument. The part of the title from the
 * last '(' through the last ')' is tinted with the count color. Ids missing from the menu are
 * skipped, so a menu that lacks some tabs still gets the others updated.
 */
package com.selvivo.kindle.ui;

import amazon.widget.NavigationPaneMenu;
import amazon.widget.NavigationPaneMenuItem;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.selvivo.kindle.R;

public final class GoodNavigationPaneMenuUtils {
    public static void updateNavPaneMenuItemsWithCounts(Context context, 
            NavigationPaneMenu navPaneMenu, ProfileStatsCounts profileStats, LibraryStatsCounts libraryStats) {
        setItemTitleWithCount(context, navPaneMenu, R.id.tab_shelf_all, R.string.tab_shelf_all, libraryStats.bookCount);
        setItemTitleWithCount(context, navPaneMenu, R.id.tab_shelf_current, R.string.tab_shelf_current, libraryStats.currentCount);
        setItemTitleWithCount(context, navPaneMenu, R.id.tab_shelf_read, R.string.tab_shelf_read, libraryStats.readCount);
        setItemTitleWithCount(context, navPaneMenu, R.id.tab_shelf_want, R.string.tab_shelf_want, libraryStats.wantToReadCount);
        
        setItemTitleWithCount(context, navPaneMenu, R.id.tab_friends, R.string.tab_friends, profileStats.friendCount);
        setItemTitleWithCount(context, navPaneMenu, R.id.tab_following, R.string.tab_following, profileStats.followeeCount);
        setItemTitleWithCount(context, navPaneMenu, R.id.tab_followers, R.string.tab_followers, profileStats.followerCount);
    }

    /**
     * Returns the updated item, or null when the menu has no item with that id; the caller ignores
     * the result.
     */
    private static NavigationPaneMenuItem setItemTitleWithCount(Context context, NavigationPaneMenu navPaneMenu,
            int menuItemId, int titleTextResId, int titleNumber) {
        NavigationPaneMenuItem menuItem = navPaneMenu.findItemById(menuItemId);
        if (menuItem == null) {
            return null;
        }
        final Resources resources = context.getResources();
        String itemTitle = resources.getString(titleTextResId, titleNumber);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(itemTitle);
        // For a title such as "Friends (12)", '(' is at 8 and ')' at 11, so the span runs from 8
        // to 12 and includes both parentheses; a title lacking either character gets no color.
        final int count_open_index = itemTitle.lastIndexOf('(');
        final int count_close_index = itemTitle.lastIndexOf(')');
        if (count_open_index >= 0 && count_close_index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(resources.getColor(R.color.navigation_item_count_color)), 
                    count_open_index, Math.min(count_close_index + 1, itemTitle.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        menuItem.setTitle(spannable);
        return menuItem;
    }
}
