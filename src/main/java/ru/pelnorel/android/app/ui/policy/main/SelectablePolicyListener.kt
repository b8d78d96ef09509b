/*
 * Callback through which the selectable policy adapter reports the chosen item.
 */
package ru.pelnorel.android.app.ui.policy.main

import ru.pelnorel.android.app.presentation.policy.main.SelectablePolicyItem

interface SelectablePolicyListener {

  fun onItemSelected(item: SelectablePolicyItem)
}
