package com.selvivo.kindle.ui.fragments.addprogressupdate

/**
 * Results posted by fetchBooks for one library page.
 */
sealed class FetchBooksResult
