/*
 * Looks up and saves rows of UserEntity.
 */
package com.telvoto.ccmtv.teachingaids.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telvoto.ccmtv.teachingaids.room.entity.UserEntity

@Dao
interface UserDao {

    @Query("SELECT * FROM UserEntity WHERE username=:username")
    fun user(username: String): LiveData<UserEntity>

    /**
     * REPLACE deletes any row that clashes on a key before inserting, so saving the same user
     * again overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userEntity: UserEntity)
}
