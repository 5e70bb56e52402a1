/*
 * Holds a shared native ad height constant, in dp.
 */
package com.privoza.libnativead.utils

object AdSizeAdvanced {
    /** Height in dp at which a native ad is laid out. */
    const val HEIGHT_300DP = 300
}
