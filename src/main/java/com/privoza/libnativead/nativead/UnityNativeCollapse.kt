/*
 * Wraps an AdmobNativeCollapseView in a load/reload cycle driven by a main-looper Handler, and
 * reports load and show outcomes as named events, sent through sendUnityEvent, to the listener
 * object string. setupNativeKey must run first because it creates the view: without it, loads do
 * nothing and shows report onAdShowFailed. loadCollapse and loadAndShowCollapse both post
 * mReloadRunnable. That runnable destroys the current ad, attaches the view to the activity's
 * content root, starts loadNativeAd, and reposts itself every mTimeReload ms while isAutoReload is
 * set. When a load succeeds and isAutoShow is set, showCollapse expands the view, and
 * hideNativeCollapse stops the cycle and detaches the view.
 */
package com.privoza.libnativead.nativead

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.privoza.libnativead.listener.NativeAdListener
import com.privoza.libnativead.ui.AdmobNativeCollapseView
import com.privoza.libnativead.utils.AdSizeAdvanced

class UnityNativeCollapse : UnityNativeAd() {
    private var mAdmobCollapseView: AdmobNativeCollapseView? = null
    private var isAutoShow = false
    private var isAutoReload = false
    /**
     * 60 * 1000 = 60000 ms, one minute, used until setTimeReload changes it.
     */
    private val DEFAULT_TIME_RELOAD = (60 * 1000).toLong()
    private var mTimeReload: Long = DEFAULT_TIME_RELOAD
    //gameObject name, object name
    private var mListenerGameObject = ""
    /**
     * Because it is bound to the main looper, posted runs of mReloadRunnable execute on the UI
     * thread whichever thread calls loadCollapse.
     */
    private val mReloadNativeAdHandler = Handler(Looper.getMainLooper())
    /**
     * Each run replaces the current ad with a fresh load, and reposting itself forms a chain: with
     * isAutoReload true and mTimeReload 60000, a new load starts about every minute until
     * removeCallbacks breaks it.
     */
    private val mReloadRunnable: Runnable = object : Runnable {
        override fun run() {
            destroyNativeAd()
            loadNativeCollapse(mListenerGameObject)
            if (isAutoReload) {
                // isAutoReload is read at run time, so setting it false lets the current run
                // finish but schedules no further run.
                mReloadNativeAdHandler.postDelayed(this, mTimeReload)
            }
        }
    }

    override fun setupNativeKey(activity: Activity, nativeKey: String) {
        super.setupNativeKey(activity, nativeKey)
        // The view is created hidden and only joins the layout on the first load.
        mAdmobCollapseView = AdmobNativeCollapseView(activity, null)
        mAdmobCollapseView!!.visibility = View.INVISIBLE
    }

    /**
     * The values go straight to the view; the call does nothing before setupNativeKey has created
     * it.
     */
    fun setControlParams(
        contentCtr1: Boolean,
        contentCtr2: Boolean,
        contentCtr3: Boolean,
        ctaPosition: String
    ) {
        if (mAdmobCollapseView != null) {
            mAdmobCollapseView!!.setContentCTR(contentCtr1, contentCtr2, contentCtr3)
        }
        if (mAdmobCollapseView != null) {
            mAdmobCollapseView!!.setCallToActionCTR(ctaPosition)
        }
    }

    fun setAutoShow(autoShow: Boolean) {
        isAutoShow = autoShow
    }

    fun setAutoReload(reload: Boolean) {
        isAutoReload = reload
    }

    /**
     * toLong throws NumberFormatException on an empty or non-numeric string, leaving mTimeReload
     * unchanged; the value only takes effect at the next repost.
     */
    fun setTimeReload(timeReloadInMillisecond: String) {
        mTimeReload = timeReloadInMillisecond.toLong()
    }

    /**
     * Removing pending callbacks first keeps a single reload chain, since repeated calls would
     * otherwise stack parallel loops; the ad shows on load only if isAutoShow was set earlier.
     */
    fun loadCollapse(listenerGameObject: String) {
        mListenerGameObject = listenerGameObject
        mReloadNativeAdHandler.removeCallbacks(mReloadRunnable)
        mReloadNativeAdHandler.post(mReloadRunnable)
    }

    /**
     * The listener is rebuilt on each call so its events go to the listenerGameObject passed in,
     * each with an empty payload.
     */
    fun showCollapse(listenerGameObject: String) {
        val listener: AdmobNativeCollapseView.AdmobNativeCollapseListener =
            object : AdmobNativeCollapseView.AdmobNativeCollapseListener {
                override fun onMinimize() {
                    sendUnityEvent(listenerGameObject, "onMinimize", "")
                }

                override fun onAdShowFailed() {
                    sendUnityEvent(listenerGameObject, "onAdShowFailed", "")
                }
            }
        if (mAdmobCollapseView != null) {
            if (mActivity != null) {
                // Changes to the view run on the UI thread, while a missing view or activity is
                // reported synchronously as onAdShowFailed.
                mActivity!!.runOnUiThread {
                    mAdmobCollapseView!!.setListener(listener)
                    mAdmobCollapseView!!.visibility = View.VISIBLE
                    mAdmobCollapseView!!.showExpandView()
                }
            } else {
                sendUnityEvent(listenerGameObject, "onAdShowFailed", "")
            }
        } else {
            sendUnityEvent(listenerGameObject, "onAdShowFailed", "")
        }
    }

    /**
     * Unlike loadCollapse, this forces isAutoShow true, and it stays true for every later reload.
     */
    fun loadAndShowCollapse(listenerGameObject: String) {
        isAutoShow = true
        mListenerGameObject = listenerGameObject
        mReloadNativeAdHandler.removeCallbacks(mReloadRunnable)
        mReloadNativeAdHandler.post(mReloadRunnable)
    }

    /**
     * isAutoReload is cleared as well as the pending run, so a later loadCollapse loads once
     * unless setAutoReload(true) is called again.
     */
    fun hideNativeCollapse() {
        isAutoReload = false
        mReloadNativeAdHandler.removeCallbacks(mReloadRunnable)
        destroyNativeAd()
        mAdmobCollapseView?.let { view ->
            view.isAdLoaded = false
            // The loaded flag drops at once, while hiding and detaching wait for the UI thread;
            // detaching lets the next load re-add the view under content.
            mActivity?.runOnUiThread {
                view.visibility = View.INVISIBLE

                // Reset element
                if (view.parent != null) {
                    (view.parent as ViewGroup).removeView(view)
                }
            }
        }
    }

    /**
     * Returns false before setupNativeKey has created the view.
     */
    val isNativeCollapseLoaded: Boolean
        get() = if (mAdmobCollapseView != null) {
            mAdmobCollapseView!!.isAdLoaded
        } else false

    private fun loadNativeCollapse(listenerGameObject: String) {
        mAdmobCollapseView?.let { view ->
            if (mActivity != null) {
                mActivity!!.runOnUiThread {
                    // The parent check stops a second addView, which throws for a view that
                    // already has a parent.
                    if (view.parent == null) {
                        if (mActivity != null) {
                            val contentView = mActivity!!.findViewById<ViewGroup>(android.R.id.content)
                            contentView?.addView(view)
                        }
                    }
                }
            }
            // loadNativeAd is called right after the attach is posted, so it may start before the
            // view is in the layout.
            loadNativeAd(
                mActivity!!,
                view,
                view.nativeAdView,
                AdSizeAdvanced.HEIGHT_300DP,
                object : NativeAdListener {
                    override fun onLoadSuccess() {
                        view.isAdLoaded = true
                        sendUnityEvent(listenerGameObject, "onLoadSuccess", "")
                        // The auto-show path shows the ad only after a successful load, using the
                        // same listener string.
                        if (isAutoShow) {
                            showCollapse(listenerGameObject)
                        }
                    }

                    override fun onLoadFail() {
                        view.isAdLoaded = false
                        sendUnityEvent(listenerGameObject, "onLoadFail", "")
                    }

                    override fun onAdLoading() {
                        view.isAdLoaded = false
                        sendUnityEvent(listenerGameObject, "onAdLoading", "")
                    }

                    override fun onAdClicked() {
                    }

                    // The payload joins both values with "|": 15000 and "USD" give "15000|USD";
                    // this event name starts with a capital O, unlike the others.
                    override fun onAdPaidEvent(valueMicros: Long, currencyCode: String) {
                        sendUnityEvent(
                            listenerGameObject,
                            "OnAdPaidEvent",
                            "$valueMicros|$currencyCode"
                        )
                    }
                }
            )
        }
    }
}
