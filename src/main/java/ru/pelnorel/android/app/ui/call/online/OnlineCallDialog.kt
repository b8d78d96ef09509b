/*
 * Bottom-sheet call screen that forwards its end, speaker and mute buttons to OnlineCallPresenter
 * and redraws itself from the presenter's view callbacks. When the view is created, it checks
 * RECORD_AUDIO and either starts the call or requests the permission. The permission result then
 * either starts the call or hands control back to the presenter. Once connected, the sheet shows a
 * running chronometer. Error and permissions panels replace the whole sheet content and make the
 * sheet cancelable again.
 */
package ru.pelnorel.android.app.ui.call.online

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.call.online.OnlineCallPresenter
import ru.pelnorel.android.app.presentation.call.online.OnlineCallView
import ru.pelnorel.android.app.system.MvpBottomSheetFragment
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible

class OnlineCallDialog : MvpBottomSheetFragment(), OnlineCallView {

    @InjectPresenter
    lateinit var presenter: OnlineCallPresenter

    /**
     * Moxy calls this to create the presenter, which is taken from a new online-call component
     * obtained from AndroidInjector.
     */
    @ProvidePresenter
    fun providePresenter(): OnlineCallPresenter {
        return AndroidInjector
            .getInstance()
            .createOnlineCallComponent()
            .presenter()
    }

    companion object {

        /**
         * The sheet starts non-cancelable, so a back press or an outside tap cannot dismiss it;
         * showError and showRinging turn this back on.
         */
        fun newInstance(): OnlineCallDialog {
            return OnlineCallDialog().apply {
                isCancelable = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.d_online_call, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached before the permission check, so the buttons reach the presenter
        // even while the permission request is pending.
        view.findViewById<ImageView>(R.id.callEndButton).setOnClickListener { presenter.endCall() }
        view.findViewById<ImageView>(R.id.callEnableDynamicButton).setOnClickListener { presenter.toggleSpeaker() }
        view.findViewById<ImageView>(R.id.callMuteButton).setOnClickListener { presenter.toggleMute() }

        if (!hasRecordPermission()) {
            requestRecordPermission()
        } else {
            presenter.startCall()
        }
    }

    override fun showIdle() {
        dismiss()
    }

    /**
     * Enabled puts the bg_call_option highlight behind the speaker button, and disabled makes it
     * transparent; setMuteState does the same for the mute button. requireView throws if the
     * fragment has no view.
     */
    override fun setSpeakerState(isEnabled: Boolean) {
        if (isEnabled) {
            requireView().findViewById<ImageView>(R.id.callEnableDynamicButton)
                .setBackgroundResource(R.drawable.bg_call_option)
        } else {
            requireView().findViewById<ImageView>(R.id.callEnableDynamicButton)
                .setBackgroundResource(android.R.color.transparent)
        }
    }

    override fun setMuteState(isEnabled: Boolean) {
        if (isEnabled) {
            requireView().findViewById<ImageView>(R.id.callMuteButton)
                .setBackgroundResource(R.drawable.bg_call_option)
        } else {
            requireView().findViewById<ImageView>(R.id.callMuteButton)
                .setBackgroundResource(android.R.color.transparent)
        }
    }

    override fun showConnected() {
        val connectionText = requireView().findViewById<TextView>(R.id.connectionText)
        connectionText.makeGone()

        val chronometer = requireView().findViewById<Chronometer>(R.id.chronometer)
        chronometer.makeVisible()
        // Setting base to the current elapsed time makes the timer count from zero at the moment
        // of connection, and a repeated call restarts it from zero.
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
    }

    override fun showError(title: String, description: String, @DrawableRes icon: Int) {
        // Nothing happens when the view is gone. Inside apply, isCancelable is the fragment's
        // property, and the root view must be a ViewGroup or the cast throws. All of the root's
        // children are replaced by the error panel.
        view?.apply {
            isCancelable = true
            this as ViewGroup
            removeAllViews()
            addView(
                LayoutInflater.from(this.context)
                    .inflate(R.layout.l_error_panel, this, false)
            )

            findViewById<TextView>(R.id.textBottomTitle).text = title
            findViewById<TextView>(R.id.textBottomDescription).text = description
            findViewById<ImageView>(R.id.errorIcon).setImageResource(icon)

            // Only these two icons take the animated path, which loads them as animated vectors
            // and loops them; any other resource stays as the static image set above.
            if (icon == R.drawable.img_common_error || icon == R.drawable.img_no_internet) {
                showAnimatedErrorIcon(icon)
            } else {
                setErrorIcon(icon)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // The request code matches the one used in requestRecordPermission. An empty
            // permissions array, as delivered when the request is interrupted, runs neither
            // branch. Otherwise a denial calls presenter.showCallDialog and a grant starts the
            // call.
            1488 -> if (permissions.isNotEmpty()) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    presenter.showCallDialog()
                } else {
                    presenter.startCall()
                }
            }
        }
    }

    override fun showRinging() {
        // Replaces the whole sheet content with the l_permissions_on panel, whose settings button
        // asks the presenter to open the app's settings.
        view?.apply {
            isCancelable = true
            this as ViewGroup
            removeAllViews()
            addView(
                LayoutInflater.from(this.context)
                    .inflate(R.layout.l_permissions_on, this, false)
            )

            findViewById<View>(R.id.settings).setOnClickListener { presenter.openAppSettings() }
        }
    }

    private fun showAnimatedErrorIcon(icon: Int) {
        val animatedDrawable =
            AnimatedVectorDrawableCompat
                .create(requireContext(), icon)
                ?.apply {
                    // Restarts the animation every time it ends so it keeps looping
                    registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        // The restart is posted through the error icon view, and only while the
                        // fragment still has a view, so the loop stops once the view is destroyed.
                        override fun onAnimationEnd(drawable: Drawable?) {
                            view?.let {
                                it.findViewById<ImageView>(R.id.errorIcon)?.post { start() }
                            }
                        }
                    })
                }
                .also {
                    view?.findViewById<ImageView>(R.id.errorIcon)?.setImageDrawable(it)
                }

        animatedDrawable?.start()
    }

    private fun setErrorIcon(@DrawableRes icon: Int) {
        view?.findViewById<ImageView>(R.id.errorIcon)?.setImageResource(icon)
    }

    private fun hasRecordPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestRecordPermission() {
        requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1488)
    }
}
