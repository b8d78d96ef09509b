/*
 * A FaqListener that ignores FAQ taps, usable wherever one is required.
 */
package ru.pelnorel.android.app.ui.common

import ru.pelnorel.android.app.ui.nonauth.adapter.FaqListener

class StubNonAuthActions : FaqListener {
    override fun onFaqClick() {
    }
}
