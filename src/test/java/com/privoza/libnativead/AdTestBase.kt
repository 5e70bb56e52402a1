/*
 * Gives each test a resumed Robolectric activity, its content frame and the Unity stub's message
 * log. The log is global, so it is cleared before every test.
 */
package com.privoza.libnativead

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.unity3d.player.UnityPlayer
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An Activity as the Unity game's, with its main looper run as Android would. */
@RunWith(RobolectricTestRunner::class)
abstract class AdTestBase {
    protected val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    protected val content: ViewGroup get() = activity.findViewById<ViewGroup>(android.R.id.content)!!
    protected val messages get() = UnityPlayer.messages

    @Before
    fun clearMessages() = messages.clear()

    /**
     * Runs main-looper tasks due within the given seconds; 0 runs only those already posted, such
     * as a stub ad load.
     */
    protected fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    protected fun View.allWithText(text: String) =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /**
     * single() throws unless exactly one view contains the text.
     */
    protected fun View.withText(text: String): View = allWithText(text).single()
}
