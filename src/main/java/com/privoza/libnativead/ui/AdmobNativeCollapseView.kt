/*
 * Extends the base layout with a minimize corner button and two states: expanded, and a slim bar
 * that leaves only the headline and button visible. Minimizing saves the ad's pixel height so that
 * the next expand restores it.
 */
package com.privoza.libnativead.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

/** The collapsible ad at the foot of the screen: expanded at its loaded height, or a slim bar. */
class AdmobNativeCollapseView(context: Context, attrs: AttributeSet?) : AdmobNativeBaseView(context, attrs) {
    private var listener: AdmobNativeCollapseListener? = null
    private var expandedHeight = 0
    private val minimizeButton = addCornerButton("Minimize") { minimize() }

    interface AdmobNativeCollapseListener {
        fun onMinimize()
        fun onAdShowFailed()
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        minimizeButton.visibility = View.GONE
    }

    fun setListener(listener: AdmobNativeCollapseListener) {
        this.listener = listener
    }

    fun showExpandView() {
        if (!isAdLoaded) {
            listener?.onAdShowFailed()
            return
        }
        // A value of 0 means the ad was never minimized, so the height set at load is kept;
        // otherwise a saved height such as 600 px is restored.
        if (expandedHeight != 0) nativeAdView.layoutParams.height = expandedHeight
        setExpandedPartsVisibility(View.VISIBLE)
    }

    private fun minimize() {
        expandedHeight = nativeAdView.layoutParams.height
        nativeAdView.layoutParams.height = LayoutParams.WRAP_CONTENT
        setExpandedPartsVisibility(View.GONE)
        listener?.onMinimize()
    }

    private fun setExpandedPartsVisibility(visibility: Int) {
        body.visibility = visibility
        picture.visibility = visibility
        minimizeButton.visibility = visibility
        // Requests layout so the changed height and the hidden parts take effect.
        nativeAdView.requestLayout()
    }
}
