/*
 * Binds a LinearLayout root holding seven required children: two LinearLayouts, a
 * ConstraintLayout, two ImageViews and two TextViews. inflate expands the keep_exploring_section
 * layout and passes the new root to bind. bind finds each child by id, in the order of its fields,
 * and either returns a filled binding or throws naming the first absent id. Callers then work with
 * the public final fields directly; these reference the live views inside that root.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class KeepExploringSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyViewNoHeight;

  @NonNull
  public final ConstraintLayout giveaways;

  @NonNull
  public final ImageView giveawaysArrowIcon;

  @NonNull
  public final ImageView giveawaysIcon;

  @NonNull
  public final TextView giveawaysLabel;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final LinearLayout keepExploringSectionHeader;

  private KeepExploringSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyViewNoHeight, @NonNull ConstraintLayout giveaways,
      @NonNull ImageView giveawaysArrowIcon, @NonNull ImageView giveawaysIcon,
      @NonNull TextView giveawaysLabel, @NonNull TextView headerText,
      @NonNull LinearLayout keepExploringSectionHeader) {
    this.rootView = rootView;
    this.emptyViewNoHeight = emptyViewNoHeight;
    this.giveaways = giveaways;
    this.giveawaysArrowIcon = giveawaysArrowIcon;
    this.giveawaysIcon = giveawaysIcon;
    this.giveawaysLabel = giveawaysLabel;
    this.headerText = headerText;
    this.keepExploringSectionHeader = keepExploringSectionHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeepExploringSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters. Inflating with attach true would return the
    // parent instead of this root, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.keep_exploring_section, parent, false);
    // Requires a non-null parent whenever attachToParent is true; with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeepExploringSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block with its id set.
    int id;
    missingId: {
      // Lookups search the children of rootView, so an id carried only by the root itself would
      // not be found here.
      id = R.id.empty_view_no_height;
      LinearLayout emptyViewNoHeight = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewNoHeight == null) {
        break missingId;
      }

      // The ConstraintLayout and the views after it are each found through rootView, not through
      // giveaways. Each only has to sit somewhere below the root.
      id = R.id.giveaways;
      ConstraintLayout giveaways = ViewBindings.findChildViewById(rootView, id);
      if (giveaways == null) {
        break missingId;
      }

      id = R.id.giveaways_arrow_icon;
      ImageView giveawaysArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (giveawaysArrowIcon == null) {
        break missingId;
      }

      id = R.id.giveaways_icon;
      ImageView giveawaysIcon = ViewBindings.findChildViewById(rootView, id);
      if (giveawaysIcon == null) {
        break missingId;
      }

      id = R.id.giveaways_label;
      TextView giveawaysLabel = ViewBindings.findChildViewById(rootView, id);
      if (giveawaysLabel == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.keep_exploring_section_header;
      LinearLayout keepExploringSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (keepExploringSectionHeader == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type ends in a ClassCastException after
      // all seven children were found.
      return new KeepExploringSectionBinding((LinearLayout) rootView, emptyViewNoHeight, giveaways,
          giveawaysArrowIcon, giveawaysIcon, giveawaysLabel, headerText, keepExploringSectionHeader
          );
    }
    // If giveaways_icon and header_text are both absent, id still holds giveaways_icon, because
    // the block exits at the first failed check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
