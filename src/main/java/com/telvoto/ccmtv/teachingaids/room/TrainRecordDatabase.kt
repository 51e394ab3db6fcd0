/*
 * Declares the Room database over four entity tables and builds one instance of it when the
 * companion is first touched, using the application context from BaseApplication. Room's generated
 * subclass implements each abstract DAO getter.
 */
package com.telvoto.ccmtv.teachingaids.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.telvoto.baselibrary.base.BaseApplication
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordDao
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordSetDao
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordSrcDataDao
import com.telvoto.ccmtv.teachingaids.room.dao.UserDao
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSrcData
import com.telvoto.ccmtv.teachingaids.room.entity.UserEntity

//相关实体表写在这里
@Database(entities = [TrainRecord::class, UserEntity::class, TrainRecordSetData::class, TrainRecordSrcData::class],
    version = 6, //版本记得每次变更都递增
    exportSchema = true) abstract class TrainRecordDatabase : RoomDatabase() {

    //获取 BaseApplication  context
    companion object {
        /**
         * The database is built as soon as the companion is initialised, so
         * BaseApplication.getInstance() must already return the application by then.
         * allowMainThreadQueries lets the blocking DAO calls run on the UI thread.
         * fallbackToDestructiveMigration drops and recreates the tables, losing stored records,
         * when the version changes and no migration path exists.
         */
        val trainRecordDatabase: TrainRecordDatabase = Room.databaseBuilder(
            BaseApplication.getInstance(),
            TrainRecordDatabase::class.java, "db_trainRecord.dp"
        ).allowMainThreadQueries().addCallback(object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
            }
        }).fallbackToDestructiveMigration()
            .build()
    }

    //数据表对应 dao 放在这里
    abstract fun trainRecordDao(): TrainRecordDao

    abstract fun trainRecordSrcDao(): TrainRecordSrcDataDao

    abstract fun userDao(): UserDao

    abstract fun trainRecordSetDao(): TrainRecordSetDao

}
