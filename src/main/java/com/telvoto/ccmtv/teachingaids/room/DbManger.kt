/*
 * Holds one lazily built instance, shared by the whole process, that fetches each DAO once from
 * the shared TrainRecordDatabase. Callers reach every table through DbManger.dbManger.
 */
package com.telvoto.ccmtv.teachingaids.room

import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordDao
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordSetDao
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordSrcDataDao
import com.telvoto.ccmtv.teachingaids.room.dao.UserDao

/**
 * @description 对外提供的Room 数据管理
 */

class DbManger {

    companion object {

        /**
         * SYNCHRONIZED means threads that race on first access all get the same instance, so the
         * DAO fields below are read from the database only once.
         */
        val dbManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DbManger()  }
    }
    //如有新的 数据表 在这添加对应的 dao 对象
    val trainRecordDao : TrainRecordDao = TrainRecordDatabase.trainRecordDatabase.trainRecordDao()

    //训练原始数据保存表
    val trainRecordSrcDataDao : TrainRecordSrcDataDao = TrainRecordDatabase.trainRecordDatabase.trainRecordSrcDao()

    val trainRecordSetDao : TrainRecordSetDao = TrainRecordDatabase.trainRecordDatabase.trainRecordSetDao()

    val userDao : UserDao = TrainRecordDatabase.trainRecordDatabase.userDao()
}
