/*
 * Shows an informational message as a bottom sheet with a title and a description. newInstance
 * stores both texts in the arguments, and createPresenter reads them back to build the presenter
 * through the injector component. The presenter then calls showMessage to put the texts into the
 * inflated l_message_panel layout.
 */
package ru.pelnorel.android.app.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.common.MessagePanelPresenter
import ru.pelnorel.android.app.presentation.common.MessagePanelView
import ru.pelnorel.android.app.system.MvpBottomSheetFragment
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

class MessagePanelFragment : MvpBottomSheetFragment(), MessagePanelView {

    companion object {

        fun newInstance(title: String, description: String): MessagePanelFragment {
            return MessagePanelFragment().apply {
                // These keys must stay the same as the ones read in createPresenter.
                arguments = Bundle().apply {
                    putString("EXTRA_KEY_TITLE", title)
                    putString("EXTRA_KEY_DESCRIPTION", description)
                }
            }
        }
    }

    @InjectPresenter
    lateinit var presenter: MessagePanelPresenter

    @ProvidePresenter
    fun createPresenter(): MessagePanelPresenter {

        // A missing arguments bundle or a missing key gives an empty string for that text rather
        // than null.
        return AndroidInjector.getInstance()
            .createMessagePanelComponent(
                title = arguments?.getString("EXTRA_KEY_TITLE", "").orEmpty(),
                description = arguments?.getString("EXTRA_KEY_DESCRIPTION", "").orEmpty()
            )
            .presenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.l_message_panel, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hides the soft keyboard once the activity is ready, so it does not cover the sheet.
        UIUtil.hideKeyboard(activity)
    }

    override fun showMessage(title: String, description: String) {
        // requireView throws if the view has not been created yet or has already been destroyed.
        requireView().findViewById<AppCompatTextView>(R.id.textBottomTitle).text = title
        requireView().findViewById<AppCompatTextView>(R.id.textBottomDescription).text = description
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
