package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName
import ru.pelnorel.android.app.entity.AgeGroupPlural

/**
 * Информация о возрастной группе.
 */
data class AgeGroupData(
        @SerializedName("id") var id: Long,
        @SerializedName("name") var name: String,
        @SerializedName("description") var description: String,
        @SerializedName("minAge") var minAge: Int,
        @SerializedName("maxAge") var maxAge: Int,
        @SerializedName("defaultCount") var defaultCount: Int,
        @SerializedName("namesByCount") var plural: Map<AgeGroupPlural, String>
)
