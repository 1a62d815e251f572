/*
 * Shows the app-language choices as a list in a dialog. newInstance stores the country locale as a
 * serializable argument. onCreate injects analyticsReporter, and onCreateView passes it to a
 * LanguagePickerAdapter along with that locale. The adapter is wrapped in a NavigableMergeAdapter
 * named after this class and shown in the binding's option list. The binding is released in
 * onDestroyView.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.LanguagePickerAdapter;
import com.selvivo.kindle.adapters.NavigableMergeAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.PickerBinding;
import com.selvivo.kindle.utils.BundleUtils;

import java.util.Locale;

public class LanguagePickerDialogFragment extends DialogFragment {
  /**
   * Package-private so the members injector can set it; its only use here is building the adapter.
   */
  AnalyticsReporter analyticsReporter;
  /**
   * Non-null only between onCreateView and onDestroyView.
   */
  private PickerBinding binding;

  public static LanguagePickerDialogFragment newInstance(Locale countryLocale) {
    LanguagePickerDialogFragment fragment = new LanguagePickerDialogFragment();
    fragment.setArguments(BundleUtils.singletonBundle("locale", countryLocale));
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((MyApplication) getActivity().getApplication()).getGoodreadsAppComponent().inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = PickerBinding.inflate(inflater, container, false);
    binding.pickerHeader.setText(R.string.app_language);
    // A LinearLayoutManager, vertical by default, puts one option on each row.
    binding.optionList.setLayoutManager(new LinearLayoutManager(getActivity()));
    MergeAdapter mergeAdapter = new NavigableMergeAdapter(getClass().getSimpleName());
    // The argument is read back as Serializable and cast to Locale, matching what newInstance
    // stored.
    mergeAdapter.addAdapter(new LanguagePickerAdapter(getActivity(), analyticsReporter, (Locale)getArguments().getSerializable("locale")));
    binding.optionList.setAdapter(mergeAdapter);
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the binding lets the old view hierarchy be collected while the fragment instance
    // itself stays alive.
    binding = null;
  }
}
