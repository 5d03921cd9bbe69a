/*
 * Room entity keyed by a string id and also a Parcelable. The fields are six nullable strings and
 * an int filter. writeToParcel and CREATOR must use the same order: seven strings, then the int.
 */
package com.zenberio.data.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

// filter: 0 normal, 1 selection mode, 2 all selected
@Entity(tableName = "User")
data class User(
    @PrimaryKey var id: String = "",
    var profilePicUrl: String? = null,
    var displayUrl: String? = null,
    var userName: String? = null,
    var text: String? = null,
    var requestUrl: String? = null,
    var img: String? = null,
    var filter: Int = 0
) : Parcelable {

    /**
     * writeString accepts null, so the nullable fields come back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(profilePicUrl)
        dest.writeString(displayUrl)
        dest.writeString(userName)
        dest.writeString(text)
        dest.writeString(requestUrl)
        dest.writeString(img)
        dest.writeInt(filter)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            // Reads follow the write order exactly; a null first string becomes an empty id
            // because id is non-null.
            override fun createFromParcel(source: Parcel) = User(
                source.readString() ?: "", source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<User>(size)
        }
    }
}
