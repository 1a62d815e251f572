/*
 * A dialog for renaming a shelf or tag, acting as the view for an EditTagOrShelfContract
 * presenter. onAttach injects dependencies and builds the presenter with an action task service
 * and the current user's profile id. onCreateDialog then inflates the binding, pre-fills the name
 * and wires listeners that send length changes, save and cancel to the presenter. The presenter
 * answers through the contract methods to show counters and errors, switch Save on or off, clear
 * input, and ask about unsaved changes.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selvivo.kca.KcaService;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.EditTagShelfDialogBinding;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.HashMap;

public class EditTagOrShelfDialogFragment extends DialogFragment implements EditTagOrShelfContract.View {

    /**
     * Package-private so the members injector can assign them during the inject call in onAttach.
     */
    AnalyticsReporter analyticsReporter;
    ICurrentProfileProvider currentProfileProvider;
    KcaService kcaService;
    EditTagShelfDialogBinding binding;

    private EditTagOrShelfContract.Presenter presenter;

    enum ErrorState {
        NEUTRAL, WARNING
    }

    /**
     * Maps each error state to a colour resource id for the length counter; values are unboxed
     * when read.
     */
    static final HashMap counterColor =  new HashMap<ErrorState, Integer>();

    static {
        counterColor.put(ErrorState.NEUTRAL, R.color.gr_light_black);
        counterColor.put(ErrorState.WARNING, R.color.gr_red);
    }

    public static EditTagOrShelfDialogFragment newInstance(String shelfId, String shelfName, boolean isExclusive) {
        EditTagOrShelfDialogFragment fragment = new EditTagOrShelfDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shelfName", shelfName);
        bundle.putString("shelfId", shelfId);
        bundle.putBoolean("exclusive_shelf", isExclusive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder outerBuilder = new AlertDialog.Builder(getActivity());
        // Inflate the dialog layout with the activity's layout inflater
        binding = EditTagShelfDialogBinding.inflate(requireActivity().getLayoutInflater(), null, false);
        outerBuilder.setView(binding.getRoot());
        setShelfName();
        Dialog editDialog = outerBuilder.create();
        // Asks for the soft keyboard to be visible when the dialog window appears.
        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getTagName().requestFocus();
        setUpListeners();
        return editDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MyApplication) getActivity().getApplication()).getGoodreadsAppComponent().inject(this);
        ActionTaskService actionTaskService = ActionTaskService.newInstance(
                kcaService,getActivity(),this, getAnalyticsPageName()
        );
        presenter = new EditTagOrShelfPresenter(
                this, actionTaskService,StringUtils.getProfileId(currentProfileProvider.getUserProfile().getWebUrl()),
                analyticsReporter, getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public void setShelfName() {
        getTagName().setText(getArguments().getString("shelfName"));
        // Puts the cursor after the last character; a seven-letter name gets selection index 7.
        getTagName().setSelection(getTagName().getText().length());
    }

    public void setUpListeners() {
        getTagName().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the new length is passed; the presenter decides between counter, warning
                // and hiding it.
                presenter.onNameChange(s.length());
            }
        });
        getSaveButton().setOnClickListener((view)-> {
            UiUtils.hideKeyboard(view);
            // Sends the shelf id, the typed name and the exclusive flag from the arguments.
            presenter.onSave(getArguments().getString("shelfId"), getTagName().getText().toString(), getArguments().getBoolean("exclusive_shelf"));
        });
        getCancelButton().setOnClickListener((view) -> {
            UiUtils.hideKeyboard(view);
            // The dialog closes only when the presenter's onCancel, given the original and current
            // names, returns true.
            if (presenter.onCancel(getArguments().getString("shelfName"), getTagName().getText().toString())) {
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        UiUtils.hideKeyboard(getSaveButton());
    }

    private EditText getTagName() {
        return binding.tagOrShelfName;
    }

    private Button getSaveButton(){return  binding.save;}

    private Button getCancelButton() { return binding.cancel; }

    private TextView getCounter() { return binding.nameLengthHint; }

    private TextView getErrorView() { return binding.error; }

    @Override
    public void clearError() {
        getErrorView().setText("");
        getErrorView().setVisibility(View.INVISIBLE);
        binding.warningIcon.setVisibility(View.INVISIBLE);

    }
    @Override
    public void showError(String message) {
        // A null message falls back to the duplicate or invalid name text. Save is re-enabled so
        // the user can retry.
        getErrorView().setText(message == null ? getString(R.string.duplicate_or_invalid_name) : message);
        getErrorView().setVisibility(View.VISIBLE);
        binding.warningIcon.setVisibility(View.VISIBLE);
        getSaveButton().setEnabled(true);
    }
    @Override
    public void showCounter(int newLength, int MAX_LENGTH) {
        showNameLength(newLength, MAX_LENGTH, (int) counterColor.get(ErrorState.NEUTRAL));
    }
    @Override
    public void showCounterAsWarning(int newLength, int MAX_LENGTH) {
        showNameLength(newLength, MAX_LENGTH, (int) counterColor.get(ErrorState.WARNING));

    }
    private void showNameLength(int newLength, int MAX_LENGTH, int color) {
        // A length of 12 with a maximum of 40 reads "12 / 40".
        getCounter().setText(newLength + " / " + MAX_LENGTH);
        getCounter().setTextColor(getResources().getColor(color));
        getCounter().setVisibility(View.VISIBLE);
    }
    @Override
    public void enableSave() {
        getSaveButton().setEnabled(true);
    }
    @Override
    public void disableSave(){
        getSaveButton().setEnabled(false);
    }
    @Override
    public void hideCounter() {
        getCounter().setVisibility(View.INVISIBLE);
    }
    @Override
    public void clearInput() {
        // Setting the text fires the text watcher, so the presenter receives onNameChange(0).
        getTagName().setText("");
    }

    @Override
    public void showUnsavedChanges() {
        // Leave hands dismissal to the presenter; Stay has no listener and only closes this
        // prompt.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_unsaved_changes_title)
                .setMessage(R.string.dialog_unsaved_changes_body)
                .setPositiveButton(R.string.dialog_unsaved_leave, (dialog, which) -> presenter.dismiss())
                .setNegativeButton(R.string.dialog_unsaved_stay, null)
                .show();
    }

    public String getAnalyticsPageName() {
        return AnalyticsPage.SHELF.getPageName();
    }

}
