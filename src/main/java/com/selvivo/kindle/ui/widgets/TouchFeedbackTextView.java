/*
 * TextView that highlights a tapped link by laying an active-link text appearance span over its
 * range, then removing that span when the feedback ends. init installs
 * TouchFeedbackLinkMovementMethod in every constructor. The span field tracks the single active
 * highlight shared by the add and remove calls.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvivo.kindle.R;

/**
 * A text view that provides visual feedback when tap'ing links.
 * 
 * It is expected other views with links will not use TouchFeedbackTextView directly but will create their own object
 * which will interact with {@link #addTouchFeedback(Spannable, int, int)} and
 * {@link #removeTouchFeedback(Spannable)}.
 * 
 * Currently you probably can only tap one link at a time.
 */
public class TouchFeedbackTextView extends TextView {

    private TextAppearanceSpan span;
    
    public TouchFeedbackTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public TouchFeedbackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TouchFeedbackTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Only one highlight exists at a time: while span is set, further calls do nothing, even for
     * another range or spannable.
     */
    public void addTouchFeedback(Spannable spannable, int spanStart, int spanEnd) {
        if (span == null) {
            span = new TextAppearanceSpan(getContext(), R.style.Gr_Text_Link_Active);
            spannable.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    
    /**
     * span is cleared even when nothing was applied, so the next addTouchFeedback always starts
     * fresh.
     */
    public void removeTouchFeedback(Spannable spannable) {
        if (span != null) {
            spannable.removeSpan(span);
        }
        span = null;
    }
    
    private void init() {
        setMovementMethod(TouchFeedbackLinkMovementMethod.getInstance());
    }
}
