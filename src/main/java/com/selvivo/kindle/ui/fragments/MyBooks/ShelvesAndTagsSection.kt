/*
 * Shows a profile's shelves in a paginated list section, fetching pages through
 * BookShelvesViewModel and feeding them to a BookShelvesAdapter wrapped in a MergeAdapter. Shelf
 * results are appended to one shared list. The first result goes through the section's pagination
 * callback, while later results and image results replace the adapter's data directly. A broadcast
 * received while attached clears the list and refetches from the start, but only after loadPage
 * has stored a LoadingTaskService. onCreate must run before loadPage, because it creates the
 * ViewModel and the observers.
 */
package com.selvivo.kindle.ui.fragments.MyBooks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.amazon.identity.auth.device.api.AuthenticationType
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.utils.BroadcastUtils
import javax.inject.Inject

class ShelvesAndTagsSection : AutoPaginatingSection<MergeAdapter>() {
    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    @Inject
    lateinit var authenticationType: AuthenticationType
    /**
     * Holds shelvesModels by reference from the moment it is built, and is nullable only until
     * onCreate builds it.
     */
    private var bookShelvesAdapter: BookShelvesAdapter? = null
    private val mergeAdapter = MergeAdapter("ShelvesAndTagsAdapter")
    private lateinit var shelvesAndTagsModel: BookShelvesViewModel
    /**
     * Set by the shelves observer from each successful result and read by loadPage for the next
     * fetch.
     */
    private var nextPageToken: String? = null
    private var shelvesModels : MutableList<Any> = mutableListOf()
    private var shelfUpdateReceiver: BroadcastReceiver? = null
    /**
     * Captured in loadPage so the broadcast receiver can refetch; it stays null until the first
     * page load.
     */
    private var sectionTaskService: LoadingTaskService? = null

    var profileId: String = ""
        private set
    private var isFirstPerson: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MyApplication.getInstance().goodreadsAppComponent.inject(this)

        // A missing argument, or a null profileId passed to newInstance, becomes an empty string.
        profileId = (arguments?.getString("profile_id") ?: "")
        isFirstPerson = (arguments?.getBoolean("is_first_person") ?: false)

        bookShelvesAdapter = BookShelvesAdapter(profileId, isFirstPerson, shelvesModels, imageDownloader)
        // bookShelvesAdapter was assigned on the line above, so the !! cannot fail here.
        mergeAdapter.addAdapter(bookShelvesAdapter!!)

        val tag = ShelvesAndTagsSection::class.java.simpleName
        val factory = BookShelvesViewModelFactory(currentProfileProvider, authenticationType, tag)
        shelvesAndTagsModel = ViewModelProvider(this, factory).get(BookShelvesViewModel::class.java)

        addShelvesObserver()
        addShelvesImageObserver()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration is tied to attach and detach, so broadcasts are handled only while the
        // fragment is attached to an activity.
        registerReceivers()
    }

    override fun onDetach() {
        super.onDetach()
        unregisterReceivers()
    }

    override fun createListAdapter(): MergeAdapter {
        return mergeAdapter
    }

    override fun loadPage(
        paginationToken: String?,
        pageSize: Int,
        loadingTaskService: LoadingTaskService
    ) {
        sectionTaskService = loadingTaskService
        // Fetches with the stored nextPageToken, which is null on the first call, and keeps the
        // task service for later broadcasts.
        shelvesAndTagsModel.fetchShelves(false, true, profileId, nextPageToken, loadingTaskService)
    }

    private fun addShelvesObserver() {
        shelvesAndTagsModel.shelvesLiveData.observe(this) { fetchShelvesResult ->
            if (fetchShelvesResult is FetchShelvesSuccessful) {
                // Appends rather than replaces, so pages accumulate in the same list the adapter
                // was created with.
                shelvesModels.addAll(fetchShelvesResult.shelvesModels as List<Any>)
                nextPageToken = fetchShelvesResult.pageLoadToken

                // An initial load reports its token to the pagination base, which decides whether
                // to ask for more; any other load refreshes the adapter with the whole accumulated
                // list.
                if (fetchShelvesResult.isInitialLoad) {
                    onPageLoaded(fetchShelvesResult.pageLoadToken)
                } else {
                    setBookShelvesData(shelvesModels)
                }
            } else if (fetchShelvesResult is FetchShelvesFailure) {
                // On failure nothing is added, and the page is reported with a null token.
                onPageLoaded(null)
            }
        }
    }

    private fun addShelvesImageObserver() {
        shelvesAndTagsModel.shelvesImageLiveData.observe (this) { fetchShelvesResult ->
            setBookShelvesData((fetchShelvesResult as FetchShelfImagesResponse).shelvesModels as List<Any>)
        }
    }

    private fun setBookShelvesData(shelvesModels: List<Any>){
        // Adapter changes run on the UI thread, and notifyDataSetChanged redraws every row rather
        // than only the changed ones.
        ThreadUtils.runOnUiThread {
            bookShelvesAdapter?.setData(shelvesModels)
            bookShelvesAdapter?.notifyDataSetChanged()
        }
    }

    private fun registerReceivers() {
        // A fresh receiver is created on each attach and dropped again on detach.
        shelfUpdateReceiver = createShelfUpdateReceiver()

        BroadcastUtils.registerBroadcastReceiver(
            activity,
            IntentFilter("com.selvivo.kindle.update_my_books_and_stats"),
            shelfUpdateReceiver
        )
    }

    private fun unregisterReceivers() {
        BroadcastUtils.unregisterBroadcastReceiver(activity, shelfUpdateReceiver)
        shelfUpdateReceiver = null
    }

    private fun createShelfUpdateReceiver() : BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Does nothing until loadPage has run and stored a task service.
                sectionTaskService?.let { taskService ->
                    shelvesModels = mutableListOf()
                    // Starts over with a null token, and the result reaches the same shelves
                    // observer, which appends it to the new empty list.
                    shelvesAndTagsModel.fetchShelves(
                            false,
                            false,
                            profileId,
                            null,
                            taskService
                    )
                }
            }
        }
    }

    companion object {
        fun newInstance(isFirstPerson: Boolean, profileId: String?): ShelvesAndTagsSection {
            return ShelvesAndTagsSection().apply {
                arguments = bundleOf(
                        "profile_id" to profileId,
                        "is_first_person" to isFirstPerson
                )
            }
        }
    }
}
