/*
 * Builds the views for a navigation pane's group headers and child items. Group views show the
 * item title with a spoken description built from a template. Child views get a background chosen
 * by their position and a title; for the shelf and social items, the title is a format string
 * filled with a count from the library or profile stats given at construction. Both kinds store
 * their looked-up subviews in a holder kept as the view's tag, so recycled views skip
 * findViewById.
 */
package com.selvivo.kindle.factories;

import amazon.widget.NavigationPane;
import amazon.widget.NavigationPaneMenuItem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.LibraryStatsCounts;
import com.selvivo.kindle.ui.ProfileStatsCounts;

public class MenuViewFactory implements NavigationPane.ViewFactory
{
  /**
   * The stats objects are read each time a child view is bound, not at construction, so their
   * current field values are the ones shown.
   */
  private Context context;
  private ProfileStatsCounts profileStats;
  private LibraryStatsCounts libraryStats;
  
  
  public MenuViewFactory(Context context, ProfileStatsCounts profileStats, LibraryStatsCounts libraryStats)
  {
    this.context = context;
    this.profileStats = profileStats;
    this.libraryStats = libraryStats;
  }
  
  @Override
  public int getGroupTypeCount() {
    // getChildView also uses this value minus one, 4, as the index of the last group.
    return 5;
  }

  @Override
  public int getGroupType(int group)
  {
    return 0;
  }

  @Override
  public View getGroupView(NavigationPaneMenuItem groupItem, int position, boolean isExpanded, View convertView)
  {
    
    GroupViewHolder viewHolder;
    // A recycled view already carries its holder as its tag; only a new inflation needs the
    // lookups.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.navigation_pane_header, null, false);
      viewHolder = new GroupViewHolder();
      convertView.setTag(viewHolder);
      viewHolder.indicatorImage = (ImageView) convertView.findViewById(R.id.navigation_pane_group_indicator_image);
      viewHolder.title = (TextView) convertView.findViewById(R.id.navigation_pane_title);
      viewHolder.image = (ImageView) convertView.findViewById(R.id.navigation_pane_image);      
    } else {
      viewHolder = (GroupViewHolder) convertView.getTag();
    }
      
    viewHolder.title.setText(groupItem.getTitle());
    // The template receives the title, giving a spoken description that differs from the visible
    // text.
    viewHolder.title.setContentDescription(this.context.getString(R.string.tab_header_accessibility_template, groupItem.getTitle()));
    
    return convertView;
  }

  @Override
  public int getChildTypeCount() {
    return 1;
  }

  @Override
  public int getChildType(int group, int child)
  {
    return 0;
  }

  @Override
  public View getChildView(NavigationPaneMenuItem childItem, int group, int child, boolean isLast, View convertView)
  {
    ChildViewHolder viewHolder;
    
    if (convertView == null)
    {
      convertView = LayoutInflater.from(context).inflate(R.layout.navigation_pane_child_layout, null, false);

      ((LinearLayout)convertView).setGravity(Gravity.CENTER_VERTICAL);

      viewHolder = new ChildViewHolder();
      convertView.setTag(viewHolder);
      viewHolder.defaultBackground = convertView.getBackground();

      viewHolder.indicatorText = (TextView) convertView.findViewById(R.id.navigation_pane_group_indicator_text);
      viewHolder.title = (TextView) convertView.findViewById(R.id.navigation_pane_title);
    }
    else
    {
      viewHolder = (ChildViewHolder) convertView.getTag();
      // The indicator is hidden and cleared on reuse so nothing from the item previously bound to
      // this view shows through.
      viewHolder.indicatorText.setVisibility(View.GONE);
      viewHolder.indicatorText.setText(null);
    }

    // Setting a background resource can replace the view's padding with the drawable's own, so
    // the current padding is captured first and re-applied afterwards.
    // save convertView padding
    int initialPaddingLeft = convertView.getPaddingLeft();
    int initialPaddingRight = convertView.getPaddingRight();
    int initialPaddingTop = convertView.getPaddingTop();
    int initialPaddingBottom = convertView.getPaddingBottom();

    // The background is chosen on every bind from the group and child position. For example,
    // isLast in group 4 gives the divider gradient; isLast at child
    // 0 elsewhere gives the item gradient; other last children get the plain background; a
    // non-last child 0 gets the divider gradient; anything else gets the layout's default.
    if (isLast) {
      // This usually means the child is the last one in the group. But if the group is the last one, the child works as a divider.
      if (group == getGroupTypeCount() - 1) {
        convertView.setBackgroundResource(R.drawable.navigation_pane_item_background_divider_gradient);
      } else {
        convertView.setBackgroundResource(child == 0 ? R.drawable.navigation_pane_item_background_gradient : R.drawable.navigation_pane_item_background);
      }
    } else {
      // else, the child is not the last one in the group.
      if (child == 0) {
        convertView.setBackgroundResource(R.drawable.navigation_pane_item_background_divider_gradient);
      } else {
        convertView.setBackgroundDrawable(viewHolder.defaultBackground);
      }
    }

    // restore convertView padding
    convertView.setPadding(initialPaddingLeft, initialPaddingTop, initialPaddingRight, initialPaddingBottom);

    // set initial view states
    int itemId = (int)childItem.getItemId();
    // The view takes the menu item's id, so it can be found by that id.
    convertView.setId(itemId);
      // Each listed item id takes its count from the matching stats field; any other item shows
      // its title unformatted.
      switch (itemId) {
         case R.id.tab_shelf_all:
            setItemTitleWithCount(viewHolder, childItem, this.libraryStats.bookCount);
            break;
         case R.id.tab_shelf_read:
            setItemTitleWithCount(viewHolder, childItem, this.libraryStats.readCount);
            break;
         case R.id.tab_shelf_current:
            setItemTitleWithCount(viewHolder, childItem, this.libraryStats.currentCount);
            break;
         case R.id.tab_shelf_want:
            setItemTitleWithCount(viewHolder, childItem, this.libraryStats.wantToReadCount);
            break;
         case R.id.tab_friends:
            setItemTitleWithCount(viewHolder, childItem, this.profileStats.friendCount);
            break;
         case R.id.tab_following:
            setItemTitleWithCount(viewHolder, childItem, this.profileStats.followeeCount);
            break;
         case R.id.tab_followers:
            setItemTitleWithCount(viewHolder, childItem, this.profileStats.followerCount);
            break;
         default:
            viewHolder.title.setText(childItem.getTitle());
      }
      
      
    return convertView;
  }
  
  /**
   * The title is used as a format string. For "Read (%d)" with count 12, the result is "Read
   * (12)". The last '(' is at 5 and the last ')' at 8, so characters 5 to 9, "(12)", get the count
   * color. When either brace is missing, the text is set with no color. A title with no format
   * specifier comes back unchanged.
   */
  private void setItemTitleWithCount(ChildViewHolder viewHolder, NavigationPaneMenuItem childItem, int count) {
    String fullTitle = String.format(childItem.getTitle().toString(), count);
    // Set a spannable in case we need to set the count color.
    Spannable spannable = Spannable.Factory.getInstance().newSpannable(fullTitle);
    int openBrace = fullTitle.lastIndexOf('(');
    int closeBrace = fullTitle.lastIndexOf(')');          
    if (openBrace >= 0 && closeBrace >= 0) {
           spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.navigation_item_count_color)), 
                               openBrace, 
                               Math.min(closeBrace + 1, fullTitle.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    viewHolder.title.setText(spannable);      
  }
  
/**
 * Holds a group view's subviews; it is stored as that view's tag.
 */
private class GroupViewHolder {
  public ImageView indicatorImage;
  public ImageView image;
  public TextView title;
}

/**
 * Holds a child view's subviews; it is stored as that view's tag.
 */
private class ChildViewHolder {
  public Drawable defaultBackground;
  public TextView indicatorText;
  public TextView title;
}
}
