/*
 * A TempPolicyListener whose temporary-policy and clear callbacks both do nothing.
 */
package ru.pelnorel.android.app.ui.common

import ru.pelnorel.android.app.ui.nonauth.adapter.TempPolicyListener

class StubNonAuthNavigation : TempPolicyListener {
    override fun onTempPolicyClick() {
    }

    override fun onClearClick() {
    }
}
