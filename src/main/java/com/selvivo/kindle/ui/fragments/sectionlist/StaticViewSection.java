package com.selvivo.kindle.ui.fragments.sectionlist;

/**
 * Represents a Section which doesn't need to do any network calls and is readily available
 * as soon as the Fragment provides a View which is backed by a RecyclerView.Adapter
 */

public abstract class StaticViewSection extends SingleViewSection {

  /**
   * Final so subclasses cannot add a network load; the section is ready as soon as it is asked to
   * load.
   */
  @Override
  protected final void startDataLoad(SectionTaskService service) {
    onSectionDataLoaded(true);
  }
}
