/*
 * Extends the base layout into a translucent overlay that fills its parent. When its close button
 * is tapped it hides itself rather than being removed, then tells the listener.
 */
package com.privoza.libnativead.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/** The full-screen ad: it covers the game until its close button is tapped. */
class AdmobNativeFullScreenView(context: Context, attrs: AttributeSet?) : AdmobNativeBaseView(context, attrs) {
    private var listener: AdmobNativeFullScreenListener? = null
    private val closeButton = addCornerButton("Close") {
        visibility = View.INVISIBLE
        listener?.onAdClosed()
    }

    interface AdmobNativeFullScreenListener {
        fun onAdClosed()
        fun onAdShowFailed()
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Alpha 200 of 255 dims the game behind it, and isClickable makes the overlay take taps so
        // they do not reach the views beneath.
        setBackgroundColor(Color.argb(200, 0, 0, 0))
        isClickable = true
    }

    /** "SMALL", "MEDIUM" or "LARGE". */
    fun setCloseButtonSize(size: String) {
        closeButton.textSize = when (size) {
            "SMALL" -> 12f
            "LARGE" -> 24f
            else -> 18f
        }
    }

    fun setListener(listener: AdmobNativeFullScreenListener) {
        this.listener = listener
    }

    fun showAd() {
        if (!isAdLoaded) {
            listener?.onAdShowFailed()
            return
        }
        visibility = View.VISIBLE
    }
}
