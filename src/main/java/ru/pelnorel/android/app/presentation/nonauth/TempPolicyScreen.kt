/*
 * Draft-policy card holding preformatted countries, dates, age groups, price and image URL
 * strings.
 */
package ru.pelnorel.android.app.presentation.nonauth

import com.d.a.a_2
import ru.pelnorel.android.app.R

class TempPolicyScreen(val countries: String, val dates: String, val ageGroups: String, val price: String, val imgUrl: String) : a_2(R.layout.i_temp_policy)
