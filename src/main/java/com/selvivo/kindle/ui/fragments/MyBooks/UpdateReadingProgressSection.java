/*
 * A list section that shows one static view whose button opens AddUpdateDialog, tagged with the
 * update-reading-progress analytics page name. The view and its click listener are built only when
 * no recycled view is given.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection;
import com.selvivo.kindle.ui.widgets.AddUpdateDialog;

public class UpdateReadingProgressSection extends StaticViewSection {
    public static UpdateReadingProgressSection newInstance() {
      return new UpdateReadingProgressSection();
    }

    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    protected View getView(View recycledView, ViewGroup parent) {
      if (recycledView != null) {
        // A recycled view already has its button listener attached from when it was first
        // inflated, so it is returned unchanged.
        return recycledView;
      }
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      View view = inflater.inflate(R.layout.update_reading_progress, parent, false);
      final View updateProgressButton = view.findViewById(R.id.update_reading_progress_button);
      updateProgressButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The dialog is shown through the fragment manager, with its class name as the tag.
          AddUpdateDialog.newInstance(true, false, AnalyticsPage.UPDATE_READING_PROGRESS.getPageName())
              .show(getFragmentManager(), AddUpdateDialog.class.getName());
        }
      });
      return view;
    }
}
