/*
 * Pairs a "read more"/"read less" toggle label with an EllipsizingTextView that holds the text it
 * controls. configure must be called first: it takes the full and truncated text from a
 * TruncatedTextContainer, decides whether the toggle is shown, installs the click handler and
 * applies the initial state. Each click reads the text view's max lines to find the current state,
 * then applies the opposite one through setExpanded. setExpanded swaps this label, its
 * accessibility description and the text, and reports the change to the optional listener.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.statecontainers.TruncatedTextContainer;
import com.selvivo.kindle.utils.AccessibilityUtils;

public class ReadMoreWidget extends TextView {
    private String readLessText;
    private String readLessTextAcc;
    private String readMoreText;
	private String readMoreTextAcc;
	private CharSequence ellipsizedText;
    private CharSequence fullText;
    /**
     * Line cap used only when collapsing with no truncated text; it stays 0 unless
     * setNumLinesInLessState is called.
     */
    private int maxLinesInLessState;
    private ReadMoreListener listener;

	public ReadMoreWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readMoreText = this.getResources().getString(R.string.read_more);
		readLessText = this.getResources().getString(R.string.read_less);
		
		readMoreTextAcc = this.getResources().getString(R.string.read_more_accessibility);
		readLessTextAcc = this.getResources().getString(R.string.read_less_accessibility);
	}
	
	public void setNumLinesInLessState(int numLinesInLessState) {
	    this.maxLinesInLessState = numLinesInLessState;
	}

    
    public void configure(boolean initiallyExpanded, final EllipsizingTextView textView, TruncatedTextContainer container, ReadMoreListener readMoreListener) {
        fullText = container.getFullText();
        ellipsizedText = container.getTruncatedText();
        
        listener = readMoreListener;
        
        boolean visible = false;
        
        // The toggle shows only when the text view is visible and either starts expanded or has a
        // truncated version that differs from the full text; a collapsed start with null truncated
        // text keeps it hidden.
        if (textView.getVisibility() == View.VISIBLE && (initiallyExpanded || (ellipsizedText != null && !ellipsizedText.equals(fullText)))) {
            visible = true;
            
        }
        
        // INVISIBLE hides the label but keeps its space in the layout.
        setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
        
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean expanded = isExpanded(textView);
                
                setExpanded(!expanded, textView);
            }

        });
        
        setExpanded(initiallyExpanded, textView);
    }
	
	private void setExpanded(boolean expanded, EllipsizingTextView textView) {
		setText(expanded ? readLessText : readMoreText);
		setContentDescription(expanded ? readLessTextAcc : readMoreTextAcc);
		AccessibilityUtils.setContentDescriptionAsLink(this, this.getContentDescription());
		
		if (expanded) {
		    textView.setMaxLines(Integer.MAX_VALUE);
		    setTextImmediately(textView, fullText);
		} else if (ellipsizedText != null) {
            setTextImmediately(textView, ellipsizedText);
            
        } else {
            textView.setText(fullText);
            textView.setMaxLines(maxLinesInLessState);
        }
	}
	
	/**
	 * The text view counts as expanded only when its max lines is Integer.MAX_VALUE, meaning no
	 * line cap.
	 */
	private boolean isExpanded(TextView textView) {
	    return textView.getMaxLines() == Integer.MAX_VALUE;
	}
	
	private void setTextImmediately(EllipsizingTextView textView, CharSequence text) {
        // Without a listener nothing happens; otherwise the listener gets the state just applied
        // and the truncated text.
        if (listener != null) {
            listener.onReadMoreStatusChange(text == fullText, ellipsizedText);
        }
	}
	
	public interface ReadMoreListener {
	    void onReadMoreStatusChange(boolean expanded, CharSequence ellipsizedText);
	}
	
}
