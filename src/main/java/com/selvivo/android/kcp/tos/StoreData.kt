/*
 * A serializable store offer for one ASIN. Price, currency, signing and device fields are fixed at
 * construction, while the availability flags and book price can be read publicly but have private
 * setters.
 */
package com.selvivo.android.kcp.tos

import java.io.Serializable

class StoreData @JvmOverloads constructor(
    @JvmField val asin: String,
    isBuyBookAvailable: Boolean = false,
    isSampleBookAvailable: Boolean = false,
    bookPrice: String? = null,
    @JvmField val ourPrice: String? = null,
    @JvmField val ourCurrency: String? = null,
    @JvmField val hmac: String? = null,
    @JvmField val encDevId: String? = null,
    @JvmField val sid: String? = null
) : Serializable {
    var isBuyBookAvailable = isBuyBookAvailable
        private set
    var isSampleBookAvailable = isSampleBookAvailable
        private set
    var bookPrice: String? = bookPrice
        private set
}
