/*
 * Runs a dialog in which the user names a new tag or shelf, and acts as the passive view for a
 * CreateTagOrShelfContract presenter. onAttach injects the dependencies, then builds the presenter
 * with an ActionTaskService and the current profile id. onCreateView inflates the binding and
 * wires listeners that forward the text length, the radio choices, save and cancel to the
 * presenter. The presenter calls back into the show, hide, enable and disable methods here to
 * update the caption, the length counter, the error line and the save button. The presenter must
 * therefore exist before any listener or dismissal fires.
 */
package com.selvivo.kindle.ui.shelving;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.CreateTagOrShelfDialogBinding;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.SnackbarPresenterImpl;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;

import javax.inject.Inject;

public class CreateTagOrShelfDialogFragment extends DialogFragment implements CreateTagOrShelfContract.View {

  /**
   * Built in onAttach and null before that, while the listeners and the dismiss override all call
   * it.
   */
  CreateTagOrShelfContract.Presenter presenter;
  /**
   * Assigned in onCreateView, and the view-update methods below dereference it, so the presenter
   * must not call them before the view is inflated.
   */
  CreateTagOrShelfDialogBinding createTagOrShelfDialogBinding;

  @Inject
  KcaService kcaService;

  @Inject
  ICurrentProfileProvider currentProfileProvider;

  @Inject
  AuthenticationType authenticationType;

  @Inject
  AnalyticsReporter analyticsReporter;

  @Override
  public void showError(String viewType) {
    // A null message falls back to the generic duplicate-or-invalid-name text, so the error line
    // is never left blank.
    if (viewType == null) {
      viewType = getString(R.string.duplicate_or_invalid_name);
    }

    createTagOrShelfDialogBinding.error.setText(viewType);
    createTagOrShelfDialogBinding.error.setVisibility(View.VISIBLE);
    createTagOrShelfDialogBinding.warningIcon.setVisibility(View.VISIBLE);
    // Save is turned back on so that a button switched off by disableSave is usable again once an
    // error is shown.
    createTagOrShelfDialogBinding.save.setEnabled(true);
  }

  @Override
  public void clearError() {
    createTagOrShelfDialogBinding.error.setText("");
    // INVISIBLE rather than GONE keeps the space reserved, so the layout does not jump when the
    // error comes back.
    createTagOrShelfDialogBinding.error.setVisibility(View.INVISIBLE);
    createTagOrShelfDialogBinding.warningIcon.setVisibility(View.INVISIBLE);
  }

  @Override
  public void showTagSelected() {
    createTagOrShelfDialogBinding.caption.setText(R.string.create_tag_caption);
    createTagOrShelfDialogBinding.tagOrShelfName.setHint(R.string.create_tag_hint);
    // The radios are unchecked by hand here, and unchecking the shelf radio fires its own change
    // listener, so the presenter also hears about it with isChecked false.
    createTagOrShelfDialogBinding.radioShelf.setChecked(false);
  }

  @Override
  public void showShelfSelected() {
    createTagOrShelfDialogBinding.caption.setText(R.string.create_shelf_caption);
    createTagOrShelfDialogBinding.tagOrShelfName.setHint(R.string.create_shelf_hint);
    createTagOrShelfDialogBinding.radioTag.setChecked(false);
  }

  @Override
  public void showCounter(int textLength, int max) {
    showNameLength(textLength, max, R.color.gr_light_black);
  }

  @Override
  public void showCounterAsWarning(int textLength, int max) {
    showNameLength(textLength, max, R.color.gr_red);
  }

  private void showNameLength(int textLength, int max, int colorResId) {
    // With textLength 12 and max 40 the hint reads "12 / 40". The normal counter and the warning
    // counter differ only in colour.
    String lengthLimits = String.valueOf(textLength) + " / " + max;
    createTagOrShelfDialogBinding.nameLengthHint.setText(lengthLimits);
    createTagOrShelfDialogBinding.nameLengthHint.setTextColor(getResources().getColor(colorResId));
    createTagOrShelfDialogBinding.nameLengthHint.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideCounter() {
    // INVISIBLE keeps the hint's space, so the field does not shift when the counter reappears.
    createTagOrShelfDialogBinding.nameLengthHint.setVisibility(View.INVISIBLE);
  }

  @Override
  public void clearInput() {
    createTagOrShelfDialogBinding.tagOrShelfName.setText("");
  }

  @Override
  public void showShelfCreatedMessage() {
    showMessage(R.string.your_shelf_was_created);
  }

  @Override
  public void showTagCreatedMessage() {
    showMessage(R.string.your_tag_was_created);
  }

  private void showMessage(int stringResId) {
    // The snackbar is anchored on the host activity's main_content_container view, so the
    // activity's layout must contain that id and the fragment must still be attached.
    new SnackbarPresenterImpl(getActivity().findViewById(R.id.main_content_container))
        .showSnackbar(getString(stringResId));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ((MyApplication) getActivity().getApplication()).getGoodreadsAppComponent().inject(this);
    ActionTaskService actionTaskService =
        ActionTaskService.newInstance(
            kcaService,
            getActivity(),
            this,
            getClass().getName());

    // The profile id is taken from the current user's profile web URL once, here, so the presenter
    // keeps that id for the life of this fragment.
    presenter = new CreateTagOrShelfPresenter(
        this,
        actionTaskService,
        StringUtils.getProfileId(currentProfileProvider.getUserProfile().getWebUrl()),
        analyticsReporter,
        getClass().getName(),
        currentProfileProvider,
        authenticationType
        );
  }

  // Dismissal only goes through when the presenter allows it for the current input
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new Dialog(getActivity(), getTheme()) {
      @Override
      public void dismiss() {
        // The binding is read here, so this relies on onCreateView having already inflated it.
        // Teardown of the host activity always dismisses, whatever the input holds.
        Activity activity = getActivity();
        // The activity checks come first, so the presenter is only asked while the activity is
        // alive and staying. When onCancel returns false, the dialog stays open.
        if (activity == null || activity.isFinishing() || activity.isChangingConfigurations()
            || presenter.onCancel(createTagOrShelfDialogBinding.tagOrShelfName.getText().toString())) {
          super.dismiss();
        }
      }
    };
  }

  private void disableDefaultDialogTitle() {
    // Android requires requestFeature to be called before the dialog's content is set, which is
    // why onCreateView calls this before it returns its view.
    Window window = getDialog().getWindow();
    if (window != null) {
      window.requestFeature(Window.FEATURE_NO_TITLE);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    disableDefaultDialogTitle();
    this.createTagOrShelfDialogBinding = CreateTagOrShelfDialogBinding.inflate(inflater, container, false);
    // Listeners need the binding, so they are attached only after inflation.
    setupListeners();
    return this.createTagOrShelfDialogBinding.getRoot();
  }

  @Override
  public void showUnsavedChanges() {
    GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
        .setTitle(R.string.dialog_unsaved_changes_title)
        .setMessage(R.string.dialog_unsaved_changes_body)
        .setPositiveButton(R.string.dialog_unsaved_leave,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                // Leaving is delegated to the presenter. A direct getDialog().dismiss() would run
                // through the guarded override and ask onCancel again.
                presenter.dismissView();
              }
            })
         .setNegativeButton(R.string.dialog_unsaved_stay, null)
        .show();
  }

  @Override
  public void disableSave() {
    createTagOrShelfDialogBinding.save.setEnabled(false);
  }

  @Override
  public void enableSave() {
    createTagOrShelfDialogBinding.save.setEnabled(true);
  }

  public void setupListeners() {
    createTagOrShelfDialogBinding.tagOrShelfName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        // Each edit sends only the length, and the text itself is read at save or dismiss time.
        presenter.onNameChange(s.length());
      }
    });

    createTagOrShelfDialogBinding.save.setOnClickListener(view -> {
      UiUtils.hideKeyboard(view);
      // The second argument is true for a shelf: anything other than the tag radio being checked
      // counts as a shelf, including neither radio being checked.
      presenter.onSave(createTagOrShelfDialogBinding.tagOrShelfName.getText().toString(),
          !createTagOrShelfDialogBinding.radioTag.isChecked());
    });

    createTagOrShelfDialogBinding.cancel.setOnClickListener(
        view -> {
          UiUtils.hideKeyboard(view);
          // This goes through the overridden dismiss, so the presenter may keep the dialog open
          // instead of closing it.
          getDialog().dismiss();
        });

    createTagOrShelfDialogBinding.radioTag.setOnCheckedChangeListener(
        (buttonView, isChecked) -> presenter.onTagOrShelfSelection(buttonView.getId(), isChecked));

    createTagOrShelfDialogBinding.radioShelf.setOnCheckedChangeListener(
        (buttonView, isChecked) -> presenter.onTagOrShelfSelection(buttonView.getId(), isChecked));
  }
}
