/*
 * Shows a book's cover over a background image, with an optional share button, as a single-view
 * section. newInstance packs the book's URI, thumbnail, title, web URL, credits and share flag
 * into the arguments, and every later step reads them back by key. getView inflates the layout
 * once, loads the cover and background and wires the share button. startDataLoad downloads the
 * thumbnail on its own and marks the section loaded once that download ends in any way. The view
 * binding lives only between inflation in getView and onDestroyView.
 */
package com.selvivo.kindle.ui.sections

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.amazon.ebook.util.text.LString
import com.amazon.kindle.content.catalog.Credit
import com.amazon.kindle.grok.Book
import com.amazon.security.DataClassification
import com.selvivo.android.log.Log
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.BookpageViewpagerBinding
import com.selvivo.kindle.imagehandler.GoodResourceCallback
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.ShareBookListener
import java.util.ArrayList
import javax.inject.Inject

class BookViewPagerSection : SingleViewSection() {

    /**
     * Used only to record cover download failures in startDataLoad.
     */
    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
    }

    private var _binding: BookpageViewpagerBinding? = null

    /**
     * Throws IllegalStateException if read before getView inflates the layout or after
     * onDestroyView clears it.
     */
    private val binding get() = checkNotNull(_binding)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the section no longer holds the destroyed view hierarchy.
        _binding = null
    }

    protected override fun getView(convertView: View?, parent: ViewGroup): View {
        if (convertView != null) {
            // A recycled view already has its images and share button set up, so it is returned as
            // is and the binding is left unchanged.
            return convertView
        }
        _binding = BookpageViewpagerBinding.inflate(LayoutInflater.from(activity), parent, false)
        val resultView = binding.root

        val bfBookImage = binding.bfBookImage
        val bfBookEmptyImage = binding.bfBookEmpty

        // The cover in front and the background behind it both load from the same thumbnail URI
        // argument.
        this.setupBookImage(bfBookImage, bfBookEmptyImage, arguments?.getString("book_thumbnail_uri"), arguments?.getSerializable("book_title") as LString?)

        val bfBackgroundImage = binding.bookpageViewpagerBackground
        bfBackgroundImage.loadImage(resultView.context, arguments?.getString("book_thumbnail_uri"), imageDownloader)

        // Missing arguments also hide the share button, since there is then no book data to share.
        if (arguments == null || arguments!!.getBoolean("hide_share")) {
            binding.shareButton.visibility = View.GONE
        } else {
            binding.shareButton.visibility = View.VISIBLE
            setShareListener()
        }

        return resultView
    }

    /**
     * Set a listener to the Share button to handle the click event.
     *
     */
    private fun setShareListener() {
        // The listener is looked up once, when the click handler is set; a null activity makes
        // every click do nothing.
        val shareBookListener: ShareBookListener? = activity as ShareBookListener?
        binding.shareButton.setOnClickListener {
            // Arguments are read when the button is clicked, not when the handler is set.
            val arguments = this@BookViewPagerSection.arguments
            if (arguments != null) {
                val bookCredits = arguments.getSerializable("book_credits") as Array<*>?
                val credits: Array<Credit>? = when (bookCredits) {
                    null -> null

                    else -> bookCredits.filterIsInstance<Credit>().toTypedArray()
                }

                val bookTitle = arguments.getSerializable("book_title") as LString?
                val bookUri = arguments.getString("book_uri")
                val bookShareUrl = arguments.getString("book_web_url")
                // Sharing needs all four values; if any one is missing, the click only writes a
                // debug log.
                if (credits == null || bookTitle == null || bookUri == null || bookShareUrl == null) {
                    LOG.d(DataClassification.NONE, false, "Book data not present for initializing share button.")
                } else {
                    shareBookListener?.onShareBookClicked(
                        sectionListFragment.getAnalyticsPageName(),
                        bookUri,
                        bookTitle,
                        credits,
                        bookShareUrl
                    )
                }
            }
        }
    }

    /**
     * Completion depends on the cover download, not on getView; an empty or missing thumbnail URI
     * finishes the load at once.
     */
    override fun startDataLoad(taskService: Section.SectionTaskService) {
        val bookImageUrl = arguments?.getString("book_thumbnail_uri")
        if (TextUtils.isEmpty(bookImageUrl)) {
            onSectionDataLoaded(true)
        } else {
            val imageConfig = ImageConfigFactory.BOOKCOVERBLUR
            // This modified URL appears only in the error report and log; the download below uses
            // the unmodified thumbnail URL.
            val modifiedUrl = imageConfig.imageConfig.returnModifiedUrl(bookImageUrl)

            // Success, error and a cleared load each report the section as loaded, so a failed
            // image never leaves it pending; only the load-start callback does nothing.
            val callback: GoodResourceCallback = object : GoodResourceCallback {
                override fun onResourceReady(drawable: Drawable) {
                    onSectionDataLoaded(true)
                }

                override fun onError() {
                    // The error label joins the analytics page name and the modified URL with an
                    // underscore.
                    analyticsReporter.recordError("BookCoverImageLoading",
                            sectionListFragment.getAnalyticsPageName().toString()+"_"+modifiedUrl)
                    LOG.e(DataClassification.NONE, false, "Error on loading book image URL: $modifiedUrl")
                    onSectionDataLoaded(true)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    LOG.i(DataClassification.NONE, false, "Book image loading was cancelled.")
                    onSectionDataLoaded(true)
                }

                override fun onLoadStarted() {}
            }

            imageDownloader.download(activity, bookImageUrl, callback)
        }
    }

    /**
     * Method to set the book's thumbnail using the Image Downloader. The callback will either
     * update an ImageView with the desired image or, if that fails, replace it with an empty book image.
     */
    private fun setupBookImage(bookImage: ImageView, emptyBookImage: ImageView, bookThumbnailUri: String?, bookTitle: LString?) {
        val imageConfig = ImageConfigFactory.LARGE.imageConfig
        // The cover uses the URL rewritten for the large image configuration, unlike
        // startDataLoad, which downloads the thumbnail URL unchanged.
        val desiredImageUrl = imageConfig.returnModifiedUrl(bookThumbnailUri)

        imageDownloader.download(context, desiredImageUrl, bookImage, object : GoodResourceCallback {
            override fun onResourceReady(drawable: Drawable) {
                bookImage.setImageDrawable(drawable)
            }

            override fun onLoadStarted() {}

            override fun onError() {
                // On failure the cover view is hidden and the empty-book placeholder is shown in
                // its place; a cleared load does the same after removing the drawable.
                bookImage.visibility = View.GONE
                emptyBookImage.visibility = View.VISIBLE
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                bookImage.setImageDrawable(null)
                bookImage.visibility = View.GONE
                emptyBookImage.visibility = View.VISIBLE
            }
        })

        // When no title was passed, newInstance allows a null title and the content description
        // is left empty.
        bookImage.contentDescription = bookTitle?.display
    }

    companion object {

        private val LOG = Log("GR.BookViewPagerSection")

        /**
         * Each key written here must match the key read in getView, setShareListener or
         * startDataLoad; hide_share is read back with getBoolean.
         */
        fun newInstance(book: Book, bookTitle: LString?): BookViewPagerSection {
            val sectionTag = BookViewPagerSection()
            val args = Bundle()
            args.putString("book_uri", book.uri)
            args.putString("book_thumbnail_uri", book.thumbnailURL)
            args.putSerializable("book_title", bookTitle)
            args.putString("book_web_url", book.webURL)
            args.putSerializable("book_credits", book.credits)
            args.putSerializable("hide_share", book.hideShareButtons())
            args.putSerializable("book_authors", ArrayList(book.authors))
            sectionTag.arguments = args

            return sectionTag
        }
    }

}
