/*
 * Shows a text cut to a line limit with a trailing " ..." and lets it switch between that snippet
 * and the full text. The caller passes in a TruncatedTextContainer through setText. If the
 * container already holds a truncated form, the text is shown at once and the ReadMoreListener is
 * told which control to offer. Otherwise the view marks itself stale and measures on the next
 * onDraw. That pass lays out the full text with StaticLayout, trims whole words until the text
 * plus ellipsis fits, and stores the result back in the container, so later binds skip measuring.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.ui.listeners.ReadMoreListener;
import com.selvivo.kindle.ui.listeners.ReadMoreListener.ReadMoreState;
import com.selvivo.kindle.ui.statecontainers.ExpandingTextContainer;
import com.selvivo.kindle.ui.statecontainers.TruncatedTextContainer;

import java.util.HashSet;
import java.util.Set;

public class EllipsizingTextView extends TouchFeedbackTextView {
    private static final Log LOG = new Log("GR." + EllipsizingTextView.class.getSimpleName());
    /**
     * Characters that count as word breaks when trimming; filled once in the static block and read
     * only by findLastDelimiter.
     */
    private static final Set<Character> DELIMITERS = new HashSet<Character>();
    private static final String ELLIPSIS = " ...";
    /**
     * Integer.MAX_VALUE, passed to setMaxLines when the full text is shown so that no line cap
     * applies.
     */
    public static final int NO_MAX_LINES = 0x7fffffff;
    
    private TruncatedTextContainer truncatedTextContainer;    
    private ReadMoreListener readMoreListener;
    /**
     * Line cap for the snippet, kept apart from the TextView's own max lines because
     * setDisplayTextImmediately switches that between this value and NO_MAX_LINES. Each
     * constructor seeds it from super.getMaxLines(), so a maxLines given at construction becomes
     * the starting snippet limit.
     */
    private int ellipsizingMaxLines;
    /**
     * Copies of the values given to setLineSpacing, so createWorkingLayout measures with the same
     * line heights the TextView draws with; the defaults match a multiplier of 1 and no extra
     * spacing.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0f;
    /**
     * Set when text changes from outside the view; onDraw then runs firstTimeSetText to measure
     * and ellipsize.
     */
    private boolean isStale;
    /**
     * True only inside setDisplayTextImmediately, so onTextChanged ignores the view's own text
     * swaps and does not flag them as stale.
     */
    private boolean programmaticChange;

    static {
        DELIMITERS.add(' ');
        DELIMITERS.add('\n');
        DELIMITERS.add('\t');
        DELIMITERS.add('\r');
    }

    public EllipsizingTextView(Context context) {
        super(context);
        ellipsizingMaxLines = super.getMaxLines();
    }

    public EllipsizingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ellipsizingMaxLines = super.getMaxLines();
    }

    public EllipsizingTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        ellipsizingMaxLines = super.getMaxLines();
    }

    public ReadMoreListener getReadMoreListener() {
        return readMoreListener;
    }

    public void setReadMoreListener(ReadMoreListener readMoreListener) {
        this.readMoreListener = readMoreListener;
    }

    /*
     * Use setEllipsizingMaxLines in place of setMaxLines.
     */
    public void setEllipsizingMaxLines(int lines) {
        // Only records the value, with no setMaxLines call; it takes effect the next time
        // setDisplayTextImmediately(true) shows the snippet.
        ellipsizingMaxLines = lines;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Stored before delegating so later working layouts match the drawn one.
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    // ellipsizing is done by this view in onDraw when the text is stale
    public void setEllipsize(TextUtils.TruncateAt where) { }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!programmaticChange) {
            isStale = true;
        }
    }

    /**
     * Swaps between snippet and full text using strings the container already holds, with no
     * measuring. Passing true caps lines at ellipsizingMaxLines and shows getTruncatedText;
     * passing false lifts the cap and shows getFullText. The finally block clears
     * programmaticChange even if setText throws, so outside changes are still detected afterwards.
     */
    private void setDisplayTextImmediately(boolean ellipsize) {
        programmaticChange = true;
        try {
            int maxLines;
            CharSequence text;
            if (ellipsize) {
                maxLines = ellipsizingMaxLines;
                text = truncatedTextContainer.getTruncatedText();
            } else {
                maxLines = NO_MAX_LINES;
                text = truncatedTextContainer.getFullText();
            }
            
            // Cleared before setText so any pending measure pass is dropped; the onTextChanged
            // that setText triggers cannot set it again while programmaticChange is true.
            isStale = false;
            setMaxLines(maxLines);
            super.setText(text);
        } finally {
            programmaticChange = false;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Measuring waits for a draw because createWorkingLayout needs getWidth(), which is zero
        // until the view has been laid out.
        if (isStale) {
            // turn off the built-in ellipsizing; the override above ignores all calls
            super.setEllipsize(null);
            firstTimeSetText();
        }
        super.onDraw(canvas);
    }

    /**
     * Picks a path from what the container already holds. A null truncated text means the
     * container has never been measured: the full text goes through super.setText, whose
     * onTextChanged marks the view stale for onDraw. A known truncated text is shown at once: not
     * truncated gives the snippet with HIDDEN, an expanded ExpandingTextContainer gives the full
     * text with READ_LESS, anything else the snippet with READ_MORE. On these paths
     * readMoreListener must already be set.
     */
    public void setText(TruncatedTextContainer textContainer) {
        truncatedTextContainer = textContainer;
        CharSequence truncatedTextString = textContainer.getTruncatedText();
        CharSequence fullTextString = textContainer.getFullText();
        
        if (truncatedTextString == null) {
            // Empty text is settled here at once, marked not truncated with the listener updated,
            // without waiting for a draw.
            if (fullTextString.toString().equals("")) {
                setupReadMoreAndContainer(false);
            }
            super.setText(fullTextString);
        } else {
            if (!textContainer.isTruncated()) {
                setDisplayTextImmediately(true);
                readMoreListener.setReadMoreState(ReadMoreState.HIDDEN);
            } else {
                if (textContainer instanceof ExpandingTextContainer &&
                        ((ExpandingTextContainer)textContainer).isExpanded()) {
                    setDisplayTextImmediately(false);
                    readMoreListener.setReadMoreState(ReadMoreState.READ_LESS);
                } else {
                    setDisplayTextImmediately(true);
                    readMoreListener.setReadMoreState(ReadMoreState.READ_MORE);
                }
            }
        }

    }

    /**
     * Expand a snippet to the full text.
     * 
     * Assumes text is an ExpandingTextContainer
     */
    public void expandText() {
        ((ExpandingTextContainer)truncatedTextContainer).setExpanded(true);
        // The expanded flag is set first so that binding the same container again through setText
        // restores the full text with READ_LESS.
        setDisplayTextImmediately(false);
    }

    /**
     * Collapse a full text down into a snippet.
     * 
     * Assumes text is an ExpandingTextContainer
     */
    public void collapseText() {
        ((ExpandingTextContainer)truncatedTextContainer).setExpanded(false);
        // Clearing the flag lets a later setText with this container fall through to the snippet
        // and READ_MORE.
        setDisplayTextImmediately(true);
    }
    
    /**
     * Runs once per stale text, from onDraw. It compares the full text's line count against
     * ellipsizingMaxLines, not the TextView's current max lines, which an expanded text lifts.
     * When it fits, the text stays as set and only the container and listener are updated.
     */
    private void firstTimeSetText() {
        if (truncatedTextContainer == null) {
            LOG.e(DataClassification.NONE, false,
                    "EllipsizingTextView used without TruncatedTextContainer and ReadMoreListener");
        } else {
            boolean ellipsized = false;
            int targetLines = ellipsizingMaxLines;
            CharSequence workingText = truncatedTextContainer.getFullText();
            if (targetLines >= 0) {
                Layout layout = createWorkingLayout(workingText);
                int lineCount = layout.getLineCount();
                // Example: with targetLines 3 and a full text laying out in 5 lines, the text is
                // cut at the end of the third line (getLineEnd(2)) before trimming starts.
                if (lineCount > targetLines) {
                    ellipsized = true;
                    // Get the index of the last character we could possibly need, and seed ourselves with that
                    int index = layout.getLineEnd(targetLines - 1);
                    workingText = truncatedTextContainer.getFullText()
                            .subSequence(0, index);
                    int previousDelimiter = -1;
                    // The ellipsis can itself push the last line over, so the cut text is laid out
                    // with it before each check.
                    layout = createWorkingLayout(addEllipsis(workingText));
                    // Keep removing words until all lines of text will fit
                    while (layout.getLineCount() > targetLines) {
                        // For "one two three" the last delimiter is at 7, so the text becomes "one
                        // two" and "one two ..." is measured next.
                        previousDelimiter = findLastDelimiter(workingText);
                        // With no delimiter left, for example one long word, the loop stops and
                        // keeps the text even if it still has more than targetLines lines.
                        if (previousDelimiter == -1) {
                            break;
                        }
                        workingText = workingText.subSequence(0, previousDelimiter);
                        layout = createWorkingLayout(addEllipsis(workingText));
                    }
                    workingText = addEllipsis(workingText);
                    // Stored so that binding this container again shows the snippet with no
                    // measuring.
                    truncatedTextContainer.setTruncatedText(workingText);
                }
            }
            if (ellipsized) {
                setDisplayTextImmediately(ellipsized);
            }
            isStale = false;
            setupReadMoreAndContainer(ellipsized);
        }
    }

    /**
     * Records the text now displayed as the container's truncated text, so the container counts as
     * measured on the next bind, then sets the read-more control. A view that is not VISIBLE
     * always gets HIDDEN, whatever the truncation.
     */
    private void setupReadMoreAndContainer(boolean isEllipsized) {
        truncatedTextContainer.setTruncatedText(getText());
        truncatedTextContainer.setTruncated(isEllipsized);
        if (getVisibility() != VISIBLE) {
            readMoreListener.setReadMoreState(ReadMoreState.HIDDEN);
        } else if (truncatedTextContainer.getTruncatedText() != null) {
            if (truncatedTextContainer.isTruncated()) {
                readMoreListener.setReadMoreState(ReadMoreState.READ_MORE);
            } else {
                readMoreListener.setReadMoreState(ReadMoreState.HIDDEN);
            }
        }
    }

    private Layout createWorkingLayout(CharSequence workingText) {
        // Width is the inner width, matching the area the TextView wraps text in; includepad is
        // false.
        return new StaticLayout(workingText, getPaint(),
                                getWidth() - getPaddingLeft() - getPaddingRight(),
                                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                                lineAdditionalVerticalPadding, false);
    }

    // gets the start of the last run of delimiters, or -1 if there is none
    private int findLastDelimiter(CharSequence text) {
        int length = text.length();
        int index = length - 1;
        while (index >= 0 && !DELIMITERS.contains(text.charAt(index))) {
            index--;
        }
        if (index != -1) {
            // Steps back over the whole run so whitespace before the cut is dropped too. For "ab
            // cd" the first scan stops at index 3, this one at 1, and 2 is returned, leaving "ab".
            while (index >= 0 && DELIMITERS.contains(text.charAt(index))) {
                index--;
            }
            return index + 1;
        }
        return index;
    }

    /**
     * Keeps spans where it can: a SpannableString or SpannableStringBuilder is copied into a new
     * builder, leaving the text passed in unchanged, and anything else becomes a plain String.
     */
    private CharSequence addEllipsis(CharSequence text) {
        if (text instanceof SpannableString) {
            return new SpannableStringBuilder(text).append(ELLIPSIS);
        } else if (text instanceof SpannableStringBuilder) {
            return new SpannableStringBuilder(text).append(ELLIPSIS);
        }
        return text + ELLIPSIS;
    }
}
