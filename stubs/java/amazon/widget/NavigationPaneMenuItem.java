/*
 * Stand-in for the device's amazon.widget library, which no registry serves: an item of the
 * navigation pane's menu, a group header with a sub-menu or a normal entry.
 */
package amazon.widget;

public class NavigationPaneMenuItem {

    private final long itemId;
    private final NavigationPaneMenu.MenuItemType type;
    private CharSequence title;
    private NavigationPaneMenu subMenu;

    NavigationPaneMenuItem(long itemId, CharSequence title, NavigationPaneMenu.MenuItemType type) {
        this.itemId = itemId;
        this.title = title;
        this.type = type;
    }

    public long getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public NavigationPaneMenu.MenuItemType getType() {
        return type;
    }

    public NavigationPaneMenu getSubMenu() {
        return subMenu;
    }

    public NavigationPaneMenu createSubMenu() {
        if (subMenu == null) {
            subMenu = new NavigationPaneMenu();
        }
        return subMenu;
    }
}
