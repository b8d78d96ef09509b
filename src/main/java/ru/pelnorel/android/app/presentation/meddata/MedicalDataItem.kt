/*
 * Pairs one medical document with its formatted display title and passes the i_medical_data layout
 * resource to its superclass.
 */
package ru.pelnorel.android.app.presentation.meddata

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.MedicalData

class MedicalDataItem(val title: String, val medicalData: MedicalData) : a_2(R.layout.i_medical_data)
