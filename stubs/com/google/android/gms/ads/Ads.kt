// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members that
// this library calls. loadAd answers on the main looper: a blank ad unit id fails as an invalid
// request, any other id gets a plain ad whose headline names it.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

class AdValue(val valueMicros: Long, val currencyCode: String)

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}

/**
 * The SDK's AdListener also has onAdLoaded, onAdOpened, onAdClosed and onAdImpression; this stub
 * keeps only the two this library overrides.
 */
abstract class AdListener {
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdClicked() {}
}

class AdLoader private constructor(
    private val adUnitId: String,
    private val onLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?
) {
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isBlank()) {
                adListener?.onAdFailedToLoad(LoadAdError(1, "Invalid ad unit id"))
            } else {
                onLoaded?.onNativeAdLoaded(NativeAd("Ad for $adUnitId", "Body", "Open", adListener))
            }
        }
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onLoaded = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun build() = AdLoader(adUnitId, onLoaded, adListener)
    }
}
