/*
 * Base for the outcomes of a shelf fetch; subclasses must be in this package.
 */
package com.selvivo.kindle.ui.fragments.MyBooks

sealed class FetchShelvesResult
