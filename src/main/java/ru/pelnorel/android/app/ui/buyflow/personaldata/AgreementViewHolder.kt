/*
 * Binds the privacy policy row. AgreementLinksBuilder builds the agreement text, and its link
 * callback forwards each tapped URL to the supplied AgreementClickListener. The TextView gets
 * LinkMovementMethod, so those links respond to taps.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.AgreementLinksBuilder
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PrivacyPolicyItem

class AgreementViewHolder(
    view: View,
    private val agreementClickListener: AgreementClickListener
) : c_2<PrivacyPolicyItem>(view) {
    private val linkFormatter = AgreementLinksBuilder(view.context)

    override fun a(item: PrivacyPolicyItem) {
        super.a(item)
        itemView.findViewById<TextView>(R.id.privacyPolicyAgreement).text = linkFormatter.buildAgreementText { url ->
            agreementClickListener.onAgreementClick(url)
        }
        // Without LinkMovementMethod the clickable spans in the built text would not receive
        // touches.
        itemView.findViewById<TextView>(R.id.privacyPolicyAgreement).movementMethod = LinkMovementMethod.getInstance()
    }

}
