/*
 * Successful shelf fetch result with its models, first-load flag and page token.
 */
package com.selvivo.kindle.ui.fragments.MyBooks

data class FetchShelvesSuccessful(
        val isInitialLoad: Boolean,
        val shelvesModels: List<*>,
        val pageLoadToken: String?
) : FetchShelvesResult()
