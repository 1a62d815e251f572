package com.selvivo.kindle.ui.fragments.MyBooks

/**
 * A shelves fetch that failed with the given exception.
 */
data class FetchShelvesFailure(
        val exception: Exception
) : FetchShelvesResult()
