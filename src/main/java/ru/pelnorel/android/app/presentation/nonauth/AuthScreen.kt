/*
 * Data-free screen item carrying only the i_auth layout id, passed to a_2.
 */
package ru.pelnorel.android.app.presentation.nonauth

import com.d.a.a_2
import ru.pelnorel.android.app.R

class AuthScreen : a_2(R.layout.i_auth)
