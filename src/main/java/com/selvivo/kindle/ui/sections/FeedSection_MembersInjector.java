/*
 * Sets the NewsfeedAdPlacer dependency directly on a FeedSection's package-visible field.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.utils.ad.NewsfeedAdPlacer;

public abstract class FeedSection_MembersInjector {
  public static void injectNewsfeedAdPlacer(FeedSection instance, NewsfeedAdPlacer newsfeedAdPlacer) {
    instance.newsfeedAdPlacer = newsfeedAdPlacer;
  }
}
