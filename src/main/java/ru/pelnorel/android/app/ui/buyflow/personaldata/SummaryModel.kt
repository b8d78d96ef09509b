/*
 * Title and description for one summary row. It passes R.layout.i_summary to its base.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import com.d.a.a_2
import ru.pelnorel.android.app.R

data class SummaryModel(
    val title: String,
    val description: String
) : a_2(R.layout.i_summary)
