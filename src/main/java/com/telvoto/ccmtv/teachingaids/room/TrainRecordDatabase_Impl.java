/*
 * Declares the four tables that hold training records, their raw data rows, user rows and
 * per-record setting rows, and hands Room what it needs to open, check, watch and empty them. Room
 * calls createOpenHelper once; the returned RoomOpenHelper creates the tables on a fresh file,
 * checks an existing file against the expected column layout, and stores the open connection in
 * mDatabase. The same four table names also appear in createInvalidationTracker, clearAllTables
 * and the drop list, so all of these must change together with the CREATE statements. Each DAO
 * accessor builds its implementation lazily, at most once per database instance, and passes it
 * this object.
 */
package com.telvoto.ccmtv.teachingaids.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordDao;
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordDao_Impl;
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordSetDao;
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordSetDao_Impl;
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordSrcDataDao;
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordSrcDataDao_Impl;
import com.telvoto.ccmtv.teachingaids.room.dao.UserDao;
import com.telvoto.ccmtv.teachingaids.room.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class TrainRecordDatabase_Impl extends TrainRecordDatabase {
  /**
   * Volatile so the unlocked null check in trainRecordDao sees a fully built instance published by
   * another thread; the same holds for the other three DAO fields.
   */
  private volatile TrainRecordDao _trainRecordDao;

  private volatile TrainRecordSrcDataDao _trainRecordSrcDataDao;

  private volatile TrainRecordSetDao _trainRecordSetDao;

  private volatile UserDao _userDao;

  /**
   * Builds the platform open helper from Room's configuration, so the name, context and SQLite
   * factory chosen by the caller decide which file is opened and how.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 is passed to the delegate; when the stored version differs, Room migrates
    // or, if allowed, calls dropAllTables and then createAllTables. The first hash string after
    // the delegate must match the one written into room_master_table below, or Room refuses to
    // open the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The six columns declared NOT NULL here (synced, useBle, pulse_num, blow_avg_value,
        // press_frequency, press_avg_value) are the same six marked notNull=true in
        // onValidateSchema; changing one side without the other makes every later open fail
        // validation. AUTOINCREMENT means SQLite does not reuse the identifier of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrainRecord` (`identifier` INTEGER PRIMARY KEY AUTOINCREMENT, `achievement_id` INTEGER, `synced` INTEGER NOT NULL, `useBle` INTEGER NOT NULL, `type` INTEGER, `hosid` TEXT, `uid` TEXT, `username` TEXT, `realname` TEXT, `tid` TEXT, `dummy_id` TEXT, `start_time` TEXT, `total_time` INTEGER, `consciousness_discrimination_score` INTEGER, `breath_detection_score` INTEGER, `pulse_detection_score` INTEGER, `emergency_call_score` INTEGER, `remove_foreign_matters_score` INTEGER, `cpr_score` INTEGER, `sum_score` INTEGER, `result` INTEGER, `circle_times` INTEGER, `press_times` INTEGER, `press_correct_num` INTEGER, `press_qualified_rate` INTEGER, `press_big_num` INTEGER, `press_small_num` INTEGER, `springback_num` INTEGER, `pulse_num` INTEGER NOT NULL, `blow_times` INTEGER, `blow_correct_num` INTEGER, `blow_qualified_rate` INTEGER, `blow_big_num` INTEGER, `blow_small_num` INTEGER, `blow_avg_value` INTEGER NOT NULL, `press_frequency` INTEGER NOT NULL, `press_avg_value` INTEGER NOT NULL)");
        // Only achievement_id is required here; uid and data may be NULL, and no foreign key ties
        // rows to TrainRecord, so a row can outlive its record.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrainRecordSrcData` (`identifier` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `achievement_id` INTEGER NOT NULL, `data` TEXT)");
        // uid is both NOT NULL and the primary key, so a second row with the same uid violates the
        // key and must be handled by the DAO's insert strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserEntity` (`uid` TEXT NOT NULL, `hosid` TEXT, `username` TEXT, `realname` TEXT, `phonenumber` TEXT, `sex` TEXT, `ccmtv_uid` TEXT, `pwd` TEXT, `mnjj_usertype` INTEGER, PRIMARY KEY(`uid`))");
        // Of the flag columns only set_press_depth_score_flg is NOT NULL; the validation map below
        // mirrors this exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrainRecordSetData` (`identifier` INTEGER PRIMARY KEY AUTOINCREMENT, `achievement_id` INTEGER NOT NULL, `set_op_time` INTEGER, `set_interval_time` INTEGER, `set_press_times` INTEGER, `set_blow_times` INTEGER, `set_circle_times` INTEGER, `set_blow_size_min` INTEGER, `set_blow_size_max` INTEGER, `set_press_frequency_min` INTEGER, `set_press_frequency_max` INTEGER, `set_press_depth_min` INTEGER, `set_press_depth_max` INTEGER, `set_press_qualified_rate` INTEGER, `set_blow_qualified_rate` INTEGER, `set_consciousness_discrimination_score` INTEGER, `set_breath_detection_score` INTEGER, `set_pulse_detection_score` INTEGER, `set_emergency_call_score` INTEGER, `set_remove_foreign_matters_score` INTEGER, `set_cpr_score` INTEGER, `set_interval_time_score_flg` INTEGER, `set_press_frequency_score_flg` INTEGER, `set_press_depth_score_flg` INTEGER NOT NULL, `set_blow_size_score_flg` INTEGER, `set_voice_remind_flg` INTEGER)");
        // This table holds a single row with id 42; Room reads its identity_hash on open to detect
        // a file whose schema no longer matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row even if createAllTables runs again after a
        // destructive reset.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '881bdbc4078df23d3a77f8fffef97513')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `TrainRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `TrainRecordSrcData`");
        _db.execSQL("DROP TABLE IF EXISTS `UserEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `TrainRecordSetData`");
        // mCallbacks stays null when no callbacks were registered, so each loop is guarded;
        // callbacks are notified only after all drops have run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before anything else so that DAOs and the invalidation tracker
        // set up on the next line work on this same database.
        mDatabase = _db;
        // Prepares change tracking on this connection for the four tables named in
        // createInvalidationTracker; it has to run before callbacks run onOpen, because they may
        // already write.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step and removes full-text-search sync triggers so that
        // migrations can alter tables freely.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity 37 equals the number of columns put below; a column added to the
        // CREATE statement must also be added here.
        final HashMap<String, TableInfo.Column> _columnsTrainRecord = new HashMap<String, TableInfo.Column>(37);
        // The fourth argument is the column's position in the primary key: 1 marks the first key
        // column and 0 marks a column outside the key. notNull is false because the DDL declares
        // the key without NOT NULL.
        _columnsTrainRecord.put("identifier", new TableInfo.Column("identifier", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("achievement_id", new TableInfo.Column("achievement_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull=true must correspond to NOT NULL in the CREATE statement; for example, if synced
        // were nullable on disk, equals would fail and the open would be rejected.
        _columnsTrainRecord.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("useBle", new TableInfo.Column("useBle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("hosid", new TableInfo.Column("hosid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("realname", new TableInfo.Column("realname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("tid", new TableInfo.Column("tid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("dummy_id", new TableInfo.Column("dummy_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("start_time", new TableInfo.Column("start_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("total_time", new TableInfo.Column("total_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("consciousness_discrimination_score", new TableInfo.Column("consciousness_discrimination_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("breath_detection_score", new TableInfo.Column("breath_detection_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("pulse_detection_score", new TableInfo.Column("pulse_detection_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("emergency_call_score", new TableInfo.Column("emergency_call_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("remove_foreign_matters_score", new TableInfo.Column("remove_foreign_matters_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("cpr_score", new TableInfo.Column("cpr_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("sum_score", new TableInfo.Column("sum_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("result", new TableInfo.Column("result", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("circle_times", new TableInfo.Column("circle_times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("press_times", new TableInfo.Column("press_times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("press_correct_num", new TableInfo.Column("press_correct_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("press_qualified_rate", new TableInfo.Column("press_qualified_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("press_big_num", new TableInfo.Column("press_big_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("press_small_num", new TableInfo.Column("press_small_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("springback_num", new TableInfo.Column("springback_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("pulse_num", new TableInfo.Column("pulse_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("blow_times", new TableInfo.Column("blow_times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("blow_correct_num", new TableInfo.Column("blow_correct_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("blow_qualified_rate", new TableInfo.Column("blow_qualified_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("blow_big_num", new TableInfo.Column("blow_big_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("blow_small_num", new TableInfo.Column("blow_small_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("blow_avg_value", new TableInfo.Column("blow_avg_value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("press_frequency", new TableInfo.Column("press_frequency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecord.put("press_avg_value", new TableInfo.Column("press_avg_value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets state that this table is expected to carry no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrainRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrainRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrainRecord = new TableInfo("TrainRecord", _columnsTrainRecord, _foreignKeysTrainRecord, _indicesTrainRecord);
        // Reads the actual column layout of the table from the opened file for comparison.
        final TableInfo _existingTrainRecord = TableInfo.read(_db, "TrainRecord");
        // Any difference in a column's name, type, nullability or key position makes the two
        // descriptions unequal and ends validation with a failure for this table.
        if (! _infoTrainRecord.equals(_existingTrainRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "TrainRecord(com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord).\n"
                  + " Expected:\n" + _infoTrainRecord + "\n"
                  + " Found:\n" + _existingTrainRecord);
        }
        // Four columns, matching the four in the TrainRecordSrcData CREATE statement;
        // achievement_id is the only one marked notNull.
        final HashMap<String, TableInfo.Column> _columnsTrainRecordSrcData = new HashMap<String, TableInfo.Column>(4);
        _columnsTrainRecordSrcData.put("identifier", new TableInfo.Column("identifier", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSrcData.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSrcData.put("achievement_id", new TableInfo.Column("achievement_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSrcData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrainRecordSrcData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrainRecordSrcData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrainRecordSrcData = new TableInfo("TrainRecordSrcData", _columnsTrainRecordSrcData, _foreignKeysTrainRecordSrcData, _indicesTrainRecordSrcData);
        final TableInfo _existingTrainRecordSrcData = TableInfo.read(_db, "TrainRecordSrcData");
        if (! _infoTrainRecordSrcData.equals(_existingTrainRecordSrcData)) {
          return new RoomOpenHelper.ValidationResult(false, "TrainRecordSrcData(com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSrcData).\n"
                  + " Expected:\n" + _infoTrainRecordSrcData + "\n"
                  + " Found:\n" + _existingTrainRecordSrcData);
        }
        // Nine columns; unlike the other three tables the key is the text column uid, marked both
        // notNull and key position 1.
        final HashMap<String, TableInfo.Column> _columnsUserEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsUserEntity.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntity.put("hosid", new TableInfo.Column("hosid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntity.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntity.put("realname", new TableInfo.Column("realname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntity.put("phonenumber", new TableInfo.Column("phonenumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntity.put("sex", new TableInfo.Column("sex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntity.put("ccmtv_uid", new TableInfo.Column("ccmtv_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntity.put("pwd", new TableInfo.Column("pwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntity.put("mnjj_usertype", new TableInfo.Column("mnjj_usertype", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserEntity = new TableInfo("UserEntity", _columnsUserEntity, _foreignKeysUserEntity, _indicesUserEntity);
        final TableInfo _existingUserEntity = TableInfo.read(_db, "UserEntity");
        if (! _infoUserEntity.equals(_existingUserEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "UserEntity(com.telvoto.ccmtv.teachingaids.room.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUserEntity + "\n"
                  + " Found:\n" + _existingUserEntity);
        }
        // Twenty-six columns, matching the TrainRecordSetData CREATE statement entry for entry.
        final HashMap<String, TableInfo.Column> _columnsTrainRecordSetData = new HashMap<String, TableInfo.Column>(26);
        _columnsTrainRecordSetData.put("identifier", new TableInfo.Column("identifier", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("achievement_id", new TableInfo.Column("achievement_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_op_time", new TableInfo.Column("set_op_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_interval_time", new TableInfo.Column("set_interval_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_press_times", new TableInfo.Column("set_press_times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_blow_times", new TableInfo.Column("set_blow_times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_circle_times", new TableInfo.Column("set_circle_times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_blow_size_min", new TableInfo.Column("set_blow_size_min", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_blow_size_max", new TableInfo.Column("set_blow_size_max", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_press_frequency_min", new TableInfo.Column("set_press_frequency_min", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_press_frequency_max", new TableInfo.Column("set_press_frequency_max", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_press_depth_min", new TableInfo.Column("set_press_depth_min", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_press_depth_max", new TableInfo.Column("set_press_depth_max", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_press_qualified_rate", new TableInfo.Column("set_press_qualified_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_blow_qualified_rate", new TableInfo.Column("set_blow_qualified_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_consciousness_discrimination_score", new TableInfo.Column("set_consciousness_discrimination_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_breath_detection_score", new TableInfo.Column("set_breath_detection_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_pulse_detection_score", new TableInfo.Column("set_pulse_detection_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_emergency_call_score", new TableInfo.Column("set_emergency_call_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_remove_foreign_matters_score", new TableInfo.Column("set_remove_foreign_matters_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_cpr_score", new TableInfo.Column("set_cpr_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_interval_time_score_flg", new TableInfo.Column("set_interval_time_score_flg", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_press_frequency_score_flg", new TableInfo.Column("set_press_frequency_score_flg", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The single notNull flag column, mirroring the NOT NULL in its CREATE statement.
        _columnsTrainRecordSetData.put("set_press_depth_score_flg", new TableInfo.Column("set_press_depth_score_flg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_blow_size_score_flg", new TableInfo.Column("set_blow_size_score_flg", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainRecordSetData.put("set_voice_remind_flg", new TableInfo.Column("set_voice_remind_flg", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrainRecordSetData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrainRecordSetData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrainRecordSetData = new TableInfo("TrainRecordSetData", _columnsTrainRecordSetData, _foreignKeysTrainRecordSetData, _indicesTrainRecordSetData);
        final TableInfo _existingTrainRecordSetData = TableInfo.read(_db, "TrainRecordSetData");
        if (! _infoTrainRecordSetData.equals(_existingTrainRecordSetData)) {
          return new RoomOpenHelper.ValidationResult(false, "TrainRecordSetData(com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData).\n"
                  + " Expected:\n" + _infoTrainRecordSetData + "\n"
                  + " Found:\n" + _existingTrainRecordSetData);
        }
        // Reached only when all four tables matched; a null message signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing has to be restored after migration, because no full-text-search tables exist whose
      // triggers would need rebuilding.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "881bdbc4078df23d3a77f8fffef97513", "1c9f15c0cfb9151aa91ad7c5de2cfb3c");
    // The helper is built with the caller's name; a null name gives an in-memory database that
    // disappears when it is closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so a test or a custom SQLite implementation
    // can be substituted without changing this code.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text-search shadow tables and no views are declared, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified by these table names; they must match the CREATE statements exactly,
    // or writes to a renamed table would never trigger updates.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TrainRecord","TrainRecordSrcData","UserEntity","TrainRecordSetData");
  }

  @Override
  public void clearAllTables() {
    // Fails at once on the main thread unless the database was built to allow main-thread queries,
    // since deleting and vacuuming can block for long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes run in one transaction, so either all tables are emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TrainRecord`");
      _db.execSQL("DELETE FROM `TrainRecordSrcData`");
      _db.execSQL("DELETE FROM `UserEntity`");
      _db.execSQL("DELETE FROM `TrainRecordSetData`");
      // Without this mark, endTransaction below rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the transaction is never left open on this connection.
      super.endTransaction();
      // A full checkpoint moves write-ahead log pages into the main file before VACUUM; the
      // returned cursor is closed at once since only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when a caller still holds an outer transaction
      // the space is left unreclaimed rather than raising an error.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TrainRecordDao trainRecordDao() {
    if (_trainRecordDao != null) {
      return _trainRecordDao;
    } else {
      synchronized(this) {
        if(_trainRecordDao == null) {
          _trainRecordDao = new TrainRecordDao_Impl(this);
        }
        return _trainRecordDao;
      }
    }
  }

  @Override
  public TrainRecordSrcDataDao trainRecordSrcDao() {
    if (_trainRecordSrcDataDao != null) {
      return _trainRecordSrcDataDao;
    } else {
      synchronized(this) {
        if(_trainRecordSrcDataDao == null) {
          _trainRecordSrcDataDao = new TrainRecordSrcDataDao_Impl(this);
        }
        return _trainRecordSrcDataDao;
      }
    }
  }

  @Override
  public TrainRecordSetDao trainRecordSetDao() {
    if (_trainRecordSetDao != null) {
      return _trainRecordSetDao;
    } else {
      synchronized(this) {
        if(_trainRecordSetDao == null) {
          _trainRecordSetDao = new TrainRecordSetDao_Impl(this);
        }
        return _trainRecordSetDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
