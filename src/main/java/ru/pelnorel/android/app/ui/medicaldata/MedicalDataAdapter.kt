/*
 * Supplies a MedicalDataViewHolder for every row and passes each holder the click callback, so a
 * tapped row reports its MedicalData.
 */
package ru.pelnorel.android.app.ui.medicaldata

import android.view.View
import com.d.a.a_2
import com.d.a.b_2
import com.d.a.c_2
import ru.pelnorel.android.app.entity.MedicalData
import ru.pelnorel.android.app.presentation.meddata.MedicalDataItem

class MedicalDataAdapter(
    items: List<MedicalDataItem> = emptyList(),
    private val itemClickListener: (MedicalData) -> Unit
) : b_2(items) {


    /**
     * The view type is ignored, so every row gets the same holder type.
     */
    override fun a(view: View, viewType: Int): c_2<out a_2> {
        return MedicalDataViewHolder(view, itemClickListener)
    }
}
