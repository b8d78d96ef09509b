package ru.pelnorel.android.app.ui.policy.main

import com.d.a.a_2
import ru.pelnorel.android.app.R

/**
 * The title row at the top of the policy chooser.
 */
class ChoosePolicyHeader : a_2(R.layout.i_header_choose_policy)
