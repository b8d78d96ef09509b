/*
 * Room database at schema version 4 holding two tables, PolicyEntity and PolicyModel, each reached
 * through its own DAO. The eight converters named below apply to every entity and DAO in this
 * database. Room fails at compile time unless every non-primitive field type in either table is
 * covered by one of them.
 */
package ru.pelnorel.android.app.data.system.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ru.pelnorel.android.app.data.system.converter.ContactInfoConverter
import ru.pelnorel.android.app.data.system.converter.CountryListConverter
import ru.pelnorel.android.app.data.system.converter.DateConverter
import ru.pelnorel.android.app.data.system.converter.ItemListJson
import ru.pelnorel.android.app.data.system.entity.PolicyEntity
import ru.pelnorel.android.app.data.system.json.DateArrayJson
import ru.pelnorel.android.app.data.system.json.EntityListJson
import ru.pelnorel.android.app.data.system.json.LongIntMapCodec
import ru.pelnorel.android.app.data.system.json.PolicyContactsJson
import ru.pelnorel.android.app.entity.PolicyModel
import ru.pelnorel.android.app.data.system.dao.EntityDao
import ru.pelnorel.android.app.data.system.dao.PolicyDao

@Database(entities = [PolicyEntity::class, PolicyModel::class], version = 4, exportSchema = false)
@TypeConverters(DateConverter::class, ItemListJson::class, PolicyContactsJson::class, EntityListJson::class, CountryListConverter::class, DateArrayJson::class, LongIntMapCodec::class, ContactInfoConverter::class)
abstract class PolicyDatabase : RoomDatabase() {
    abstract fun getPolicyDao(): PolicyDao
    /**
     * EntityDao is exposed under the name getPolicyExtraDao, and it shares this database and its
     * converters with PolicyDao.
     */
    abstract fun getPolicyExtraDao(): EntityDao
}
