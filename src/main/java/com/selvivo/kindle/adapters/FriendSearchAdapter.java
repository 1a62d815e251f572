/*
 * Supplies a RecyclerView with a single row: a friend search box that starts with saved text and
 * shows either a fixed hint or one formatted with the profile name. The holder routes taps on the
 * container, icon and field to the adapter's focusSearchField. That method sets the shared
 * hasFocus flag and rebinds, and onBindViewHolder then has the holder request focus. Every text
 * change goes to the caller's TextWatcher, and the keyboard's search action only hides the
 * keyboard. hasFocus is only ever set to true, so once the field has been used, every later rebind
 * focuses it again.
 */
package com.selvivo.kindle.adapters;

import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.ClearableTextInput;
import com.selvivo.kindle.utils.UiUtils;

public class FriendSearchAdapter extends RecyclerView.Adapter<FriendSearchAdapter.FriendSearchViewHolder>  {
    /**
     * Copied into each field when its holder is created; the adapter never updates it from later
     * typing.
     */
    private String savedText;
    private final String profileName;
    /**
     * Selects between the fixed hint and the hint that takes profileName as an argument.
     */
    private final boolean isFirstPersonProfile;
    // Once the search EditText view has been interacted with, keep a flag so that
    // the search field is focused again whenever the view gets rebound.
    private boolean hasFocus = false;
    /**
     * Caller-supplied watcher attached to every search field created, so typed text reaches the
     * caller rather than being stored here.
     */
    private TextWatcher textWatcher;

    public FriendSearchAdapter(String savedText, String profileName, boolean isFirstPersonProfile, TextWatcher textWatcher) {
        super();
        this.savedText = savedText;
        this.textWatcher = textWatcher;
        this.profileName = profileName;
        this.isFirstPersonProfile = isFirstPersonProfile;
    }

    @Override
    public FriendSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.search_friends, parent, false);
        // The saved text is passed in so a newly inflated field starts with it.
        return new FriendSearchViewHolder(view, savedText);
    }

    @Override
    public void onBindViewHolder(FriendSearchViewHolder holder, int position) {
        // When onBindViewHolder is called, let the holder know that the search field should be focused if applicable.
        if (hasFocus) {
            holder.focusSearchField();
        }
    }

    // Set the flag to true when we try to focus the search field,
    // then notify the recyclerview so the bound view focuses its search field.
    public void focusSearchField() {
        hasFocus = true;
        // Rebinding the single row is what makes onBindViewHolder call the holder's
        // focusSearchField; setting the flag alone would only take effect on some later bind.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always one row, the search box itself.
        return 1;
    }

    /**
     * Non-static so it can read the adapter's hint settings and watcher and call the adapter's
     * focusSearchField.
     */
    class FriendSearchViewHolder extends RecyclerView.ViewHolder {
        ImageView searchIcon;
        ClearableTextInput searchField;
        ViewGroup searchContainer;
        FriendSearchViewHolder(View v, String savedText) {
            super(v);
            this.searchIcon = UiUtils.findViewById(v, R.id.search_icon);
            this.searchField = UiUtils.findViewById(v, R.id.search_field);
            if (isFirstPersonProfile) {
                this.searchField.setHint(R.string.search_friends_edit_text_hint);
            } else {
                this.searchField.setHint(R.string.search_friends_3p_edit_text_hint, profileName);
            }
            this.searchField.setText(savedText);
            // Forward text changes to the adapter's watcher.
            this.searchField.addTextChangedListener(textWatcher);

            this.searchContainer = UiUtils.findViewById(v, R.id.search_container);

            // One listener is shared by container, icon and field, so a tap anywhere in the row
            // goes through the adapter and focuses the field.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusSearchField();
                }
            };
            searchContainer.setOnClickListener(listener);
            searchIcon.setOnClickListener(listener);
            searchField.setOnClickListener(listener);

            searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocusInView) {
                    // OR-assignment: gaining focus sets the flag, and losing focus leaves it set,
                    // so the field is focused again on the next bind.
                    hasFocus |= hasFocusInView;
                    if (hasFocusInView) {
                        searchField.setCursorVisible(true);
                    }
                }
            });

            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search action is consumed, returning true after hiding the
                    // keyboard; any other action returns false so default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        UiUtils.hideKeyboard(searchField);
                        return true;
                    }
                    return false;
                }
            });
        }

        void focusSearchField() {
            // Called from onBindViewHolder while hasFocus is set; the cursor is shown explicitly
            // as well as focus being requested.
            this.searchField.requestFocus();
            this.searchField.setCursorVisible(true);
        }
    }
}
