/*
 * Builds a delegate that backs a String property with the store's SharedPreferences, keyed by
 * property name unless a key function is given.
 */
package ru.pelnorel.android.app.extensions

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import ru.pelnorel.android.app.data.PreferencesStore

fun PreferencesStore.stringPreference(
    defaultValue: String = "",
    key: (KProperty<*>) -> String = { it.name }
) : ReadWriteProperty<Any, String> {
    return object : ReadWriteProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String {
            // getString is nullable in Kotlin, so the default also covers a stored null.
            return sharedPrefs().getString(key(property), defaultValue) ?: defaultValue
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
            // apply writes asynchronously, so the new value is readable at once but reaches disk
            // later.
            sharedPrefs().edit().putString(key(property), value).apply()
        }
    }
}
