/*
 * Stand-in for the device's amazon.widget library, which no registry serves: the header bar with
 * a navigation button and the items of an actions menu, one button each (its id is the item's id).
 */
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public class HeaderActionBar extends LinearLayout {

    public enum NavigationSetting { MENU }

    public interface OnHeaderActionBarClickListener {
        void onNavigationClick(NavigationSetting setting);

        void onActionClick(MenuItem item);
    }

    private OnHeaderActionBarClickListener listener;

    public HeaderActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button navigation = new Button(context);
        navigation.setText("Menu");
        navigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNavigationClick(NavigationSetting.MENU);
                }
            }
        });
        addView(navigation);
    }

    public void setOnHeaderActionBarClickListener(OnHeaderActionBarClickListener listener) {
        this.listener = listener;
    }

    public void setActionsMenu(int menuResId) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuResId, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            Button action = new Button(getContext());
            action.setId(item.getItemId());
            action.setText(item.getTitle());
            action.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onActionClick(item);
                    }
                }
            });
            addView(action);
        }
    }
}
