/*
 * A custom RelativeLayout shows a book's shelf status as a split control: a status area beside a
 * down-arrow button. The init block inflates the layout and starts in the unshelved look; callers
 * pass the book and container through setData, then switch looks with setToShelved or
 * setToUnshelved. When unshelved, tapping the status area reports the want-to-read string id to
 * the ShelfChangeListener. When shelved, the status area and the enabled arrow both start
 * ShelverActivity for a result, using the stored data. Either click path then notifies the
 * InteractionListener.
 */
package com.selvivo.kindle.ui.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.amazon.kindle.grok.Book
import com.selvivo.kindle.R
import com.selvivo.kindle.ui.activity.shelver.ShelverActivity
import com.selvivo.kindle.ui.listeners.InteractionListener
import com.selvivo.kindle.ui.statecontainers.WtrContainer
import com.selvivo.kindle.utils.ShelfUtils
import com.selvivo.util.ResUtils

/**
 * Only this two-argument constructor exists, so the widget is created from layout XML with its
 * attributes.
 */
class WantToReadWidget @SuppressLint("ClickableViewAccessibility")
constructor(context: Context,
            attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val arrowDivider: View

    private val downArrowButton: ImageView
    private val unshelvedStatus: TextView
    private val shelvedStatus: TextView
    private val checkmark: ImageView
    private val currentStatus: RelativeLayout

    /**
     * Zero means unshelved. Otherwise it holds the value from ShelfUtils.getShelfNameId, which
     * setToShelved treats as a string resource id, except for 1.
     */
    var shelfNameId: Int = 0
        private set

    private var book: Book? = null
    private var wtrContainer: WtrContainer? = null
    private var interactionListener: InteractionListener? = null
    private var shelfChangeListener: ShelfChangeListener? = null
    private var analyticsPageName: String? = null

    /**
     * The arrow always uses this listener, and the status area switches to it once setToShelved
     * runs; setEnabled(false) detaches it from the arrow.
     */
    private val showShelver = View.OnClickListener {
        launchShelver()
        interactionListener?.onInteracted()
    }
    /**
     * This only reports the choice; the widget keeps its unshelved look until a caller invokes
     * setToShelved.
     */
    private val unshelvedStatusClick = View.OnClickListener {
        shelfChangeListener?.onShelfChange(R.string.wtr_list_item_want_to_read)
        interactionListener?.onInteracted()
    }

    init {

        // Passing this as the root attaches the inflated views to the widget, so the findViewById
        // lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.wtr_readstatusview, this)

        arrowDivider = findViewById<View>(R.id.arrow_divider)!!
        downArrowButton = findViewById<View>(R.id.wtr_downArrow) as ImageView
        unshelvedStatus = findViewById<View>(R.id.wtr_unshelvedStatus) as TextView
        shelvedStatus = findViewById<View>(R.id.wtr_shelvedStatus) as TextView
        checkmark = findViewById<View>(R.id.wtr_checkmark) as ImageView
        currentStatus = findViewById<RelativeLayout>(R.id.wtr_currentStatus)!!

        // The unshelved text and description are set here to match what setToUnshelved sets, so a
        // new widget reads as unshelved.
        unshelvedStatus.setText(R.string.wtr_list_item_want_to_read)

        currentStatus.contentDescription = context.getString(R.string.wtr_list_item_want_to_read)

        downArrowButton.setOnClickListener(showShelver)
        currentStatus.setOnClickListener(unshelvedStatusClick)
    }

    /**
     * The widget's context must itself be an Activity, or the cast throws. If setData was never
     * called, every extra is null.
     */
    private fun launchShelver() {
        val intentToShelver = Intent(context, ShelverActivity::class.java)
        val activity = context as Activity
        intentToShelver.putExtra("book_uri", book?.uri)
        intentToShelver.putExtra("work_id", book?.workId)
        intentToShelver.putExtra("shelfName", wtrContainer?.shelfName)
        intentToShelver.putExtra("ref_token", wtrContainer?.refToken)
        intentToShelver.putExtra("analytics_page_name", analyticsPageName)
        // 3001 is the request code for the shelver result
        activity.startActivityForResult(intentToShelver, 3001,
                ActivityOptions.makeSceneTransitionAnimation(context as Activity).toBundle())
    }

    /**
     * A return value of 1 skips the resource lookup, shows the given name as is, and keeps the
     * checkmark dark gray.
     */
    fun setToShelved(shelfName: String, rating: Int, supportsRemoval: Boolean) {
        shelfNameId = ShelfUtils.getShelfNameId(shelfName)
        unshelvedStatus.visibility = View.GONE
        shelvedStatus.visibility = View.VISIBLE
        currentStatus.background = ResUtils.getDrawable(R.drawable.wtr_beige)
        downArrowButton.setImageResource(R.drawable.ic_down_arrow_gray)
        downArrowButton.setBackgroundColor(ResUtils.getColor(R.color.gr_med_beige))
        arrowDivider.visibility = View.INVISIBLE
        // In the shelved state, tapping the status area opens the shelver instead of reporting
        // want-to-read.
        currentStatus.setOnClickListener(showShelver)

        checkmark.visibility = View.VISIBLE
        checkmark.setColorFilter(getCheckmarkColorForShelf(shelfNameId, resources))

        var shelfText = shelfName
        // Id 1 has no string resource, so the given shelf name is shown as is
        if (shelfNameId != 1) {
            shelfText = context.getString(shelfNameId)
        }
        shelvedStatus.text = determineShelfName(shelfText)
        // The status text and the whole status area share one accessibility description, so a
        // screen reader announces the shelf as selected on either.
        shelvedStatus.contentDescription =
                context.getString(R.string.checkable_list_item_selected_accessibility, shelfText)
        currentStatus.contentDescription =
                context.getString(R.string.checkable_list_item_selected_accessibility, shelfText)
    }

    /**
     * If the name equals the localized currently-reading string, it is replaced by the shorter
     * reading label; any other name is returned unchanged.
     */
    private fun determineShelfName(shelfName: String): String {
        var shelfNameRes = shelfName
        val currentReading = ResUtils.getStringByResId(R.string.currently_reading)
        if (currentReading == shelfNameRes) {
            shelfNameRes = ResUtils.getStringByResId(R.string.reading)
        }
        return shelfNameRes
    }

    /**
     * Resets shelfNameId to 0 and reverses each visual and listener change made by setToShelved.
     */
    fun setToUnshelved() {
        shelfNameId = 0

        this.shelvedStatus.visibility = View.GONE
        this.checkmark.visibility = View.INVISIBLE
        this.unshelvedStatus.visibility = View.VISIBLE
        this.currentStatus.background = ResUtils.getDrawable(R.drawable.wtr_green)

        downArrowButton.setBackgroundColor(ResUtils.getColor(R.color.gr_green))
        arrowDivider.visibility = View.VISIBLE
        downArrowButton.setImageResource(R.drawable.ic_down_arrow)

        currentStatus.setOnClickListener(unshelvedStatusClick)
        currentStatus.contentDescription = context.getString(R.string.wtr_list_item_want_to_read)
    }

    /**
     * Enabling reattaches showShelver only to the arrow; the status area keeps whichever listener
     * the current state set and is only enabled or disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            currentStatus.isEnabled = true
            downArrowButton.setOnClickListener(showShelver)
        } else {
            currentStatus.isEnabled = false
            downArrowButton.setOnClickListener(null)
        }
    }

    /**
     * Values are stored for the next shelver launch; null arguments become null intent extras.
     */
    fun setData(book: Book?, wtrContainer: WtrContainer?, analyticsPageName: String?) {
        this.book = book
        this.wtrContainer = wtrContainer
        this.analyticsPageName = analyticsPageName
    }

    fun setInteractionListener(listener: InteractionListener?) {
        interactionListener = listener
    }

    fun setShelfChangeListener(listener: ShelfChangeListener?) {
        shelfChangeListener = listener
    }

    interface ShelfChangeListener {
        fun onShelfChange(selectedShelfName: Int)
    }

    companion object {
        /**
         * Maps a shelf id to a color resource. For example, R.string.wtr_list_item_read gives
         * gr_med_brown, while 1 and any unlisted id give gr_dark_gray.
         */
        private fun getCheckmarkColorResourceForShelf(shelfName: Int): Int {
            var checkMarkColor: Int = R.color.gr_dark_gray
            when(shelfName) {
                1 -> checkMarkColor = R.color.gr_dark_gray
                R.string.wtr_list_item_want_to_read -> checkMarkColor = R.color.gr_green
                R.string.wtr_list_item_currently_reading -> checkMarkColor = R.color.amazon_orange
                R.string.wtr_list_item_read -> checkMarkColor = R.color.gr_med_brown
            }
            return checkMarkColor
        }

        /**
         * Resolves the color resource to a color value with no theme, so theme attributes do not
         * affect the checkmark tint.
         */
        private fun getCheckmarkColorForShelf(shelfName: Int, resources: Resources): Int {
            return ResourcesCompat.getColor(resources, getCheckmarkColorResourceForShelf(shelfName), null)
        }
    }
}
