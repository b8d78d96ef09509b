/*
 * Carries the user's email into a base class built on layout i_set_password.
 */
package ru.pelnorel.android.app.presentation.policy.main

import ru.pelnorel.android.app.R

class SetPasswordItem(val email: String):com.d.a.a_2(R.layout.i_set_password)
