/*
 * Declares the two constants BREAK and CONTINUE as a closed set.
 */
package ru.pelnorel.android.app.system

enum class Control {

    BREAK,

    CONTINUE
}
