/*
 * Reads and writes raw training data rows, looked up either by local identifier or by
 * achievement_id.
 */
package com.telvoto.ccmtv.teachingaids.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSrcData

@Dao interface TrainRecordSrcDataDao {


    /**
     * The table may hold many rows, but this observes only a single row, the first one the query
     * returns.
     */
    @Query("SELECT * FROM TrainRecordSrcData")
    fun getAll(): LiveData<TrainRecordSrcData>

    @Query("SELECT * FROM TrainRecordSrcData where identifier in (:uid)")
    fun loadAllByUIds(uid: IntArray): LiveData<TrainRecordSrcData>

    /**
     * Returns null when no row has this identifier.
     */
    @Query("SELECT * FROM TrainRecordSrcData where identifier in (:uid)")
    fun getUidTrainRecordSrcData(uid: Int): TrainRecordSrcData?

    @Query("SELECT * FROM TrainRecordSrcData where achievement_id in (:achievement_id)")
    fun getAchievementIdTrainRecordSrcData(achievement_id: Int): TrainRecordSrcData?

    @Insert(onConflict = OnConflictStrategy.REPLACE) fun insert(trainRecordSrcData: TrainRecordSrcData): Long

    /**
     * Rows are matched by primary key, and rows not already in the table are left unchanged.
     */
    @Update fun update(vararg trainRecord: TrainRecordSrcData)
}
