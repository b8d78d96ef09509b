/*
 * Support item with a nullable contact list plus a policy flag and number, which default to false
 * and empty.
 */
package ru.pelnorel.android.app.presentation.nonauth

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.InsuranceContact

class SupportScreen(val contacts: List<InsuranceContact>?,
                    val isPolicyAvailable: Boolean = false,
                    val policyNumber: String = "") : a_2(R.layout.i_support)
