/*
 * Builds an editable row of chips inside a vertically scrolling view: each ChipItem becomes a Chip
 * view in a FlowLayout, placed ahead of a ChipsEditText used for typing. chipList holds the Chip
 * views in display order, and chipItemMap indexes their items by id. Every add and remove updates
 * both collections, the layout and the ChipsChangeListener together. Selection and deletion run
 * through chip clicks and the edit text's key listener: a delete key or tap first selects a chip,
 * and a second delete or a tap on its icon removes it. The chip items are saved to and restored
 * from the instance state Bundle.
 */
package com.selvivo.kindle.ui.widgets.chip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.UiUtils;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

public abstract class ChipsEditScrollView<T extends ChipItem> extends ScrollView {
  private ChipsEditText editText;
  private CharSequence editTextHint;
  private FlowLayout flowLayout;
  /**
   * Kept in the same order as the chip views at the start of the flow layout; removeChipViewAt and
   * restoreChipsView use positions here as child indices.
   */
  private List<Chip> chipList = Collections.synchronizedList(new ArrayList<Chip>());
  /**
   * Keyed by getId(). A duplicate id overwrites the map entry while chipList still gets a second
   * chip, and removing either chip drops that entry.
   */
  private Map<String, ChipItem> chipItemMap =
      Collections.synchronizedMap(new HashMap<String, ChipItem>());
  private int chipBgColor;
  private int chipBgColorClicked;
  private int chipIconColor;
  private int chipIconColorClicked;
  private int chipTextColor;
  private int chipTextColorClicked;
  private int chipPlaceholderResId;
  private int chipDeleteResId;
  private int horizontalSpacing;
  private int verticalSpacing;
  /**
   * -1 when chipsMaxHeight is unset, which leaves onMeasure's height spec untouched.
   */
  private int maxViewHeight;
  /**
   * Side of each chip's square icon area, and the base for the edit text's height and the close
   * icon's size.
   */
  private int chipHeight;
  private ChipsChangeListener chipsChangeListener;
  private ImageDownloader imageDownloader;

  /**
   * The inflated layout must contain content_container and chips_edit_text, because init uses both
   * lookups without null checks.
   */
  public ChipsEditScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, R.layout.chips_scroll_view);
  }

  public ChipsEditScrollView(Context context, AttributeSet attrs, int layoutResId) {
    super(context, attrs);
    // Attributes are read before init, because init sizes the edit text from chipHeight and
    // verticalSpacing.
    initAttr(context, attrs);
    init(context, layoutResId);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's height spec is replaced, not combined. With a chipsMaxHeight of 200 px and 350
    // px of chips, the view is at most 200 px tall and the rest scrolls.
    if (maxViewHeight != -1) {
      heightMeasureSpec =
          MeasureSpec.makeMeasureSpec(
              maxViewHeight, MeasureSpec.AT_MOST);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    // Wraps the super state and the chip items in one Bundle; onRestoreInstanceState reads the
    // same two keys.
    Bundle bundle = new Bundle();
    bundle.putParcelable("key_super_state", super.onSaveInstanceState());
    bundle.putParcelableArrayList("key_item_list", getChipItemList());
    return bundle;
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // Any other state type goes straight to super. A Bundle is unwrapped only after the chips are
    // rebuilt from it.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      restoreChipsView(bundle.<ChipItem>getParcelableArrayList("key_item_list"));
      state = bundle.getParcelable("key_super_state");
    }
    super.onRestoreInstanceState(state);
  }

  public CharSequence getEditText() {
    return editText.getText();
  }

  /**
   * Builds a new list on each call, in display order, from the items the chips hold.
   */
  public ArrayList<ChipItem> getChipItemList() {
    ArrayList<ChipItem> arrayList = new ArrayList<>(chipList.size());
    for (Chip chip : chipList) {
      arrayList.add(chip.getChipItem());
    }
    return arrayList;
  }

  public int getChipCount() {
    return chipList.size();
  }

  /**
   * Removes the old chip views from the flow layout, clears the lists and re-adds listeners before
   * adding the items.
   */
  public void restoreChipsView(ArrayList<ChipItem> chipItemList) {
    // The views are removed while chipList still has its size; after clearAll the count would be 0
    // and the old chip views would stay.
    flowLayout.removeViews(0, chipList.size());
    clearAll();
    // clearAll detached the text watcher, so this re-attaches a single copy; the click and focus
    // listeners are simply replaced.
    addListeners();
    addChipItems(chipItemList);
  }

  protected void addChipItems(ArrayList<ChipItem> chipItems) {
    // Null or empty input returns before the listener is notified or the edit text is touched.
    if (chipItems == null || chipItems.isEmpty()) {
      return;
    }

    for (ChipItem chipItem : chipItems) {
      Chip chip = new Chip(getContext());
      chip.updateUI(chipItem, false);
      chipList.add(chip);
      chipItemMap.put(chipItem.getId(), chipItem);
      addChipView(chip);
    }

    // A batch triggers one onChipAdded call with null, not one call per item.
    if (chipsChangeListener != null) {
      chipsChangeListener.onChipAdded(null);
    }

    // Clears the text and drops the hint and search icon, since chips now fill the row.
    resetEditText(false);

    // Posted so the scroll runs after the new views are laid out, bringing the last row into view.
    post(new Runnable() {
      @Override
      public void run() {
        fullScroll(View.FOCUS_DOWN);
      }
    });
  }

  protected void addChipItem(ChipItem chipItem) {
    Chip chip = new Chip(getContext());
    chip.updateUI(chipItem, false);
    chipList.add(chip);
    chipItemMap.put(chipItem.getId(), chipItem);
    // A new chip starts unselected, so this leaves no chip selected.
    unselectChipsExcept(chip);
    if (chipsChangeListener != null) {
      // The listener runs after chipList and the map include the item, but before its view is in
      // the layout.
      chipsChangeListener.onChipAdded(chipItem);
    }
    resetEditText(false);
    addChipView(chip);

    post(new Runnable() {
      @Override
      public void run() {
        fullScroll(FOCUS_DOWN);
      }
    });
  }

  protected boolean removeChipItem(ChipItem chipItem) {
    if (chipItem == null) {
      return false;
    }

    // Each chip up to the match is unselected, while chips after it keep their state. Matching
    // calls the given item's equals on each chip's item, and only the first match is removed.
    for (int i = 0; i < chipList.size(); i++) {
      Chip chip = chipList.get(i);
      chip.setSelected(false);
      if (chipItem.equals(chip.getChipItem())) {
        chipList.remove(i);
        chipItemMap.remove(chipItem.getId());
        if (chipsChangeListener != null) {
          chipsChangeListener.onChipDeleted(chipItem);
        }
        // With no chips left, the text is cleared and the hint and search icon come back.
        if (chipList.isEmpty()) {
          resetEditText(true);
        }
        // i is both the chipList position and the child index in the flow layout.
        removeChipViewAt(i);
        return true;
      }
    }

    return false;
  }

  private void initAttr(Context context, AttributeSet attrs) {
    float density = getResources().getDisplayMetrics().density;
    TypedArray array =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChipScrollViewAttrs, 0, 0);
    try {
      // The indices are those of ChipScrollViewAttrs; the pixel fallbacks scale with
      // density, so 32 at density 2.0 gives a 64 px chip.
      maxViewHeight = array.getDimensionPixelSize(R.styleable.ChipScrollViewAttrs_chipsMaxHeight, -1);
      verticalSpacing =
          array.getDimensionPixelSize(R.styleable.ChipScrollViewAttrs_chipsVerticalSpacing, (int) (1 * density));
      horizontalSpacing =
          array.getDimensionPixelSize(R.styleable.ChipScrollViewAttrs_chipsHorizontalSpacing, (int) (1 * density));
      chipHeight =
          array.getDimensionPixelSize(R.styleable.ChipScrollViewAttrs_chipsHeight, (int) (32 * density));
      chipIconColor =
          array.getColor(R.styleable.ChipScrollViewAttrs_chipsIconColor, context.getResources().getColor(R.color.gr_dark_gray));
      chipIconColorClicked =
          array.getColor(R.styleable.ChipScrollViewAttrs_chipsIconColorClicked, context.getResources().getColor(R.color.gr_teal));
      chipBgColor =
          array.getColor(R.styleable.ChipScrollViewAttrs_chipsBgColor, context.getResources().getColor(R.color.gr_dark_gray));
      chipBgColorClicked =
          array.getColor(R.styleable.ChipScrollViewAttrs_chipsBgColorClicked, context.getResources().getColor(R.color.gr_teal));
      chipTextColor =
          array.getColor(R.styleable.ChipScrollViewAttrs_chipsTextColor, Color.BLACK);
      chipTextColorClicked =
          array.getColor(R.styleable.ChipScrollViewAttrs_chipsTextColorClicked, Color.WHITE);
      chipPlaceholderResId =
          array.getResourceId(R.styleable.ChipScrollViewAttrs_chipsPlaceholderIcon, R.drawable.unknown_profile_empty);
      chipDeleteResId =
          array.getResourceId(R.styleable.ChipScrollViewAttrs_chipsDeleteIcon, R.drawable.ic_close_white);
    } finally {
      // The finally block recycles the TypedArray even if a lookup throws.
      array.recycle();
    }
  }

  private void init(Context context, int layoutResId) {
    LayoutInflater.from(context).inflate(layoutResId, this);
    flowLayout = findViewById(R.id.content_container);
    editText = flowLayout.findViewById(R.id.chips_edit_text);
    // Converting to FlowLayout.LayoutParams lets the edit text take a height of chipHeight +
    // verticalSpacing, e.g. 64 + 2 = 66 px at density 2.0 with the default attributes.
    ViewGroup.MarginLayoutParams lp = new FlowLayout.LayoutParams(editText.getLayoutParams());
    lp.height = chipHeight + verticalSpacing;
    editText.setLayoutParams(lp);
    editText.setBackgroundColor(Color.argb(0, 0, 0, 0));
    editText.setInputKeyListener(inputKeyListener);
    // Saved so resetEditText can restore the hint after clearing it with null.
    editTextHint = editText.getHint();
    // Runs before addListeners, so this first clear does not reach editTextListener.
    resetEditText(true);
    addListeners();
  }

  private void addListeners() {
    // A tap on empty layout space is passed to the edit text, whose click listener then unselects
    // every chip.
    flowLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        editText.performClick();
      }
    });
    editText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        unselectAllChips();
      }
    });
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
          UiUtils.hideKeyboard(view);
        }
      }
    });
    editText.addTextChangedListener(editTextListener);
  }

  /**
   * Only the click listeners and the text watcher are detached; the focus listener stays until
   * addListeners replaces it.
   */
  private void removeListeners() {
    flowLayout.setOnClickListener(null);
    editText.setOnClickListener(null);
    editText.removeTextChangedListener(editTextListener);
  }

  /**
   * true shows the saved hint and a search icon on the left, and false clears both; the text is
   * emptied either way.
   */
  private void resetEditText(boolean showSearch) {
    editText.getText().clear();
    if (showSearch) {
      editText.setHint(editTextHint);
      editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
    } else {
      editText.setHint(null);
      editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
  }

  /**
   * Compares by reference, so passing null unselects every chip.
   */
  private void unselectChipsExcept(Chip itemToSkip) {
    for (Chip chip : chipList) {
      if (chip != itemToSkip) {
        chip.setSelected(false);
      }
    }
  }

  private void unselectAllChips() {
    unselectChipsExcept(null);
  }

  /**
   * Returns the first selected chip in list order, or null.
   */
  private Chip getSelectedChip() {
    for (Chip chip : chipList) {
      if (chip.isSelected()) {
        return chip;
      }
    }
    return null;
  }

  /**
   * A delete on a chip that is already selected removes it; otherwise the delete selects it.
   */
  private void selectOrRemoveChip(Chip chip) {
    if (chip.isSelected()) {
      removeChip(chip);
    } else {
      selectChip(chip);
    }
  }

  private void selectChip(Chip chip) {
    if (chip == null) {
      return;
    }
    chip.setSelected(true);
    unselectChipsExcept(chip);
  }

  private void removeChip(Chip chip) {
    if (chip == null) {
      return;
    }
    removeChipItem(chip.getChipItem());
  }

  /**
   * Each chip gets its own params, with verticalSpacing below and horizontalSpacing to the right.
   * Inserting at getChildCount() - 1 keeps the layout's last child at the end, with the chips
   * ahead of it in chipList order.
   */
  private void addChipView(Chip chip) {
    ViewGroup.LayoutParams defaultLayoutParams =
        new FlowLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) defaultLayoutParams;
    lp.bottomMargin = verticalSpacing;
    lp.rightMargin = horizontalSpacing;
    flowLayout.addView(chip, flowLayout.getChildCount() - 1, lp);
  }

  private void removeChipViewAt(int index) {
    flowLayout.removeViewAt(index);
  }

  /**
   * Empties the state but not the views; restoreChipsView removes those first.
   */
  private void clearAll() {
    chipList.clear();
    chipItemMap.clear();
    removeListeners();
  }

  private final TextWatcher editTextListener = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Any text change clears the selection, so a chip picked for deletion is not removed by a
      // later delete after typing.
      unselectAllChips();
      if (chipsChangeListener != null) {
        chipsChangeListener.onTextChanged(editable);
      }
    }
  };

  private final ChipsEditText.InputKeyListener inputKeyListener =
      new ChipsEditText.InputKeyListener() {
        @Override
        public boolean onKeyDown(int keyCode, CharSequence text) {
          if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete on empty input first selects the last chip, a second delete removes it
            Chip selectedChip = getSelectedChip();
            // E.g. with chips A and B and empty text, the first delete finds nothing selected and
            // selects B. The second finds B selected, and selectOrRemoveChip removes it.
            if (selectedChip == null && chipList.size() > 0 && editText.length() == 0) {
              selectedChip = chipList.get(chipList.size() - 1);
            }

            if (selectedChip != null) {
              selectOrRemoveChip(selectedChip);
              return true;
            }
          } else if (keyCode == KeyEvent.KEYCODE_SEARCH
              || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter and search only hide the keyboard and are consumed.
            UiUtils.hideKeyboard(editText);
            return true;
          }

          // Every other key, and a delete that found no chip, clears the selection and is passed
          // on, so typed text is deleted normally.
          unselectAllChips();
          return false;
        }
      };

  /**
   * Inner class, so each chip reads the outer view's sizes, colors, imageDownloader and selection
   * helpers.
   */
  protected class Chip extends RelativeLayout {
    private ImageView closeIcon;
    private View iconWrapper;
    private TextView textView;
    private String label;
    private String iconUrl;
    private int maxLabelLength = 30;
    private CircularProfileProgressView profileIcon;
    private ChipItem chipItem;
    /**
     * Selection is tracked here; the overridden setSelected does not call super, so View's own
     * selected state is not changed.
     */
    private boolean isSelected = false;

    public Chip(Context context) {
      super(context);
      init(context);
    }

    private void init(Context context) {
      LayoutInflater.from(context).inflate(R.layout.chip_view, this);
      iconWrapper = findViewById(R.id.avatar);
      textView = findViewById(R.id.profile_name);
      profileIcon = findViewById(R.id.profile_icon);
      closeIcon = findViewById(R.id.close_icon);

      // The icon area is square at chipHeight, and the close icon is 80% of that, truncated: 64 px
      // gives 51 px.
      ViewGroup.LayoutParams lp = iconWrapper.getLayoutParams();
      lp.height = chipHeight;
      lp.width = chipHeight;
      iconWrapper.setLayoutParams(lp);

      lp = closeIcon.getLayoutParams();
      lp.height = (int) (chipHeight * 0.8f);
      lp.width = (int) (chipHeight * 0.8f);
      closeIcon.setLayoutParams(lp);

      // SRC_ATOP tints the background shapes with the configured colors; setSelected swaps in the
      // clicked colors.
      setBackgroundResource(R.drawable.chip_background);
      getBackground().setColorFilter(chipBgColor, PorterDuff.Mode.SRC_ATOP);
      iconWrapper.setBackgroundResource(R.drawable.circle);
      iconWrapper.getBackground().setColorFilter(chipIconColor, PorterDuff.Mode.SRC_ATOP);
      textView.setTextColor(chipTextColor);
      profileIcon.setBackgroundResource(chipPlaceholderResId);
      closeIcon.setBackgroundResource(chipDeleteResId);

      // Shared by the chip and its icon area. An unselected chip is selected; a selected one is
      // removed if the icon area was tapped, otherwise unselected.
      View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!isSelected()) {
            selectChip(Chip.this);
          } else {
            if (v.getId() == iconWrapper.getId()) {
              removeChip(Chip.this);
            } else {
              setSelected(false);
            }
          }
        }
      };

      setOnClickListener(onClickListener);
      iconWrapper.setOnClickListener(onClickListener);
    }

    public void updateUI(ChipItem chipItem, boolean isSelected) {
      // A null item leaves the chip unchanged.
      if (chipItem == null) {
        return;
      }
      this.chipItem = chipItem;
      label = chipItem.getLabel();
      // E.g. with the default 30, a 45-character label shows its first 30 characters followed by
      // the symbol_ellipse string.
      if (label.length() > maxLabelLength) {
        label = label.substring(0, maxLabelLength) + getResources().getString(R.string.symbol_ellipse);
      }
      textView.setText(label);
      iconUrl = this.chipItem.getIconUrl();
      // Loads with the downloader set on the outer view at the time of this call.
      profileIcon.loadImage(
          iconWrapper.getContext(),
          iconUrl,
          imageDownloader,
          ImageConfigFactory.PROFILE.imageConfig);
      // A new chip is already unselected, so passing false does nothing then.
      setSelected(isSelected);
    }

    @Override
    public void setSelected(boolean selected) {
      // Returning early skips the color and animation work when the state is unchanged.
      if (isSelected == selected) {
        return;
      }

      isSelected = selected;

      // Each fade lasts 100 ms. The close icon starts fading in 50 ms after the profile icon
      // starts fading out, and unselecting runs the reverse.
      if (selected) {
        getBackground().setColorFilter(chipBgColorClicked, PorterDuff.Mode.SRC_ATOP);
        textView.setTextColor(chipTextColorClicked);
        iconWrapper.getBackground().setColorFilter(chipIconColorClicked, PorterDuff.Mode.SRC_ATOP);
        profileIcon.animate().alpha(0).setDuration(100).start();
        closeIcon.animate().alpha(1).setDuration(100).setStartDelay(50).start();
      } else {
        getBackground().setColorFilter(chipBgColor, PorterDuff.Mode.SRC_ATOP);
        textView.setTextColor(chipTextColor);
        iconWrapper.getBackground().setColorFilter(chipIconColor, PorterDuff.Mode.SRC_ATOP);
        closeIcon.animate().alpha(0).setDuration(100).start();
        profileIcon.animate().alpha(1).setDuration(100).setStartDelay(50).start();
      }
    }

    @Override
    public boolean equals(Object o) {
      // Lets a chip equal a ChipItem by delegating to the item's equals; any other argument uses
      // View equality.
      if (chipItem != null && o instanceof ChipItem) {
        return chipItem.equals(o);
      }

      return super.equals(o);
    }

    public ChipItem getChipItem() {
      return chipItem;
    }

    @Override
    public boolean isSelected() {
      return isSelected;
    }

    /**
     * Affects only later updateUI calls.
     */
    public void setMaxLabelLength(int maxLabelLength) {
      this.maxLabelLength = maxLabelLength;
    }
  }

  public interface ChipsChangeListener {
    /**
     * Called with the edit text's Editable after every change.
     */
    void onTextChanged(CharSequence charSequence);

    /**
     * Receives the single added item, or null after a batch from addChipItems.
     */
    void onChipAdded(ChipItem chipItem);

    /**
     * Called after the chip leaves chipList and the map, but before its view is removed.
     */
    void onChipDeleted(ChipItem chipItem);
  }

  /**
   * Returns the live map, not a copy.
   */
  public Map<String, ChipItem> getChipItemMap() {
    return chipItemMap;
  }

  public void setChipsListener(ChipsChangeListener chipsChangeListener) {
    this.chipsChangeListener = chipsChangeListener;
  }

  /**
   * Only chips whose updateUI runs after this call load their icons with it.
   */
  public void setImageDownloader(ImageDownloader imageDownloader) {
    this.imageDownloader = imageDownloader;
  }
}
