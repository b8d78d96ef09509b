package ru.pelnorel.android.app.ui.policy.main

import android.view.View
import com.d.a.c_2

/**
 * Shows the chooser's title, which its layout holds; there is nothing to bind.
 */
internal class ChoosePolicyHeaderHolder(view: View) : c_2<ChoosePolicyHeader>(view)
