/*
 * Holds one traveller's id, surname, name and birthday strings as an i_personal_data layout item.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import com.d.a.a_2
import ru.pelnorel.android.app.R

class PersonalDataItem(
	var id: String,
	var surname: String,
	var name: String,
	var birthday: String
) : a_2(R.layout.i_personal_data)
