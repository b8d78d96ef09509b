/*
 * Shows an error as a bottom sheet with a title, a description and an icon. newInstance packs the
 * three values into the arguments bundle. Moxy then calls createPresenter, which reads them back
 * and passes them to a presenter built by the injector component. The presenter drives the view
 * through showPanel, which fills the text views and shows either a looping animated icon or a
 * static one, and through hidePanel, which dismisses the sheet.
 */
package ru.pelnorel.android.app.ui.common

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.common.ErrorPanelPresenter
import ru.pelnorel.android.app.presentation.common.ErrorPanelView
import ru.pelnorel.android.app.system.MvpBottomSheetFragment
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

class ErrorPanelFragment : MvpBottomSheetFragment(), ErrorPanelView {

    companion object {

        fun newInstance(
            title: String,
            description: String,
            iconResource: Int
        ): ErrorPanelFragment {

            // The bundle keys must match the ones createPresenter reads, or the presenter gets the
            // defaults instead of these values.
            return ErrorPanelFragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_KEY_TITLE", title)
                    putString("EXTRA_KEY_DESCRIPTION", description)
                    putInt("EXTRA_KEY_ICON_RESOURCE", iconResource)
                }
            }
        }
    }

    @InjectPresenter
    lateinit var presenter: ErrorPanelPresenter

    @ProvidePresenter
    fun createPresenter(): ErrorPanelPresenter {
        val arguments = arguments

        // Missing arguments fall back to empty strings for the texts and to ic_error_64 for the
        // icon. For example, a fragment created without newInstance gets title "", description ""
        // and icon ic_error_64.
        return AndroidInjector.getInstance()
            .createErrorPanelComponent(
                title = arguments?.getString("EXTRA_KEY_TITLE", "").orEmpty(),
                description = arguments?.getString("EXTRA_KEY_DESCRIPTION", "").orEmpty(),
                iconRes = arguments?.getInt("EXTRA_KEY_ICON_RESOURCE", R.drawable.ic_error_64) ?: R.drawable.ic_error_64
            )
            .presenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.l_error_panel, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Closes any open soft keyboard when the sheet's activity is ready, so the keyboard does
        // not cover the panel.
        UIUtil.hideKeyboard(activity)
    }

    override fun showPanel(title: String, description: String, iconResource: Int) {
        // requireView throws when there is no view, so this must only run between onCreateView and
        // onDestroyView.
        requireView().findViewById<TextView>(R.id.textBottomTitle).text = title
        requireView().findViewById<TextView>(R.id.textBottomDescription).text = description

        // Only these two drawables are loaded as animated vectors. Every other resource id,
        // including the default ic_error_64, is set as a plain image.
        if (iconResource == R.drawable.img_common_error || iconResource == R.drawable.img_no_internet) {
            showAnimatedIcon(iconResource)
        } else {
            showStaticIcon(iconResource)
        }
    }

    override fun hidePanel() {
        // Closes the bottom sheet itself, so the presenter has no separate hide animation to run.
        dismiss()
    }

    private fun showAnimatedIcon(iconResource: Int) {
        // create returns null if the resource cannot be loaded as an animated vector. In that case
        // the icon view is cleared, and neither the callback nor the start call runs.
        val animatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(requireContext(), iconResource)
        animatedVectorDrawableCompat?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                // Restart the animation while the icon view still exists
                val errorIcon = view?.findViewById<ImageView>(R.id.errorIcon)
                // The restart is queued on the icon view's message queue, so it runs after this
                // end callback has returned, which makes the animation loop indefinitely.
                errorIcon?.post {
                    animatedVectorDrawableCompat.start()
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.errorIcon).setImageDrawable(animatedVectorDrawableCompat)
        // This first start begins the loop, and each end callback after it queues another start.
        animatedVectorDrawableCompat?.start()
    }

    private fun showStaticIcon(iconResource: Int) {
        requireView().findViewById<ImageView>(R.id.errorIcon).setImageResource(iconResource)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
