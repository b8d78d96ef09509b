/*
 * Subclasses the Zendesk help center screen to widen its toolbar search field once the inherited
 * menu has been created.
 */
package ru.pelnorel.android.app.ui.support

import android.view.Menu
import androidx.appcompat.widget.SearchView
import ru.pelnorel.android.app.R
import zendesk.support.guide.HelpCenterActivity

class CustomHelpCenterActivity : HelpCenterActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)

        // The ?. skips widening when the inherited menu has no search item.
        menu.findItem(R.id.fragment_help_menu_search)?.also {
            val searchView = it.actionView as SearchView
            searchView.maxWidth = Int.MAX_VALUE
        }

        return result
    }
}
