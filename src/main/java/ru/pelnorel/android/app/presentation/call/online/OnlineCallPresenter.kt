/*
 * Runs a voice call screen. startCall holds a wake lock for up to 30 minutes and fetches a token
 * on an io thread, then connects through the Twilio Voice SDK with a listener that drives the
 * view. speakerOn and muted live in the presenter, so toggles made before the call connects are
 * applied in onConnected. A token fetch error, a failed connect or a disconnect with an error all
 * pass through reportError. onDestroy disconnects the call and releases the lock if it is still
 * held.
 */
package ru.pelnorel.android.app.presentation.call.online

import javax.inject.Inject
import android.content.Context
import android.media.AudioManager
import android.os.PowerManager
import com.twilio.voice.Call
import com.twilio.voice.CallException
import com.twilio.voice.LogLevel
import com.twilio.voice.Voice
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.onlinecall.OnlineCallInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorImage

@InjectViewState
class OnlineCallPresenter @Inject constructor(
    private val onlineCallInteractor: OnlineCallInteractor,
    private val errorHandler: ErrorHandler,
    private val context: Context,
    private val audioManager: AudioManager,
    private val wakeLock: PowerManager.WakeLock,
    private val router: ScreenRouter
) : AppPresenter<OnlineCallView>() {

    /**
     * Null until connectCall runs and after onDestroy; endCall disconnects the call but leaves
     * this reference set.
     */
    private var activeCall: Call? = null

    /**
     * Both flags start false and can change before any call exists; onConnected applies them to
     * the new call.
     */
    private var speakerOn = false
    private var muted = false

    override fun onDestroy() {
        activeCall?.disconnect()
        activeCall = null
        super.onDestroy()
        // Release is guarded by isHeld because the lock may never have been acquired, or its
        // timeout may have passed.
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }

    fun startCall() {
        // дадим 30 минут
        if (!wakeLock.isHeld) {
            // A second startCall while the lock is held does not renew the timeout, so the 30
            // minutes count from the first acquire.
            wakeLock.acquire(TimeUnit.MINUTES.toMillis(30L))
        }
        loadAccessToken()
    }

    fun endCall() {
        // With no call yet, only the idle state is shown.
        activeCall?.disconnect()
        viewState.showIdle()
    }

    fun toggleSpeaker() {
        speakerOn = !speakerOn
        viewState.setSpeakerState(speakerOn)
        // The speakerphone switches at once, even with no call, and onConnected sets it again from
        // the flag.
        audioManager.isSpeakerphoneOn = speakerOn
    }

    fun toggleMute() {
        muted = !muted
        viewState.setMuteState(muted)
        // Without an active call only the flag changes; onConnected applies it to the call.
        activeCall?.mute(muted)
    }

    fun showCallDialog() {
        viewState.showRinging()
    }

    fun openAppSettings() {
        router.forward("app_settings")
        viewState.showIdle()
    }

    private fun loadAccessToken() {
        addDisposable(onlineCallInteractor.fetchOnlineCallId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                connectCall(it)
            }, {
                reportError(it)
            })
        )
    }

    private fun reportError(error: Throwable) {
        errorHandler.handleError(error, "s_online_call") { title, descr ->
            viewState.showError(title, descr, error.getErrorImage())
        }
    }

    private fun connectCall(token: String) {
        Voice.setLogLevel(LogLevel.DEBUG)
        // The returned Call is kept so that mute, endCall and onDestroy can act on it.
        activeCall = Voice.connect(context, token, createCallListener())
    }

    private fun createCallListener(): Call.Listener {
        return object : Call.Listener {
            /**
             * Ringing and reconnect events are ignored; the ringing state reaches the view only
             * through showCallDialog.
             */
            override fun onRinging(call: Call) {}

            override fun onConnectFailure(call: Call, error: CallException) {
                reportError(error)
            }

            override fun onConnected(call: Call) {
                audioManager.isSpeakerphoneOn = speakerOn
                call.mute(muted)
                viewState.showConnected()
            }

            override fun onReconnecting(call: Call, callException: CallException) {
            }

            override fun onReconnected(call: Call) {
            }

            override fun onDisconnected(call: Call, error: CallException?) {
                // A disconnect with an error is reported; a clean one goes through endCall, which
                // calls disconnect on the call again and shows idle.
                if (error != null) {
                    reportError(error)
                } else {
                    endCall()
                }
            }
        }
    }
}
