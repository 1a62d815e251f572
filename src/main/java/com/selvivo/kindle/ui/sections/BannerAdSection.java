/*
 * Holds one banner ad as a single-view section. The data load succeeds immediately. The view,
 * inflated on first request, starts ad placement in the fragment lifecycle's coroutine scope. When
 * the ad loads, the placeholder is hidden and the view takes wrap-content height. When the ad
 * fails, the view collapses to zero height only if the list has not yet scrolled to the ad's
 * index.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleKt;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.AdResultListener;
import com.selvivo.kindle.utils.AdUtilsKt;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.kindle.utils.ad.BannerAdUnit;

import java.lang.ref.WeakReference;

public class BannerAdSection extends SingleViewSection {
  /**
   * adIndex is the section's list position, later compared with the scroll position in onAdError.
   */
  public static BannerAdSection newInstance(int adIndex, BannerAdUnit adType) {
    BannerAdSection section = new BannerAdSection();
    Bundle args = new Bundle();
    args.putInt("ad_index", adIndex);
    args.putParcelable("ad_type", adType);
    section.setArguments(args);
    return section;
  }

  UserTargetingFetcher userTargetingFetcher;

  AnalyticsReporter analyticsReporter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyApplication appController = MyApplication.getInstance();
    appController.getGoodreadsAppComponent().inject(this);
  }

  @Override
  protected void startDataLoad(Section.SectionTaskService taskService) {
    // There is nothing to fetch, so the section reports success at once and lets getView do the
    // work.
    onSectionDataLoaded(true);
  }

  @Override
  protected View getView(View convertView, ViewGroup parent) {
    // A reused view is returned unchanged, so an ad is placed only once per inflated view.
    if (convertView != null) {
      return convertView;
    }

    final View view = LayoutInflater.from(getActivity()).inflate(
        R.layout.banner_ad_section, parent, false);

    // The context is passed through a WeakReference, so the placement does not keep it reachable
    // on its own.
    AdUtilsKt.placeBannerAd(LifecycleKt.getCoroutineScope(getLifecycle()), new WeakReference<>(getContext()),
        (BannerAdUnit) getArguments().getParcelable("ad_type"),
        (ViewGroup) UiUtils.findViewById(view, R.id.ad_content),
        new AdResultListener() {
          @Override
          public void onAdLoaded() {
            UiUtils.findViewById(view, R.id.ad_placeholder).setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            // Width becomes match-parent and height wrap-content, so the loaded ad sizes the row.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
          }

          @Override
          public void onAdError(AdResultListener.AdError error) {
            // If the user hasn't scrolled to the ad's position yet, collapse the section
            if (getSectionListFragment().getCurrentScrolledPosition() < getArguments().getInt("ad_index")) {
              // For example, with ad_index 5 and scrolled position 3 the view collapses. At
              // position 7 it stays as is, so content already on screen does not shift.
              view.setVisibility(View.GONE);
              ViewGroup.LayoutParams params = view.getLayoutParams();
              params.height = 0;
              view.setLayoutParams(params);
            }
          }
        }, userTargetingFetcher, analyticsReporter, false);

    return view;
  }
}
