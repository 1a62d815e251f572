package com.selvivo.kindle.ui.fragments.sectionlist;

import android.os.Bundle;

import com.selvivo.util.ResUtils;

/**
 * Creates a static section that can be used to display text with the layoutId passed in. The text is set on the
 * first TextView found in the layout.
 */
public final class TextSection extends Section<TextAdapter> {

  public static TextSection newInstance(int layoutId, int textId) {
    return newInstance(layoutId, ResUtils.getStringByResId(textId));
  }

  /**
   * Arguments are kept in a Bundle so the framework can rebuild the section with the same text and
   * layout.
   */
  public static TextSection newInstance(int layoutId, String text) {
    Bundle bundle = new Bundle();
    bundle.putString("text", text);
    bundle.putInt("layout_id", layoutId);
    TextSection section = new TextSection();
    section.setArguments(bundle);
    return section;
  }

  @Override
  protected void startDataLoad(SectionTaskService service) {
    onSectionDataLoaded(true);
  }

  @Override
  public TextAdapter getAdapter() {
    // Returns a new adapter on every call; callers that need one instance must keep the first they
    // get.
    return new TextAdapter(getArguments().getInt("layout_id"), getArguments().getString("text"));
  }
}
