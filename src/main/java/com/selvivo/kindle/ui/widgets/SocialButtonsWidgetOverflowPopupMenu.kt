/*
 * Builds the overflow popup for a social item, offering report, block or unblock, and message
 * actions depending on the reporting data type and the caller's state. The constructor inflates
 * the menu on a themed context and sets titles and visibility at once, so the menu reflects the
 * isBlocked and availability values given at construction. showMenu attaches this object as the
 * click listener and shows the popup. Clicks start ReportingActivity with the bundle, show a
 * confirmation dialog that enqueues a UserBlockingWorker request, or open a compose-message
 * overlay through the navigation listener. The bundle supplies actor_name and content_uri to the
 * block dialogs and receives the data type before reporting.
 */
package com.selvivo.kindle.ui.widgets

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.amazon.kindle.grok.CanMessage
import com.selvivo.kindle.R
import com.selvivo.kindle.contentreporting.CustomerTrustViolatingActions
import com.selvivo.kindle.contentreporting.ReportingDataType
import com.selvivo.kindle.factories.GoodDialogBuilderFactory
import com.selvivo.kindle.ui.activity.ReportingActivity
import com.selvivo.kindle.ui.fragments.ComposeNewMessageFragment
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer
import com.selvivo.kindle.workmanager.UserBlockingWorker
import com.selvivo.util.ResUtils

class SocialButtonsWidgetOverflowPopupMenu(
    private var context: Context,
    anchor: View?,
    type: ReportingDataType,
    private var bundle: Bundle?,
    isBlocked: Boolean,
    private val container: SocialStateContainer?,
    private val navigationListener: NavigationListener?,
    availability: CanMessage.MessageAvailability?
) : PopupMenu.OnMenuItemClickListener {
    /**
     * The ContextThemeWrapper applies the popup style, and Gravity.END aligns the popup with the
     * anchor's end edge.
     */
    private var popupMenu: PopupMenu = PopupMenu(
            ContextThemeWrapper(
                    context,
                    R.style.ContentReportingMoreMenuStyle
            ), anchor, Gravity.END, 0, 0
    )
    /**
     * Decides which trust actions appear and supplies the display name used in the report title.
     */
    private var dataType: ReportingDataType = type

    init {
        popupMenu.inflate(R.menu.menu_content_report)
        updateMenuTitles(isBlocked, availability)
    }

    fun showMenu(view: View?) {
        // The listener is attached again on each call, just before the popup is shown.
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.show()
    }

    /**
     * The message item is set up first, then the trust actions. Items not made visible here keep
     * the visibility declared in the menu resource.
     */
    private fun updateMenuTitles(isBlocked: Boolean, availability: CanMessage.MessageAvailability?) {
        setupMessageItem(availability)
        setupCustomerTrustMenuItems(isBlocked)
    }

    private fun setupCustomerTrustMenuItems(isBlocked: Boolean) {
        // Only actions listed by the data type become visible. For BLOCK, exactly one of block or
        // unblock is shown, chosen by isBlocked.
        dataType.listOfTrustViolatingActions.forEach {
            // Each branch of the when assigns both the item and its text before they are applied
            // below.
            lateinit var menuItem: MenuItem
            lateinit var displayText: String
            when (it) {
                CustomerTrustViolatingActions.REPORT -> {
                    menuItem = popupMenu.menu.findItem(R.id.content_reporting_report)
                    val resourceName = dataType.displayName
                    displayText = ResUtils.getStringByResId(
                            R.string.customer_trust_violating_action_report,
                            resourceName
                    )
                }
                CustomerTrustViolatingActions.BLOCK -> {
                    if (isBlocked) {
                        menuItem = popupMenu.menu.findItem(R.id.content_reporting_unblock)
                        displayText = ResUtils.getStringByResId(R.string.customer_trust_violating_action_unblock)
                    } else {
                        menuItem = popupMenu.menu.findItem(R.id.content_reporting_block)
                        displayText = ResUtils.getStringByResId(R.string.customer_trust_violating_action_block)
                    }
                }
            }
            menuItem.title = displayText
            menuItem.isVisible = true
        }
    }

    /**
     * Only the report action returns true. Block, unblock and message run their handlers and then
     * reach the final return false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.content_reporting_report -> {
                val intent = Intent(context, ReportingActivity::class.java)
                // The data type is stored in the caller's own bundle under reporting_type, so that
                // same bundle object carries it to the activity.
                bundle?.putParcelable("reporting_type", dataType)
                bundle?.let { intent.putExtras(it) }
                context.startActivity(intent)
                return true
            }
            R.id.content_reporting_block -> {
                showBlockingConfirmationDialog()
            }
            R.id.content_reporting_unblock -> {
                showUnblockingConfirmationDialog()
            }
            R.id.message_button -> {
                handleMessageClick()
            }
        }
        return false
    }

    private fun showBlockingConfirmationDialog() {
        // With no bundle, no dialog appears. With a bundle, any absent key gives null for the name
        // or the URL.
        if (bundle != null) {
            val actorName = bundle?.getString("actor_name", null)
            val objectUrl = bundle?.getString("content_uri", null)
            // Confirming builds a one-time request that carries the content URI, the actor name
            // and the blocking mode string. Cancel only dismisses the dialog.
            GoodDialogBuilderFactory.makeDialogBuilder(context)
                    .setTitle(ResUtils.getStringByResId(R.string.block_user_name, actorName))
                    .setMessage(ResUtils.getStringByResId(R.string.blocking_behavior, actorName))
                    .setPositiveButton(R.string.dialog_title_confirm) { _: DialogInterface?, _: Int ->
                        val blockRequest = OneTimeWorkRequest.Builder(UserBlockingWorker::class.java)
                                .setInputData(
                                        UserBlockingWorker.getDataForRequest(
                                                objectUrl,
                                                actorName,
                                                "blocking"
                                        )
                                )
                                .setConstraints(Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED).build())
                                .build()
                        // Blocking waits for a connected network before the worker starts.
                        WorkManager.getInstance(context).enqueue(blockRequest)
                    }
                    .setNegativeButton(R.string.cancel, null).show()
        }
    }

    /**
     * Works like the blocking dialog but uses the unblock strings and passes unblocking as the
     * mode string.
     */
    private fun showUnblockingConfirmationDialog() {
        if (bundle != null) {
            val actorName = bundle?.getString("actor_name", null)
            val objectUrl = bundle?.getString("content_uri", null)

            GoodDialogBuilderFactory.makeDialogBuilder(context)
                    .setTitle(ResUtils.getStringByResId(R.string.unblock_user_name, actorName))
                    .setMessage(ResUtils.getStringByResId(R.string.unblocking_behavior, actorName))
                    .setPositiveButton(R.string.dialog_title_confirm) { _: DialogInterface?, _: Int ->
                        val unblockRequest = OneTimeWorkRequest.Builder(UserBlockingWorker::class.java)
                                .setInputData(
                                        UserBlockingWorker.getDataForRequest(
                                                objectUrl,
                                                actorName,
                                                "unblocking"
                                        )
                                )
                                .setConstraints(Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED).build())
                                .build()
                        // The same connected-network constraint applies here, so the unblock work
                        // waits for connectivity before it starts.
                        WorkManager.getInstance(context).enqueue(unblockRequest)
                    }
                    .setNegativeButton(R.string.cancel, null).show()
        }
    }

    /**
     * The message item's title is always set, but the item is visible only when
     * canSupportMessaging passes.
     */
    private fun setupMessageItem(availability: CanMessage.MessageAvailability?) {
        val menuItem = popupMenu.menu.findItem(R.id.message_button)
        menuItem.title = ResUtils.getStringByResId(R.string.message)
        menuItem.isVisible = canSupportMessaging(availability)
    }

    /**
     * All three conditions must hold: availability is exactly YES, and both a listener and a
     * container are present. A null availability counts as unavailable.
     */
    private fun canSupportMessaging(availability: CanMessage.MessageAvailability?): Boolean {
        return CanMessage.MessageAvailability.YES == availability && navigationListener != null && container != null
    }

    /**
     * The container's profile id, image URL and display name go to a new compose fragment. With no
     * container, nothing happens. With no listener, the safe call skips its argument, so no
     * fragment is created.
     */
    private fun handleMessageClick() {
        container?.let {
            navigationListener?.navigateToOverlayWithAnimation(
                    ComposeNewMessageFragment.newInstance(
                            it.profile.id,
                            it.profile.imageURL,
                            it.profile.displayName.toString()
                    )
            )
        }
    }


}
