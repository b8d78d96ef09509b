/*
 * Stateless list item bound to the i_privacy_policy layout resource.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import com.d.a.a_2
import ru.pelnorel.android.app.R

class PrivacyPolicyItem : a_2(R.layout.i_privacy_policy)
