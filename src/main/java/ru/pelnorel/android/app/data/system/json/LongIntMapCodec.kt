/*
 * Room type converter that writes a Long-to-Int map as delimited text and parses it back into a
 * LinkedHashMap, which keeps the stored entry order.
 */
package ru.pelnorel.android.app.data.system.json

import androidx.room.TypeConverter

// Stores a map as "key,value;" pairs
class LongIntMapCodec {

    @TypeConverter
    fun parse(serialize: String): Map<Long, Int> {
        val map: MutableMap<Long, Int> = LinkedHashMap<Long, Int>()
        for (idCount in serialize.split(";")) {
            // The trailing ";" leaves an empty last piece, which is skipped. For example,
            // "5,2;7,1;" gives {5=2, 7=1}, and "" gives an empty map.
            if (idCount.isNotBlank()) {
                // A piece without a comma throws here, and a non-numeric part throws in toLong or
                // toInt.
                val (id, count) = idCount.split(",")
                map[id.toLong()] = count.toInt()
            }
        }

        return map
    }

    @TypeConverter
    fun format(values: Map<Long, Int>): String {
        // An empty map gives "", which parse turns back into an empty map.
        var serialize = ""
        for (entry in values.entries) {
            serialize += entry.key.toString() + "," + entry.value + ";"
        }
        return serialize
    }

}
