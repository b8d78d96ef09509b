/*
 * Wraps the Branch SDK by handing out its singleton and logging named events against the injected
 * context.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import io.branch.referral.Branch
import io.branch.referral.util.BranchEvent

class BranchTracker @Inject constructor(private val context: Context) {

    fun getBranchInstance(): Branch = Branch.getInstance()

    /**
     * Each map value is sent as its toString() form, and a null map logs the event with no custom
     * properties.
     */
    fun trackEvent(event: String, map: Map<String, Any>? = null) {
        BranchEvent(event).also {
            map?.forEach { map ->
                it.addCustomDataProperty(map.key, map.value.toString())
            }
        }.logEvent(context)
    }
}
