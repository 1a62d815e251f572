/*
 * Parcelable item a chip shows, with an id key, label text and icon URL.
 */
package com.selvivo.kindle.ui.widgets.chip;

import android.os.Parcelable;

public interface ChipItem extends Parcelable {
  String getId();

  String getLabel();

  String getIconUrl();

  void setCheckedInList(boolean checkedInList);
}
