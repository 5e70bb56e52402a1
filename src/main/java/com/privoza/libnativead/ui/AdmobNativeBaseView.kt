/*
 * Builds the native ad layout in code: a white column of headline, body, grey picture area and
 * call-to-action button inside a NativeAdView. Flags choose which of the first three parts are
 * registered as ad assets, and a position string moves the button. Subclasses add corner buttons
 * over the layout.
 */
package com.privoza.libnativead.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * What the collapsible and the full-screen ad views share: the NativeAdView with its headline,
 * body, picture area and call-to-action button, which UnityNativeAd finds by their framework ids.
 */
open class AdmobNativeBaseView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val nativeAdView = NativeAdView(context)
    /**
     * Not set in this class; subclasses refuse to show while it is false.
     */
    var isAdLoaded = false
    private val headline = TextView(context).apply {
        id = android.R.id.title
        setTextColor(Color.BLACK)
        textSize = 16f
    }
    protected val body = TextView(context).apply {
        id = android.R.id.summary
        setTextColor(Color.DKGRAY)
    }
    protected val picture = View(context).apply { setBackgroundColor(Color.LTGRAY) }
    private val callToAction = Button(context).apply { id = android.R.id.button1 }
    private val content = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    init {
        content.addView(headline)
        content.addView(body)
        // Zero height with weight 1 makes the picture take whatever height the other three parts
        // leave.
        content.addView(picture, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        content.addView(callToAction)
        nativeAdView.addView(content)
        nativeAdView.callToActionView = callToAction
        // All three parts start as registered assets until a caller narrows them.
        setContentCTR(true, true, true)
    }

    /** Each flag makes one part of the content (headline, body, picture) a clickable asset. */
    fun setContentCTR(contentCtr1: Boolean, contentCtr2: Boolean, contentCtr3: Boolean) {
        // takeIf gives null for a false flag, which unregisters that part.
        nativeAdView.headlineView = headline.takeIf { contentCtr1 }
        nativeAdView.bodyView = body.takeIf { contentCtr2 }
        nativeAdView.imageView = picture.takeIf { contentCtr3 }
    }

    /** "TOP" puts the call-to-action button above the content, anything else below it. */
    fun setCallToActionCTR(ctaPosition: String) {
        content.removeView(callToAction)
        // After the removal childCount is 3, so any position other than TOP appends at index 3,
        // the end.
        content.addView(callToAction, if (ctaPosition == "TOP") 0 else content.childCount)
    }

    protected fun addCornerButton(label: String, onClick: () -> Unit) = TextView(context).apply {
        text = label
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
        setOnClickListener { onClick() }
        // Added to this frame rather than to the NativeAdView, at its top-end corner; apply
        // returns the button for the subclass to keep.
        this@AdmobNativeBaseView.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }
}
