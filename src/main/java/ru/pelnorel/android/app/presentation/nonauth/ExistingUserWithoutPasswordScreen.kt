/*
 * Screen item holding a subtitle string for the i_existing_user_without_password layout.
 */
package ru.pelnorel.android.app.presentation.nonauth

import com.d.a.a_2
import ru.pelnorel.android.app.R

class ExistingUserWithoutPasswordScreen(val description: String) : a_2(R.layout.i_existing_user_without_password)
