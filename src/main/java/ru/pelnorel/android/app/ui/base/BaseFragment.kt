/*
 * Base fragment that inflates the subclass layout and offers helpers for a snackbar, a single
 * progress dialog, a single error panel, a web page and bottom inset margins. It holds at most one
 * keyboard-visibility registration in cancelable and decides in onDestroy whether to drop it. The
 * registration is dropped when the activity is gone or finishing, or when this fragment or any
 * parent is being removed, and kept when the destroy follows saved state. isStateSaved is set in
 * onSaveInstanceState and cleared in onStart and onResume to make that choice. The dialog helpers
 * look up children by tag, so repeated calls don't stack copies.
 */
package ru.pelnorel.android.app.ui.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.snackbar.Snackbar
import moxy.MvpAppCompatFragment
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.common.ErrorPanelFragment
import ru.pelnorel.android.app.ui.common.ProgressDialogFragment
import ru.pelnorel.android.app.ui.web.WebActivity
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

abstract class BaseFragment : MvpAppCompatFragment() {

    companion object {
        private const val TAG_PROGRESS = "progress_tag"

        private const val TAG_ERROR_DIALOG = "error_bottom_dialog"
    }

    /**
     * Handle from setCancelListener; null while no listener is registered.
     */
    private var cancelable: Unregistrar? = null
    /**
     * True from onSaveInstanceState until the next onStart or onResume, meaning a destroy now
     * comes with saved state.
     */
    private var isStateSaved = false


    abstract val layoutId: Int



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutId, container, false)


    override fun onStart() {
        super.onStart()
        isStateSaved = false
    }

    override fun onResume() {
        super.onResume()
        isStateSaved = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isStateSaved = true
    }


    override fun onDestroy() {
        super.onDestroy()

        // When activity is null the check short-circuits, so requireActivity is not reached.
        if ((activity == null || requireActivity().isFinishing) && cancelable != null) {
            cancelable?.run { unregister(); cancelable = null }
        } else if (isStateSaved) {
            isStateSaved = false
        } else {
            // Walks up the parents until one is removing or the top is passed; with parent A
            // removing and grandparent B not, the loop stops at A with true.
            var anyParentIsRemoving = false
            var parent = parentFragment
            while (!anyParentIsRemoving && parent != null) {
                anyParentIsRemoving = parent.isRemoving
                parent = parent.parentFragment
            }

            if (isRemoving || anyParentIsRemoving) {
                cancelable?.unregister()
                cancelable = null
            }
        }
    }


    /**
     * Return true to consume a back press; BaseActivity then asks no further fragments and skips
     * its default handling.
     */
    open fun handleBackPressed(): Boolean = false

    protected fun showSnackbar(message: String) {
        // Does nothing when the view does not exist; the snackbar text is forced to white.
        view?.let { view ->
            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            snackbar.view
                .findViewById<TextView>(R.id.snackbar_text)
                .setTextColor(Color.WHITE)
            snackbar.show()
        }
    }


    protected fun setCancelListener(listener: (Boolean) -> Unit) {
        // Any earlier registration is dropped first, so only one keyboard listener is active at a
        // time.
        cancelable?.run {
            unregister()
            cancelable = null
        }
        cancelable = KeyboardVisibilityEvent.registerEventListener(activity) { listener(it) }
    }


    protected fun showProgressDialog(show: Boolean) {
        // A fragment that is not added has no usable child manager, so the call is ignored.
        if (!isAdded) return
        val dialog = childFragmentManager.findFragmentByTag(TAG_PROGRESS)
        // Show with a dialog present, or hide with none, does nothing. executePendingTransactions
        // makes the tag lookup see the change at once, so a quick second call doesn't add a
        // duplicate.
        if (dialog != null && !show) {
            (dialog as ProgressDialogFragment).dismissAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
        } else if (dialog == null && show) {
            ProgressDialogFragment().show(childFragmentManager, TAG_PROGRESS)
            childFragmentManager.executePendingTransactions()
        }
    }


    protected fun showError(title: String, description: String, icon: Int) {
        if (!isAdded) return
        val dialog = childFragmentManager.findFragmentByTag(TAG_ERROR_DIALOG)
        // Only one panel at a time; a call while one is shown is dropped and its texts are not
        // updated.
        if (dialog == null) {
            ErrorPanelFragment.newInstance(title, description, icon)
                .show(childFragmentManager, TAG_ERROR_DIALOG)
            childFragmentManager.executePendingTransactions()
        }
    }


    protected fun openWeb(url: String) {
        val intent = Intent(requireActivity(), WebActivity::class.java)
        // The page address goes under the extra key "url".
        intent.putExtra("url", url)
        startActivity(intent)
    }

    fun View.applyInsets() {
        // The view's bottom margin will follow the system window inset.
        Insetter.setOnApplyInsetsListener(this, InsetsApplier())
    }


    // classes ----------------------------------------------------------------

    private class InsetsApplier : OnApplyInsetsListener {
        override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
            val params =
                view.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is computed from the initial state, not the current one, so repeated
            // inset passes don't pile up: 16px initial plus a 48px inset gives 64px every time.
            // The view's layoutParams must be MarginLayoutParams, or the cast throws.
            val bottom = initialState.margins.bottom + insets.systemWindowInsetBottom
            params.setMargins(
                params.leftMargin,
                params.topMargin,
                params.rightMargin,
                bottom
            )
            // Assigning layoutParams again makes the view lay out with the new margin.
            view.layoutParams = params
        }
    }

}
