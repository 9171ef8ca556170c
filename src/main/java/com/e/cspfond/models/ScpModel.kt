/*
 * One class serves as both a Room entity and a Parcelable. Room builds it through the no-argument
 * primary constructor and the mutable properties, while screens pass it between each other in a
 * Bundle by parcelling. writeToParcel and the Parcel constructor handle the thirteen fields in the
 * same order, with booleans as 1/0 ints and img as a string list, so a new field must be added at
 * the same place in both. img reaches the database through the ConvertorImage type converter.
 */
package com.e.cspfond.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.e.cspfond.db.ConvertorImage

/**
 * One article of a series list. The url is the key, so a refetched list replaces the stored rows;
 * id is the parse time that the next-item queries order by.
 */
@Entity(tableName = "scpmodel")
@TypeConverters(ConvertorImage::class)
class ScpModel() : Parcelable {
    var id: Long = 0
    var abbreviation: String = ""
    var name: String = ""
    @PrimaryKey
    var url: String = ""
    var type: String = ""
    /**
     * The property is cat but the column is category, so queries must use the column name.
     */
    @ColumnInfo(name = "category")
    var cat: String = ""
    var leng: String = ""
    var content: String = ""
    var fav: Boolean = false
    var img: ArrayList<String> = ArrayList()
    var save: Boolean = false
    var eye: Boolean = false
    /** The stored page HTML of a saved article. */
    var body: String = ""

    @Ignore
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // !! makes a null string in the parcel throw rather than land in a non-null property;
        // writeToParcel writes no nulls because every string property has a non-null type.
        abbreviation = parcel.readString()!!
        name = parcel.readString()!!
        url = parcel.readString()!!
        type = parcel.readString()!!
        cat = parcel.readString()!!
        leng = parcel.readString()!!
        content = parcel.readString()!!
        // Booleans come back as ints: 1 is true and any other value is false.
        fav = parcel.readInt() == 1
        img = parcel.createStringArrayList()!!
        save = parcel.readInt() == 1
        eye = parcel.readInt() == 1
        body = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(abbreviation)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(type)
        parcel.writeString(cat)
        parcel.writeString(leng)
        parcel.writeString(content)
        parcel.writeInt(if (fav) 1 else 0)
        parcel.writeStringList(img)
        parcel.writeInt(if (save) 1 else 0)
        parcel.writeInt(if (eye) 1 else 0)
        parcel.writeString(body)
    }

    /**
     * 0 means the parcelled content holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Android rebuilds the class from a Parcel through the companion object named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ScpModel> {
        override fun createFromParcel(parcel: Parcel) = ScpModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<ScpModel>(size)
    }
}
