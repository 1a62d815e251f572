/*
 * Compound search field that inflates an EditText, a clear button and a loading spinner, applies
 * the XML attributes to the inner EditText, and sizes the button and spinner. A java.util.Timer
 * fires every 40 ms on a background thread and posts an empty message to a Handler, which rotates
 * the spinner on the thread that built the view. The showSpinner flag outlives detaching, so the
 * animation restarts on reattach, while hideSpinner clears both the flag and any queued ticks.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is a Text input View with a clear and busy spinner button.
 *
 * If a text is already there it will display clear button. On hitting that button it clears the text.
 *
 * If any asynchronous search operation is going on then user can show busy spinner using showSpinner
 * and hide it back using hideSpinner.
 *
 */
public class ClearableTextInput extends ConstraintLayout {

    /**
     * Inner views from the inflated clearable_search layout; the setters and listeners below act
     * on mSearchText.
     */
    ImageButton mClearButton;
    View mLoadingSpinner;
    EditText mSearchText;
    /**
     * Replaced on each showSpinner call, because a cancelled Timer cannot be scheduled again.
     */
    private Timer spinnerRotationTimer;
    /**
     * Built in init on the constructing thread's Looper, so ticks sent from the Timer thread
     * update the spinner on that thread.
     */
    private Handler spinnerRotationHandler;
    /**
     * True while the spinner should run; it is kept through detach so onAttachedToWindow can
     * restart the animation.
     */
    private boolean showSpinner;

    /**
     * Reference time for calculateRotation, taken when the view is built.
     */
    private long startTime;

    public ClearableTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Mirrors the id onto the inner EditText, where the DPAD_DOWN key listener from init reads it.
     */
    public void setNextFocusDownId(int id){
        super.setNextFocusDownId(id);
        mSearchText.setNextFocusDownId(id);
    }

    public void setNextFocusUpId(int id){
        super.setNextFocusUpId(id);
        mSearchText.setNextFocusUpId(id);
    }

    /**
     * The styled attributes are read by their index within the ClearableTextInput styleable; the
     * case labels are those R.styleable indices.
     */
    private void init(Context context, AttributeSet attrs) {
        // The loop below visits only attributes present in the XML or style, so each getter's
        // default is a fallback, not a value applied to absent attributes.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ClearableTextInput);
        startTime = SystemClock.elapsedRealtime();
        showSpinner = false;

        View root = View.inflate(context, R.layout.clearable_search, this);
        mClearButton = root.findViewById(R.id.clear_btn);
        mSearchText = root.findViewById(R.id.search_text);
        mLoadingSpinner = root.findViewById(R.id.search_spinner);

        // Each tick recomputes the angle from the clock rather than adding a step, so late or
        // dropped ticks do not slow the rotation; the first tick also makes the spinner visible.
        spinnerRotationHandler = new Handler(msg -> {
            mLoadingSpinner.setRotation(calculateRotation());
            mLoadingSpinner.setVisibility(VISIBLE);
            return true;
        });

        int heightFromStyles = 0;
        int widthFromStyles = 0;

        int numAttrs = a.getIndexCount();
        for (int i = 0; i < numAttrs; i++) {
            int index = a.getIndex(i);
            switch (index) {
                case R.styleable.ClearableTextInput_android_ellipsize:
                    int ellipsize = a.getInt(index, 3);
                    mSearchText.setEllipsize(UiUtils.getEllipsizeFromValue(ellipsize));
                    break;
                case R.styleable.ClearableTextInput_android_background:
                    mSearchText.setBackground(new ColorDrawable(a.getColor(index, Color.TRANSPARENT)));
                    break;
                case R.styleable.ClearableTextInput_android_hint:
                    mSearchText.setHint(a.getString(index));
                    break;
                case R.styleable.ClearableTextInput_android_cursorVisible:
                    mSearchText.setCursorVisible(a.getBoolean(index, true));
                    break;
                case R.styleable.ClearableTextInput_android_maxLines:
                    mSearchText.setMaxLines(a.getInt(index, 1));
                    break;
                case R.styleable.ClearableTextInput_android_minLines:
                    mSearchText.setMinLines(a.getInt(index, 1));
                    break;
                case R.styleable.ClearableTextInput_android_inputType:
                    mSearchText.setInputType(a.getInt(index, 8192));
                    break;
                case R.styleable.ClearableTextInput_android_selectAllOnFocus:
                    mSearchText.setSelectAllOnFocus(a.getBoolean(index, true));
                    break;
                case R.styleable.ClearableTextInput_android_imeOptions:
                    mSearchText.setImeOptions(a.getInt(index, EditorInfo.IME_ACTION_SEARCH));
                    break;
                // Replaces any existing input filters with this single LengthFilter.
                case R.styleable.ClearableTextInput_android_maxLength:
                    int maxLength = a.getInt(index, 20);
                    mSearchText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
                    break;
                case R.styleable.ClearableTextInput_android_drawableStart:
                    mSearchText.setCompoundDrawablesWithIntrinsicBounds(a.getResourceId(index, 0), 0, 0, 0);
                    break;
                case R.styleable.ClearableTextInput_android_drawablePadding:
                    // This reads the drawablePadding index directly rather than index, which here is
                    // the same value.
                    mSearchText.setCompoundDrawablePadding(a.getDimensionPixelSize(R.styleable.ClearableTextInput_android_drawablePadding, -1));
                    break;
                // Zero, also the fallback, means keep the size from the inflated layout, as
                // checked after the loop.
                case R.styleable.ClearableTextInput_clearButtonHeight:
                    heightFromStyles = a.getDimensionPixelSize(index, 0);
                    break;
                case R.styleable.ClearableTextInput_clearButtonWidth:
                    widthFromStyles = a.getDimensionPixelSize(index, 0);
                    break;
                default:
                    Log.d("TAG", "Unknown attribute for " + getClass().toString() + ": " + index);
                    break;
            }
        }
        // Nothing reads from the array after this point, so it can be recycled here.
        a.recycle();
        ConstraintLayout.LayoutParams rp = (ConstraintLayout.LayoutParams) mClearButton.getLayoutParams();
        rp.height = (heightFromStyles == 0) ? rp.height : heightFromStyles;
        rp.width = (widthFromStyles == 0) ? rp.width : widthFromStyles;
        mClearButton.setLayoutParams(rp);
        ConstraintLayout.LayoutParams buttonLp = (ConstraintLayout.LayoutParams) mClearButton.getLayoutParams();
        ConstraintLayout.LayoutParams spinnerLp = (ConstraintLayout.LayoutParams) mLoadingSpinner.getLayoutParams();
        // The spinner is three quarters of the button's final size; a 48 px button gives a 36 px
        // spinner.
        spinnerLp.width = Math.round(buttonLp.width * 0.75f);
        spinnerLp.height = Math.round(buttonLp.height * 0.75f);
        mLoadingSpinner.setLayoutParams(spinnerLp);

        // Clearing the text also stops any running spinner.
        mClearButton.setOnClickListener(v -> {
            mSearchText.setText("");
            hideSpinner();
        });

        // DPAD_DOWN moves focus to the view whose id was given to setNextFocusDownId, looked up
        // from the root view; with no such view the key falls through to default handling. Only
        // the key code is checked, so both the down and the up event are consumed.
        mSearchText.setOnKeyListener((v1, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                View nextFocus = getRootView().findViewById(mSearchText.getNextFocusDownId());
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Shows the keyboard and brings focus to the search.
     */
    public void showKeyboard() {
        UiUtils.showKeyboard(mSearchText);
    }

    /**
     * When already spinning, the old timer is cancelled first so at most one timer sends ticks;
     * zero delay makes the first tick immediate, and the 40 ms period gives about 25 updates a
     * second.
     */
    public void showSpinner() {
        if (showSpinner) {
            spinnerRotationTimer.cancel();
        } else {
            showSpinner = true;
        }

        spinnerRotationTimer = new Timer();
        spinnerRotationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                spinnerRotationHandler.sendEmptyMessage(0);
            }
        }, /* delay */ 0, /* period */ 40);
    }

    /**
     * Removing queued messages stops a tick already posted by the Timer from making the spinner
     * visible again after it is hidden; the null check covers calls made before any showSpinner.
     */
    public void hideSpinner() {
        showSpinner = false;
        if (spinnerRotationTimer != null) {
            spinnerRotationTimer.cancel();
        }
        spinnerRotationHandler.removeMessages(0);

        mLoadingSpinner.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation that onDetachedFromWindow stopped, if the spinner was still meant
        // to be shown.
        if (showSpinner) {
            showSpinner();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks while detached but leaves showSpinner set, so the spinner state survives
        // reattachment.
        if (spinnerRotationTimer != null) {
            spinnerRotationTimer.cancel();
        }
        spinnerRotationHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public String getText() {
        return this.mSearchText.getText().toString();
    }

    public void setText(String text) {
        this.mSearchText.setText(text);
    }

    public void setHint(int hintResId) {
        this.mSearchText.setHint(getResources().getString(hintResId));
    }

    /**
     * Formats the string resource with the given arguments before setting it as the hint.
     */
    public void setHint(int hintResId, Object ... params) {
        this.mSearchText.setHint(getResources().getString(hintResId, params));
    }

    public void setSelection(int index) {
        this.mSearchText.setSelection(index);
    }

    public void setCursorVisible(boolean visible) {
        this.mSearchText.setCursorVisible(visible);
    }

    /**
     * Each call wraps the watcher and adds another listener; clear button visibility is updated
     * only inside these wrappers, before the caller's onTextChanged, so it follows the text only
     * once a watcher is registered.
     */
    public void addTextChangedListener(final TextWatcher callingWatcher) {
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                callingWatcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSearchText.getText().length() > 0) {
                    mClearButton.setVisibility(VISIBLE);
                } else {
                    mClearButton.setVisibility(GONE);
                }
                callingWatcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                callingWatcher.afterTextChanged(s);
            }
        });
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener editorListener) {
        mSearchText.setOnEditorActionListener(editorListener);
    }

    /**
     * Takes the fractional part of the seconds since startTime and scales it to degrees, one turn
     * per second: 2.25 s elapsed gives 0.25, so 90 degrees.
     */
    private float calculateRotation() {
        float elapsedSincePageLoad = 1f * (SystemClock.elapsedRealtime() - startTime) / 1000;
        float seconds = elapsedSincePageLoad - (int) elapsedSincePageLoad;
        return seconds * 360;
    }
}
