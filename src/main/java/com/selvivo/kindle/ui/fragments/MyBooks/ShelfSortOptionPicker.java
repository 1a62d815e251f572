/*
 * A dialog that lets the user pick a sort option for one shelf. newInstance stores the current
 * sort value, the shelf server name and the first-person flag as arguments. onCreate injects the
 * analytics reporter and then reports the page view. onCreateView builds a ShelfSortOptionAdapter
 * from those arguments inside a NavigableMergeAdapter. The chosen value goes back only to a target
 * fragment set with request code 1, so callers must set the target that way to receive it.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.adapters.NavigableMergeAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.PickerBinding;

import javax.inject.Inject;

public class ShelfSortOptionPicker extends DialogFragment {
  /**
   * Valid only between onCreateView and onDestroyView.
   */
  private PickerBinding binding;

  @Inject AnalyticsReporter analyticsReporter;

  public static ShelfSortOptionPicker newInstance(String currentShelfSort, String shelfName, boolean isFirstPerson) {
    ShelfSortOptionPicker shelfSortOptionPicker = new ShelfSortOptionPicker();
    Bundle arguments = new Bundle();
    arguments.putString("current_shelf_sort_option", currentShelfSort);
    arguments.putString("shelfName", shelfName);
    arguments.putBoolean("is_first_person", isFirstPerson);
    shelfSortOptionPicker.setArguments(arguments);
    return shelfSortOptionPicker;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    ((MyApplication) getActivity().getApplication()).getGoodreadsAppComponent().inject(this);
    analyticsReporter.reportPageChange(new PageMetricBuilder("ShelfSorterDialog").build());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = PickerBinding.inflate(inflater, container, false);
    binding.optionList.setLayoutManager(new LinearLayoutManager(getActivity()));
    setupPickerAdapter();
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the reference so the destroyed view hierarchy is not kept alive while the fragment
    // lives on.
    binding = null;
  }

  private void setupPickerAdapter() {
    MergeAdapter adapter = new NavigableMergeAdapter(getClass().getSimpleName());
    // These keys must match the ones written in newInstance; a missing shelf name or current sort
    // makes the presenter throw a NullPointerException.
    ShelfSortOptionAdapter theDataAdapter = new ShelfSortOptionAdapter(getArguments().getString("shelfName"),
                                                      getArguments().getString("current_shelf_sort_option"),
                                                      getArguments().getBoolean("is_first_person"),
                                                      this);
    adapter.addAdapter(theDataAdapter);
    binding.optionList.setAdapter(adapter);
  }
}
