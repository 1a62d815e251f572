package com.selvivo.kindle.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import com.selvivo.kindle.R

fun View.addRippleBackground() {
    // Resolves the theme's selectable background so the view gets the platform ripple.
    val outValue = intArrayOf(R.attr.selectableItemBackground)
    context.obtainStyledAttributes(outValue).apply {
        setBackgroundResource(getResourceId(0, 0))
        // Typed arrays must be recycled after use.
        recycle()
    }
}

// Extends the touchable area of a view by the given amount on every side, using a TouchDelegate set on its parent.
// Warning: the view's parent must be a View or this will break.
fun View.extendTouchableArea(increaseByNegativeAmount: Int) {
    val parentView = parent as View
    // Posted so the hit rect is read after layout, when the view has its final bounds.
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.apply {
            // Move the hit rect areas outside of the view's bounds by the increaseByNegativeAmount
            top -= increaseByNegativeAmount
            bottom += increaseByNegativeAmount
            left -= increaseByNegativeAmount
            right += increaseByNegativeAmount
        }
        // A parent holds only one TouchDelegate, so this replaces any earlier one on the parent.
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}
