/*
 * Shows an unauthorized notice as an AlertDialog with a custom layout. Its one button passes the
 * user's choice to continue as a guest to the presenter, and the dialog closes when the presenter
 * calls showUnauthorized. Moxy fills the @InjectPresenter field with the instance from
 * createPresenter.
 */
package ru.pelnorel.android.app.ui.login

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import moxy.MvpAppCompatDialogFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.login.UnauthorizedPresenter
import ru.pelnorel.android.app.presentation.login.UnauthorizedView

class UnauthorizedDialog : MvpAppCompatDialogFragment(), UnauthorizedView {

    companion object {
        fun create() = UnauthorizedDialog()
    }

    @InjectPresenter
    lateinit var presenter: UnauthorizedPresenter

    private lateinit var okButton: View

    @ProvidePresenter
    fun createPresenter() = AndroidInjector.getInstance().createUnauthorizedComponent().getPresenter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached, so the dialog can only be built while
        // attached.
        val builder = AlertDialog.Builder(activity!!)

        val view = activity!!.layoutInflater.inflate(R.layout.d_unauthorized, null)
        findOkButton(view)

        // findOkButton, just above, assigns okButton, so the lateinit field is set before the
        // listener is attached.
        okButton.setOnClickListener { presenter.onContinueAsGuest() }

        builder.setView(view)
        return builder.create()
    }

    override fun showUnauthorized() {
        dismiss()
    }

    private fun findOkButton(view: View) {
        okButton = view.findViewById(R.id.unauthorizedOkTv)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
