/*
 * Keeps a text field, a validation label and a submit button in step with the entered text and
 * with the state of a submission in progress. Every input change goes through updateView. It runs
 * once from the constructor, again after each edit through afterTextChanged, and again on every
 * progress callback. The loading flag, set by onLoading and cleared by success, error or cancel,
 * overrides all text checks. The caller must register this object as the field's TextWatcher and
 * progress callback itself.
 */
package com.selvivo.kindle.ui.viewstatemanagers;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivo.kindle.R;

/**
 * Manages the UI state of a post form.
 */
public class PostFormManager
    implements ProgressViewStateManager.ProgressCallback, TextWatcher {
  private final EditText editText;
  private final TextView validationText;
  private final Button button;
  private final Resources resources;
  private final int remainingChars;
  private final int remainingCharsMessage;
  private final int minChars;
  private final int minCharsMessage;
  private final int maxChars;
  private final int maxCharsMessage;
  private final int buttonTextNormal;
  private final int buttonTextInProgress;
  private final View.OnClickListener buttonClickListener;

  /**
   * While true, the field and button are locked no matter what the text length is.
   */
  private boolean loading = false;

  /**
   * Manages the UI state of a post form.
   *
   * @param editText                       text field
   * @param validationText                 text used to show remaining or restricted characters
   * @param button                         Submit button
   * @param buttonClickListener            Click listener for the button
   * @param buttonTextNormal               String id for the "normal" text of the button
   * @param buttonTextInProgress           String id for the "in progress" text of the button
   * @param minChars                       minimum characters required to make the button enabled
   * @param minCharsMessage                message to display when insufficient characters are entered
   * @param maxChars                       maximum characters enforced on field
   * @param maxCharsMessage                message to display when maximum characters are exceeded
   * @param remainingChars                 remaining characters to show as a warning once enough are entered to hit this threshold
   * @param remainingCharsMessage          remaining characters message
   * @param resources                      resources used to look up strings and colors
   */
  public PostFormManager(EditText editText,
                         TextView validationText,
                         Button button,
                         View.OnClickListener buttonClickListener,
                         int buttonTextNormal,
                         int buttonTextInProgress,
                         int minChars,
                         int minCharsMessage,
                         int maxChars,
                         int maxCharsMessage,
                         int remainingChars,
                         int remainingCharsMessage,
                         Resources resources) {
    this.editText = editText;
    this.validationText = validationText;
    this.button = button;
    this.buttonClickListener = buttonClickListener;
    this.buttonTextNormal = buttonTextNormal;
    this.buttonTextInProgress = buttonTextInProgress;
    this.minChars = minChars;
    this.minCharsMessage = minCharsMessage;
    this.maxChars = maxChars;
    this.maxCharsMessage = maxCharsMessage;
    this.remainingChars = remainingChars;
    this.remainingCharsMessage = remainingCharsMessage;
    this.resources = resources;

    updateView();
  }

  /**
   * Update the view based on the current state. The text box should only be
   * locked down when it is in "loading" mode. The button is locked down if
   * there are fewer characters than the min or more than the max. In addition
   * the text above the button is content-dependent.
   */
  public void updateView() {
    // While loading, the validation label is hidden and the button shows its in-progress text, so
    // no second submit is possible.
    if (loading) {
      editText.setEnabled(false);
      validationText.setVisibility(View.GONE);
      disableButton();
      button.setText(buttonTextInProgress);
    } else {
      editText.setEnabled(true);
      button.setText(buttonTextNormal);

      // Length limits apply to the trimmed text. The check for showing the minimum message uses
      // the raw length, so whitespace-only input still shows it, with a count equal to minChars.
      String trimmedText = editText.getText().toString().trim();
      int textLength = trimmedText.length();
      // For example, with minChars 10, maxChars 500 and remainingChars 50: 3 characters disable
      // the button and show the minimum message with 7; 520 show the red maximum message with 20;
      // 460 enable it and show the remaining message with 40, since 460 is at least 450.
      if (textLength < minChars) {
        disableButton();
        if (editText.length() > 0) {
          showValidationMessage(minCharsMessage, R.color.gr_gray, minChars - textLength);
        } else {
          hideValidationMessage();
        }
      } else if (textLength > maxChars) {
        disableButton();
        showValidationMessage(maxCharsMessage, R.color.gr_red, textLength - maxChars);
      } else {
        enableButton();
        if (textLength >= maxChars - remainingChars) {
          showValidationMessage(remainingCharsMessage, R.color.gr_gray, maxChars - textLength);
        } else {
          hideValidationMessage();
        }
      }
    }
  }

  private void showValidationMessage(int message, int color, int count) {
    validationText.setVisibility(View.VISIBLE);
    // The count both picks the plural form and fills the format argument.
    validationText.setText(resources.getQuantityString(message, count, count));
    validationText.setTextColor(resources.getColor(color));
  }

  private void hideValidationMessage() {
    validationText.setVisibility(View.GONE);
  }

  private void disableButton() {
    // The listener is removed as well as the button being disabled, so no click can submit while
    // the form is invalid or loading.
    button.setOnClickListener(null);
    button.setEnabled(false);
  }

  private void enableButton() {
    button.setOnClickListener(buttonClickListener);
    button.setEnabled(true);
  }

  @Override
  public void onLoading() {
    loading = true;
    updateView();
  }

  @Override
  public void onSuccess() {
    loading = false;
    updateView();
  }

  @Override
  public void onError() {
    loading = false;
    updateView();
  }

  @Override
  public void onCancel() {
    loading = false;
    updateView();
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

  @Override
  public void afterTextChanged(Editable editable) {
    updateView();
  }
}
