/*
 * Text view that shows the legal label string with two tappable regions, each opening a signed-out
 * web view with a fixed address and a localized title. The regions are marked in the string
 * resource with square brackets; onFinishInflate removes the brackets and uses their positions as
 * span bounds.
 */
package com.selvivo.kindle.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.activity.SignedOutWebviewActivity;
import com.selvivo.kindle.ui.widgets.NonUnderlinedClickableSpan;

public class LegalLabel extends AppCompatTextView {

    private static Log LOG = new Log("LegalLabel");

    public LegalLabel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        String rawLegalLabel = getContext().getString(R.string.legal_label);
        // Each bracket is removed right after it is found, so later indexes refer to the shortened
        // string. For "Read [Terms] and [Privacy].", "[" is at 5, then "]" at 10 in "Read Terms]
        // and [Privacy].", giving span 5 to 10 over "Terms"; the second pair yields 15 to 22 over
        // "Privacy". The "[" pattern is escaped because replaceFirst takes a regex.
        int termsOfUseUrlStartIndex = rawLegalLabel.indexOf("[");
        rawLegalLabel = rawLegalLabel.replaceFirst("\\[", "");
        int termsOfUseUrlEndIndex = rawLegalLabel.indexOf("]");
        rawLegalLabel = rawLegalLabel.replaceFirst("]", "");
        int privacyUrlStartIndex = rawLegalLabel.indexOf("[");
        rawLegalLabel = rawLegalLabel.replaceFirst("\\[", "");
        int privacyUrlEndIndex = rawLegalLabel.indexOf("]");
        rawLegalLabel = rawLegalLabel.replaceFirst("]", "");

        SpannableString legalLabel = new SpannableString(rawLegalLabel);
        // If a bracket is missing, indexOf returns -1 and setSpan throws
        // IndexOutOfBoundsException; it is caught and logged, and the text is still set, keeping
        // any span already added.
        try {
            legalLabel.setSpan(new LegalLabelClickableSpanClickListener("https://www.selvivo.com/about/terms",
                            getContext().getString(R.string.terms_of_use_title)),
                    termsOfUseUrlStartIndex,
                    termsOfUseUrlEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            legalLabel.setSpan(new LegalLabelClickableSpanClickListener("https://www.selvivo.com/about/privacy",
                            getContext().getString(R.string.privacy_policy_title)),
                    privacyUrlStartIndex,
                    privacyUrlEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            LOG.e(DataClassification.NONE, false, e,
                    "String not localized correctly.");
        }

        setText(legalLabel);
        // LinkMovementMethod is what routes taps on the spans to their onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT); // Prevent long press highlight color from showing
    }

    class LegalLabelClickableSpanClickListener extends NonUnderlinedClickableSpan {

        private String webViewUrl;
        private String webViewTitle;

        LegalLabelClickableSpanClickListener(String webViewUrl, String webViewTitle) {
            this.webViewUrl = webViewUrl;
            this.webViewTitle = webViewTitle;
        }

        @Override
        public void onClick(View view) {
            // The address and title travel to the web view activity as the "webview_url" and
            // "toolbar_title" extras, started from the tapped view's context.
            Intent intent = new Intent(view.getContext(), SignedOutWebviewActivity.class);
            intent.putExtra("webview_url", webViewUrl);
            intent.putExtra("toolbar_title", webViewTitle);
            view.getContext().startActivity(intent);
        }
    }
}
