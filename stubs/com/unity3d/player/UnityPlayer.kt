// Stand-in for the Unity engine's player (Unity is not rebuilt here): it prints each message that
// the library sends to a game object and keeps it in `messages`, which the example and tests read.
package com.unity3d.player

object UnityPlayer {
    val messages = mutableListOf<String>()

    @JvmStatic
    fun UnitySendMessage(gameObject: String, methodName: String, message: String) {
        val line = "$gameObject.$methodName($message)"
        println(line)
        messages.add(line)
    }
}
