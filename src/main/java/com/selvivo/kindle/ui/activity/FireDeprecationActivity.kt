/*
 * Shows a modal telling the user the app is deprecated on this device, and offers two ways out to
 * the web. The sign-in button opens the toggle_mobile path on appConfig's base URL. A tokenized
 * "more info" sentence turns one token into an underlined link to the help page. onCreate injects
 * dependencies, builds the link text, sets up accessibility for the clickable span, then reports
 * that the modal was displayed. Both exits start a VIEW intent and then finish the activity.
 */
package com.selvivo.kindle.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.IAppConfig
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.UiUtils
import javax.inject.Inject

/**
 * The Fire deprecation modal that is displayed in the Goodreads app on
 * Fire devices
 */
class FireDeprecationActivity : AppCompatActivity() {

    @Inject
    lateinit var appConfig: IAppConfig

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first, because appConfig and analyticsReporter are lateinit and are
        // read later in this method; reading them before injection would throw.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        setContentView(R.layout.fire_deprecation_modal)
        val signInButton = findViewById<Button>(R.id.sign_in_button)!!
        val moreInfo = findViewById<TextView>(R.id.more_info)!!
        signInButton.setOnClickListener {
            // The label switches to the loading text just before the browser launches, and the
            // activity finishes right after, so it shows only briefly.
            signInButton.text = getString(R.string.loading)
            openGoodreadsInABrowser()
        }
        moreInfo.text = getHelpCenterText(this)
        // The text is read back from the view, so accessibility gets exactly what the TextView
        // holds after the spans were applied.
        val text = moreInfo.text
        val clickableSpanCount = AccessibilityUtils.getClickableSpanCount(moreInfo)
        AccessibilityUtils.setContentDescriptionAsLink(moreInfo, text, clickableSpanCount)
        AccessibilityUtils.handleViewClickSpansAccessibility(
                moreInfo,
                getString(R.string.select_spans_link_accessibility))
        analyticsReporter.reportEvent(analyticsPageMetric, "fire_deprecation_modal_displayed")
    }

    /**
     * Construct the intent to launch the browser and point to the mobile
     * website and then finish this activity
     */
    private fun openGoodreadsInABrowser() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.grBaseUrl + "/toggle_mobile"))
        startActivity(intent)
        finish()
    }

    /**
     * Get the Help Center text and generate the appropriate links
     *
     * @return the Help Center text with the link
     */
    private fun getHelpCenterText(context: Context): CharSequence {
        // Both maps use the same key, fire_help_center, so the replacement text and its styles
        // refer to the same token in the fire_more_info string.
        val map: MutableMap<String, String> = HashMap()
        val helpCenterText = context.getString(R.string.token_fire_help_center)
        map["fire_help_center"] = helpCenterText
        val tokenSpanMap = mapOf("fire_help_center" to generateSpan(appConfig.grBaseUrl + "/help"))
        return UiUtils.replaceTokensWithSpans(
                getString(R.string.fire_more_info), map, tokenSpanMap
        )
    }

    /**
     * The clickable span draws nothing itself because its updateDrawState is empty, so the
     * UnderlineSpan is the only visual mark of the link.
     */
    private fun generateSpan(helpPageUrl: String): List<CharacterStyle> = listOf(UnderlineSpan(), getLinkClickableSpan(helpPageUrl))

    private fun getLinkClickableSpan(url: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                navigateToHelpPage(url)
            }

            /**
             * The empty override stops ClickableSpan's default link colouring and underline from
             * being applied to the paint.
             */
            override fun updateDrawState(ds: TextPaint) {}
        }
    }

    /**
     * As on the sign-in path, the activity finishes after handing the URL to an external viewer,
     * so Back does not return to the modal.
     */
    private fun navigateToHelpPage(helpPageUrl: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(helpPageUrl)))
        finish()
    }

    val analyticsPageName: String
        get() = AnalyticsPage.FIRE_DEPRECATION_MODAL.pageName

    /**
     * The getter builds a new PageMetric on each access instead of caching one.
     */
    val analyticsPageMetric: PageMetric
        get() = PageMetricBuilder(analyticsPageName).build()

    companion object
}
