/*
 * Stores and reads TrainRecord rows in one SQLite table through Room. The constructor builds an
 * insert adapter, a delete adapter, an update adapter and a shared delete-all statement, all tied
 * to the same RoomDatabase. insert, delete, update and deleteAll run them inside a transaction
 * that is committed only when the statement finishes without throwing. getAll and the two paged
 * searches return LiveData that reruns its query when Room reports a change to the TrainRecord
 * table; findAllTrainRecordSynced, findATrainRecord and countAll run once on the calling thread.
 * Each read that returns records maps all 37 columns to a new TrainRecord the same way, and boxed
 * Integer columns are checked with isNull first.
 */
package com.telvoto.ccmtv.teachingaids.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements TrainRecordDao on top of one RoomDatabase. Every method uses the database handle and
 * the adapters created in the constructor, so an instance is only usable with the database it was
 * built with. The warning suppression covers the whole class, including the anonymous adapters and
 * callables.
 */
@SuppressWarnings("unchecked")
public final class TrainRecordDao_Impl implements TrainRecordDao {
  /**
   * Database every statement in this class runs against. It supplies the transactions, the cursors
   * for queries and the invalidation tracker that drives the LiveData results.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement for one TrainRecord. insert uses it through
   * insertAndReturnId, so the caller gets back the row id SQLite assigned.
   */
  private final EntityInsertionAdapter<TrainRecord> __insertionAdapterOfTrainRecord;

  /**
   * Deletes records by matching their identifier alone. None of the other 36 columns take part, so
   * a stale copy of a record with the right identifier still deletes the stored row.
   */
  private final EntityDeletionOrUpdateAdapter<TrainRecord> __deletionAdapterOfTrainRecord;

  /**
   * Overwrites every column of the row whose identifier matches the record. The record's
   * identifier is used twice, once as a new value and once in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<TrainRecord> __updateAdapterOfTrainRecord;

  /**
   * One compiled DELETE-all statement that deleteAll borrows and returns on each call instead of
   * compiling the SQL again each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Creates the three adapters and the shared statement once. Each one keeps the database
   * reference and compiles its SQL lazily, on first use, so constructing this object runs no SQL.
   */
  public TrainRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter that supplies the INSERT text and copies a TrainRecord's fields into its
    // 37 placeholders.
    this.__insertionAdapterOfTrainRecord = new EntityInsertionAdapter<TrainRecord>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 37 placeholders are matched by position, so bind must use the
        // same order. OR ABORT means that if the new row breaks a constraint of the table, SQLite
        // stops this statement, Android raises an exception, and insert never reaches
        // setTransactionSuccessful, so the transaction is rolled back.
        return "INSERT OR ABORT INTO `TrainRecord` (`identifier`,`achievement_id`,`synced`,`useBle`,`type`,`hosid`,`uid`,`username`,`realname`,`tid`,`dummy_id`,`start_time`,`total_time`,`consciousness_discrimination_score`,`breath_detection_score`,`pulse_detection_score`,`emergency_call_score`,`remove_foreign_matters_score`,`cpr_score`,`sum_score`,`result`,`circle_times`,`press_times`,`press_correct_num`,`press_qualified_rate`,`press_big_num`,`press_small_num`,`springback_num`,`pulse_num`,`blow_times`,`blow_correct_num`,`blow_qualified_rate`,`blow_big_num`,`blow_small_num`,`blow_avg_value`,`press_frequency`,`press_avg_value`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 37 in the order of the column list above. Boxed values are checked
      // for null and bound as SQL NULL; the rest are bound directly. Adding a column means
      // changing the SQL text, this method, the update adapter and every read mapping together.
      @Override
      public void bind(SupportSQLiteStatement stmt, TrainRecord value) {
        // A null identifier is stored as SQL NULL rather than causing an unboxing exception. For
        // example, a new record with identifier null binds NULL at index 1, while identifier 42
        // binds the long 42.
        if (value.getIdentifier() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIdentifier());
        }
        // achievement_id follows the same rule as identifier: the Integer is unboxed and widened
        // to long only when present, otherwise NULL is bound.
        if (value.getAchievement_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAchievement_id());
        }
        // SQLite has no boolean type, so synced is stored as an integer: true becomes 1 and false
        // becomes 0. The reads turn it back with "!= 0", which also treats any other non-zero
        // value as true.
        final int _tmp;
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // useBle is bound straight from its getter with no null branch, matching how the reads
        // take it with getInt as a plain int.
        stmt.bindLong(4, value.getUseBle());
        // type is optional here and bound as NULL when absent. The paged queries filter on this
        // column, and a NULL type never equals a bound number, so such rows never appear in
        // loadAllByUidType or loadAllByTypeNameSearch.
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getType());
        }
        // String columns are bound as text with bindString. hosid, uid, username, realname, tid
        // and dummy_id all take NULL when the getter returns null.
        if (value.getHosid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHosid());
        }
        if (value.getUid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUid());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsername());
        }
        if (value.getRealname() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRealname());
        }
        if (value.getTid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTid());
        }
        if (value.getDummy_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDummy_id());
        }
        // start_time is kept as a string, not a number, so any ordering or comparison on it in SQL
        // would be textual.
        if (value.getStart_time() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStart_time());
        }
        // total_time is an optional integer, bound as NULL when the record has no value.
        if (value.getTotal_time() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTotal_time());
        }
        // The seven score columns, from consciousness_discrimination_score to sum_score at indexes
        // 14 to 20, each take NULL when absent. Nothing here computes sum_score from the others;
        // whatever the record holds is stored as is.
        if (value.getConsciousness_discrimination_score() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getConsciousness_discrimination_score());
        }
        if (value.getBreath_detection_score() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getBreath_detection_score());
        }
        if (value.getPulse_detection_score() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getPulse_detection_score());
        }
        if (value.getEmergency_call_score() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getEmergency_call_score());
        }
        if (value.getRemove_foreign_matters_score() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getRemove_foreign_matters_score());
        }
        if (value.getCpr_score() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCpr_score());
        }
        if (value.getSum_score() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getSum_score());
        }
        // result is stored like the scores: the Integer widened to long, or NULL.
        if (value.getResult() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getResult());
        }
        // From circle_times to springback_num, at indexes 22 to 28, the counters of the press part
        // use the same null rule.
        if (value.getCircle_times() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getCircle_times());
        }
        if (value.getPress_times() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getPress_times());
        }
        if (value.getPress_correct_num() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getPress_correct_num());
        }
        // press_qualified_rate is bound with bindLong like the counts, so only whole numbers are
        // stored for this rate.
        if (value.getPress_qualified_rate() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getPress_qualified_rate());
        }
        if (value.getPress_big_num() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getPress_big_num());
        }
        if (value.getPress_small_num() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getPress_small_num());
        }
        if (value.getSpringback_num() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getSpringback_num());
        }
        // pulse_num, unlike the counters around it, is bound without a null branch, matching the
        // reads that take it as a plain int.
        stmt.bindLong(29, value.getPulse_num());
        // The blow counters at indexes 30 to 34 mirror the press counters, each bound as NULL when
        // missing.
        if (value.getBlow_times() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getBlow_times());
        }
        if (value.getBlow_correct_num() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getBlow_correct_num());
        }
        if (value.getBlow_qualified_rate() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getBlow_qualified_rate());
        }
        if (value.getBlow_big_num() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getBlow_big_num());
        }
        if (value.getBlow_small_num() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getBlow_small_num());
        }
        // The last three columns, blow_avg_value, press_frequency and press_avg_value, are bound
        // directly without null checks; the reads take them as plain ints too.
        stmt.bindLong(35, value.getBlow_avg_value());
        stmt.bindLong(36, value.getPress_frequency());
        stmt.bindLong(37, value.getPress_avg_value());
      }
    };
    // Adapter whose statement deletes a row by its identifier. Through handleMultiple it runs once
    // per record passed to delete.
    this.__deletionAdapterOfTrainRecord = new EntityDeletionOrUpdateAdapter<TrainRecord>(__db) {
      @Override
      public String createQuery() {
        // Only identifier appears in the WHERE clause, so the single placeholder must be the
        // record's identifier.
        return "DELETE FROM `TrainRecord` WHERE `identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainRecord value) {
        // With a null identifier the clause becomes "identifier = NULL", which SQL never treats as
        // true, so the record deletes nothing and no exception is raised.
        if (value.getIdentifier() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIdentifier());
        }
      }
    };
    // Adapter whose statement rewrites all columns of the matching row. Through handleMultiple it
    // runs once per record passed to update.
    this.__updateAdapterOfTrainRecord = new EntityDeletionOrUpdateAdapter<TrainRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop the statement with an exception, which then
        // leaves update's transaction uncommitted. The 38th placeholder after WHERE selects the
        // row to change.
        return "UPDATE OR ABORT `TrainRecord` SET `identifier` = ?,`achievement_id` = ?,`synced` = ?,`useBle` = ?,`type` = ?,`hosid` = ?,`uid` = ?,`username` = ?,`realname` = ?,`tid` = ?,`dummy_id` = ?,`start_time` = ?,`total_time` = ?,`consciousness_discrimination_score` = ?,`breath_detection_score` = ?,`pulse_detection_score` = ?,`emergency_call_score` = ?,`remove_foreign_matters_score` = ?,`cpr_score` = ?,`sum_score` = ?,`result` = ?,`circle_times` = ?,`press_times` = ?,`press_correct_num` = ?,`press_qualified_rate` = ?,`press_big_num` = ?,`press_small_num` = ?,`springback_num` = ?,`pulse_num` = ?,`blow_times` = ?,`blow_correct_num` = ?,`blow_qualified_rate` = ?,`blow_big_num` = ?,`blow_small_num` = ?,`blow_avg_value` = ?,`press_frequency` = ?,`press_avg_value` = ? WHERE `identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainRecord value) {
        // Indexes 1 to 37 are bound exactly as in the insert adapter so that each SET clause
        // receives its own column's value.
        if (value.getIdentifier() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIdentifier());
        }
        if (value.getAchievement_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAchievement_id());
        }
        // The same boolean-to-integer conversion as on insert: true stores 1, false stores 0.
        final int _tmp;
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getUseBle());
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getType());
        }
        if (value.getHosid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHosid());
        }
        if (value.getUid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUid());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsername());
        }
        if (value.getRealname() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRealname());
        }
        if (value.getTid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTid());
        }
        if (value.getDummy_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDummy_id());
        }
        if (value.getStart_time() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStart_time());
        }
        if (value.getTotal_time() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTotal_time());
        }
        if (value.getConsciousness_discrimination_score() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getConsciousness_discrimination_score());
        }
        if (value.getBreath_detection_score() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getBreath_detection_score());
        }
        if (value.getPulse_detection_score() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getPulse_detection_score());
        }
        if (value.getEmergency_call_score() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getEmergency_call_score());
        }
        if (value.getRemove_foreign_matters_score() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getRemove_foreign_matters_score());
        }
        if (value.getCpr_score() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCpr_score());
        }
        if (value.getSum_score() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getSum_score());
        }
        if (value.getResult() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getResult());
        }
        if (value.getCircle_times() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getCircle_times());
        }
        if (value.getPress_times() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getPress_times());
        }
        if (value.getPress_correct_num() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getPress_correct_num());
        }
        if (value.getPress_qualified_rate() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getPress_qualified_rate());
        }
        if (value.getPress_big_num() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getPress_big_num());
        }
        if (value.getPress_small_num() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getPress_small_num());
        }
        if (value.getSpringback_num() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getSpringback_num());
        }
        // pulse_num again has no null branch, as on insert.
        stmt.bindLong(29, value.getPulse_num());
        if (value.getBlow_times() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getBlow_times());
        }
        if (value.getBlow_correct_num() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getBlow_correct_num());
        }
        if (value.getBlow_qualified_rate() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getBlow_qualified_rate());
        }
        if (value.getBlow_big_num() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getBlow_big_num());
        }
        if (value.getBlow_small_num() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getBlow_small_num());
        }
        // The last three SET values are bound directly, matching their plain int reads.
        stmt.bindLong(35, value.getBlow_avg_value());
        stmt.bindLong(36, value.getPress_frequency());
        stmt.bindLong(37, value.getPress_avg_value());
        // Placeholder 38 repeats the identifier for the WHERE clause. Since index 1 sets
        // identifier to the same value, an update never moves a row to another identifier. A null
        // identifier matches no row, so nothing changes.
        if (value.getIdentifier() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getIdentifier());
        }
      }
    };
    // Statement shared by every deleteAll call. SharedSQLiteStatement hands out one compiled
    // statement and expects it back through release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of TrainRecord is removed.
        final String _query = "DELETE FROM TrainRecord";
        return _query;
      }
    };
  }

  /**
   * Inserts one record and returns the new row id that the insertion adapter reports.
   */
  @Override
  public long insert(TrainRecord trainRecord) {
    // Room throws here if this blocking call is made inside a suspending transaction, where it
    // could otherwise deadlock.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction so that a failing statement leaves the table as it
    // was and Room's change tracking sees a single write.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the record, executes the INSERT and returns the rowid of the new
      // row. An exception here skips the next line, so the transaction is rolled back.
      long _result = __insertionAdapterOfTrainRecord.insertAndReturnId(trainRecord);
      // Marks the transaction for commit only after the insert succeeded; without this call
      // endTransaction would roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction, committing if it was marked successful and rolling back
      // otherwise, even when the insert threw.
      __db.endTransaction();
    }
  }

  /**
   * Deletes every record passed, all in one transaction. With an empty argument nothing is
   * executed and the transaction commits with no changes.
   */
  @Override
  public void delete(TrainRecord... trainRecords) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the DELETE once per record in array order. If one throws,
      // the transaction is not marked successful and the earlier deletes in this call are rolled
      // back as well.
      __deletionAdapterOfTrainRecord.handleMultiple(trainRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes every record passed back to its row, all in one transaction, so either all of them
   * change or, on an exception, none do.
   */
  @Override
  public void update(TrainRecord... trainRecords) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per record. A record whose identifier matches no row changes nothing
      // and raises no error.
      __updateAdapterOfTrainRecord.handleMultiple(trainRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes all rows inside a transaction, reusing the shared statement.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after it ends, so
    // it stays reserved for this call throughout.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete runs the DELETE; the number of deleted rows it returns is not passed
      // on.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the shared slot after endTransaction so the next deleteAll can
      // reuse it. Skipping release would leave later calls compiling their own statement each
      // time.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every record ordered by identifier, as LiveData that is refilled when the TrainRecord
   * table changes.
   */
  @Override
  public LiveData<List<TrainRecord>> getAll() {
    // Ordering by identifier gives ascending order; the paged queries below use the opposite
    // direction.
    final String _sql = "SELECT * FROM TrainRecord order by identifier";
    // The query has no arguments, so it is acquired with a count of 0. The same query object is
    // kept for every rerun of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names TrainRecord, so a write through insert, update, delete or deleteAll
    // invalidates this query and reruns call(). false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TrainRecord"}, false, new Callable<List<TrainRecord>>() {
      @Override
      public List<TrainRecord> call() throws Exception {
        // Runs the stored query on Room's query thread. false asks for no copy of the cursor, and
        // null means there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved by name once per run, before the loop.
          // getColumnIndexOrThrow throws if a column is missing, so a table without one of these
          // 37 columns fails here rather than yielding partial records.
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfAchievementId = CursorUtil.getColumnIndexOrThrow(_cursor, "achievement_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfUseBle = CursorUtil.getColumnIndexOrThrow(_cursor, "useBle");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHosid = CursorUtil.getColumnIndexOrThrow(_cursor, "hosid");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfRealname = CursorUtil.getColumnIndexOrThrow(_cursor, "realname");
          final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
          final int _cursorIndexOfDummyId = CursorUtil.getColumnIndexOrThrow(_cursor, "dummy_id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
          final int _cursorIndexOfConsciousnessDiscriminationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "consciousness_discrimination_score");
          final int _cursorIndexOfBreathDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "breath_detection_score");
          final int _cursorIndexOfPulseDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_detection_score");
          final int _cursorIndexOfEmergencyCallScore = CursorUtil.getColumnIndexOrThrow(_cursor, "emergency_call_score");
          final int _cursorIndexOfRemoveForeignMattersScore = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_foreign_matters_score");
          final int _cursorIndexOfCprScore = CursorUtil.getColumnIndexOrThrow(_cursor, "cpr_score");
          final int _cursorIndexOfSumScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_score");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfCircleTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "circle_times");
          final int _cursorIndexOfPressTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "press_times");
          final int _cursorIndexOfPressCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_correct_num");
          final int _cursorIndexOfPressQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "press_qualified_rate");
          final int _cursorIndexOfPressBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_big_num");
          final int _cursorIndexOfPressSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_small_num");
          final int _cursorIndexOfSpringbackNum = CursorUtil.getColumnIndexOrThrow(_cursor, "springback_num");
          final int _cursorIndexOfPulseNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_num");
          final int _cursorIndexOfBlowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_times");
          final int _cursorIndexOfBlowCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_correct_num");
          final int _cursorIndexOfBlowQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_qualified_rate");
          final int _cursorIndexOfBlowBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_big_num");
          final int _cursorIndexOfBlowSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_small_num");
          final int _cursorIndexOfBlowAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_avg_value");
          final int _cursorIndexOfPressFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "press_frequency");
          final int _cursorIndexOfPressAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "press_avg_value");
          // The list is sized from the cursor's row count so it does not grow while rows are
          // added; an empty table gives an empty list, not null.
          final List<TrainRecord> _result = new ArrayList<TrainRecord>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row exactly once and
          // not at all when the query returns nothing.
          while(_cursor.moveToNext()) {
            final TrainRecord _item;
            // A new TrainRecord is built per row and filled only through its setters, so every
            // field comes from this row.
            _item = new TrainRecord();
            final Integer _tmpIdentifier;
            // isNull is checked before getInt so that a NULL column becomes a null Integer instead
            // of a number.
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getInt(_cursorIndexOfIdentifier);
            }
            _item.setIdentifier(_tmpIdentifier);
            final Integer _tmpAchievement_id;
            if (_cursor.isNull(_cursorIndexOfAchievementId)) {
              _tmpAchievement_id = null;
            } else {
              _tmpAchievement_id = _cursor.getInt(_cursorIndexOfAchievementId);
            }
            _item.setAchievement_id(_tmpAchievement_id);
            // synced is read as an integer and turned into a boolean with "!= 0": a stored 1 gives
            // true and a stored 0 gives false.
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            // useBle is taken with getInt and no isNull check, since the record holds it as a
            // plain int.
            final int _tmpUseBle;
            _tmpUseBle = _cursor.getInt(_cursorIndexOfUseBle);
            _item.setUseBle(_tmpUseBle);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            // String columns are read with getString directly; there is no isNull branch for them.
            final String _tmpHosid;
            _tmpHosid = _cursor.getString(_cursorIndexOfHosid);
            _item.setHosid(_tmpHosid);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            _item.setUsername(_tmpUsername);
            final String _tmpRealname;
            _tmpRealname = _cursor.getString(_cursorIndexOfRealname);
            _item.setRealname(_tmpRealname);
            final String _tmpTid;
            _tmpTid = _cursor.getString(_cursorIndexOfTid);
            _item.setTid(_tmpTid);
            final String _tmpDummy_id;
            _tmpDummy_id = _cursor.getString(_cursorIndexOfDummyId);
            _item.setDummy_id(_tmpDummy_id);
            final String _tmpStart_time;
            _tmpStart_time = _cursor.getString(_cursorIndexOfStartTime);
            _item.setStart_time(_tmpStart_time);
            // total_time and the score, counter and rate columns below all use the
            // isNull-then-getInt pattern, so their nulls survive the round trip from the insert
            // adapter.
            final Integer _tmpTotal_time;
            if (_cursor.isNull(_cursorIndexOfTotalTime)) {
              _tmpTotal_time = null;
            } else {
              _tmpTotal_time = _cursor.getInt(_cursorIndexOfTotalTime);
            }
            _item.setTotal_time(_tmpTotal_time);
            final Integer _tmpConsciousness_discrimination_score;
            if (_cursor.isNull(_cursorIndexOfConsciousnessDiscriminationScore)) {
              _tmpConsciousness_discrimination_score = null;
            } else {
              _tmpConsciousness_discrimination_score = _cursor.getInt(_cursorIndexOfConsciousnessDiscriminationScore);
            }
            _item.setConsciousness_discrimination_score(_tmpConsciousness_discrimination_score);
            final Integer _tmpBreath_detection_score;
            if (_cursor.isNull(_cursorIndexOfBreathDetectionScore)) {
              _tmpBreath_detection_score = null;
            } else {
              _tmpBreath_detection_score = _cursor.getInt(_cursorIndexOfBreathDetectionScore);
            }
            _item.setBreath_detection_score(_tmpBreath_detection_score);
            final Integer _tmpPulse_detection_score;
            if (_cursor.isNull(_cursorIndexOfPulseDetectionScore)) {
              _tmpPulse_detection_score = null;
            } else {
              _tmpPulse_detection_score = _cursor.getInt(_cursorIndexOfPulseDetectionScore);
            }
            _item.setPulse_detection_score(_tmpPulse_detection_score);
            final Integer _tmpEmergency_call_score;
            if (_cursor.isNull(_cursorIndexOfEmergencyCallScore)) {
              _tmpEmergency_call_score = null;
            } else {
              _tmpEmergency_call_score = _cursor.getInt(_cursorIndexOfEmergencyCallScore);
            }
            _item.setEmergency_call_score(_tmpEmergency_call_score);
            final Integer _tmpRemove_foreign_matters_score;
            if (_cursor.isNull(_cursorIndexOfRemoveForeignMattersScore)) {
              _tmpRemove_foreign_matters_score = null;
            } else {
              _tmpRemove_foreign_matters_score = _cursor.getInt(_cursorIndexOfRemoveForeignMattersScore);
            }
            _item.setRemove_foreign_matters_score(_tmpRemove_foreign_matters_score);
            final Integer _tmpCpr_score;
            if (_cursor.isNull(_cursorIndexOfCprScore)) {
              _tmpCpr_score = null;
            } else {
              _tmpCpr_score = _cursor.getInt(_cursorIndexOfCprScore);
            }
            _item.setCpr_score(_tmpCpr_score);
            final Integer _tmpSum_score;
            if (_cursor.isNull(_cursorIndexOfSumScore)) {
              _tmpSum_score = null;
            } else {
              _tmpSum_score = _cursor.getInt(_cursorIndexOfSumScore);
            }
            _item.setSum_score(_tmpSum_score);
            final Integer _tmpResult;
            if (_cursor.isNull(_cursorIndexOfResult)) {
              _tmpResult = null;
            } else {
              _tmpResult = _cursor.getInt(_cursorIndexOfResult);
            }
            _item.setResult(_tmpResult);
            final Integer _tmpCircle_times;
            if (_cursor.isNull(_cursorIndexOfCircleTimes)) {
              _tmpCircle_times = null;
            } else {
              _tmpCircle_times = _cursor.getInt(_cursorIndexOfCircleTimes);
            }
            _item.setCircle_times(_tmpCircle_times);
            final Integer _tmpPress_times;
            if (_cursor.isNull(_cursorIndexOfPressTimes)) {
              _tmpPress_times = null;
            } else {
              _tmpPress_times = _cursor.getInt(_cursorIndexOfPressTimes);
            }
            _item.setPress_times(_tmpPress_times);
            final Integer _tmpPress_correct_num;
            if (_cursor.isNull(_cursorIndexOfPressCorrectNum)) {
              _tmpPress_correct_num = null;
            } else {
              _tmpPress_correct_num = _cursor.getInt(_cursorIndexOfPressCorrectNum);
            }
            _item.setPress_correct_num(_tmpPress_correct_num);
            final Integer _tmpPress_qualified_rate;
            if (_cursor.isNull(_cursorIndexOfPressQualifiedRate)) {
              _tmpPress_qualified_rate = null;
            } else {
              _tmpPress_qualified_rate = _cursor.getInt(_cursorIndexOfPressQualifiedRate);
            }
            _item.setPress_qualified_rate(_tmpPress_qualified_rate);
            final Integer _tmpPress_big_num;
            if (_cursor.isNull(_cursorIndexOfPressBigNum)) {
              _tmpPress_big_num = null;
            } else {
              _tmpPress_big_num = _cursor.getInt(_cursorIndexOfPressBigNum);
            }
            _item.setPress_big_num(_tmpPress_big_num);
            final Integer _tmpPress_small_num;
            if (_cursor.isNull(_cursorIndexOfPressSmallNum)) {
              _tmpPress_small_num = null;
            } else {
              _tmpPress_small_num = _cursor.getInt(_cursorIndexOfPressSmallNum);
            }
            _item.setPress_small_num(_tmpPress_small_num);
            final Integer _tmpSpringback_num;
            if (_cursor.isNull(_cursorIndexOfSpringbackNum)) {
              _tmpSpringback_num = null;
            } else {
              _tmpSpringback_num = _cursor.getInt(_cursorIndexOfSpringbackNum);
            }
            _item.setSpringback_num(_tmpSpringback_num);
            // pulse_num is read as a plain int without an isNull check, as it is bound.
            final int _tmpPulse_num;
            _tmpPulse_num = _cursor.getInt(_cursorIndexOfPulseNum);
            _item.setPulse_num(_tmpPulse_num);
            final Integer _tmpBlow_times;
            if (_cursor.isNull(_cursorIndexOfBlowTimes)) {
              _tmpBlow_times = null;
            } else {
              _tmpBlow_times = _cursor.getInt(_cursorIndexOfBlowTimes);
            }
            _item.setBlow_times(_tmpBlow_times);
            final Integer _tmpBlow_correct_num;
            if (_cursor.isNull(_cursorIndexOfBlowCorrectNum)) {
              _tmpBlow_correct_num = null;
            } else {
              _tmpBlow_correct_num = _cursor.getInt(_cursorIndexOfBlowCorrectNum);
            }
            _item.setBlow_correct_num(_tmpBlow_correct_num);
            final Integer _tmpBlow_qualified_rate;
            if (_cursor.isNull(_cursorIndexOfBlowQualifiedRate)) {
              _tmpBlow_qualified_rate = null;
            } else {
              _tmpBlow_qualified_rate = _cursor.getInt(_cursorIndexOfBlowQualifiedRate);
            }
            _item.setBlow_qualified_rate(_tmpBlow_qualified_rate);
            final Integer _tmpBlow_big_num;
            if (_cursor.isNull(_cursorIndexOfBlowBigNum)) {
              _tmpBlow_big_num = null;
            } else {
              _tmpBlow_big_num = _cursor.getInt(_cursorIndexOfBlowBigNum);
            }
            _item.setBlow_big_num(_tmpBlow_big_num);
            final Integer _tmpBlow_small_num;
            if (_cursor.isNull(_cursorIndexOfBlowSmallNum)) {
              _tmpBlow_small_num = null;
            } else {
              _tmpBlow_small_num = _cursor.getInt(_cursorIndexOfBlowSmallNum);
            }
            _item.setBlow_small_num(_tmpBlow_small_num);
            // The last three columns are read as plain ints, matching how the adapters bind them.
            final int _tmpBlow_avg_value;
            _tmpBlow_avg_value = _cursor.getInt(_cursorIndexOfBlowAvgValue);
            _item.setBlow_avg_value(_tmpBlow_avg_value);
            final int _tmpPress_frequency;
            _tmpPress_frequency = _cursor.getInt(_cursorIndexOfPressFrequency);
            _item.setPress_frequency(_tmpPress_frequency);
            final int _tmpPress_avg_value;
            _tmpPress_avg_value = _cursor.getInt(_cursorIndexOfPressAvgValue);
            _item.setPress_avg_value(_tmpPress_avg_value);
            // The filled record is appended, so the list keeps the cursor's order, which here is
            // ascending identifier.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so that an exception while mapping a row does not leak
          // it. The query object stays open for the next run.
          _cursor.close();
        }
      }

      // The query object is shared by every run of this callable, so it is returned to Room's pool
      // only when the callable itself is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns one page of 20 rows for one uid and type, highest identifier first. page is a
   * 1-based page number: page 1 skips 0 rows, page 2 skips 20, and page 4 skips 60.
   */
  @Override
  public LiveData<List<TrainRecord>> loadAllByUidType(int page, String uid, int type) {
    // The offset is computed in SQL as (page - 1) * 20. For page 3 the query skips 40
    // rows and returns rows 41 to 60 of the descending order.
    final String _sql = "SELECT * FROM TrainRecord WHERE uid = ? and type = ? order by identifier desc LIMIT 20 offset ((? - 1) * 20)";
    // Three arguments: uid, type and page, in the order their placeholders appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null uid is bound as SQL NULL. Then "uid = NULL" is never true, so the LiveData delivers
    // an empty list rather than every user's records.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // type is bound as a long. Rows whose type column is NULL never match it.
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    // page fills the placeholder inside the offset expression. A page of 0 gives an offset of -20,
    // which SQLite treats as zero, so page 0 returns the same rows as page 1.
    _statement.bindLong(_argIndex, page);
    // Like getAll, the result is refilled after each change to TrainRecord. The bound uid, type
    // and page stay fixed for the life of this LiveData, so a new page needs a new call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TrainRecord"}, false, new Callable<List<TrainRecord>>() {
      @Override
      public List<TrainRecord> call() throws Exception {
        // Each rerun executes the same bound statement, so it reads the current table contents
        // with the original arguments.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfAchievementId = CursorUtil.getColumnIndexOrThrow(_cursor, "achievement_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfUseBle = CursorUtil.getColumnIndexOrThrow(_cursor, "useBle");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHosid = CursorUtil.getColumnIndexOrThrow(_cursor, "hosid");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfRealname = CursorUtil.getColumnIndexOrThrow(_cursor, "realname");
          final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
          final int _cursorIndexOfDummyId = CursorUtil.getColumnIndexOrThrow(_cursor, "dummy_id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
          final int _cursorIndexOfConsciousnessDiscriminationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "consciousness_discrimination_score");
          final int _cursorIndexOfBreathDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "breath_detection_score");
          final int _cursorIndexOfPulseDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_detection_score");
          final int _cursorIndexOfEmergencyCallScore = CursorUtil.getColumnIndexOrThrow(_cursor, "emergency_call_score");
          final int _cursorIndexOfRemoveForeignMattersScore = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_foreign_matters_score");
          final int _cursorIndexOfCprScore = CursorUtil.getColumnIndexOrThrow(_cursor, "cpr_score");
          final int _cursorIndexOfSumScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_score");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfCircleTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "circle_times");
          final int _cursorIndexOfPressTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "press_times");
          final int _cursorIndexOfPressCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_correct_num");
          final int _cursorIndexOfPressQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "press_qualified_rate");
          final int _cursorIndexOfPressBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_big_num");
          final int _cursorIndexOfPressSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_small_num");
          final int _cursorIndexOfSpringbackNum = CursorUtil.getColumnIndexOrThrow(_cursor, "springback_num");
          final int _cursorIndexOfPulseNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_num");
          final int _cursorIndexOfBlowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_times");
          final int _cursorIndexOfBlowCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_correct_num");
          final int _cursorIndexOfBlowQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_qualified_rate");
          final int _cursorIndexOfBlowBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_big_num");
          final int _cursorIndexOfBlowSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_small_num");
          final int _cursorIndexOfBlowAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_avg_value");
          final int _cursorIndexOfPressFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "press_frequency");
          final int _cursorIndexOfPressAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "press_avg_value");
          // At most 20 rows come back because of LIMIT 20, so the list stays small whatever the
          // table size.
          final List<TrainRecord> _result = new ArrayList<TrainRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrainRecord _item;
            _item = new TrainRecord();
            final Integer _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getInt(_cursorIndexOfIdentifier);
            }
            _item.setIdentifier(_tmpIdentifier);
            final Integer _tmpAchievement_id;
            if (_cursor.isNull(_cursorIndexOfAchievementId)) {
              _tmpAchievement_id = null;
            } else {
              _tmpAchievement_id = _cursor.getInt(_cursorIndexOfAchievementId);
            }
            _item.setAchievement_id(_tmpAchievement_id);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final int _tmpUseBle;
            _tmpUseBle = _cursor.getInt(_cursorIndexOfUseBle);
            _item.setUseBle(_tmpUseBle);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final String _tmpHosid;
            _tmpHosid = _cursor.getString(_cursorIndexOfHosid);
            _item.setHosid(_tmpHosid);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            _item.setUsername(_tmpUsername);
            final String _tmpRealname;
            _tmpRealname = _cursor.getString(_cursorIndexOfRealname);
            _item.setRealname(_tmpRealname);
            final String _tmpTid;
            _tmpTid = _cursor.getString(_cursorIndexOfTid);
            _item.setTid(_tmpTid);
            final String _tmpDummy_id;
            _tmpDummy_id = _cursor.getString(_cursorIndexOfDummyId);
            _item.setDummy_id(_tmpDummy_id);
            final String _tmpStart_time;
            _tmpStart_time = _cursor.getString(_cursorIndexOfStartTime);
            _item.setStart_time(_tmpStart_time);
            final Integer _tmpTotal_time;
            if (_cursor.isNull(_cursorIndexOfTotalTime)) {
              _tmpTotal_time = null;
            } else {
              _tmpTotal_time = _cursor.getInt(_cursorIndexOfTotalTime);
            }
            _item.setTotal_time(_tmpTotal_time);
            final Integer _tmpConsciousness_discrimination_score;
            if (_cursor.isNull(_cursorIndexOfConsciousnessDiscriminationScore)) {
              _tmpConsciousness_discrimination_score = null;
            } else {
              _tmpConsciousness_discrimination_score = _cursor.getInt(_cursorIndexOfConsciousnessDiscriminationScore);
            }
            _item.setConsciousness_discrimination_score(_tmpConsciousness_discrimination_score);
            final Integer _tmpBreath_detection_score;
            if (_cursor.isNull(_cursorIndexOfBreathDetectionScore)) {
              _tmpBreath_detection_score = null;
            } else {
              _tmpBreath_detection_score = _cursor.getInt(_cursorIndexOfBreathDetectionScore);
            }
            _item.setBreath_detection_score(_tmpBreath_detection_score);
            final Integer _tmpPulse_detection_score;
            if (_cursor.isNull(_cursorIndexOfPulseDetectionScore)) {
              _tmpPulse_detection_score = null;
            } else {
              _tmpPulse_detection_score = _cursor.getInt(_cursorIndexOfPulseDetectionScore);
            }
            _item.setPulse_detection_score(_tmpPulse_detection_score);
            final Integer _tmpEmergency_call_score;
            if (_cursor.isNull(_cursorIndexOfEmergencyCallScore)) {
              _tmpEmergency_call_score = null;
            } else {
              _tmpEmergency_call_score = _cursor.getInt(_cursorIndexOfEmergencyCallScore);
            }
            _item.setEmergency_call_score(_tmpEmergency_call_score);
            final Integer _tmpRemove_foreign_matters_score;
            if (_cursor.isNull(_cursorIndexOfRemoveForeignMattersScore)) {
              _tmpRemove_foreign_matters_score = null;
            } else {
              _tmpRemove_foreign_matters_score = _cursor.getInt(_cursorIndexOfRemoveForeignMattersScore);
            }
            _item.setRemove_foreign_matters_score(_tmpRemove_foreign_matters_score);
            final Integer _tmpCpr_score;
            if (_cursor.isNull(_cursorIndexOfCprScore)) {
              _tmpCpr_score = null;
            } else {
              _tmpCpr_score = _cursor.getInt(_cursorIndexOfCprScore);
            }
            _item.setCpr_score(_tmpCpr_score);
            final Integer _tmpSum_score;
            if (_cursor.isNull(_cursorIndexOfSumScore)) {
              _tmpSum_score = null;
            } else {
              _tmpSum_score = _cursor.getInt(_cursorIndexOfSumScore);
            }
            _item.setSum_score(_tmpSum_score);
            final Integer _tmpResult;
            if (_cursor.isNull(_cursorIndexOfResult)) {
              _tmpResult = null;
            } else {
              _tmpResult = _cursor.getInt(_cursorIndexOfResult);
            }
            _item.setResult(_tmpResult);
            final Integer _tmpCircle_times;
            if (_cursor.isNull(_cursorIndexOfCircleTimes)) {
              _tmpCircle_times = null;
            } else {
              _tmpCircle_times = _cursor.getInt(_cursorIndexOfCircleTimes);
            }
            _item.setCircle_times(_tmpCircle_times);
            final Integer _tmpPress_times;
            if (_cursor.isNull(_cursorIndexOfPressTimes)) {
              _tmpPress_times = null;
            } else {
              _tmpPress_times = _cursor.getInt(_cursorIndexOfPressTimes);
            }
            _item.setPress_times(_tmpPress_times);
            final Integer _tmpPress_correct_num;
            if (_cursor.isNull(_cursorIndexOfPressCorrectNum)) {
              _tmpPress_correct_num = null;
            } else {
              _tmpPress_correct_num = _cursor.getInt(_cursorIndexOfPressCorrectNum);
            }
            _item.setPress_correct_num(_tmpPress_correct_num);
            final Integer _tmpPress_qualified_rate;
            if (_cursor.isNull(_cursorIndexOfPressQualifiedRate)) {
              _tmpPress_qualified_rate = null;
            } else {
              _tmpPress_qualified_rate = _cursor.getInt(_cursorIndexOfPressQualifiedRate);
            }
            _item.setPress_qualified_rate(_tmpPress_qualified_rate);
            final Integer _tmpPress_big_num;
            if (_cursor.isNull(_cursorIndexOfPressBigNum)) {
              _tmpPress_big_num = null;
            } else {
              _tmpPress_big_num = _cursor.getInt(_cursorIndexOfPressBigNum);
            }
            _item.setPress_big_num(_tmpPress_big_num);
            final Integer _tmpPress_small_num;
            if (_cursor.isNull(_cursorIndexOfPressSmallNum)) {
              _tmpPress_small_num = null;
            } else {
              _tmpPress_small_num = _cursor.getInt(_cursorIndexOfPressSmallNum);
            }
            _item.setPress_small_num(_tmpPress_small_num);
            final Integer _tmpSpringback_num;
            if (_cursor.isNull(_cursorIndexOfSpringbackNum)) {
              _tmpSpringback_num = null;
            } else {
              _tmpSpringback_num = _cursor.getInt(_cursorIndexOfSpringbackNum);
            }
            _item.setSpringback_num(_tmpSpringback_num);
            final int _tmpPulse_num;
            _tmpPulse_num = _cursor.getInt(_cursorIndexOfPulseNum);
            _item.setPulse_num(_tmpPulse_num);
            final Integer _tmpBlow_times;
            if (_cursor.isNull(_cursorIndexOfBlowTimes)) {
              _tmpBlow_times = null;
            } else {
              _tmpBlow_times = _cursor.getInt(_cursorIndexOfBlowTimes);
            }
            _item.setBlow_times(_tmpBlow_times);
            final Integer _tmpBlow_correct_num;
            if (_cursor.isNull(_cursorIndexOfBlowCorrectNum)) {
              _tmpBlow_correct_num = null;
            } else {
              _tmpBlow_correct_num = _cursor.getInt(_cursorIndexOfBlowCorrectNum);
            }
            _item.setBlow_correct_num(_tmpBlow_correct_num);
            final Integer _tmpBlow_qualified_rate;
            if (_cursor.isNull(_cursorIndexOfBlowQualifiedRate)) {
              _tmpBlow_qualified_rate = null;
            } else {
              _tmpBlow_qualified_rate = _cursor.getInt(_cursorIndexOfBlowQualifiedRate);
            }
            _item.setBlow_qualified_rate(_tmpBlow_qualified_rate);
            final Integer _tmpBlow_big_num;
            if (_cursor.isNull(_cursorIndexOfBlowBigNum)) {
              _tmpBlow_big_num = null;
            } else {
              _tmpBlow_big_num = _cursor.getInt(_cursorIndexOfBlowBigNum);
            }
            _item.setBlow_big_num(_tmpBlow_big_num);
            final Integer _tmpBlow_small_num;
            if (_cursor.isNull(_cursorIndexOfBlowSmallNum)) {
              _tmpBlow_small_num = null;
            } else {
              _tmpBlow_small_num = _cursor.getInt(_cursorIndexOfBlowSmallNum);
            }
            _item.setBlow_small_num(_tmpBlow_small_num);
            final int _tmpBlow_avg_value;
            _tmpBlow_avg_value = _cursor.getInt(_cursorIndexOfBlowAvgValue);
            _item.setBlow_avg_value(_tmpBlow_avg_value);
            final int _tmpPress_frequency;
            _tmpPress_frequency = _cursor.getInt(_cursorIndexOfPressFrequency);
            _item.setPress_frequency(_tmpPress_frequency);
            final int _tmpPress_avg_value;
            _tmpPress_avg_value = _cursor.getInt(_cursorIndexOfPressAvgValue);
            _item.setPress_avg_value(_tmpPress_avg_value);
            // Rows are appended in the cursor's order, descending by identifier.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally ends each run cleanly even when a column lookup throws.
          _cursor.close();
        }
      }

      // Releases the bound query once the callable is collected; until then reruns keep the same
      // uid, type and page.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns one page of 20 rows whose type is one of types and whose realname or username contains
   * realName, highest identifier first. page is a 1-based page number, as in
   * loadAllByUidType.
   */
  @Override
  public LiveData<List<TrainRecord>> loadAllByTypeNameSearch(int page, int[] types,
      String realName) {
    // The SQL is assembled at call time because the number of placeholders in the IN list depends
    // on types.length.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM TrainRecord WHERE type IN (");
    // Reading types.length means a null array throws here before any SQL is built.
    final int _inputSize = types.length;
    // appendPlaceholders writes one "?" per element, separated by commas; with an empty array it
    // writes nothing and the IN list is left empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The search term is wrapped as '%' || ? || '%', so realName matches anywhere inside realname
    // or username. For example "li" matches "Lina" as well as "Oli" when the database's LIKE is
    // case-insensitive for those letters, as SQLite's LIKE is for ASCII.
    _stringBuilder.append(") and (realname like '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' or username like '%'||");
    _stringBuilder.append("?");
    // The offset is (page - 1) * 20, as in loadAllByUidType: page 2 skips 20 rows and page 5 skips
    // 80.
    _stringBuilder.append("||'%') order by identifier desc LIMIT 20 offset ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" - 1) * 20)");
    final String _sql = _stringBuilder.toString();
    // Three placeholders follow the IN list: realName twice and page once. With types {1, 3}, the
    // SQL gets "?,?", the count is 5, the types take indexes 1 and 2, realName takes 3 and 4, and
    // page takes 5.
    final int _argCount = _inputSize + 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The types are bound in array order to indexes 1 through inputSize, each widened to a long.
    for (int _item : types) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The index is recomputed from inputSize rather than carried on from the loop, so it stays
    // correct even when types is empty: then realName goes to index 1.
    _argIndex = 1 + _inputSize;
    // A null realName is bound as NULL. Concatenating NULL with '%' gives NULL, and LIKE NULL is
    // never true, so the page comes back empty.
    if (realName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, realName);
    }
    // The same term is bound a second time, for the username test; both placeholders have to
    // receive it.
    _argIndex = 1 + _inputSize + 1;
    if (realName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, realName);
    }
    // page takes the final placeholder, inside the offset expression.
    _argIndex = 1 + _inputSize + 2;
    _statement.bindLong(_argIndex, page);
    // This LiveData is refilled after writes to TrainRecord, keeping the same type list, search
    // term and page.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TrainRecord"}, false, new Callable<List<TrainRecord>>() {
      @Override
      public List<TrainRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfAchievementId = CursorUtil.getColumnIndexOrThrow(_cursor, "achievement_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfUseBle = CursorUtil.getColumnIndexOrThrow(_cursor, "useBle");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHosid = CursorUtil.getColumnIndexOrThrow(_cursor, "hosid");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfRealname = CursorUtil.getColumnIndexOrThrow(_cursor, "realname");
          final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
          final int _cursorIndexOfDummyId = CursorUtil.getColumnIndexOrThrow(_cursor, "dummy_id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
          final int _cursorIndexOfConsciousnessDiscriminationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "consciousness_discrimination_score");
          final int _cursorIndexOfBreathDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "breath_detection_score");
          final int _cursorIndexOfPulseDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_detection_score");
          final int _cursorIndexOfEmergencyCallScore = CursorUtil.getColumnIndexOrThrow(_cursor, "emergency_call_score");
          final int _cursorIndexOfRemoveForeignMattersScore = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_foreign_matters_score");
          final int _cursorIndexOfCprScore = CursorUtil.getColumnIndexOrThrow(_cursor, "cpr_score");
          final int _cursorIndexOfSumScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_score");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfCircleTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "circle_times");
          final int _cursorIndexOfPressTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "press_times");
          final int _cursorIndexOfPressCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_correct_num");
          final int _cursorIndexOfPressQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "press_qualified_rate");
          final int _cursorIndexOfPressBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_big_num");
          final int _cursorIndexOfPressSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_small_num");
          final int _cursorIndexOfSpringbackNum = CursorUtil.getColumnIndexOrThrow(_cursor, "springback_num");
          final int _cursorIndexOfPulseNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_num");
          final int _cursorIndexOfBlowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_times");
          final int _cursorIndexOfBlowCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_correct_num");
          final int _cursorIndexOfBlowQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_qualified_rate");
          final int _cursorIndexOfBlowBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_big_num");
          final int _cursorIndexOfBlowSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_small_num");
          final int _cursorIndexOfBlowAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_avg_value");
          final int _cursorIndexOfPressFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "press_frequency");
          final int _cursorIndexOfPressAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "press_avg_value");
          // Up to 20 rows, sized from the cursor's count; the list is empty when nothing matches.
          final List<TrainRecord> _result = new ArrayList<TrainRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrainRecord _item;
            _item = new TrainRecord();
            final Integer _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getInt(_cursorIndexOfIdentifier);
            }
            _item.setIdentifier(_tmpIdentifier);
            final Integer _tmpAchievement_id;
            if (_cursor.isNull(_cursorIndexOfAchievementId)) {
              _tmpAchievement_id = null;
            } else {
              _tmpAchievement_id = _cursor.getInt(_cursorIndexOfAchievementId);
            }
            _item.setAchievement_id(_tmpAchievement_id);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final int _tmpUseBle;
            _tmpUseBle = _cursor.getInt(_cursorIndexOfUseBle);
            _item.setUseBle(_tmpUseBle);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final String _tmpHosid;
            _tmpHosid = _cursor.getString(_cursorIndexOfHosid);
            _item.setHosid(_tmpHosid);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            _item.setUsername(_tmpUsername);
            final String _tmpRealname;
            _tmpRealname = _cursor.getString(_cursorIndexOfRealname);
            _item.setRealname(_tmpRealname);
            final String _tmpTid;
            _tmpTid = _cursor.getString(_cursorIndexOfTid);
            _item.setTid(_tmpTid);
            final String _tmpDummy_id;
            _tmpDummy_id = _cursor.getString(_cursorIndexOfDummyId);
            _item.setDummy_id(_tmpDummy_id);
            final String _tmpStart_time;
            _tmpStart_time = _cursor.getString(_cursorIndexOfStartTime);
            _item.setStart_time(_tmpStart_time);
            final Integer _tmpTotal_time;
            if (_cursor.isNull(_cursorIndexOfTotalTime)) {
              _tmpTotal_time = null;
            } else {
              _tmpTotal_time = _cursor.getInt(_cursorIndexOfTotalTime);
            }
            _item.setTotal_time(_tmpTotal_time);
            final Integer _tmpConsciousness_discrimination_score;
            if (_cursor.isNull(_cursorIndexOfConsciousnessDiscriminationScore)) {
              _tmpConsciousness_discrimination_score = null;
            } else {
              _tmpConsciousness_discrimination_score = _cursor.getInt(_cursorIndexOfConsciousnessDiscriminationScore);
            }
            _item.setConsciousness_discrimination_score(_tmpConsciousness_discrimination_score);
            final Integer _tmpBreath_detection_score;
            if (_cursor.isNull(_cursorIndexOfBreathDetectionScore)) {
              _tmpBreath_detection_score = null;
            } else {
              _tmpBreath_detection_score = _cursor.getInt(_cursorIndexOfBreathDetectionScore);
            }
            _item.setBreath_detection_score(_tmpBreath_detection_score);
            final Integer _tmpPulse_detection_score;
            if (_cursor.isNull(_cursorIndexOfPulseDetectionScore)) {
              _tmpPulse_detection_score = null;
            } else {
              _tmpPulse_detection_score = _cursor.getInt(_cursorIndexOfPulseDetectionScore);
            }
            _item.setPulse_detection_score(_tmpPulse_detection_score);
            final Integer _tmpEmergency_call_score;
            if (_cursor.isNull(_cursorIndexOfEmergencyCallScore)) {
              _tmpEmergency_call_score = null;
            } else {
              _tmpEmergency_call_score = _cursor.getInt(_cursorIndexOfEmergencyCallScore);
            }
            _item.setEmergency_call_score(_tmpEmergency_call_score);
            final Integer _tmpRemove_foreign_matters_score;
            if (_cursor.isNull(_cursorIndexOfRemoveForeignMattersScore)) {
              _tmpRemove_foreign_matters_score = null;
            } else {
              _tmpRemove_foreign_matters_score = _cursor.getInt(_cursorIndexOfRemoveForeignMattersScore);
            }
            _item.setRemove_foreign_matters_score(_tmpRemove_foreign_matters_score);
            final Integer _tmpCpr_score;
            if (_cursor.isNull(_cursorIndexOfCprScore)) {
              _tmpCpr_score = null;
            } else {
              _tmpCpr_score = _cursor.getInt(_cursorIndexOfCprScore);
            }
            _item.setCpr_score(_tmpCpr_score);
            final Integer _tmpSum_score;
            if (_cursor.isNull(_cursorIndexOfSumScore)) {
              _tmpSum_score = null;
            } else {
              _tmpSum_score = _cursor.getInt(_cursorIndexOfSumScore);
            }
            _item.setSum_score(_tmpSum_score);
            final Integer _tmpResult;
            if (_cursor.isNull(_cursorIndexOfResult)) {
              _tmpResult = null;
            } else {
              _tmpResult = _cursor.getInt(_cursorIndexOfResult);
            }
            _item.setResult(_tmpResult);
            final Integer _tmpCircle_times;
            if (_cursor.isNull(_cursorIndexOfCircleTimes)) {
              _tmpCircle_times = null;
            } else {
              _tmpCircle_times = _cursor.getInt(_cursorIndexOfCircleTimes);
            }
            _item.setCircle_times(_tmpCircle_times);
            final Integer _tmpPress_times;
            if (_cursor.isNull(_cursorIndexOfPressTimes)) {
              _tmpPress_times = null;
            } else {
              _tmpPress_times = _cursor.getInt(_cursorIndexOfPressTimes);
            }
            _item.setPress_times(_tmpPress_times);
            final Integer _tmpPress_correct_num;
            if (_cursor.isNull(_cursorIndexOfPressCorrectNum)) {
              _tmpPress_correct_num = null;
            } else {
              _tmpPress_correct_num = _cursor.getInt(_cursorIndexOfPressCorrectNum);
            }
            _item.setPress_correct_num(_tmpPress_correct_num);
            final Integer _tmpPress_qualified_rate;
            if (_cursor.isNull(_cursorIndexOfPressQualifiedRate)) {
              _tmpPress_qualified_rate = null;
            } else {
              _tmpPress_qualified_rate = _cursor.getInt(_cursorIndexOfPressQualifiedRate);
            }
            _item.setPress_qualified_rate(_tmpPress_qualified_rate);
            final Integer _tmpPress_big_num;
            if (_cursor.isNull(_cursorIndexOfPressBigNum)) {
              _tmpPress_big_num = null;
            } else {
              _tmpPress_big_num = _cursor.getInt(_cursorIndexOfPressBigNum);
            }
            _item.setPress_big_num(_tmpPress_big_num);
            final Integer _tmpPress_small_num;
            if (_cursor.isNull(_cursorIndexOfPressSmallNum)) {
              _tmpPress_small_num = null;
            } else {
              _tmpPress_small_num = _cursor.getInt(_cursorIndexOfPressSmallNum);
            }
            _item.setPress_small_num(_tmpPress_small_num);
            final Integer _tmpSpringback_num;
            if (_cursor.isNull(_cursorIndexOfSpringbackNum)) {
              _tmpSpringback_num = null;
            } else {
              _tmpSpringback_num = _cursor.getInt(_cursorIndexOfSpringbackNum);
            }
            _item.setSpringback_num(_tmpSpringback_num);
            final int _tmpPulse_num;
            _tmpPulse_num = _cursor.getInt(_cursorIndexOfPulseNum);
            _item.setPulse_num(_tmpPulse_num);
            final Integer _tmpBlow_times;
            if (_cursor.isNull(_cursorIndexOfBlowTimes)) {
              _tmpBlow_times = null;
            } else {
              _tmpBlow_times = _cursor.getInt(_cursorIndexOfBlowTimes);
            }
            _item.setBlow_times(_tmpBlow_times);
            final Integer _tmpBlow_correct_num;
            if (_cursor.isNull(_cursorIndexOfBlowCorrectNum)) {
              _tmpBlow_correct_num = null;
            } else {
              _tmpBlow_correct_num = _cursor.getInt(_cursorIndexOfBlowCorrectNum);
            }
            _item.setBlow_correct_num(_tmpBlow_correct_num);
            final Integer _tmpBlow_qualified_rate;
            if (_cursor.isNull(_cursorIndexOfBlowQualifiedRate)) {
              _tmpBlow_qualified_rate = null;
            } else {
              _tmpBlow_qualified_rate = _cursor.getInt(_cursorIndexOfBlowQualifiedRate);
            }
            _item.setBlow_qualified_rate(_tmpBlow_qualified_rate);
            final Integer _tmpBlow_big_num;
            if (_cursor.isNull(_cursorIndexOfBlowBigNum)) {
              _tmpBlow_big_num = null;
            } else {
              _tmpBlow_big_num = _cursor.getInt(_cursorIndexOfBlowBigNum);
            }
            _item.setBlow_big_num(_tmpBlow_big_num);
            final Integer _tmpBlow_small_num;
            if (_cursor.isNull(_cursorIndexOfBlowSmallNum)) {
              _tmpBlow_small_num = null;
            } else {
              _tmpBlow_small_num = _cursor.getInt(_cursorIndexOfBlowSmallNum);
            }
            _item.setBlow_small_num(_tmpBlow_small_num);
            final int _tmpBlow_avg_value;
            _tmpBlow_avg_value = _cursor.getInt(_cursorIndexOfBlowAvgValue);
            _item.setBlow_avg_value(_tmpBlow_avg_value);
            final int _tmpPress_frequency;
            _tmpPress_frequency = _cursor.getInt(_cursorIndexOfPressFrequency);
            _item.setPress_frequency(_tmpPress_frequency);
            final int _tmpPress_avg_value;
            _tmpPress_avg_value = _cursor.getInt(_cursorIndexOfPressAvgValue);
            _item.setPress_avg_value(_tmpPress_avg_value);
            // Rows keep the cursor's descending identifier order.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound query once the callable is garbage-collected, since every rerun needs
      // it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the records whose synced flag equals the argument, read once on the calling thread
   * rather than through LiveData.
   */
  @Override
  public List<TrainRecord> findAllTrainRecordSynced(boolean synced) {
    final String _sql = "SELECT * FROM TrainRecord Where synced = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The boolean argument is turned into the stored form: true queries for synced = 1 and false
    // for synced = 0. A stored value other than 0 or 1 matches neither, even though the reads
    // would show it as true.
    _tmp = synced ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Blocking read: Room throws if it runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the calling thread; no ORDER BY is given, so the row order is
    // whatever SQLite returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfAchievementId = CursorUtil.getColumnIndexOrThrow(_cursor, "achievement_id");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfUseBle = CursorUtil.getColumnIndexOrThrow(_cursor, "useBle");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHosid = CursorUtil.getColumnIndexOrThrow(_cursor, "hosid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfRealname = CursorUtil.getColumnIndexOrThrow(_cursor, "realname");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfDummyId = CursorUtil.getColumnIndexOrThrow(_cursor, "dummy_id");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
      final int _cursorIndexOfConsciousnessDiscriminationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "consciousness_discrimination_score");
      final int _cursorIndexOfBreathDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "breath_detection_score");
      final int _cursorIndexOfPulseDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_detection_score");
      final int _cursorIndexOfEmergencyCallScore = CursorUtil.getColumnIndexOrThrow(_cursor, "emergency_call_score");
      final int _cursorIndexOfRemoveForeignMattersScore = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_foreign_matters_score");
      final int _cursorIndexOfCprScore = CursorUtil.getColumnIndexOrThrow(_cursor, "cpr_score");
      final int _cursorIndexOfSumScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_score");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfCircleTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "circle_times");
      final int _cursorIndexOfPressTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "press_times");
      final int _cursorIndexOfPressCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_correct_num");
      final int _cursorIndexOfPressQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "press_qualified_rate");
      final int _cursorIndexOfPressBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_big_num");
      final int _cursorIndexOfPressSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_small_num");
      final int _cursorIndexOfSpringbackNum = CursorUtil.getColumnIndexOrThrow(_cursor, "springback_num");
      final int _cursorIndexOfPulseNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_num");
      final int _cursorIndexOfBlowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_times");
      final int _cursorIndexOfBlowCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_correct_num");
      final int _cursorIndexOfBlowQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_qualified_rate");
      final int _cursorIndexOfBlowBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_big_num");
      final int _cursorIndexOfBlowSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_small_num");
      final int _cursorIndexOfBlowAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_avg_value");
      final int _cursorIndexOfPressFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "press_frequency");
      final int _cursorIndexOfPressAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "press_avg_value");
      // Presized from the cursor's count; no matching rows give an empty list, never null.
      final List<TrainRecord> _result = new ArrayList<TrainRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainRecord _item;
        _item = new TrainRecord();
        final Integer _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getInt(_cursorIndexOfIdentifier);
        }
        _item.setIdentifier(_tmpIdentifier);
        final Integer _tmpAchievement_id;
        if (_cursor.isNull(_cursorIndexOfAchievementId)) {
          _tmpAchievement_id = null;
        } else {
          _tmpAchievement_id = _cursor.getInt(_cursorIndexOfAchievementId);
        }
        _item.setAchievement_id(_tmpAchievement_id);
        final boolean _tmpSynced;
        // A second temporary is used for the synced column because the argument conversion above
        // already took the name of the first.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_1 != 0;
        _item.setSynced(_tmpSynced);
        final int _tmpUseBle;
        _tmpUseBle = _cursor.getInt(_cursorIndexOfUseBle);
        _item.setUseBle(_tmpUseBle);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpHosid;
        _tmpHosid = _cursor.getString(_cursorIndexOfHosid);
        _item.setHosid(_tmpHosid);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final String _tmpRealname;
        _tmpRealname = _cursor.getString(_cursorIndexOfRealname);
        _item.setRealname(_tmpRealname);
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        _item.setTid(_tmpTid);
        final String _tmpDummy_id;
        _tmpDummy_id = _cursor.getString(_cursorIndexOfDummyId);
        _item.setDummy_id(_tmpDummy_id);
        final String _tmpStart_time;
        _tmpStart_time = _cursor.getString(_cursorIndexOfStartTime);
        _item.setStart_time(_tmpStart_time);
        final Integer _tmpTotal_time;
        if (_cursor.isNull(_cursorIndexOfTotalTime)) {
          _tmpTotal_time = null;
        } else {
          _tmpTotal_time = _cursor.getInt(_cursorIndexOfTotalTime);
        }
        _item.setTotal_time(_tmpTotal_time);
        final Integer _tmpConsciousness_discrimination_score;
        if (_cursor.isNull(_cursorIndexOfConsciousnessDiscriminationScore)) {
          _tmpConsciousness_discrimination_score = null;
        } else {
          _tmpConsciousness_discrimination_score = _cursor.getInt(_cursorIndexOfConsciousnessDiscriminationScore);
        }
        _item.setConsciousness_discrimination_score(_tmpConsciousness_discrimination_score);
        final Integer _tmpBreath_detection_score;
        if (_cursor.isNull(_cursorIndexOfBreathDetectionScore)) {
          _tmpBreath_detection_score = null;
        } else {
          _tmpBreath_detection_score = _cursor.getInt(_cursorIndexOfBreathDetectionScore);
        }
        _item.setBreath_detection_score(_tmpBreath_detection_score);
        final Integer _tmpPulse_detection_score;
        if (_cursor.isNull(_cursorIndexOfPulseDetectionScore)) {
          _tmpPulse_detection_score = null;
        } else {
          _tmpPulse_detection_score = _cursor.getInt(_cursorIndexOfPulseDetectionScore);
        }
        _item.setPulse_detection_score(_tmpPulse_detection_score);
        final Integer _tmpEmergency_call_score;
        if (_cursor.isNull(_cursorIndexOfEmergencyCallScore)) {
          _tmpEmergency_call_score = null;
        } else {
          _tmpEmergency_call_score = _cursor.getInt(_cursorIndexOfEmergencyCallScore);
        }
        _item.setEmergency_call_score(_tmpEmergency_call_score);
        final Integer _tmpRemove_foreign_matters_score;
        if (_cursor.isNull(_cursorIndexOfRemoveForeignMattersScore)) {
          _tmpRemove_foreign_matters_score = null;
        } else {
          _tmpRemove_foreign_matters_score = _cursor.getInt(_cursorIndexOfRemoveForeignMattersScore);
        }
        _item.setRemove_foreign_matters_score(_tmpRemove_foreign_matters_score);
        final Integer _tmpCpr_score;
        if (_cursor.isNull(_cursorIndexOfCprScore)) {
          _tmpCpr_score = null;
        } else {
          _tmpCpr_score = _cursor.getInt(_cursorIndexOfCprScore);
        }
        _item.setCpr_score(_tmpCpr_score);
        final Integer _tmpSum_score;
        if (_cursor.isNull(_cursorIndexOfSumScore)) {
          _tmpSum_score = null;
        } else {
          _tmpSum_score = _cursor.getInt(_cursorIndexOfSumScore);
        }
        _item.setSum_score(_tmpSum_score);
        final Integer _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getInt(_cursorIndexOfResult);
        }
        _item.setResult(_tmpResult);
        final Integer _tmpCircle_times;
        if (_cursor.isNull(_cursorIndexOfCircleTimes)) {
          _tmpCircle_times = null;
        } else {
          _tmpCircle_times = _cursor.getInt(_cursorIndexOfCircleTimes);
        }
        _item.setCircle_times(_tmpCircle_times);
        final Integer _tmpPress_times;
        if (_cursor.isNull(_cursorIndexOfPressTimes)) {
          _tmpPress_times = null;
        } else {
          _tmpPress_times = _cursor.getInt(_cursorIndexOfPressTimes);
        }
        _item.setPress_times(_tmpPress_times);
        final Integer _tmpPress_correct_num;
        if (_cursor.isNull(_cursorIndexOfPressCorrectNum)) {
          _tmpPress_correct_num = null;
        } else {
          _tmpPress_correct_num = _cursor.getInt(_cursorIndexOfPressCorrectNum);
        }
        _item.setPress_correct_num(_tmpPress_correct_num);
        final Integer _tmpPress_qualified_rate;
        if (_cursor.isNull(_cursorIndexOfPressQualifiedRate)) {
          _tmpPress_qualified_rate = null;
        } else {
          _tmpPress_qualified_rate = _cursor.getInt(_cursorIndexOfPressQualifiedRate);
        }
        _item.setPress_qualified_rate(_tmpPress_qualified_rate);
        final Integer _tmpPress_big_num;
        if (_cursor.isNull(_cursorIndexOfPressBigNum)) {
          _tmpPress_big_num = null;
        } else {
          _tmpPress_big_num = _cursor.getInt(_cursorIndexOfPressBigNum);
        }
        _item.setPress_big_num(_tmpPress_big_num);
        final Integer _tmpPress_small_num;
        if (_cursor.isNull(_cursorIndexOfPressSmallNum)) {
          _tmpPress_small_num = null;
        } else {
          _tmpPress_small_num = _cursor.getInt(_cursorIndexOfPressSmallNum);
        }
        _item.setPress_small_num(_tmpPress_small_num);
        final Integer _tmpSpringback_num;
        if (_cursor.isNull(_cursorIndexOfSpringbackNum)) {
          _tmpSpringback_num = null;
        } else {
          _tmpSpringback_num = _cursor.getInt(_cursorIndexOfSpringbackNum);
        }
        _item.setSpringback_num(_tmpSpringback_num);
        final int _tmpPulse_num;
        _tmpPulse_num = _cursor.getInt(_cursorIndexOfPulseNum);
        _item.setPulse_num(_tmpPulse_num);
        final Integer _tmpBlow_times;
        if (_cursor.isNull(_cursorIndexOfBlowTimes)) {
          _tmpBlow_times = null;
        } else {
          _tmpBlow_times = _cursor.getInt(_cursorIndexOfBlowTimes);
        }
        _item.setBlow_times(_tmpBlow_times);
        final Integer _tmpBlow_correct_num;
        if (_cursor.isNull(_cursorIndexOfBlowCorrectNum)) {
          _tmpBlow_correct_num = null;
        } else {
          _tmpBlow_correct_num = _cursor.getInt(_cursorIndexOfBlowCorrectNum);
        }
        _item.setBlow_correct_num(_tmpBlow_correct_num);
        final Integer _tmpBlow_qualified_rate;
        if (_cursor.isNull(_cursorIndexOfBlowQualifiedRate)) {
          _tmpBlow_qualified_rate = null;
        } else {
          _tmpBlow_qualified_rate = _cursor.getInt(_cursorIndexOfBlowQualifiedRate);
        }
        _item.setBlow_qualified_rate(_tmpBlow_qualified_rate);
        final Integer _tmpBlow_big_num;
        if (_cursor.isNull(_cursorIndexOfBlowBigNum)) {
          _tmpBlow_big_num = null;
        } else {
          _tmpBlow_big_num = _cursor.getInt(_cursorIndexOfBlowBigNum);
        }
        _item.setBlow_big_num(_tmpBlow_big_num);
        final Integer _tmpBlow_small_num;
        if (_cursor.isNull(_cursorIndexOfBlowSmallNum)) {
          _tmpBlow_small_num = null;
        } else {
          _tmpBlow_small_num = _cursor.getInt(_cursorIndexOfBlowSmallNum);
        }
        _item.setBlow_small_num(_tmpBlow_small_num);
        final int _tmpBlow_avg_value;
        _tmpBlow_avg_value = _cursor.getInt(_cursorIndexOfBlowAvgValue);
        _item.setBlow_avg_value(_tmpBlow_avg_value);
        final int _tmpPress_frequency;
        _tmpPress_frequency = _cursor.getInt(_cursorIndexOfPressFrequency);
        _item.setPress_frequency(_tmpPress_frequency);
        final int _tmpPress_avg_value;
        _tmpPress_avg_value = _cursor.getInt(_cursorIndexOfPressAvgValue);
        _item.setPress_avg_value(_tmpPress_avg_value);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the query are released here, unlike the LiveData reads, because this
      // query is used once.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one record by identifier and returns it, or null when no row has that identifier.
   */
  @Override
  public TrainRecord findATrainRecord(int id) {
    final String _sql = "SELECT * FROM TrainRecord Where identifier = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long for binding.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfAchievementId = CursorUtil.getColumnIndexOrThrow(_cursor, "achievement_id");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfUseBle = CursorUtil.getColumnIndexOrThrow(_cursor, "useBle");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHosid = CursorUtil.getColumnIndexOrThrow(_cursor, "hosid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfRealname = CursorUtil.getColumnIndexOrThrow(_cursor, "realname");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfDummyId = CursorUtil.getColumnIndexOrThrow(_cursor, "dummy_id");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
      final int _cursorIndexOfConsciousnessDiscriminationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "consciousness_discrimination_score");
      final int _cursorIndexOfBreathDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "breath_detection_score");
      final int _cursorIndexOfPulseDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_detection_score");
      final int _cursorIndexOfEmergencyCallScore = CursorUtil.getColumnIndexOrThrow(_cursor, "emergency_call_score");
      final int _cursorIndexOfRemoveForeignMattersScore = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_foreign_matters_score");
      final int _cursorIndexOfCprScore = CursorUtil.getColumnIndexOrThrow(_cursor, "cpr_score");
      final int _cursorIndexOfSumScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_score");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfCircleTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "circle_times");
      final int _cursorIndexOfPressTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "press_times");
      final int _cursorIndexOfPressCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_correct_num");
      final int _cursorIndexOfPressQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "press_qualified_rate");
      final int _cursorIndexOfPressBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_big_num");
      final int _cursorIndexOfPressSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "press_small_num");
      final int _cursorIndexOfSpringbackNum = CursorUtil.getColumnIndexOrThrow(_cursor, "springback_num");
      final int _cursorIndexOfPulseNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pulse_num");
      final int _cursorIndexOfBlowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_times");
      final int _cursorIndexOfBlowCorrectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_correct_num");
      final int _cursorIndexOfBlowQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_qualified_rate");
      final int _cursorIndexOfBlowBigNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_big_num");
      final int _cursorIndexOfBlowSmallNum = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_small_num");
      final int _cursorIndexOfBlowAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "blow_avg_value");
      final int _cursorIndexOfPressFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "press_frequency");
      final int _cursorIndexOfPressAvgValue = CursorUtil.getColumnIndexOrThrow(_cursor, "press_avg_value");
      final TrainRecord _result;
      // Only the first row is mapped. If several rows share the identifier the others are ignored,
      // and with no row the result is null.
      if(_cursor.moveToFirst()) {
        _result = new TrainRecord();
        final Integer _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getInt(_cursorIndexOfIdentifier);
        }
        _result.setIdentifier(_tmpIdentifier);
        final Integer _tmpAchievement_id;
        if (_cursor.isNull(_cursorIndexOfAchievementId)) {
          _tmpAchievement_id = null;
        } else {
          _tmpAchievement_id = _cursor.getInt(_cursorIndexOfAchievementId);
        }
        _result.setAchievement_id(_tmpAchievement_id);
        final boolean _tmpSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_1 != 0;
        _result.setSynced(_tmpSynced);
        final int _tmpUseBle;
        _tmpUseBle = _cursor.getInt(_cursorIndexOfUseBle);
        _result.setUseBle(_tmpUseBle);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpHosid;
        _tmpHosid = _cursor.getString(_cursorIndexOfHosid);
        _result.setHosid(_tmpHosid);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _result.setUsername(_tmpUsername);
        final String _tmpRealname;
        _tmpRealname = _cursor.getString(_cursorIndexOfRealname);
        _result.setRealname(_tmpRealname);
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        _result.setTid(_tmpTid);
        final String _tmpDummy_id;
        _tmpDummy_id = _cursor.getString(_cursorIndexOfDummyId);
        _result.setDummy_id(_tmpDummy_id);
        final String _tmpStart_time;
        _tmpStart_time = _cursor.getString(_cursorIndexOfStartTime);
        _result.setStart_time(_tmpStart_time);
        final Integer _tmpTotal_time;
        if (_cursor.isNull(_cursorIndexOfTotalTime)) {
          _tmpTotal_time = null;
        } else {
          _tmpTotal_time = _cursor.getInt(_cursorIndexOfTotalTime);
        }
        _result.setTotal_time(_tmpTotal_time);
        final Integer _tmpConsciousness_discrimination_score;
        if (_cursor.isNull(_cursorIndexOfConsciousnessDiscriminationScore)) {
          _tmpConsciousness_discrimination_score = null;
        } else {
          _tmpConsciousness_discrimination_score = _cursor.getInt(_cursorIndexOfConsciousnessDiscriminationScore);
        }
        _result.setConsciousness_discrimination_score(_tmpConsciousness_discrimination_score);
        final Integer _tmpBreath_detection_score;
        if (_cursor.isNull(_cursorIndexOfBreathDetectionScore)) {
          _tmpBreath_detection_score = null;
        } else {
          _tmpBreath_detection_score = _cursor.getInt(_cursorIndexOfBreathDetectionScore);
        }
        _result.setBreath_detection_score(_tmpBreath_detection_score);
        final Integer _tmpPulse_detection_score;
        if (_cursor.isNull(_cursorIndexOfPulseDetectionScore)) {
          _tmpPulse_detection_score = null;
        } else {
          _tmpPulse_detection_score = _cursor.getInt(_cursorIndexOfPulseDetectionScore);
        }
        _result.setPulse_detection_score(_tmpPulse_detection_score);
        final Integer _tmpEmergency_call_score;
        if (_cursor.isNull(_cursorIndexOfEmergencyCallScore)) {
          _tmpEmergency_call_score = null;
        } else {
          _tmpEmergency_call_score = _cursor.getInt(_cursorIndexOfEmergencyCallScore);
        }
        _result.setEmergency_call_score(_tmpEmergency_call_score);
        final Integer _tmpRemove_foreign_matters_score;
        if (_cursor.isNull(_cursorIndexOfRemoveForeignMattersScore)) {
          _tmpRemove_foreign_matters_score = null;
        } else {
          _tmpRemove_foreign_matters_score = _cursor.getInt(_cursorIndexOfRemoveForeignMattersScore);
        }
        _result.setRemove_foreign_matters_score(_tmpRemove_foreign_matters_score);
        final Integer _tmpCpr_score;
        if (_cursor.isNull(_cursorIndexOfCprScore)) {
          _tmpCpr_score = null;
        } else {
          _tmpCpr_score = _cursor.getInt(_cursorIndexOfCprScore);
        }
        _result.setCpr_score(_tmpCpr_score);
        final Integer _tmpSum_score;
        if (_cursor.isNull(_cursorIndexOfSumScore)) {
          _tmpSum_score = null;
        } else {
          _tmpSum_score = _cursor.getInt(_cursorIndexOfSumScore);
        }
        _result.setSum_score(_tmpSum_score);
        final Integer _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getInt(_cursorIndexOfResult);
        }
        _result.setResult(_tmpResult);
        final Integer _tmpCircle_times;
        if (_cursor.isNull(_cursorIndexOfCircleTimes)) {
          _tmpCircle_times = null;
        } else {
          _tmpCircle_times = _cursor.getInt(_cursorIndexOfCircleTimes);
        }
        _result.setCircle_times(_tmpCircle_times);
        final Integer _tmpPress_times;
        if (_cursor.isNull(_cursorIndexOfPressTimes)) {
          _tmpPress_times = null;
        } else {
          _tmpPress_times = _cursor.getInt(_cursorIndexOfPressTimes);
        }
        _result.setPress_times(_tmpPress_times);
        final Integer _tmpPress_correct_num;
        if (_cursor.isNull(_cursorIndexOfPressCorrectNum)) {
          _tmpPress_correct_num = null;
        } else {
          _tmpPress_correct_num = _cursor.getInt(_cursorIndexOfPressCorrectNum);
        }
        _result.setPress_correct_num(_tmpPress_correct_num);
        final Integer _tmpPress_qualified_rate;
        if (_cursor.isNull(_cursorIndexOfPressQualifiedRate)) {
          _tmpPress_qualified_rate = null;
        } else {
          _tmpPress_qualified_rate = _cursor.getInt(_cursorIndexOfPressQualifiedRate);
        }
        _result.setPress_qualified_rate(_tmpPress_qualified_rate);
        final Integer _tmpPress_big_num;
        if (_cursor.isNull(_cursorIndexOfPressBigNum)) {
          _tmpPress_big_num = null;
        } else {
          _tmpPress_big_num = _cursor.getInt(_cursorIndexOfPressBigNum);
        }
        _result.setPress_big_num(_tmpPress_big_num);
        final Integer _tmpPress_small_num;
        if (_cursor.isNull(_cursorIndexOfPressSmallNum)) {
          _tmpPress_small_num = null;
        } else {
          _tmpPress_small_num = _cursor.getInt(_cursorIndexOfPressSmallNum);
        }
        _result.setPress_small_num(_tmpPress_small_num);
        final Integer _tmpSpringback_num;
        if (_cursor.isNull(_cursorIndexOfSpringbackNum)) {
          _tmpSpringback_num = null;
        } else {
          _tmpSpringback_num = _cursor.getInt(_cursorIndexOfSpringbackNum);
        }
        _result.setSpringback_num(_tmpSpringback_num);
        final int _tmpPulse_num;
        _tmpPulse_num = _cursor.getInt(_cursorIndexOfPulseNum);
        _result.setPulse_num(_tmpPulse_num);
        final Integer _tmpBlow_times;
        if (_cursor.isNull(_cursorIndexOfBlowTimes)) {
          _tmpBlow_times = null;
        } else {
          _tmpBlow_times = _cursor.getInt(_cursorIndexOfBlowTimes);
        }
        _result.setBlow_times(_tmpBlow_times);
        final Integer _tmpBlow_correct_num;
        if (_cursor.isNull(_cursorIndexOfBlowCorrectNum)) {
          _tmpBlow_correct_num = null;
        } else {
          _tmpBlow_correct_num = _cursor.getInt(_cursorIndexOfBlowCorrectNum);
        }
        _result.setBlow_correct_num(_tmpBlow_correct_num);
        final Integer _tmpBlow_qualified_rate;
        if (_cursor.isNull(_cursorIndexOfBlowQualifiedRate)) {
          _tmpBlow_qualified_rate = null;
        } else {
          _tmpBlow_qualified_rate = _cursor.getInt(_cursorIndexOfBlowQualifiedRate);
        }
        _result.setBlow_qualified_rate(_tmpBlow_qualified_rate);
        final Integer _tmpBlow_big_num;
        if (_cursor.isNull(_cursorIndexOfBlowBigNum)) {
          _tmpBlow_big_num = null;
        } else {
          _tmpBlow_big_num = _cursor.getInt(_cursorIndexOfBlowBigNum);
        }
        _result.setBlow_big_num(_tmpBlow_big_num);
        final Integer _tmpBlow_small_num;
        if (_cursor.isNull(_cursorIndexOfBlowSmallNum)) {
          _tmpBlow_small_num = null;
        } else {
          _tmpBlow_small_num = _cursor.getInt(_cursorIndexOfBlowSmallNum);
        }
        _result.setBlow_small_num(_tmpBlow_small_num);
        final int _tmpBlow_avg_value;
        _tmpBlow_avg_value = _cursor.getInt(_cursorIndexOfBlowAvgValue);
        _result.setBlow_avg_value(_tmpBlow_avg_value);
        final int _tmpPress_frequency;
        _tmpPress_frequency = _cursor.getInt(_cursorIndexOfPressFrequency);
        _result.setPress_frequency(_tmpPress_frequency);
        final int _tmpPress_avg_value;
        _tmpPress_avg_value = _cursor.getInt(_cursorIndexOfPressAvgValue);
        _result.setPress_avg_value(_tmpPress_avg_value);
      } else {
        // No matching row gives null instead of an empty record, so callers have to check for
        // null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query are released whether mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows in TrainRecord, counted on the calling thread.
   */
  @Override
  public int countAll() {
    final String _sql = "SELECT COUNT(*) FROM TrainRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields exactly one row, 0 for an empty table, so the value is read from column 0
      // of the first row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Fallback if the cursor had no row at all: the method then reports 0.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool once the count has been read.
      _cursor.close();
      _statement.release();
    }
  }
}
