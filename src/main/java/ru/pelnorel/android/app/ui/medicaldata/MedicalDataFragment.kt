/*
 * Shows the medical data list screen and relays the presenter's calls to the views: items go to
 * the adapter, and showLoading and showError toggle the progress and error views. In
 * onViewCreated, the toolbar and list get top insets through Insetter. Tapping a row runs
 * saveDocument. That method checks the storage write permission before asking the presenter to
 * download the item. Without the permission, it either shows WritePermissionDialog or requests the
 * permission with code 322, and onRequestPermissionsResult handles the answer.
 */
package ru.pelnorel.android.app.ui.medicaldata

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import moxy.ktx.MoxyKtxDelegate
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.MedicalData
import ru.pelnorel.android.app.presentation.meddata.MedicalDataPresenter
import ru.pelnorel.android.app.presentation.meddata.MedicalDataView
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.result.WritePermissionDialog
import ru.pelnorel.android.app.ui.locale.LocaleDividerDecoration

class MedicalDataFragment : BaseFragment(), MedicalDataView {

    /**
     * The Moxy delegate stores the presenter under the class name plus ".presenter". The lambda
     * builds an instance from the data component only when the delegate needs a new one.
     */
    private val presenter by MoxyKtxDelegate(
        mvpDelegate,
        MedicalDataPresenter::class.java.name + ".presenter"
    ) { AndroidInjector.getInstance().getDataComponent().medicalDataPresenter() }

    /**
     * The adapter is created with the fragment, before any view exists, and is attached again each
     * time the view is created. Its click lambda routes every tapped row to saveDocument.
     */
    private val adapter = MedicalDataAdapter(itemClickListener = { saveDocument(it) })


    companion object {
        fun newInstance(): Fragment = MedicalDataFragment()
    }

    override val layoutId: Int
        get() = R.layout.f_medical_data

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The toolbar is padded and the list is given a margin. Both listeners receive the view's
        // initial state from Insetter, so repeated inset passes do not stack.
        requireView().findViewById<View>(R.id.toolbar).let {
            Insetter.setOnApplyInsetsListener(it, ToolbarInsetsListener())
        }
        requireView().findViewById<View>(R.id.medicalData).let {
            Insetter.setOnApplyInsetsListener(it, ContentInsetsListener())
        }

        // This is the same view that got ContentInsetsListener above. It gets divider decoration
        // and the shared adapter.
        requireView().findViewById<RecyclerView>(R.id.medicalData).also {
            it.addItemDecoration(LocaleDividerDecoration(requireContext()))
            it.adapter = adapter
        }


        requireView().findViewById<AppCompatImageView>(R.id.btnBack).setOnClickListener(::onBackClick)
    }

    private fun onBackClick(view: View) {
        presenter.goBack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets top padding to the system top inset plus the padding the view started with. For
     * example, 8 px initial plus a 24 px inset gives 32 px on every pass, never 56.
     */
    class ToolbarInsetsListener : OnApplyInsetsListener {
        override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
            val topPadding = insets.systemWindowInsetTop + initialState.paddings.top
            view.setPadding(view.paddingLeft, topPadding, view.paddingRight, view.paddingBottom)
        }


    }

    /**
     * Does the same as the toolbar listener, but with the top margin instead of padding. The cast
     * requires the parent to give the view MarginLayoutParams, or it throws ClassCastException.
     */
    class ContentInsetsListener : OnApplyInsetsListener {

        override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(
                lp.leftMargin,
                insets.systemWindowInsetTop + initialState.margins.top,
                lp.rightMargin,
                lp.bottomMargin
            )

            // Assigning the params back makes the view pick up the changed margin.
            view.layoutParams = lp
        }

    }

    /**
     * With isError true, it hides the list and fills in the error views. With false, it hides any
     * error container and shows the list again.
     */
    override fun showError(
        isError: Boolean,
        title: String,
        description: String,
        showRetry: Boolean,
        iconRes: Int
    ) {

        if (isError) {
            requireView().findViewById<RecyclerView>(R.id.medicalData).makeGone()

            // The container is looked up in the whole activity. When it is not found, errorStub is
            // inflated before the text views are filled.
            val errorContainer = activity?.findViewById<View>(R.id.errorContainer)
            if (errorContainer == null) {
                requireView().findViewById<ViewStub>(R.id.errorStub).inflate()
            }

            requireView().findViewById<TextView>(R.id.errorTitle).text = title
            requireView().findViewById<TextView>(R.id.errorDescription).text = description
            errorContainer?.makeVisible()
            // The retry button is shown only when showRetry is true and is otherwise removed from
            // layout.
            requireView().findViewById<TextView>(R.id.errorRetryButton).visibility =
                if (showRetry) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            val errorIcon = requireView().findViewById<ImageView>(R.id.errorIcon)
            errorIcon.setImageResource(iconRes)

            val errorIconDrawable = errorIcon.drawable
            // Static icons are not Animatable and are left as set.
            if (errorIconDrawable is Animatable) errorIconDrawable.start()

            // Restarts the animated icon each time it finishes, so it keeps looping
            if (errorIconDrawable is AnimatedVectorDrawableCompat || errorIconDrawable is AnimatedVectorDrawable) AnimatedVectorDrawableCompat.registerAnimationCallback(errorIconDrawable, object :
                Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    if (drawable is Animatable) {
                        // The restart is posted to the icon's queue instead of running inside the
                        // end callback. If the fragment's view is gone, view is null and the loop
                        // stops.
                        val errorIcon = view?.findViewById<ImageView>(R.id.errorIcon)
                        errorIcon?.post {
                            startAnimation(drawable)
                        }
                    }
                }

                private fun startAnimation(drawable: Drawable) {
                    (drawable as Animatable).start()
                }

            })

        } else {
            // A safe call is used because the stub may never have been inflated if no error was
            // shown.
            activity?.findViewById<View>(R.id.errorContainer)?.makeGone()
            requireView().findViewById<RecyclerView>(R.id.medicalData).makeVisible()
        }
    }

    override fun showItems(items: List<com.d.a.a_2>) {
        adapter.a(items)
    }

    override fun showLoading(isLoading: Boolean) {
        // Only visibility changes here, and the list is left as is.
        requireView().findViewById<View>(R.id.progress).visibility = if (isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Only request code 322 from saveDocument is handled; other codes are ignored. An empty
     * result, as on a cancelled request, counts as a denial and shows the dialog. A grant starts
     * nothing here, so the download runs on the next tap.
     */
    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 322) {
            if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                WritePermissionDialog().show(parentFragmentManager, "request_permission_tag")
            }
        }
    }

    /**
     * On an Android platform rule, shouldShowRequestPermissionRationale is true after an earlier
     * denial, so the dialog is shown then. Otherwise the permission is requested directly, which
     * is the first-time path.
     */
    private fun saveDocument(item: MedicalData) {

        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                WritePermissionDialog().show(parentFragmentManager, "request_permission_tag")
            } else {
                requestPermissions(
                    arrayOf(permission.WRITE_EXTERNAL_STORAGE),
                    322
                )
            }
        } else {
            // Reached only when the write permission is already granted.
            presenter.downloadItem(item)
        }
    }

}
