/*
 * Stand-in for the device's amazon.widget library, which no registry serves: the side menu. It
 * loads a menu resource (groups become headers with their items below), shows one row per item
 * (the row's id is the item's id) and reports clicks to its listener.
 */
package amazon.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationPane extends ScrollView {

    public interface OnNavigationMenuItemClickListener {
        boolean onNavigationMenuItemClick(NavigationPaneMenuItem item, View view);
    }

    public interface ViewFactory {
        int getGroupTypeCount();

        int getGroupType(int group);

        View getGroupView(NavigationPaneMenuItem groupItem, int position, boolean isExpanded, View convertView);

        int getChildTypeCount();

        int getChildType(int group, int child);

        View getChildView(NavigationPaneMenuItem childItem, int group, int child, boolean isLast, View convertView);
    }

    public static class NavigationPaneConfiguration {
        private boolean alwaysOpen;

        public void setAlwaysOpen(boolean alwaysOpen) {
            this.alwaysOpen = alwaysOpen;
        }
    }

    private final NavigationPaneMenu menu = new NavigationPaneMenu();
    private final LinearLayout rows;
    private OnNavigationMenuItemClickListener listener;

    public NavigationPane(Context context, NavigationPaneConfiguration configuration) {
        super(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setMenu(int menuResId) {
        Menu source = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuResId, source);
        for (int i = 0; i < source.size(); i++) {
            MenuItem item = source.getItem(i);
            if (item.hasSubMenu()) {
                NavigationPaneMenu group = menu.addItem(item.getTitle(), NavigationPaneMenu.MenuItemType.GROUP_HEADER,
                        item.getItemId()).createSubMenu();
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    MenuItem child = item.getSubMenu().getItem(j);
                    group.addItem(child.getTitle(), NavigationPaneMenu.MenuItemType.NORMAL, child.getItemId());
                }
            } else {
                menu.addItem(item.getTitle(), NavigationPaneMenu.MenuItemType.NORMAL, item.getItemId());
            }
        }
        showRows();
    }

    public NavigationPaneMenu getMenu() {
        return menu;
    }

    public void expandAllGroups() {
        showRows();
    }

    public void setOnNavigationMenuItemClickListener(OnNavigationMenuItemClickListener listener) {
        this.listener = listener;
    }

    private void showRows() {
        rows.removeAllViews();
        addRows(menu);
    }

    private void addRows(NavigationPaneMenu items) {
        for (final NavigationPaneMenuItem item : items.getItems()) {
            final TextView row = new TextView(getContext());
            row.setId((int) item.getItemId());
            row.setText(item.getTitle());
            row.setTextColor(0xFF382110);
            row.setPadding(32, 24, 32, 24);
            if (item.getType() == NavigationPaneMenu.MenuItemType.GROUP_HEADER) {
                row.setAllCaps(true);
            } else {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onNavigationMenuItemClick(item, row);
                        }
                    }
                });
            }
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (item.getSubMenu() != null) {
                addRows(item.getSubMenu());
            }
        }
    }
}
