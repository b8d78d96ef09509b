package ru.pelnorel.android.app.presentation.gratitudes.list

/**
 * The gratitudes list: the open-source libraries the app is built on, each with its licence.
 */
object AgeGroupsRepository {

    fun getItems(): List<GratitudeItem> = listOf(
        GratitudeItem("Moxy", "Apache License 2.0"),
        GratitudeItem("RxJava", "Apache License 2.0"),
        GratitudeItem("Retrofit", "Apache License 2.0"),
        GratitudeItem("OkHttp", "Apache License 2.0"),
        GratitudeItem("Gson", "Apache License 2.0"),
        GratitudeItem("Dagger", "Apache License 2.0"),
        GratitudeItem("Glide", "BSD, part MIT and Apache License 2.0"),
        GratitudeItem("libphonenumber", "Apache License 2.0"),
        GratitudeItem("Android Jetpack", "Apache License 2.0")
    )
}
