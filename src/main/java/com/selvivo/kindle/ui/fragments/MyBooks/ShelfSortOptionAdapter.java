/*
 * A RecyclerView adapter that lists the sort options for one shelf inside ShelfSortOptionPicker.
 * The constructor builds a ShelfSortingPresenter, which calls back into updateData with that
 * shelf's option list. Each row asks the presenter for its tick, checked state and click listener.
 * A click goes back through setShelfSortOptionAndDismissDialog, which hands the chosen server
 * value to the picker's target fragment and closes the dialog.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.databinding.PickerOptionItemBinding;
import com.selvivo.kindle.ui.listeners.FragmentResponseListener;
import com.selvivo.kindle.utils.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

public class ShelfSortOptionAdapter extends RecyclerView.Adapter implements ShelfSortingPresenter.ShelfSortOptionController {
  /**
   * Empty until the presenter supplies its list; after that it holds one of the shared
   * unmodifiable lists from MyBooksShelfUtils, which is never changed here.
   */
  List data = new ArrayList(0);
  private ShelfSortingPresenter sortOptionPresenter;
  private ShelfSortOptionPicker shelfSortOptionPicker;
  private boolean isFirstPerson;

  public ShelfSortOptionAdapter(String shelfName,
                                String shelfSort,
                                boolean isFirstPerson,
                                ShelfSortOptionPicker shelfSortOptionPicker) {
    ShelfSortingPresenter presenter = new ShelfSortingPresenter(shelfName, shelfSort, this);

    this.shelfSortOptionPicker = shelfSortOptionPicker;
    sortOptionPresenter = presenter;
    this.isFirstPerson = isFirstPerson;
    // Runs after every field is set, because it calls updateData on this adapter and
    // onBindViewHolder needs the person flag and presenter.
    sortOptionPresenter.initializeData();
  }

  @Override
  public SortOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    PickerOptionItemBinding binding = PickerOptionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    return new SortOptionViewHolder(binding);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int itemPositionInAdapter) {
    // The cast holds because onCreateViewHolder only ever creates SortOptionViewHolder.
    onBindViewHolder((SortOptionViewHolder) holder, itemPositionInAdapter);
  }

  public void onBindViewHolder(SortOptionViewHolder holderToUpdate, int itemPositionInAdapter) {
    // Each entry is a sort-option server value, not display text.
    String sortOption = (String) data.get(itemPositionInAdapter);
    holderToUpdate.bindData(sortOption, isFirstPerson, sortOptionPresenter);
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  public void updateData(List data) {
    this.data = data;
    notifyDataSetChanged();
  }

  @Override
  public void setShelfSortOptionAndDismissDialog(String shelfSortOption) {
    // The choice is reported only when the picker has a target fragment with request code 1 that
    // implements FragmentResponseListener; in every other case the dialog is still dismissed, with
    // no response sent.
    Fragment theTargetFragment = shelfSortOptionPicker.getTargetFragment();
    if (theTargetFragment != null
        && shelfSortOptionPicker.getTargetRequestCode() == 1
        && theTargetFragment instanceof FragmentResponseListener) {
      FragmentResponseListener listener = (FragmentResponseListener) theTargetFragment;
      listener.onResponse(shelfSortOption);
    }
    shelfSortOptionPicker.dismiss();
  }

  static class SortOptionViewHolder extends RecyclerView.ViewHolder {
    public final PickerOptionItemBinding binding;

    public SortOptionViewHolder(PickerOptionItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bindData(final String sortOption, Boolean isFirstPerson, final ShelfSortingPresenter presenter) {
      // Resolves the label through MyBooksShelfUtils, so the your-rating option gets the
      // third-person label when the shelf is not the viewer's own.
      int stylizedSortOption = MyBooksShelfUtils.getStylizedSortOption(sortOption, isFirstPerson);
      String translatedSortOption = binding.getRoot().getContext().getString(stylizedSortOption);

      binding.option.setText(translatedSortOption);
      // The row is announced as checked exactly when the presenter shows its tick.
      AccessibilityUtils.setContentDescriptionAsCheckableItem(binding.option, translatedSortOption, presenter.sortOptionSelected(sortOption));
      binding.optionItem.setOnClickListener(presenter.getOnClickListener(sortOption));
      binding.chosenOption.setVisibility(presenter.getVisibilityOfTick(sortOption));
    }
  }
}
