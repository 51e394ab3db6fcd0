/*
 * Saves and finds the settings rows linked to a record by achievement_id.
 */
package com.telvoto.ccmtv.teachingaids.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData

@Dao interface TrainRecordSetDao {

    /**
     * Returns null if there is no match. If several rows share achievement_id, only the first row
     * returned is used.
     */
    @Query("SELECT * FROM TrainRecordSetData where achievement_id in (:achievement_id)")
    fun getAchievementIdTrainRecordSetData(achievement_id: Int): TrainRecordSetData?

    @Insert(onConflict = OnConflictStrategy.REPLACE) fun insert(trainRecordSetData: TrainRecordSetData)
}
