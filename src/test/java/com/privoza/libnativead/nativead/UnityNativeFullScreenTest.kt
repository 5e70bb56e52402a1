/*
 * Drives UnityNativeFullScreen with key unit-2 through the stub SDK. It checks load results and
 * their message order, the hidden overlay added once, show and close, and how ad clicks change the
 * close button. textSize is in pixels, equal to sp on Robolectric's default mdpi screen, so 12f
 * and 24f match SMALL and LARGE.
 */
package com.privoza.libnativead.nativead

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.privoza.libnativead.AdTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UnityNativeFullScreenTest : AdTestBase() {
    private val full = UnityNativeFullScreen().apply { setupNativeKey(activity, "unit-2") }
    private val view get() = content.getChildAt(0)
    private val closeButton get() = view.withText("Close") as TextView

    private fun load() {
        full.loadNativeFull("Game")
        idle()
    }

    @Test
    fun blankKeyFailsTheLoad() {
        // The stub fails a blank key, so no paid event or success follows the loading message.
        full.setupNativeKey(activity, "")
        load()
        assertEquals(listOf("Game.onAdLoading()", "Game.onLoadFail()"), messages)
        assertFalse(full.isNativeFullLoaded())
    }

    @Test
    fun loadAddsTheHiddenViewAndAWaitingAdIsNotLoadedAgain() {
        load()
        // While a loaded ad waits to be shown, the second load sends nothing.
        load()
        assertEquals(listOf("Game.onAdLoading()", "Game.OnAdPaidEvent(1000|USD)", "Game.onLoadSuccess()"), messages)
        assertEquals(1, content.childCount)
        assertEquals(View.INVISIBLE, view.visibility)
        assertTrue(full.isNativeFullLoaded())
    }

    @Test
    fun showThenCloseDestroysTheAdSoTheNextLoadLoads() {
        load()
        full.showNativeFull("Game")
        assertTrue(view.withText("Ad for unit-2").isShown)
        closeButton.performClick()
        assertEquals(View.INVISIBLE, view.visibility)
        assertEquals("Game.onAdClosed()", messages.last())
        assertFalse(full.isNativeFullLoaded())
        load()
        assertEquals("Game.onLoadSuccess()", messages.last())
    }

    @Test
    fun showBeforeAnyLoadOrKeyFails() {
        UnityNativeFullScreen().showNativeFull("Game")
        full.showNativeFull("Game")
        assertEquals(listOf("Game.onAdShowFailed()", "Game.onAdShowFailed()"), messages)
    }

    @Test
    fun aClickOnTheAdMakesTheCloseButtonLarge() {
        full.setCloseButtonSize("SMALL")
        load()
        assertEquals(12f, closeButton.textSize)
        // Tapping the call-to-action counts as an ad click and is expected to raise the close
        // button to the LARGE size.
        view.withText("Open").performClick()
        assertEquals(24f, closeButton.textSize)
    }

    @Test
    fun aPartWhoseFlagIsFalseIsNoAdClick() {
        full.setControlParams(false, true, true, "TOP")
        full.setCloseButtonSize("SMALL")
        load()
        // The false flag leaves the headline unregistered, so this tap is no ad click.
        view.withText("Ad for unit-2").performClick()
        assertEquals(12f, closeButton.textSize)
        view.withText("Body").performClick()
        assertEquals(24f, closeButton.textSize)
        val cta = view.withText("Open")
        assertEquals(0, (cta.parent as ViewGroup).indexOfChild(cta))
    }
}
