package ru.pelnorel.android.app.system

import android.view.View

/**
 * Returns a new positioner on every call, so no settings carry over between calls.
 */
fun positioner(view: View) = ViewPositioner(view)
