package com.telvoto.ccmtv.teachingaids.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tr_srcdata")
class TrainRecordSrcData {
    /**
     * Left null so Room assigns the next row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var identifier:Int?=null
        get() = field
        set(value) {
            field = value
        }
    var uid: String = "0"
    var achievement_id:Int = 0
    var data:String = ""
}
