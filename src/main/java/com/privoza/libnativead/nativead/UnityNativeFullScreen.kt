/*
 * Shows a full-screen native ad through an AdmobNativeFullScreenView in two steps, an explicit
 * load and then a show, and reports outcomes through sendUnityEvent to the listener object string.
 * setupNativeKey creates the view, then hides it and enables hardware acceleration on the activity
 * window on the UI thread. loadNativeFull returns early when an ad is already marked loaded.
 * Otherwise it attaches the view to the content root and starts loadNativeAd, setting isAdLoaded
 * from the outcome. showNativeFull installs a listener that, on close or show failure, destroys
 * the ad and clears the flag, so the next loadNativeFull fetches a new one.
 */
package com.privoza.libnativead.nativead

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.privoza.libnativead.listener.NativeAdListener
import com.privoza.libnativead.ui.AdmobNativeFullScreenView
import com.privoza.libnativead.utils.AdSizeAdvanced

class UnityNativeFullScreen : UnityNativeAd() {
    private var mAdmobFullView: AdmobNativeFullScreenView? = null
    override fun setupNativeKey(activity: Activity, nativeKey: String) {
        super.setupNativeKey(activity, nativeKey)
        // Create view
        mAdmobFullView = AdmobNativeFullScreenView(activity, null)
        // The view is created synchronously but hidden later on the UI thread; passing the same
        // value as flag and mask turns hardware acceleration on without touching other window
        // flags.
        if (mActivity != null) mActivity!!.runOnUiThread {
            if (mAdmobFullView != null) {
                mAdmobFullView!!.visibility = View.INVISIBLE
            }
            mActivity?.window?.run {
                setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }
        }
    }

    /**
     * The values go straight to the view and are ignored before setupNativeKey has run.
     */
    fun setControlParams(
        contentCtr1: Boolean,
        contentCtr2: Boolean,
        contentCtr3: Boolean,
        ctaPosition: String
    ) {
        if (mAdmobFullView != null) {
            mAdmobFullView!!.setContentCTR(contentCtr1, contentCtr2, contentCtr3)
        }
        if (mAdmobFullView != null) {
            mAdmobFullView!!.setCallToActionCTR(ctaPosition)
        }
    }

    /**
     * The size string is passed unchanged and does nothing if the view is missing.
     */
    fun setCloseButtonSize(size: String) {
        mAdmobFullView?.run {
            setCloseButtonSize(size)
        }
    }

    fun loadNativeFull(
        listenerGameObject: String
    ) {
        // check ad on cached or not
        if (isNativeFullLoaded()) {
            // A cached ad stays until it is closed or fails to show, so a repeated load here sends
            // no event at all to the listener.
            return
        }
        mAdmobFullView?.let { view ->
            if (mActivity != null) {
                mActivity!!.runOnUiThread {
                    // The parent check avoids adding the view twice, which addView would reject
                    // with an exception.
                    if (view.parent == null) {
                        if (mActivity != null) {
                            val contentView = mActivity!!.findViewById<ViewGroup>(android.R.id.content)
                            contentView?.addView(view)
                        }
                    }
                }
            }
            // The view, its nativeAdView and HEIGHT_300DP are handed over; the flag set in these
            // callbacks is what isNativeFullLoaded reports.
            loadNativeAd(
                mActivity!!,
                view,
                view.nativeAdView,
                AdSizeAdvanced.HEIGHT_300DP,
                object : NativeAdListener {
                    override fun onLoadSuccess() {
                        view.isAdLoaded = true
                        sendUnityEvent(
                            listenerGameObject,
                            "onLoadSuccess", ""
                        )
                    }

                    override fun onLoadFail() {
                        view.isAdLoaded = false
                        sendUnityEvent(
                            listenerGameObject,
                            "onLoadFail", ""
                        )
                    }

                    override fun onAdLoading() {
                        view.isAdLoaded = false
                        sendUnityEvent(
                            listenerGameObject,
                            "onAdLoading", ""
                        )
                    }

                    // After a click the close button is forced to "LARGE", overriding any size set
                    // by setCloseButtonSize.
                    override fun onAdClicked() {
                        if (mAdmobFullView != null) {
                            mAdmobFullView!!.setCloseButtonSize("LARGE")
                        }
                    }

                    // The payload is "valueMicros|currencyCode", for example "15000|USD" for 15000
                    // and "USD".
                    override fun onAdPaidEvent(valueMicros: Long, currencyCode: String) {
                        sendUnityEvent(
                            listenerGameObject,
                            "OnAdPaidEvent",
                            "$valueMicros|$currencyCode"
                        )
                    }
                })
        }
    }

    /**
     * Showing does not check isAdLoaded, so calling this before a successful load relies on the
     * view's own showAd handling.
     */
    fun showNativeFull(listenerGameObject: String) {
        val listener =
            object : AdmobNativeFullScreenView.AdmobNativeFullScreenListener {
                override fun onAdClosed() {
                    sendUnityEvent(listenerGameObject, "onAdClosed", "")
                    // Clearing the flag after destroying is required: if it stayed true,
                    // loadNativeFull would keep returning early and never fetch again.
                    destroyNativeAd()
                    if (mAdmobFullView != null) {
                        mAdmobFullView!!.isAdLoaded = false
                    }
                }

                override fun onAdShowFailed() {
                    sendUnityEvent(listenerGameObject, "onAdShowFailed", "")
                    destroyNativeAd()
                    if (mAdmobFullView != null) {
                        mAdmobFullView!!.isAdLoaded = false
                    }
                }
            }
        if (mAdmobFullView != null) {
            if (mActivity != null) {
                // setListener runs before showAd so that close or failure callbacks raised during
                // display are delivered.
                mActivity!!.runOnUiThread {
                    mAdmobFullView!!.setListener(listener)
                    mAdmobFullView!!.showAd()
                }
            } else {
                sendUnityEvent(listenerGameObject, "onAdShowFailed", "")
            }
        } else {
            sendUnityEvent(listenerGameObject, "onAdShowFailed", "")
        }
    }

    /**
     * Returns false before setupNativeKey has created the view.
     */
    fun isNativeFullLoaded(): Boolean {
        return if (mAdmobFullView != null) {
            mAdmobFullView!!.isAdLoaded
        } else false
    }
}
