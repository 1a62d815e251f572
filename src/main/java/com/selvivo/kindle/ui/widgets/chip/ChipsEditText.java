/*
 * EditText that offers each key press to an InputKeyListener before normal handling. It also wraps
 * its input connection, so a soft-keyboard backspace on empty text becomes a DEL key press that
 * reaches that listener.
 */
package com.selvivo.kindle.ui.widgets.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.selvivo.android.log.Log;

public class ChipsEditText extends EditText {

  private static final Log LOG = new Log("GR.ChipsEditText");
  private InputKeyListener keyListener;

  public ChipsEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
    // The wrapper intercepts deleteSurroundingText and forwards everything else to the default
    // connection.
    return new ChipsEditTextInputConnection(super.onCreateInputConnection(editorInfo));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyListener != null) {
      // A true result consumes the key; otherwise the default EditText handling runs.
      if (keyListener.onKeyDown(keyCode, getText())) {
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Passing null turns off the forwarding.
   */
  public void setInputKeyListener(InputKeyListener listener) {
    keyListener = listener;
  }

  private class ChipsEditTextInputConnection extends InputConnectionWrapper {

    public ChipsEditTextInputConnection(InputConnection target) {
      super(target, true);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
      // Soft keyboards report backspace on empty text this way; turn it into a DEL key press
      if (length() == 0 && beforeLength == 1 && afterLength == 0) {
        // Sends a full down and up pair; the result is true only if both events are accepted.
        return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
      }

      return super.deleteSurroundingText(beforeLength, afterLength);
    }
  }

  public interface InputKeyListener {
    boolean onKeyDown(int keyCode, CharSequence text);
  }
}
