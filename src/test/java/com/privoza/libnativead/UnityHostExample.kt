/*
 * Runs both ad formats end to end through the stubs, in the order a game would: configure, load,
 * wait, show, then dismiss.
 */
package com.privoza.libnativead

import android.view.View
import com.privoza.libnativead.nativead.UnityNativeCollapse
import com.privoza.libnativead.nativead.UnityNativeFullScreen
import org.junit.Test

/**
 * Plays the Unity game's part: calls the library as the game's script would, with the ad unit id
 * and game object from -Dkey and -DgameObject; the Unity stand-in prints each message back.
 */
class UnityHostExample : AdTestBase() {
    @Test
    fun playTheGame() {
        // The defaults apply when the properties are not passed.
        val key = System.getProperty("key", "example-native-unit")
        val gameObject = System.getProperty("gameObject", "AdManager")
        val collapse = UnityNativeCollapse()
        val full = UnityNativeFullScreen()
        collapse.setupNativeKey(activity, key)
        full.setupNativeKey(activity, key)
        collapse.setControlParams(true, true, false, "BOTTOM")
        full.setControlParams(true, true, true, "TOP")
        full.setCloseButtonSize("MEDIUM")

        collapse.loadCollapse(gameObject)
        // Lets the posted load finish before the show.
        idle()
        collapse.showCollapse(gameObject)
        // Uses forEach rather than single, so a failed load with no button shown does not stop the
        // run.
        content.allWithText("Minimize").forEach(View::performClick)
        collapse.hideNativeCollapse()

        full.loadNativeFull(gameObject)
        idle()
        full.showNativeFull(gameObject)
        content.allWithText("Close").forEach(View::performClick)
    }
}
