/*
 * Drives UnityNativeCollapse through the stub SDK and checks what the Unity side would see: the
 * messages sent to the game object, the view added to the activity and its visibility. Every test
 * loads with the key unit-1, so the stub's headline reads Ad for unit-1. Each idle call lets a
 * posted load finish.
 */
package com.privoza.libnativead.nativead

import android.view.View
import android.view.ViewGroup
import com.privoza.libnativead.AdTestBase
import com.privoza.libnativead.ui.AdmobNativeCollapseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UnityNativeCollapseTest : AdTestBase() {
    private val collapse = UnityNativeCollapse().apply { setupNativeKey(activity, "unit-1") }
    /**
     * The collapse view is expected as the content frame's first child.
     */
    private val view get() = content.getChildAt(0) as AdmobNativeCollapseView
    private val loads get() = messages.count { it == "Game.onLoadSuccess()" }

    @Test
    fun loadAddsTheHiddenViewOnceAndReportsTheLoad() {
        collapse.loadCollapse("Game")
        idle()
        collapse.loadCollapse("Game")
        idle()
        assertEquals(1, content.childCount)
        assertEquals(View.INVISIBLE, view.visibility)
        // The paid event comes before onLoadSuccess because the stub reports it when the ad is
        // bound.
        assertEquals(listOf("Game.onAdLoading()", "Game.OnAdPaidEvent(1000|USD)", "Game.onLoadSuccess()"), messages.take(3))
        view.withText("Ad for unit-1")
        assertTrue(collapse.isNativeCollapseLoaded)
    }

    @Test
    fun showExpandsTheAdAndMinimizeCollapsesIt() {
        collapse.loadCollapse("Game")
        idle()
        collapse.showCollapse("Game")
        assertTrue(view.withText("Body").isShown)
        view.withText("Minimize").performClick()
        assertEquals("Game.onMinimize()", messages.last())
        assertEquals(View.GONE, view.findViewById<View>(android.R.id.summary)!!.visibility)
        assertTrue(view.withText("Ad for unit-1").isShown)
    }

    @Test
    fun showBeforeAnyLoadOrKeyFails() {
        // A fresh instance has no key and the keyed one has loaded nothing; each must fail with
        // one message.
        UnityNativeCollapse().showCollapse("Game")
        collapse.showCollapse("Game")
        assertEquals(listOf("Game.onAdShowFailed()", "Game.onAdShowFailed()"), messages)
    }

    @Test
    fun loadAndShowShowsTheAdAsItArrives() {
        collapse.loadAndShowCollapse("Game")
        idle()
        assertTrue(view.withText("Body").isShown)
    }

    @Test
    fun autoReloadLoadsANewAdEachIntervalUntilHidden() {
        collapse.setAutoReload(true)
        // 30000 ms is 30 s. The two explicit loads give 2 successes and each 30 s idle adds a
        // reload, making 4; after the hide, 60 s add none.
        collapse.setTimeReload("30000")
        collapse.loadCollapse("Game")
        idle()
        collapse.loadCollapse("Game")
        idle(30)
        idle(30)
        assertEquals(4, loads)
        collapse.hideNativeCollapse()
        idle(60)
        assertEquals(4, loads)
    }

    @Test
    fun hideTakesTheViewOutUntilTheNextLoad() {
        collapse.loadCollapse("Game")
        idle()
        collapse.showCollapse("Game")
        val shown = view
        collapse.hideNativeCollapse()
        assertNull(shown.parent)
        assertEquals(View.INVISIBLE, shown.visibility)
        assertFalse(collapse.isNativeCollapseLoaded)
        collapse.loadCollapse("Game")
        idle()
        // The same instance is attached again, not a new view.
        assertEquals(shown, view)
    }

    @Test
    fun controlParamsReachTheView() {
        collapse.setControlParams(false, true, true, "TOP")
        collapse.loadCollapse("Game")
        idle()
        val cta = view.withText("Open")
        // A false headline flag leaves the headline unregistered, while body stays the registered
        // asset and TOP puts the button first.
        assertEquals(0, (cta.parent as ViewGroup).indexOfChild(cta))
        assertNull(view.nativeAdView.headlineView)
        assertEquals(view.withText("Body"), view.nativeAdView.bodyView)
    }
}
