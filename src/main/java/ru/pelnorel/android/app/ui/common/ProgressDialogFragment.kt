/*
 * A frameless progress dialog styled with ProgressDialogTheme that the user cannot dismiss. Any
 * exception thrown while showing it is printed instead of being propagated.
 */
package ru.pelnorel.android.app.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.pelnorel.android.app.R

class ProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.ProgressDialogTheme)
        // Back presses and outside touches cannot close it, so whoever shows it must also dismiss
        // it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so attributes that need a parent's layout
        // params are ignored.
        return LayoutInflater.from(context).inflate(R.layout.f_progress, null)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
