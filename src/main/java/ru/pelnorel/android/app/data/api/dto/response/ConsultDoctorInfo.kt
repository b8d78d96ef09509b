package ru.pelnorel.android.app.data.api.dto.response

import com.google.gson.annotations.SerializedName
import ru.pelnorel.android.app.entity.Section

/**
 * The "consult a doctor" page: a title and its content sections.
 */
class ConsultDoctorInfo(
        @SerializedName("title") val title: String?,
        @SerializedName("content") val content: Content
) {
    class Content(@SerializedName("sections") val sections: List<Section>?)
}
