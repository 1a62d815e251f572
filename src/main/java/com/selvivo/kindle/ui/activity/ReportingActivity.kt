/*
 * Hosts the content reporting flow in a Navigation graph and serves as the
 * ContentReportingToolbarController its screens call. onCreate reads the report type and content
 * URI from the extras and stores them on the activity-scoped ReportingViewModel. It then reports a
 * page change and starts the graph with the same extras as arguments. Finally it binds the toolbar
 * to the nav controller. Every toolbar method is null-safe on toolbar, so calls made before it is
 * found do nothing. hideGoBackNavIcon rebinds the toolbar so that the reportSuccess destination
 * shows no Up arrow.
 */
package com.selvivo.kindle.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.selvivo.android.util.BundleSizeReporter
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.contentreporting.ReportingDataType
import com.selvivo.kindle.ui.fragments.contentreporting.ContentReportingToolbarController
import com.selvivo.kindle.viewmodel.ReportingViewModel
import com.selvivo.util.ResUtils
import javax.inject.Inject

class ReportingActivity : BaseActivity(), ContentReportingToolbarController {

    @Inject
    lateinit var bundleSizeReporter: BundleSizeReporter

    private var reportingDataType: ReportingDataType? = null
    private var contentUri: String? = null
    private var toolbar: Toolbar? = null

    /**
     * The metric is lazy and is first read in onCreate after reportingDataType is assigned. A
     * known type adds its analyticsLabel as a subpage; with no type, only the REPORT page is used.
     */
    val pageMetric: PageMetric by lazy {
        val builder = PageMetricBuilder(AnalyticsPage.REPORT)
        val type = reportingDataType
        (if (type != null) builder.subPage(type.analyticsLabel) else builder)
            .build()
    }

    private var navController: NavController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reporting)
        val myApplication = application as MyApplication
        // Injection happens before any injected field, such as bundleSizeReporter, is read.
        myApplication.goodreadsAppComponent.inject(this)
        // The ViewModel is scoped to this activity, so the same instance comes back on each lookup
        // with this owner and survives configuration changes.
        val reportingViewModel = ViewModelProvider(this)[ReportingViewModel::class.java]
        val args = intent.extras
        reportingDataType = args?.getParcelable("reporting_type")
        contentUri = args?.getString("content_uri")
        reportingViewModel.reportType = reportingDataType
        reportingViewModel.reportURI = contentUri
        analyticsReporter.reportPageChange(pageMetric)

        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // The whole extras bundle, possibly null, becomes the start destination's arguments.
        navController?.setGraph(R.navigation.reporting_nav_graph, args)
        navController?.also {
            // Building from the graph makes its start destination top-level, so that screen shows
            // no Up icon. When navigateUp cannot go further, the fallback listener calls
            // onSupportNavigateUp.
            val appBarConfiguration = AppBarConfiguration.Builder(it.graph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { onSupportNavigateUp() }
                .build()
            toolbar = findViewById(R.id.toolbar)
            // toolbar is looked up first because setMenu inflates into it and would do nothing
            // while it is null.
            setMenu(R.menu.menu_content_report_nextstep)
            setToolbarTitle()
            toolbar?.setupWithNavController(it, appBarConfiguration)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bundleSizeReporter.reportBundleSize("ReportingActivity", outState)
    }

    private fun setToolbarTitle() {
        setToolbarTitle(
            getString(
                R.string.report_content,
                reportingDataType?.displayName ?: "Content"
            )
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        // When a nav controller exists, its navigateUp result is returned; the activity finishes
        // only when there is no controller.
        if (navController != null) {
            return navController?.navigateUp() ?: false
        }
        finish()
        return true
    }

    override fun setMenu(menuId: Int) {
        toolbar?.inflateMenu(menuId)
    }

    fun setToolbarTitle(title: String) {
        // The title goes into a separate TextView in the layout, not into the Toolbar's own title.
        findViewById<TextView>(R.id.main_toolbar_title)?.text = title
    }

    override fun setNavigationIcon(icon: Int) {
        toolbar?.setNavigationIcon(icon)
    }

    override fun setNavigationContentDescription(resId: Int) {
        val contentDescription = ResUtils.getStringByResId(resId)
        toolbar?.navigationContentDescription = contentDescription
    }

    override fun setNavigationOnClickListener(onClickListener: View.OnClickListener) {
        toolbar?.setNavigationOnClickListener(onClickListener)
    }

    override fun getMenuItem(itemId: Int): MenuItem? {
        return toolbar?.menu?.findItem(itemId)
    }

    override fun hideGoBackNavIcon() {
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        navController?.also {
            // Making reportSuccess top-level removes the Up arrow there, and the fallback returns
            // false, so Up from that screen is not handled.
            val appBarConfiguration = AppBarConfiguration.Builder(R.id.reportSuccess)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
            toolbar?.setupWithNavController(it, appBarConfiguration)
        }
    }
}
