/*
 * An IOException subtype with no message or cause of its own.
 */
package ru.pelnorel.android.app.data.exception

import java.io.IOException

class AlertDialogIoException : IOException()
