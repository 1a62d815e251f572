/*
 * Overflow button that sets its icon and click handler at construction and, on each click, builds
 * a SocialButtonsWidgetOverflowPopupMenu from its current fields and shows it anchored to itself.
 * setReportingData and setBlockStatus update those fields, so their changes apply from the next
 * click on.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.amazon.kindle.grok.CanMessage;
import com.selvivo.kindle.R;
import com.selvivo.kindle.contentreporting.ReportingDataType;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.utils.BundleUtils;

/**
 * Contains the internal state needed for the more button (popup menu, icon, reporting data) as well
 * as presentation code.
 */
public class ContentFlaggingMoreButtonWidget extends AppCompatImageButton {
    private String contentUriToBeReported;
    private ReportingDataType reportingDataType;
    private boolean userIsBlocked = false;
    private SocialStateContainer container;
    private NavigationListener listener;
    private CanMessage.MessageAvailability canMessage;

    public ContentFlaggingMoreButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The listener reads the fields when clicked, not when registered, so later setter calls still
     * reach the menu; the content uri travels in a one-entry bundle under the key content_uri.
     */
    public void init() {
        View.OnClickListener onClickListener = v -> {
            Bundle contentUriBundle = BundleUtils.singletonBundle("content_uri", contentUriToBeReported);
            SocialButtonsWidgetOverflowPopupMenu menu = new SocialButtonsWidgetOverflowPopupMenu(v.getContext(), v, reportingDataType, contentUriBundle, userIsBlocked, container, listener, canMessage);
            menu.showMenu(v);
        };
        setImageResource(R.drawable.ic_more_button);
        setOnClickListener(onClickListener);
    }

    public void setReportingData(ReportingDataType reportingDataType, String contentUriToBeReported) {
        this.reportingDataType = reportingDataType;
        this.contentUriToBeReported = contentUriToBeReported;
        updateContentDescription(reportingDataType);
    }

    /**
     * reportingDataType must be non-null, since its display name is formatted into the
     * accessibility description.
     */
    private void updateContentDescription(ReportingDataType reportingDataType) {
        setContentDescription(getContext().getString(R.string.more_button_reporting_content_description, reportingDataType.getDisplayName()));
    }

    public void setBlockStatus(boolean userIsBlocked) {
        this.userIsBlocked = userIsBlocked;
    }
}
