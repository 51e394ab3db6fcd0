/*
 * Moves TrainRecordSetData rows between Java objects and SQLite through Room. The constructor
 * builds an insertion adapter whose bind method copies 26 getters into numbered statement
 * parameters, and the lookup reads the same 26 columns back through setters. Both paths share the
 * one RoomDatabase held in __db, and both refuse to run inside a suspending transaction. Writes
 * run in a transaction that commits only when the adapter's insert returns normally; reads borrow
 * a pooled query and a cursor that are given back in a finally block. Most columns pass a null
 * check both ways, but achievement_id and set_press_depth_score_flg skip it in both directions.
 */
package com.telvoto.ccmtv.teachingaids.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData;

/**
 * This class implements TrainRecordSetDao against the Room database passed in. It has one
 * transactional insert and one single-row lookup by achievement_id, covering 26 columns of
 * TrainRecordSetData.
 */
public final class TrainRecordSetDao_Impl implements TrainRecordSetDao {
  /**
   * Database that every operation runs against; the insertion adapter is built on the same
   * instance, so inserts and lookups go to the same database.
   */
  private final RoomDatabase __db;

  /**
   * Created once per DAO instance; as a Room shared statement it compiles createQuery once and
   * reuses it for later inserts instead of parsing the SQL each time.
   */
  private final EntityInsertionAdapter<TrainRecordSetData> __insertionAdapterOfTrainRecordSetData;

  /**
   * Builds the adapter eagerly, so each DAO instance has exactly one insert path, tied to the
   * database it was given.
   */
  public TrainRecordSetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrainRecordSetData = new EntityInsertionAdapter<TrainRecordSetData>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the parameter numbers used in bind: identifier is ?1,
        // achievement_id ?2, and so on up to set_voice_remind_flg at ?26. Adding or moving a
        // column means renumbering every bind call below. OR ABORT makes a constraint conflict
        // fail the statement with an exception rather than replace or skip the existing row.
        return "INSERT OR ABORT INTO `TrainRecordSetData` (`identifier`,`achievement_id`,`set_op_time`,`set_interval_time`,`set_press_times`,`set_blow_times`,`set_circle_times`,`set_blow_size_min`,`set_blow_size_max`,`set_press_frequency_min`,`set_press_frequency_max`,`set_press_depth_min`,`set_press_depth_max`,`set_press_qualified_rate`,`set_blow_qualified_rate`,`set_consciousness_discrimination_score`,`set_breath_detection_score`,`set_pulse_detection_score`,`set_emergency_call_score`,`set_remove_foreign_matters_score`,`set_cpr_score`,`set_interval_time_score_flg`,`set_press_frequency_score_flg`,`set_press_depth_score_flg`,`set_blow_size_score_flg`,`set_voice_remind_flg`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called by the adapter for each insert to fill the compiled statement; every index used
      // here must match a placeholder position in createQuery.
      @Override
      public void bind(SupportSQLiteStatement stmt, TrainRecordSetData value) {
        // A null Integer is written as SQL NULL instead of being unboxed, which would throw. A
        // present value is widened to long, so an identifier of 7 is bound as 7L.
        if (value.getIdentifier() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIdentifier());
        }
        // achievement_id is bound directly with no null branch, so this path never writes NULL
        // into it; it is also the column the lookup below filters on.
        stmt.bindLong(2, value.getAchievement_id());
        // Same null-or-long pattern as identifier; it repeats for each remaining column except
        // set_press_depth_score_flg at position 24.
        if (value.getSet_op_time() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSet_op_time());
        }
        if (value.getSet_interval_time() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSet_interval_time());
        }
        if (value.getSet_press_times() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSet_press_times());
        }
        if (value.getSet_blow_times() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSet_blow_times());
        }
        if (value.getSet_circle_times() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSet_circle_times());
        }
        if (value.getSet_blow_size_min() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSet_blow_size_min());
        }
        if (value.getSet_blow_size_max() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSet_blow_size_max());
        }
        if (value.getSet_press_frequency_min() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSet_press_frequency_min());
        }
        if (value.getSet_press_frequency_max() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getSet_press_frequency_max());
        }
        if (value.getSet_press_depth_min() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getSet_press_depth_min());
        }
        if (value.getSet_press_depth_max() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getSet_press_depth_max());
        }
        if (value.getSet_press_qualified_rate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSet_press_qualified_rate());
        }
        if (value.getSet_blow_qualified_rate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getSet_blow_qualified_rate());
        }
        if (value.getSet_consciousness_discrimination_score() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getSet_consciousness_discrimination_score());
        }
        if (value.getSet_breath_detection_score() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getSet_breath_detection_score());
        }
        if (value.getSet_pulse_detection_score() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSet_pulse_detection_score());
        }
        if (value.getSet_emergency_call_score() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getSet_emergency_call_score());
        }
        if (value.getSet_remove_foreign_matters_score() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getSet_remove_foreign_matters_score());
        }
        if (value.getSet_cpr_score() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getSet_cpr_score());
        }
        if (value.getSet_interval_time_score_flg() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getSet_interval_time_score_flg());
        }
        if (value.getSet_press_frequency_score_flg() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getSet_press_frequency_score_flg());
        }
        // Like achievement_id, this flag is bound with no null branch, so this path never writes
        // NULL into column 24, unlike its neighbours 23 and 25.
        stmt.bindLong(24, value.getSet_press_depth_score_flg());
        if (value.getSet_blow_size_score_flg() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getSet_blow_size_score_flg());
        }
        // Position 26 closes the list; the number of bind calls here must stay equal to the 26
        // placeholders in createQuery.
        if (value.getSet_voice_remind_flg() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getSet_voice_remind_flg());
        }
      }
    };
  }

  @Override
  public void insert(TrainRecordSetData data) {
    // Room rejects the call when the current thread is inside a suspending transaction, so this
    // blocking method is not mixed into that kind of transaction.
    __db.assertNotSuspendingTransaction();
    // The single insert is wrapped in a transaction so it either commits fully or is rolled back
    // by endTransaction when the adapter throws, for example on an ABORT conflict.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrainRecordSetData.insert(data);
      // Marked successful only after insert returns. If the insert threw, this line is skipped,
      // endTransaction in the finally block discards the write, and the exception still reaches
      // the caller.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction must run on every path; otherwise the transaction would stay open on this
      // thread and later database work would run inside it.
      __db.endTransaction();
    }
  }

  /**
   * This returns the full row whose achievement_id equals the argument, or null when none exists.
   * Each nullable column maps to a null Integer, and achievement_id and set_press_depth_score_flg
   * are always set from getInt.
   */
  @Override
  public TrainRecordSetData getAchievementIdTrainRecordSetData(int achievement_id) {
    // The row is matched on the achievement_id column.
    final String _sql = "SELECT * FROM TrainRecordSetData WHERE achievement_id = ?";
    // Borrows a pooled query object sized for one argument; it is handed back with release in the
    // finally block so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Arguments are 1-based, and the int id is widened to long, so achievement_id 12 binds as 12L
    // and matches a stored 12.
    _statement.bindLong(_argIndex, achievement_id);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned rather than a copied one, and null supplies no
    // cancellation signal, so the query cannot be cancelled from outside.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before any row is read, because SELECT * returns
      // columns in table order. A renamed or dropped column throws IllegalArgumentException here
      // instead of reading the wrong data.
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfAchievementId = CursorUtil.getColumnIndexOrThrow(_cursor, "achievement_id");
      final int _cursorIndexOfSetOpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "set_op_time");
      final int _cursorIndexOfSetIntervalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "set_interval_time");
      final int _cursorIndexOfSetPressTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "set_press_times");
      final int _cursorIndexOfSetBlowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "set_blow_times");
      final int _cursorIndexOfSetCircleTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "set_circle_times");
      final int _cursorIndexOfSetBlowSizeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "set_blow_size_min");
      final int _cursorIndexOfSetBlowSizeMax = CursorUtil.getColumnIndexOrThrow(_cursor, "set_blow_size_max");
      final int _cursorIndexOfSetPressFrequencyMin = CursorUtil.getColumnIndexOrThrow(_cursor, "set_press_frequency_min");
      final int _cursorIndexOfSetPressFrequencyMax = CursorUtil.getColumnIndexOrThrow(_cursor, "set_press_frequency_max");
      final int _cursorIndexOfSetPressDepthMin = CursorUtil.getColumnIndexOrThrow(_cursor, "set_press_depth_min");
      final int _cursorIndexOfSetPressDepthMax = CursorUtil.getColumnIndexOrThrow(_cursor, "set_press_depth_max");
      final int _cursorIndexOfSetPressQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "set_press_qualified_rate");
      final int _cursorIndexOfSetBlowQualifiedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "set_blow_qualified_rate");
      final int _cursorIndexOfSetConsciousnessDiscriminationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "set_consciousness_discrimination_score");
      final int _cursorIndexOfSetBreathDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "set_breath_detection_score");
      final int _cursorIndexOfSetPulseDetectionScore = CursorUtil.getColumnIndexOrThrow(_cursor, "set_pulse_detection_score");
      final int _cursorIndexOfSetEmergencyCallScore = CursorUtil.getColumnIndexOrThrow(_cursor, "set_emergency_call_score");
      final int _cursorIndexOfSetRemoveForeignMattersScore = CursorUtil.getColumnIndexOrThrow(_cursor, "set_remove_foreign_matters_score");
      final int _cursorIndexOfSetCprScore = CursorUtil.getColumnIndexOrThrow(_cursor, "set_cpr_score");
      final int _cursorIndexOfSetIntervalTimeScoreFlg = CursorUtil.getColumnIndexOrThrow(_cursor, "set_interval_time_score_flg");
      final int _cursorIndexOfSetPressFrequencyScoreFlg = CursorUtil.getColumnIndexOrThrow(_cursor, "set_press_frequency_score_flg");
      final int _cursorIndexOfSetPressDepthScoreFlg = CursorUtil.getColumnIndexOrThrow(_cursor, "set_press_depth_score_flg");
      final int _cursorIndexOfSetBlowSizeScoreFlg = CursorUtil.getColumnIndexOrThrow(_cursor, "set_blow_size_score_flg");
      final int _cursorIndexOfSetVoiceRemindFlg = CursorUtil.getColumnIndexOrThrow(_cursor, "set_voice_remind_flg");
      // Assigned exactly once on either branch of the moveToFirst test, which lets it stay final.
      final TrainRecordSetData _result;
      // Only the first matching row is mapped; any further rows with the same achievement_id are
      // ignored.
      if(_cursor.moveToFirst()) {
        // A fresh entity is filled field by field through setters, in the same column order the
        // insert uses.
        _result = new TrainRecordSetData();
        final Integer _tmpIdentifier;
        // An int cannot carry NULL, so isNull is checked first: a stored NULL identifier comes
        // back as null while a stored 0 comes back as 0.
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          // Values were bound as long but are read with getInt, so this round trip relies on each
          // stored value fitting in an int.
          _tmpIdentifier = _cursor.getInt(_cursorIndexOfIdentifier);
        }
        _result.setIdentifier(_tmpIdentifier);
        // Read with getInt and no isNull check, matching the unconditional bind on insert; the
        // primitive value goes straight to the setter.
        _result.setAchievement_id(_cursor.getInt(_cursorIndexOfAchievementId));
        // Each following nullable column repeats the isNull-then-getInt pattern, so a NULL
        // set_op_time stays null rather than turning into a number.
        final Integer _tmpSet_op_time;
        if (_cursor.isNull(_cursorIndexOfSetOpTime)) {
          _tmpSet_op_time = null;
        } else {
          _tmpSet_op_time = _cursor.getInt(_cursorIndexOfSetOpTime);
        }
        _result.setSet_op_time(_tmpSet_op_time);
        final Integer _tmpSet_interval_time;
        if (_cursor.isNull(_cursorIndexOfSetIntervalTime)) {
          _tmpSet_interval_time = null;
        } else {
          _tmpSet_interval_time = _cursor.getInt(_cursorIndexOfSetIntervalTime);
        }
        _result.setSet_interval_time(_tmpSet_interval_time);
        final Integer _tmpSet_press_times;
        if (_cursor.isNull(_cursorIndexOfSetPressTimes)) {
          _tmpSet_press_times = null;
        } else {
          _tmpSet_press_times = _cursor.getInt(_cursorIndexOfSetPressTimes);
        }
        _result.setSet_press_times(_tmpSet_press_times);
        final Integer _tmpSet_blow_times;
        if (_cursor.isNull(_cursorIndexOfSetBlowTimes)) {
          _tmpSet_blow_times = null;
        } else {
          _tmpSet_blow_times = _cursor.getInt(_cursorIndexOfSetBlowTimes);
        }
        _result.setSet_blow_times(_tmpSet_blow_times);
        final Integer _tmpSet_circle_times;
        if (_cursor.isNull(_cursorIndexOfSetCircleTimes)) {
          _tmpSet_circle_times = null;
        } else {
          _tmpSet_circle_times = _cursor.getInt(_cursorIndexOfSetCircleTimes);
        }
        _result.setSet_circle_times(_tmpSet_circle_times);
        final Integer _tmpSet_blow_size_min;
        if (_cursor.isNull(_cursorIndexOfSetBlowSizeMin)) {
          _tmpSet_blow_size_min = null;
        } else {
          _tmpSet_blow_size_min = _cursor.getInt(_cursorIndexOfSetBlowSizeMin);
        }
        _result.setSet_blow_size_min(_tmpSet_blow_size_min);
        final Integer _tmpSet_blow_size_max;
        if (_cursor.isNull(_cursorIndexOfSetBlowSizeMax)) {
          _tmpSet_blow_size_max = null;
        } else {
          _tmpSet_blow_size_max = _cursor.getInt(_cursorIndexOfSetBlowSizeMax);
        }
        _result.setSet_blow_size_max(_tmpSet_blow_size_max);
        final Integer _tmpSet_press_frequency_min;
        if (_cursor.isNull(_cursorIndexOfSetPressFrequencyMin)) {
          _tmpSet_press_frequency_min = null;
        } else {
          _tmpSet_press_frequency_min = _cursor.getInt(_cursorIndexOfSetPressFrequencyMin);
        }
        _result.setSet_press_frequency_min(_tmpSet_press_frequency_min);
        final Integer _tmpSet_press_frequency_max;
        if (_cursor.isNull(_cursorIndexOfSetPressFrequencyMax)) {
          _tmpSet_press_frequency_max = null;
        } else {
          _tmpSet_press_frequency_max = _cursor.getInt(_cursorIndexOfSetPressFrequencyMax);
        }
        _result.setSet_press_frequency_max(_tmpSet_press_frequency_max);
        final Integer _tmpSet_press_depth_min;
        if (_cursor.isNull(_cursorIndexOfSetPressDepthMin)) {
          _tmpSet_press_depth_min = null;
        } else {
          _tmpSet_press_depth_min = _cursor.getInt(_cursorIndexOfSetPressDepthMin);
        }
        _result.setSet_press_depth_min(_tmpSet_press_depth_min);
        final Integer _tmpSet_press_depth_max;
        if (_cursor.isNull(_cursorIndexOfSetPressDepthMax)) {
          _tmpSet_press_depth_max = null;
        } else {
          _tmpSet_press_depth_max = _cursor.getInt(_cursorIndexOfSetPressDepthMax);
        }
        _result.setSet_press_depth_max(_tmpSet_press_depth_max);
        final Integer _tmpSet_press_qualified_rate;
        if (_cursor.isNull(_cursorIndexOfSetPressQualifiedRate)) {
          _tmpSet_press_qualified_rate = null;
        } else {
          _tmpSet_press_qualified_rate = _cursor.getInt(_cursorIndexOfSetPressQualifiedRate);
        }
        _result.setSet_press_qualified_rate(_tmpSet_press_qualified_rate);
        final Integer _tmpSet_blow_qualified_rate;
        if (_cursor.isNull(_cursorIndexOfSetBlowQualifiedRate)) {
          _tmpSet_blow_qualified_rate = null;
        } else {
          _tmpSet_blow_qualified_rate = _cursor.getInt(_cursorIndexOfSetBlowQualifiedRate);
        }
        _result.setSet_blow_qualified_rate(_tmpSet_blow_qualified_rate);
        final Integer _tmpSet_consciousness_discrimination_score;
        if (_cursor.isNull(_cursorIndexOfSetConsciousnessDiscriminationScore)) {
          _tmpSet_consciousness_discrimination_score = null;
        } else {
          _tmpSet_consciousness_discrimination_score = _cursor.getInt(_cursorIndexOfSetConsciousnessDiscriminationScore);
        }
        _result.setSet_consciousness_discrimination_score(_tmpSet_consciousness_discrimination_score);
        final Integer _tmpSet_breath_detection_score;
        if (_cursor.isNull(_cursorIndexOfSetBreathDetectionScore)) {
          _tmpSet_breath_detection_score = null;
        } else {
          _tmpSet_breath_detection_score = _cursor.getInt(_cursorIndexOfSetBreathDetectionScore);
        }
        _result.setSet_breath_detection_score(_tmpSet_breath_detection_score);
        final Integer _tmpSet_pulse_detection_score;
        if (_cursor.isNull(_cursorIndexOfSetPulseDetectionScore)) {
          _tmpSet_pulse_detection_score = null;
        } else {
          _tmpSet_pulse_detection_score = _cursor.getInt(_cursorIndexOfSetPulseDetectionScore);
        }
        _result.setSet_pulse_detection_score(_tmpSet_pulse_detection_score);
        final Integer _tmpSet_emergency_call_score;
        if (_cursor.isNull(_cursorIndexOfSetEmergencyCallScore)) {
          _tmpSet_emergency_call_score = null;
        } else {
          _tmpSet_emergency_call_score = _cursor.getInt(_cursorIndexOfSetEmergencyCallScore);
        }
        _result.setSet_emergency_call_score(_tmpSet_emergency_call_score);
        final Integer _tmpSet_remove_foreign_matters_score;
        if (_cursor.isNull(_cursorIndexOfSetRemoveForeignMattersScore)) {
          _tmpSet_remove_foreign_matters_score = null;
        } else {
          _tmpSet_remove_foreign_matters_score = _cursor.getInt(_cursorIndexOfSetRemoveForeignMattersScore);
        }
        _result.setSet_remove_foreign_matters_score(_tmpSet_remove_foreign_matters_score);
        final Integer _tmpSet_cpr_score;
        if (_cursor.isNull(_cursorIndexOfSetCprScore)) {
          _tmpSet_cpr_score = null;
        } else {
          _tmpSet_cpr_score = _cursor.getInt(_cursorIndexOfSetCprScore);
        }
        _result.setSet_cpr_score(_tmpSet_cpr_score);
        final Integer _tmpSet_interval_time_score_flg;
        if (_cursor.isNull(_cursorIndexOfSetIntervalTimeScoreFlg)) {
          _tmpSet_interval_time_score_flg = null;
        } else {
          _tmpSet_interval_time_score_flg = _cursor.getInt(_cursorIndexOfSetIntervalTimeScoreFlg);
        }
        _result.setSet_interval_time_score_flg(_tmpSet_interval_time_score_flg);
        final Integer _tmpSet_press_frequency_score_flg;
        if (_cursor.isNull(_cursorIndexOfSetPressFrequencyScoreFlg)) {
          _tmpSet_press_frequency_score_flg = null;
        } else {
          _tmpSet_press_frequency_score_flg = _cursor.getInt(_cursorIndexOfSetPressFrequencyScoreFlg);
        }
        _result.setSet_press_frequency_score_flg(_tmpSet_press_frequency_score_flg);
        // The second column read without isNull, mirroring its unconditional bind at position 24
        // on insert.
        _result.setSet_press_depth_score_flg(_cursor.getInt(_cursorIndexOfSetPressDepthScoreFlg));
        final Integer _tmpSet_blow_size_score_flg;
        if (_cursor.isNull(_cursorIndexOfSetBlowSizeScoreFlg)) {
          _tmpSet_blow_size_score_flg = null;
        } else {
          _tmpSet_blow_size_score_flg = _cursor.getInt(_cursorIndexOfSetBlowSizeScoreFlg);
        }
        _result.setSet_blow_size_score_flg(_tmpSet_blow_size_score_flg);
        final Integer _tmpSet_voice_remind_flg;
        if (_cursor.isNull(_cursorIndexOfSetVoiceRemindFlg)) {
          _tmpSet_voice_remind_flg = null;
        } else {
          _tmpSet_voice_remind_flg = _cursor.getInt(_cursorIndexOfSetVoiceRemindFlg);
        }
        // Last of the 26 columns; after this the entity holds every column of the first matching
        // row.
        _result.setSet_voice_remind_flg(_tmpSet_voice_remind_flg);
      } else {
        // No row matched, so the caller gets null rather than an empty entity and must check for
        // it.
        _result = null;
      }
      // Returning inside try still runs the finally block, so the cursor and statement are
      // released after the result is built.
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and this runs whether
      // mapping finished or threw.
      _cursor.close();
      // Releases the pooled query so a later acquire can reuse it; _statement must not be used
      // after this point.
      _statement.release();
    }
  }
}
