/*
 * Loads an AdMob native ad for a Unity host and shows it in a caller-built NativeAdView.
 * setupNativeKey must run first, because it stores the Activity and the ad unit id. loadNativeAd
 * reports progress to a NativeAdListener and loads on the UI thread, then fills, attaches and
 * binds the view. destroyNativeAd releases the ad that the last load kept.
 */
package com.privoza.libnativead.nativead

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.privoza.libnativead.listener.NativeAdListener
import com.unity3d.player.UnityPlayer

open class UnityNativeAd {
    protected var mActivity: Activity? = null
    // The AdMob ad unit id.
    private var mNativeKey = ""
    private var mNativeAd: NativeAd? = null

    open fun setupNativeKey(activity: Activity, nativeKey: String) {
        mActivity = activity
        mNativeKey = nativeKey
    }

    /**
     * Reports onAdLoading at once on the caller's thread; success or failure arrives later from
     * the loader callbacks.
     */
    fun loadNativeAd(
        activity: Activity,
        container: ViewGroup,
        nativeAdView: NativeAdView,
        adSize: Int,
        listener: NativeAdListener
    ) {
        listener.onAdLoading()
        activity.runOnUiThread {
            AdLoader.Builder(activity, mNativeKey)
                .forNativeAd { ad ->
                    mNativeAd = ad
                    // Hooked before setNativeAd binds the ad, so a paid event reported on binding
                    // reaches the listener ahead of onLoadSuccess.
                    ad.setOnPaidEventListener { value ->
                        listener.onAdPaidEvent(value.valueMicros, value.currencyCode)
                    }
                    // These ids match the ones AdmobNativeBaseView assigns.
                    nativeAdView.findViewById<TextView>(android.R.id.title)?.text = ad.headline
                    nativeAdView.findViewById<TextView>(android.R.id.summary)?.text = ad.body
                    nativeAdView.findViewById<TextView>(android.R.id.button1)?.text = ad.callToAction
                    // The view is attached only on the first load, and later loads reuse it. The
                    // height converts dp to pixels: 300 dp at density 2.0 gives 600 px.
                    if (nativeAdView.parent == null) {
                        val height = (adSize * activity.resources.displayMetrics.density).toInt()
                        container.addView(
                            nativeAdView, 0,
                            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.CENTER)
                        )
                    }
                    nativeAdView.setNativeAd(ad)
                    listener.onLoadSuccess()
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) = listener.onLoadFail()
                    override fun onAdClicked() = listener.onAdClicked()
                })
                .build()
                .loadAd(AdRequest.Builder().build())
        }
    }

    fun destroyNativeAd() {
        // A second call finds null and does nothing.
        mNativeAd?.destroy()
        mNativeAd = null
    }

    fun sendUnityEvent(gameObject: String, method: String, message: String) {
        UnityPlayer.UnitySendMessage(gameObject, method, message)
    }
}
