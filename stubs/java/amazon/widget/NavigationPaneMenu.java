/*
 * Stand-in for the device's amazon.widget library, which no registry serves: the menu of a
 * navigation pane, a list of items that may hold sub-menus.
 */
package amazon.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NavigationPaneMenu {

    public enum MenuItemType { GROUP_HEADER, NORMAL }

    private final List<NavigationPaneMenuItem> items = new ArrayList<>();

    public NavigationPaneMenuItem addItem(CharSequence title, MenuItemType type) {
        return addItem(title, type, View.generateViewId());
    }

    public NavigationPaneMenuItem addItem(CharSequence title, MenuItemType type, int itemId) {
        NavigationPaneMenuItem item = new NavigationPaneMenuItem(itemId, title, type);
        items.add(item);
        return item;
    }

    public List<NavigationPaneMenuItem> getItems() {
        return items;
    }

    public NavigationPaneMenuItem findItemById(int itemId) {
        for (NavigationPaneMenuItem item : items) {
            if (item.getItemId() == itemId) {
                return item;
            }
            NavigationPaneMenuItem found = item.getSubMenu() == null ? null : item.getSubMenu().findItemById(itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
