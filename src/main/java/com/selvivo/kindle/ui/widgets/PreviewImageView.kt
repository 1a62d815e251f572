/*
 * Shows up to three book covers side by side, where each slot has a placeholder drawable, a drop
 * shadow and a text title used as a fallback. At construction it reads the placeholder resource
 * ids from a typed array, gathers the cover, shadow and title views from the inflated binding, and
 * saves each cover's starting scale type. loadImage clears pending downloads and resets the
 * placeholders. It then hands each URL to the ImageDownloader with a callback that switches the
 * slot's views as loading starts, succeeds, fails or is cleared. Titles from setBookTitle are
 * matched to covers by index and are read only when a load fails.
 */
package com.selvivo.kindle.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.BookPreviewBinding
import com.selvivo.kindle.imagehandler.GoodResourceCallback
import com.selvivo.kindle.imagehandler.ImageConfig
import com.selvivo.kindle.imagehandler.ImageDownloader

class PreviewImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * ConstraintLayout.
     */
    var binding: BookPreviewBinding =
        BookPreviewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Placeholder resource ids, one per cover slot, in the same order as imageViews. An entry with
     * no resource resolves to 0 through getResourceId's default.
     */
    var defaultDrawable: IntArray

    /**
     * These view arrays are indexed by slot, so index i in each array refers to the same cover
     * position.
     */
    var imageViews: Array<ImageView>
    var titleTextViews: Array<TextView>
    var dropShadowViews: Array<View>
    var titles:ArrayList<String>? = null
    /**
     * Captured before any load, so a portrait cover can restore the scale type the layout declared
     * after an earlier landscape cover set CENTER_CROP.
     */
    private val defaultScaleTypes: Array<ImageView.ScaleType>
   init {
        // Placeholder drawables shown for each cover slot until an image is loaded
        val attributes = resources.obtainTypedArray(R.array.preview_default)

       defaultDrawable = IntArray(attributes.length())
       for (i in defaultDrawable.indices) {
           defaultDrawable[i] = attributes.getResourceId(i, 0)
       }
        // The ids are copied out before recycle releases the TypedArray, because it must not be
        // read after that.
        attributes.recycle()

       imageViews = arrayOf(binding.bookCover1,binding.bookCover2,binding.bookCover3)
        dropShadowViews   = arrayOf(binding.dropShadowImage1,binding.dropShadowImage2,binding.dropShadowImage3)
       titleTextViews   = arrayOf(binding.titleCover1,binding.titleCover2,binding.titleCover3)
       defaultScaleTypes = Array(imageViews.size) { imageViews[it].scaleType }

       // Slots show their placeholders straight away, before any loadImage call.
       setDefaultDrawables()
   }

    fun loadImage(context: Context, urlBookCovers: ArrayList<*>?, imageDownloader: ImageDownloader, config: ImageConfig) {

        // Pending downloads on every cover view are cleared before new ones start, and shadows
        // stay hidden until a cover actually arrives.
        clearImages(context, imageDownloader)
        setDefaultDrawables()

        // Only an empty, non-null list shows the add-image prompt. A null list leaves the prompt
        // as it is and downloads nothing.
        if(urlBookCovers?.size==0){
            binding.addImage.visibility = View.VISIBLE
        }
        // Each URL passes through config.returnModifiedUrl and loads into the slot with the same
        // index. List entries are cast to String.
        urlBookCovers?.forEachIndexed { index, url ->
            imageDownloader.download(context, config.returnModifiedUrl(url as String)
                , imageViews[index], object : GoodResourceCallback {
                    // When loading begins, the slot shows its placeholder and hides the title
                    // fallback.
                    override fun onLoadStarted() {
                        imageViews[index].visibility = View.VISIBLE
                        imageViews[index].setImageResource(defaultDrawable[index])
                        titleTextViews[index].visibility = View.GONE
                    }

                    override fun onResourceReady(resource: Drawable) {
                        // For a 600x400 drawable the width exceeds the height, so CENTER_CROP
                        // applies. A 400x600 or square cover gets its saved scale type back.
                        val imageWidth = resource.intrinsicWidth
                        val imageHeight = resource.intrinsicHeight
                        // Only landscape covers are center-cropped; other covers get the slot's
                        // original scale type back.
                        if (imageWidth > imageHeight) {
                            imageViews[index].scaleType = ImageView.ScaleType.CENTER_CROP
                        } else {
                            imageViews[index].scaleType = defaultScaleTypes[index]
                        }
                        titleTextViews[index].visibility=View.GONE
                        imageViews[index].visibility = View.VISIBLE
                        imageViews[index].setImageDrawable(resource)
                        dropShadowViews[index].visibility = View.VISIBLE
                        // Any cover that loads successfully hides the add-image prompt for the
                        // whole widget.
                        binding.addImage.visibility = View.GONE
                    }

                    override fun onError() {
                        // Fall back to showing the book title on the placeholder background
                        imageViews[index].visibility = View.INVISIBLE
                        dropShadowViews[index].visibility = View.INVISIBLE
                        binding.addImage.visibility = View.GONE
                        titleTextViews[index].visibility=View.VISIBLE
                        titleTextViews[index].setBackgroundResource(defaultDrawable[index])
                        // A null title list or an empty title leaves the text blank.
                        titleTextViews[index].text = if(!titles?.get(index).isNullOrEmpty()) titles?.get(index) else ""
                    }

                    // When the downloader releases the resource, the slot goes back to its
                    // placeholder and its shadow is hidden.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        imageDownloader.clear(context,imageViews[index])
                        imageViews[index].setImageResource(defaultDrawable[index])
                        dropShadowViews[index].visibility = View.INVISIBLE
                        binding.addImage.visibility = View.GONE
                    }
                })
        }
    }

    /**
     * Titles are only stored here and are read later, inside onError.
     */
    fun setBookTitle(titles : ArrayList<String>?){
        this.titles = titles
    }
    /**
     * Index i of defaultDrawable goes to imageViews[i], and the loop runs over the count of
     * placeholder ids.
     */
    private fun setDefaultDrawables() {
        for (i in defaultDrawable.indices) {
            imageViews[i].setImageResource(defaultDrawable[i])
        }
    }

    private fun clearImages(context : Context, imageDownloader: ImageDownloader){
        for (imageView in imageViews) {
            imageDownloader.clear(context, imageView)
        }
        for (dropShadowImage in dropShadowViews){
            dropShadowImage.visibility = View.INVISIBLE
        }
    }

}
