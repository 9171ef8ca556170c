/*
 * Room converters that store a list of strings as one JSON text column and read it back with Gson.
 */
package com.e.cspfond.db

import androidx.room.TypeConverter
import com.google.gson.Gson

class ConvertorImage {


    @TypeConverter
    fun fromImges(imges: java.util.ArrayList<String>): String {
        return Gson().toJson(imges)
    }

    @TypeConverter
    fun toImges(data: String): java.util.ArrayList<String> {
        // The raw ArrayList class gives Gson no element type, so JSON string elements come back as
        // Strings under a cast.
        return Gson().fromJson(data, ArrayList::class.java) as ArrayList<String>
    }
}
