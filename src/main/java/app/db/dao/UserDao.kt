/*
 * Room access to the User table. Insert replaces a row with the same id, and rows are read one at
 * a time or as an observed list in rowid order. setFilter writes one value to the filter of every
 * row.
 */
package app.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenberio.data.models.User

@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User)

    @Query("SELECT * FROM User WHERE id = :id")
    fun getUserById(id: String): User?

    @Query("SELECT * FROM User ORDER BY rowid")
    fun getAllUsers(): LiveData<List<User>>

    @Delete
    fun delete(user: User)

    @Query("UPDATE User SET filter = :filter")
    fun setFilter(filter: Int)
}
