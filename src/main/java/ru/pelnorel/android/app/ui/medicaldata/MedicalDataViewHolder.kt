/*
 * Holds one medical data row. a(item) keeps the item and shows its title, and the click listener
 * set in init reports that item's MedicalData to the callback.
 */
package ru.pelnorel.android.app.ui.medicaldata

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.MedicalData
import ru.pelnorel.android.app.presentation.meddata.MedicalDataItem

class MedicalDataViewHolder(
    view: View,
    private val clickListener: (MedicalData) -> Unit
) : c_2<MedicalDataItem>(view) {


    init {
        itemView.setOnClickListener(::onItemClick)
    }

    /**
     * This is assigned in a. A click before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var item: MedicalDataItem

    private fun onItemClick(view: View) {
        this.clickListener.invoke(item.medicalData)
    }

    override fun a(item: MedicalDataItem) {
        super.a(item)
        this.item = item

        itemView.findViewById<AppCompatTextView>(R.id.title).text = item.title
    }
}
