package com.selvivo.kindle.ui.fragments.addprogressupdate

/**
 * Results posted by fetchBooks for one library page (abstract, not sealed: two results are Java classes).
 */
abstract class FetchBooksResult
