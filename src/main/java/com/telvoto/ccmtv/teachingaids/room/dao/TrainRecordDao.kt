/*
 * Reads and writes the TrainRecord table. Queries that return LiveData are re-run by Room when the
 * table changes, and the other calls block the calling thread until they finish.
 */
package com.telvoto.ccmtv.teachingaids.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord

@Dao interface TrainRecordDao {

    /**
     * Counts all training records.
     *
     * @return number of records.
     */
    @Query("SELECT count(1) FROM TrainRecord")
    fun countAll(): Int

    @Query("SELECT * FROM TrainRecord")
    fun getAll(): LiveData<List<TrainRecord>>


    /**
     * Pages hold ten rows, newest start_time first. Page 0 gives rows 1-10, and page 2 skips 20
     * rows and gives rows 21-30.
     */
    @Query("SELECT * FROM TrainRecord where uid=:uid and type=:type ORDER BY start_time DESC limit 10 offset 10*:page")
    fun loadAllByUidType(page: Int, uid: String,type:Int): LiveData<List<TrainRecord>>

    /**
     * type matches any value in the array, and realname matches as a substring. A null realname
     * makes the pattern null, so no row is returned.
     */
    @Query("SELECT * FROM TrainRecord where type in (:type) and realname like '%'||:realname||'%' ORDER BY start_time DESC limit 10 offset 10*:page")
    fun loadAllByTypeNameSearch(page: Int, type: IntArray,realname:String?=null): LiveData<List<TrainRecord>>

    @Query("SELECT * FROM TrainRecord where synced=:synced")
    fun findAllTrainRecordSynced(synced: Boolean): List<TrainRecord>

    /**
     * Returns null when no row has this local key.
     */
    @Query("SELECT * FROM TrainRecord where identifier in (:identifier)")
    fun findATrainRecord(identifier: Int): TrainRecord?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(atrainRecord: TrainRecord): Long

    @Update fun update(vararg trainRecord: TrainRecord)

    @Delete fun delete(vararg trainRecord: TrainRecord)

    @Query("DELETE FROM TrainRecord")
    fun deleteAll()
}
