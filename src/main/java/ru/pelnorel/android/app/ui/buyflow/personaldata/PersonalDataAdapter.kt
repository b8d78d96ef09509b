/*
 * Builds the view holders for a purchase-flow list of traveller forms, contact data, a payment
 * method block and a privacy agreement block, and edits entries of `a` in place before notifying
 * the matching positions. Traveller blocks come first, then the contact block, then an optional
 * payment item, and the privacy item is appended at the very end. A quick-traveller pick, a clear
 * by id and a country change all mutate existing item objects, so the bound holders show the new
 * values only after the notify call makes them rebind.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.view.View
import com.d.a.a_2
import com.d.a.b_2
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.PhoneCountry
import ru.pelnorel.android.app.presentation.buyflow.personaldata.ContactDataItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PaymentMethodItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataValidator
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneFormatter
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PrivacyPolicyItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.QuickTraveller
import ru.pelnorel.android.app.system.Control
import ru.pelnorel.android.app.system.forEachIndexedUntilBreak

/**
 * Адаптер передачи данных ввода персональной информации
 */
class PersonalDataAdapter(items: List<a_2>,
                          private val paymentMethodListener: PaymentMethodListener,
                          private val dropDownListener: DropDownListener,
                          private val inputFormInteractionListener: ContactDataListener,
                          private val personalDataValidator: PersonalDataValidator,
                          private val phoneFormatter: PhoneFormatter,
                          private val agreementClickListener: AgreementClickListener): b_2(items) {

    override fun a(view: View, viewType: Int): c_2<out a_2> {
        // Computed for each new holder. With more than two entries in `a`, traveller titles carry
        // their position number: three entries give numbered titles, and two give the plain title.
        val formExpandable = a.size > 2

        // The layout id serves as the view type, and any layout other than the three listed falls
        // through to the contact data holder.
        return when (viewType) {
            R.layout.i_payment_method_combo_box -> PaymentMethodViewHolder(view, paymentMethodListener) as c_2<a_2>
            R.layout.i_personal_data -> TravellerViewHolder(view,
                                                            formExpandable,
                                                            personalDataValidator,
                                                            inputFormInteractionListener = inputFormInteractionListener) as c_2<a_2>
            R.layout.i_privacy_policy -> AgreementViewHolder(view,
                                                             agreementClickListener) as c_2<a_2>
            else -> ContactDataViewHolder(view,
                                          dropDownListener,
                                          personalDataValidator,
                                          phoneFormatter) as c_2<a_2>
        }
    }

    /**
     * Обновить код страны номера мобильного телефона
     */
    fun updateCountry(newCountry: PhoneCountry) {
        // Sets the new country on every ContactDataItem and keeps the index of the last one found.
        // The fold starts at -1, so for [traveller, traveller, contacts] it ends at 2.
        val index = a.foldIndexed(-1) { i: Int, acc: Int, it: a_2 ->
            (it as? ContactDataItem)?.let {
                it.contacts.phone.country = newCountry
                i
            } ?: acc
        }
        // Without a contact block in `a` nothing was changed, so nothing is redrawn.
        if (index == -1) return

        notifyItemChanged(index)
    }

    fun addOrUpdateTraveller(newItem: PaymentMethodItem) {
      // Только один вид способа оплаты
      val old = a.firstOrNull { it is PaymentMethodItem }
        // At most one payment item is kept. An existing one gets the new title and card type in
        // place and is redrawn at its index; otherwise the new item is appended, and lastIndex is
        // then its position.
        if (old != null) {
            // Если уже есть, заменим данные
            (old as PaymentMethodItem).apply {
                title = newItem.title
                cardType = newItem.cardType
            }
            notifyItemChanged(a.indexOf(old))
        } else {
            (a as MutableList<a_2>).add(newItem)
            notifyItemInserted(a.lastIndex)
        }
    }

    /**
     * Обновить данные страхователя
     */
    fun updateQuickTraveller(quickTraveller: QuickTraveller) {
        // Количество блоков контактов и способа оплаты
        val contactDataOffset = if (a.last() is PaymentMethodItem) {
            // Counts the trailing blocks to skip: contacts plus payment when the last entry is a
            // payment item. For [traveller, traveller, contacts, payment] only the first two
            // entries are scanned.
            2
        } else {
            1
        }

        // Находим первый пустой блок данных путешественника
        a.dropLast(contactDataOffset).forEachIndexedUntilBreak { index, it ->
            if (it !is PersonalDataItem || it.isComplete()) return@forEachIndexedUntilBreak Control.CONTINUE

            // Only the first fully blank block is filled, then the loop stops. Items that are not
            // a PersonalDataItem are skipped.
            with (it as PersonalDataItem) {
                id = quickTraveller.id
                surname = quickTraveller.surname
                name = quickTraveller.name
                birthday = quickTraveller.birthday
            }
            // Only trailing entries were dropped, so the index in the trimmed list equals the
            // adapter position.
            notifyItemChanged(index)
            return@forEachIndexedUntilBreak Control.BREAK
        }
    }

    /**
     * True when any of the three fields holds non-blank text, so a block counts as free only when
     * all three are blank.
     */
    private fun PersonalDataItem.isComplete() = surname.isNotBlank() ||
                                          name.isNotBlank() ||
                                          birthday.isNotBlank()

    /**
     * Стереть данные путешественника по ID
     */
    fun clearById(id: String) {
        // Количество блоков контактов и способа оплаты
        val contactDataOffset = if (a.last() is PaymentMethodItem) {
            // Uses the same trailing skip as updateQuickTraveller. Only the first traveller with a
            // matching id is wiped; later items with the same id keep their data.
            2
        } else {
            1
        }

        // Находим нужный блок данных путешественника для очистки по id
        a.dropLast(contactDataOffset).forEachIndexedUntilBreak { index, it ->
            if (it !is PersonalDataItem || it.id != id) return@forEachIndexedUntilBreak Control.CONTINUE

            // Blanking the id as well makes TravellerViewHolder re-enable the fields and hide the
            // clear link on the next bind.
            it.id = ""
            it.surname = ""
            it.name = ""
            it.birthday = ""
            notifyItemChanged(index)
            return@forEachIndexedUntilBreak Control.BREAK
        }
    }

    /**
     * Переключить блок ознакомления с условиями соглашения о персональных данных
     */
    fun togglePrivacyPolicy(isVisible: Boolean) {
        // Showing appends a new privacy item at the end. Hiding removes the last entry only when
        // it is a privacy item; otherwise nothing changes.
        if (isVisible) {
            (a as MutableList<a_2>).add(PrivacyPolicyItem())
            notifyItemInserted(a.lastIndex)
        } else {
            if (a[a.lastIndex] is PrivacyPolicyItem) {
                notifyItemRemoved(a.lastIndex)
                (a as ArrayList).removeAt(a.lastIndex)
            }
        }
    }

}
