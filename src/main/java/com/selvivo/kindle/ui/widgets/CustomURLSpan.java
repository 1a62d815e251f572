/*
 * On each click UriUtils.canResolveViewIntent decides whether URLSpan's own handling runs or an
 * OK-only message dialog is shown; updateDrawState keeps the inherited link styling and only turns
 * the underline off.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.selvivo.kindle.R;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.utils.UriUtils;

/**
 * A {@link URLSpan} without underline that shows an error dialog instead of opening the url when
 * no app can handle it.
 */
public class CustomURLSpan extends URLSpan {

    public CustomURLSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        super.updateDrawState(drawState);
        drawState.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        String url = getURL();
        // Checking first keeps URLSpan.onClick from starting a view intent that no app can
        // receive.
        if (UriUtils.canResolveViewIntent(context, url)) {
            super.onClick(widget);
        } else {
            GoodDialogBuilderFactory.makeDialogBuilder(context)
                    .setMessage(R.string.invalid_url_dialog_message)
                    .setNegativeButton(R.string.ok, null)
                    .show();
        }
    }
}
