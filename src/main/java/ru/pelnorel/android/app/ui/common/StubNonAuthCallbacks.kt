/*
 * An AuthListener whose enter and hide callbacks both do nothing.
 */
package ru.pelnorel.android.app.ui.common

import ru.pelnorel.android.app.ui.nonauth.adapter.AuthListener

class StubNonAuthCallbacks : AuthListener {
    override fun onEnterClick() {}
    override fun onHideClick() {}
}
