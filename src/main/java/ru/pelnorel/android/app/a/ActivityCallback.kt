package ru.pelnorel.android.app.a

import android.app.Activity

/**
 * Implementations receive an Activity through onActivityReady.
 */
interface ActivityCallback {

    fun onActivityReady(activity: Activity)
}
