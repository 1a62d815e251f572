package com.selvivo.kindle.adapters;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.R;
import com.selvivo.util.MultipleFocusableOnClickListener;
import com.selvivo.util.ResUtils;

/**
 * A descendant of {@link MergeAdapter} which works well for screen readers (as far as setting up onClickListeners on
 * the right views).  Also forces the Views to be focusable so that they can be traversed by screen reader navigation.
 */
public class NavigableMergeAdapter extends MergeAdapter {
    private static final Log LOG = new Log(NavigableMergeAdapter.class.getSimpleName());

    private String accessibilityDialogTitle;

    public NavigableMergeAdapter(@NonNull String name) {
        super(name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        // Touch mode is sampled only when the holder is created; recycled holders keep whatever
        // setup they got then.
        if (parent.isInTouchMode()) {
            return viewHolder;  // no special a11y handling in touch mode
        }

        final View itemView = viewHolder.itemView;

        // Add an onClick listener to the item view with the MultipleFocusable technique.  This allows the item to be
        // individually focused by the screen reader.
        if (!itemView.hasOnClickListeners()) {
            // Does nothing itself; it only gives MultipleFocusableOnClickListener a base listener
            // so the item becomes a clickable, focusable target.
            final View.OnClickListener baseClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            };
            final MultipleFocusableOnClickListener clickListener = new MultipleFocusableOnClickListener(
                    baseClickListener, accessibilityDialogTitle);
            itemView.setOnClickListener(clickListener);
            // Block descendant focus so that double taps are routed through the main view and its listeners.
            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            // Ensure the view can be focused via screen reader traversal
            itemView.setFocusable(true);
            // Give the item view a selector so focus is visible during navigation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setNavigationSelectorLegacy(itemView);
            } else {
                setNavigationSelector(itemView);
            }
        }
        else {
            // An existing listener is left untouched, and then no focusability or selector is
            // applied either.
            LOG.e(DataClassification.NONE, false, "View already has click listener that would be overwritten by a11y!");
        }
        return viewHolder;
    }

    private void setNavigationSelectorLegacy(@NonNull View itemView) {
        // Before API 23 only FrameLayout supports a foreground drawable, so other views get no
        // focus highlight.
        if (!(itemView instanceof FrameLayout)) {
            LOG.e(DataClassification.NONE, false, "Unable to set navigation selector for this view - this could cause issues with screen " +
                    "readers.  Consider encasing the view in a FrameLayout.");
            return;
        }

        final FrameLayout frame = (FrameLayout) itemView;
        // A selector is added only when the view has neither foreground nor background, so
        // existing drawables are kept.
        if (frame.getForeground() == null && frame.getBackground() == null) {
            frame.setForeground(ResUtils.getDrawable(R.drawable.btk_relative_layout_selector_rectangle));
        }
    }

    private void setNavigationSelector(View itemView) {
        // Adds the foreground selector only when the view has no foreground, so an existing
        // one is kept.
        if (itemView.getForeground() == null) {
            itemView.setForeground(ResUtils.getDrawable(R.drawable.btk_relative_layout_selector_rectangle));
        }
    }

    public void setAccessibilityDialogTitle(@NonNull String accessibilityDialogTitle) {
        this.accessibilityDialogTitle = accessibilityDialogTitle;
    }
}
