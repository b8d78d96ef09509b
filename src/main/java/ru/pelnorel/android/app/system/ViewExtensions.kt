/*
 * Turns errors into text and images for the screen, and holds small helpers for views and loops.
 * getErrorMessage, getErrorTitle and getErrorImage each pick a branch from the throwable's type,
 * and in some cases from its HTTP code or message. They then read the matching string or drawable
 * resource through a StringResolver. Card errors have their own mapping, keyed by Stripe decline
 * and error codes. The other helpers wrap a TextWatcher in lambdas, set a view's visibility, and
 * walk an Iterable until an action asks to stop.
 */
package ru.pelnorel.android.app.system

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.stripe.android.exception.CardException
import com.twilio.voice.CallException
import java.io.IOException
import retrofit2.HttpException
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.exception.AlertDialogIoException
import ru.pelnorel.android.app.data.exception.AuthExpiredException
import ru.pelnorel.android.app.data.exception.EmailNotVerifiedException
import ru.pelnorel.android.app.data.exception.LimitExceededException
import ru.pelnorel.android.app.data.exception.NetworkErrorException
import ru.pelnorel.android.app.data.exception.OfflineException
import ru.pelnorel.android.app.data.exception.PaymentDeclinedException
import ru.pelnorel.android.app.data.exception.PaymentException
import ru.pelnorel.android.app.data.exception.ServerErrorException
import ru.pelnorel.android.app.data.exception.SessionExpiredException
import ru.pelnorel.android.app.data.exception.TimeoutErrorException
import ru.pelnorel.android.app.data.exception.ValidationException
import ru.pelnorel.android.app.data.system.StringResolver

/**
 * Returns the watcher so the caller can later pass it to removeTextChangedListener. Every callback
 * defaults to a no-op, so callers pass only the ones they need.
 */
fun TextView.addTextChangeListener(
    afterChange: (editable: Editable) -> Unit = {},
    beforeChange: (CharSequence?, Int, Int, Int) -> Unit = { _, _, _, _ -> },
    onTextChange: (CharSequence?, Int, Int, Int) -> Unit = { _, _, _, _ -> }
): TextWatcher {
    // Each callback passes its arguments straight on to the lambda of the same role.
    val textWatcher = object : TextWatcher {
        // The Editable is the live text, so changing it inside afterChange fires every watcher on
        // the view again.
        override fun afterTextChanged(editable: Editable) {
            afterChange(editable)
        }

        // count characters starting at start are about to be replaced by after new characters. For
        // example, typing "c" at the end of "ab" gives start 2, count 0, after 1.
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            beforeChange(charSequence, start, count, after)
        }

        // before old characters starting at start have just been replaced by count new ones. For
        // the same "ab" to "abc" edit this gives start 2, before 0, count 1.
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChange(charSequence, start, before, count)
        }
    }
    // The watcher is attached at once, and every call adds another watcher; none replaces an
    // earlier one.
    addTextChangedListener(textWatcher)
    // This is the only handle for removing this watcher later.
    return textWatcher
}

/**
 * Branches are tried top to bottom and the first match wins, so a more specific exception type
 * must stay above any supertype it extends, such as IOException.
 */
fun Throwable.getErrorMessage(resourceManager: StringResolver): String =
    when (this) {
        is PaymentException -> toLocalizedMessage(resourceManager)
        is PaymentDeclinedException -> resourceManager.getString(R.string.promo_code_error_invalid)
        is ServerErrorException -> resourceManager.getString(R.string.email_check_error_description)
        is EmailNotVerifiedException -> resourceManager.getFormattedString(
            R.string.email_check_no_password_error_description,
            email
        )
        is LimitExceededException -> resourceManager.getString(R.string.wrong_password)
        is ValidationException -> resourceManager.getString(R.string.incorrect_old_password)
        is AuthExpiredException -> resourceManager.getString(R.string.incorrect_new_password)
        is SessionExpiredException -> resourceManager.getString(R.string.incorrect_passwords)
        is NetworkErrorException -> resourceManager.getString(R.string.error_email_exists)
        is OfflineException -> resourceManager.getString(R.string.browser_error_description)
        is HttpException -> when (code()) {
            // 400 - Bad Request
            400 -> resourceManager.getString(R.string.bad_request_error)
            // 401 - Unauthorized
            401 -> resourceManager.getString(R.string.unauthorized_error)
            // 403 - Forbidden
            403 -> resourceManager.getString(R.string.forbidden_error)
            // 404 - Not Found
            404 -> resourceManager.getString(R.string.not_found_error)
            // 500 - Server Error
            500 -> resourceManager.getString(R.string.server_error_error)
            else -> resourceManager.getString(R.string.unknown_error)
        }
        is AlertDialogIoException -> resourceManager.getString(R.string.network_error_alert)
        is IOException -> resourceManager.getString(R.string.network_error)
        is CallException -> when (localizedMessage) {
            "Connection error" -> resourceManager.getString(R.string.network_error)
            else -> resourceManager.getString(R.string.unknown_error)
        }
        else -> resourceManager.getString(R.string.unknown_error)
    }

/**
 * declineCode takes priority over code. If both are null, or the value is unlisted, the result is
 * card_declined.
 */
fun CardException.getCardErrorMessage(resourceManager: StringResolver): String =
    when (declineCode ?: code) {
        "incorrect_number" -> resourceManager.getString(R.string.stripe_incorrect_number)
        "invalid_number" -> resourceManager.getString(R.string.stripe_invalid_number)
        "invalid_expiry_month" -> resourceManager.getString(R.string.stripe_invalid_expiry_month)
        "invalid_expiry_year" -> resourceManager.getString(R.string.stripe_invalid_expiry_year)
        "stripe_invalid_cvc" -> resourceManager.getString(R.string.stripe_invalid_cvc)
        "expired_card" -> resourceManager.getString(R.string.stripe_expired_card)
        "incorrect_cvc" -> resourceManager.getString(R.string.stripe_incorrect_cvc)
        "incorrect_zip" -> resourceManager.getString(R.string.stripe_incorrect_zip)
        "card_declined" -> resourceManager.getString(R.string.stripe_card_declined)
        "missing" -> resourceManager.getString(R.string.stripe_missing)
        "processing_error" -> resourceManager.getString(R.string.stripe_processing_error)
        "rate_limit" -> resourceManager.getString(R.string.stripe_rate_limit)
        "lost_card" -> resourceManager.getString(R.string.stripe_lost_card)
        "stolen_card" -> resourceManager.getString(R.string.stripe_stolen_card)
        "insufficient_funds" -> resourceManager.getString(R.string.stripe_insufficient_funds)
        else -> resourceManager.getString(R.string.stripe_card_declined)
    }

/**
 * Always the same generic text, whatever the exception holds.
 */
fun CardException.getCardPaymentErrorMessage(resourceManager: StringResolver): String =
    resourceManager.getString(R.string.payment_error)

/**
 * First match wins here too, so a type listed earlier keeps its title even if it also extends
 * IOException.
 */
fun Throwable.getErrorTitle(resourceManager: StringResolver): String =
    when (this) {
        is PaymentException -> resourceManager.getString(R.string.payment_error)
        is ServerErrorException, is NetworkErrorException -> resourceManager.getString(R.string.email_check_error)
        is EmailNotVerifiedException -> resourceManager.getString(R.string.email_check_no_password_error_title)
        is PaymentDeclinedException -> resourceManager.getString(R.string.promo_code_error)
        is ValidationException, is AuthExpiredException, is SessionExpiredException ->
            resourceManager.getString(R.string.error_password)
        is TimeoutErrorException -> resourceManager.getString(R.string.travellers_error_incorrect_date)
        is OfflineException -> resourceManager.getString(R.string.browser_error_title)
        is IOException -> resourceManager.getString(R.string.error_no_internet_title)
        is CallException -> when (localizedMessage) {
            "Connection error" -> resourceManager.getString(R.string.error_no_internet_title)
            else -> resourceManager.getString(R.string.error)
        }
        else -> resourceManager.getString(R.string.error)
    }

/**
 * IOException is checked before PaymentException, so a payment error that is also an IOException
 * gets the no-internet image.
 */
@DrawableRes
fun Throwable.getErrorImage(): Int =
    when (this) {
        is IOException -> R.drawable.img_no_internet
        is CallException -> when (localizedMessage) {
            "Connection error" -> R.drawable.img_no_internet
            else -> R.drawable.img_common_error
        }
        is PaymentException -> R.drawable.img_payment_error
        else -> R.drawable.img_common_error
    }

// Layout
fun ViewGroup.inflate(@LayoutRes resId: Int): View =
    LayoutInflater.from(context).inflate(resId, this, false)

/**
 * Passing false for attachToRoot means the parent only supplies layout params; the caller must add
 * the returned view itself.
 */
fun View.makeVisible() {
    // The view is drawn and takes its space in the layout.
    visibility = View.VISIBLE
}

fun View.makeInvisible() {
    // The view is hidden but still takes its space, so its neighbours do not move.
    visibility = View.INVISIBLE
}

fun View.makeGone() {
    // The view is hidden and takes no space, so the layout closes up around it.
    visibility = View.GONE
}

/**
 * false maps to GONE, not INVISIBLE, so a hidden view frees its space.
 */
fun View.makeVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

// Util
fun <T> Iterable<T>.forEachIndexedUntilBreak(action: (index: Int, T) -> Control): Boolean {
    // An Iterable has no index of its own, so the loop counts items itself, starting at 0.
    var index = 0
    // The action runs for each item up to and including the first one that returns Control.BREAK.
    for (item in this) {
        val breakResult = action(index++, item)
        // Stops on the first BREAK; any other return value continues the loop.
        if (breakResult == Control.BREAK) return true
    }
    // The result is true only when the loop stopped early. An empty iterable, or one never broken,
    // gives false.
    return false
}
