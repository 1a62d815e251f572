/*
 * Holds the shelf models returned by a shelf image fetch.
 */
package com.selvivo.kindle.ui.fragments.MyBooks

data class FetchShelfImagesResponse(
        val shelvesModels: List<*>
)
