/*
 * Callbacks one native ad load reports: progress, result, click, revenue.
 */
package com.privoza.libnativead.listener

interface NativeAdListener {
    fun onLoadSuccess()
    fun onLoadFail()
    fun onAdLoading()
    fun onAdClicked()
    fun onAdPaidEvent(valueMicros: Long, currencyCode: String)
}
