/*
 * Shows a featured blog post card in a section list and reports when its data has arrived. A
 * lazily created DiscoverViewModel holds the shared state. startDataLoad asks it to fetch, and
 * getView observes its post and image LiveData to fill the inflated binding. onResume observes the
 * image and load-error streams to call onSectionDataLoaded. onDestroyView drops the binding and
 * every observer, so the next view and resume register afresh.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.amazon.identity.auth.device.api.AuthenticationType
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.FeaturedContentSectionBinding
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.viewmodel.DiscoverViewModel
import com.selvivo.kindle.viewmodel.DiscoverViewModelFactory
import com.selvivo.kindle.weblab.WeblabManager
import com.selvivo.util.ResUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class FeaturedContentSection : SingleViewSection() {

    @Inject
    lateinit var authenticationType: AuthenticationType

    @Inject
    lateinit var weblabManager: WeblabManager

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    /**
     * Non-null only from the first inflation in getView until onDestroyView; observers read it
     * through a null check, so emissions after teardown change nothing.
     */
    private var featuredContentSectionBinding: FeaturedContentSectionBinding? = null

    lateinit var discoverViewModel: DiscoverViewModel

    /**
     * Keeps onResume from registering its two observers more than once per view lifetime;
     * teardownViewModel resets it.
     */
    private var resumeObserversAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields, which startDataLoad needs for currentProfileProvider and
        // authenticationType.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        // onCreate, getView and startDataLoad each create the view model on first use, so
        // whichever runs first builds it and the others reuse it.
        if (!this::discoverViewModel.isInitialized) {
            initViewModel()
        }
    }

    private fun initViewModel() {
        val dispatcher = Dispatchers.Main
        val tag = FeaturedContentSection::class.java.simpleName
        val downloader = imageDownloader
        // Scoped to this section, the provider returns the DiscoverViewModel already stored for
        // it, or builds one with the main dispatcher, the class name as tag and the image
        // downloader.
        discoverViewModel = ViewModelProvider(
            this,
            DiscoverViewModelFactory(dispatcher, tag, downloader)
        ).get(DiscoverViewModel::class.java)
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // Inflation, click wiring and observer registration happen only when no recycled view is
        // given; a supplied convertView is returned unchanged, with no new observers.
        val result = convertView ?: run {
            val binding = FeaturedContentSectionBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
            )
            binding.blogSection.setOnClickListener { goToFeaturedContentPost() }
            binding.goodreadsBlogLink.setOnClickListener { goToBlog() }
            featuredContentSectionBinding = binding
            if (!this::discoverViewModel.isInitialized) {
                initViewModel()
            }
            // Null emissions are skipped, so the card keeps its previous text.
            discoverViewModel.featuredContent.observe(this) { blogContentResponse ->
                if (blogContentResponse == null) {
                    return@observe
                }
                featuredContentSectionBinding?.also { binding ->
                    binding.blogSectionContainer.contentDescription = getString(R.string.goodreads_blog)
                    binding.blogSection.contentDescription = blogContentResponse.getText()
                    binding.goodreadsBlogSubtitle.setText(blogContentResponse.getText())
                    // The count serves as both the plural quantity and the format argument, so a
                    // likesCount of 1 picks the singular form and prints 1.
                    binding.goodreadsBlogLikes.text = ResUtils.getQuantityString(
                        R.plurals.blog_likes,
                        blogContentResponse.likesCount.toInt(),
                        blogContentResponse.likesCount.toInt()
                    )
                    binding.goodreadsBlogComments.text = ResUtils.getQuantityString(
                        R.plurals.blog_comments,
                        blogContentResponse.commentsCount.toInt(),
                        blogContentResponse.commentsCount.toInt()
                    )
                }
            }
            // The image is set apart from the text, so the two can arrive in either order.
            discoverViewModel.featuredContentImage.observe(this) { avatarDrawable ->
                if (avatarDrawable == null) return@observe
                val binding = featuredContentSectionBinding ?: return@observe
                binding.goodreadsBlogImage.setImageDrawable(avatarDrawable)
            }
            featuredContentSectionBinding!!.root
        }
        return result
    }

    /**
     * Each call starts a fetch; results reach the view only through the LiveData observed in
     * getView and onResume.
     */
    override fun startDataLoad(taskService: Section.SectionTaskService) {
        if (!this::discoverViewModel.isInitialized) {
            initViewModel()
        }
        discoverViewModel.fetchFeaturedContent(
            currentProfileProvider,
            taskService,
            activity,
            authenticationType
        )
    }

    override fun onResume() {
        super.onResume()
        if (resumeObserversAdded) return
        resumeObserversAdded = true
        // Loaded state follows the image, not the text: success is reported only once a non-null
        // image is emitted, and any true loadError reports failure.
        discoverViewModel.featuredContentImage.observe(this) { blogContentResponse ->
            if (blogContentResponse == null) {
                return@observe
            }
            onSectionDataLoaded(true)
        }
        discoverViewModel.loadError.observe(this) { isError ->
            if (isError) {
                onSectionDataLoaded(false)
            }
        }
    }

    /**
     * Does nothing until post data has been loaded.
     */
    fun goToFeaturedContentPost() {
        discoverViewModel.featuredContent.value?.also { webUrl ->
            goToWebviewUrl(webUrl.getWebUrl())
        }
    }

    fun goToBlog() {
        goToWebviewUrl("https://www.selvivo.com/news")
    }

    /**
     * Navigation needs an activity that implements NavigationListener; a null activity is logged
     * and then skipped by the safe cast, and any other activity is ignored.
     */
    private fun goToWebviewUrl(url: String) {
        if (activity == null) {
            Log.e(
                "FeaturedContentSection",
                "getActivity() is null - can't navigate to URL."
            )
        }
        (activity as? NavigationListener)?.navigateToSignedInGoodreadsWebView(url)
    }

    /**
     * Removing every observer stops callbacks from reaching a destroyed view, and resetting the
     * flag lets the next onResume register again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        featuredContentSectionBinding = null
        if (this::discoverViewModel.isInitialized) {
            teardownViewModel()
        }
    }

    private fun teardownViewModel() {
        discoverViewModel.featuredContentImage.removeObservers(this)
        discoverViewModel.featuredContent.removeObservers(this)
        discoverViewModel.loadError.removeObservers(this)
        resumeObserversAdded = false
    }

    companion object {
        @JvmStatic
        fun newInstance(): FeaturedContentSection = FeaturedContentSection()
    }
}
