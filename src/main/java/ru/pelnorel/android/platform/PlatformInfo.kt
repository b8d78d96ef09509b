/*
 * Names the platform this build runs on as a fixed string.
 */
package ru.pelnorel.android.platform

object PlatformInfo {

    val name: String
        get() = "Android"
}
