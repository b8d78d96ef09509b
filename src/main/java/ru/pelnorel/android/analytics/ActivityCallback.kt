/*
 * Callback contract that receives an Activity once it is ready.
 */
package ru.pelnorel.android.analytics

import android.app.Activity

interface ActivityCallback {

    fun onActivityReady(activity: Activity)
}
