// Stand-in for the Google Mobile Ads SDK's native ad and its view (an ad service, not rebuilt
// here). Binding an ad to a NativeAdView counts as its impression and reports one paid event; a
// tap on a registered asset view reports a click to the ad's AdListener.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

class NativeAd internal constructor(
    val headline: String,
    val body: String,
    val callToAction: String,
    private var adListener: AdListener?
) {
    private var paidListener: OnPaidEventListener? = null

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    fun destroy() {
        adListener = null
        paidListener = null
    }

    internal fun recordImpression() = paidListener?.onPaidEvent(AdValue(1000, "USD"))

    internal fun recordClick() = adListener?.onAdClicked()
}

class NativeAdView(context: Context) : FrameLayout(context) {
    private var nativeAd: NativeAd? = null
    var headlineView: View? = null
        set(value) { field = register(field, value) }
    var bodyView: View? = null
        set(value) { field = register(field, value) }
    var imageView: View? = null
        set(value) { field = register(field, value) }
    var callToActionView: View? = null
        set(value) { field = register(field, value) }

    /**
     * The SDK records an impression once the ad view is seen on screen; this stub records it, with
     * its paid event, at binding.
     */
    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
        ad.recordImpression()
    }

    private fun register(old: View?, new: View?): View? {
        old?.setOnClickListener(null)
        new?.setOnClickListener { nativeAd?.recordClick() }
        return new
    }
}
