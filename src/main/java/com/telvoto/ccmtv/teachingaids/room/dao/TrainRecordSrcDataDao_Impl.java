/*
 * Reads and writes TrainRecordSrcData rows through Room. insert and update each run in their own
 * transaction and share bindRow for positions 1 to 4; the update binds identifier once more as its
 * WHERE argument. Queries take one of two paths: liveFirstRow wraps a statement in LiveData that
 * runs again whenever the table changes, while firstRow runs once on the calling thread. Both map
 * rows through readFirst, which reads only the first row, so a query matching several rows yields
 * just the one the cursor returns first.
 */
package com.telvoto.ccmtv.teachingaids.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSrcData;

import java.util.concurrent.Callable;

/**
 * Implementation of TrainRecordSrcDataDao over the TrainRecordSrcData table (identifier, uid,
 * achievement_id, data), the table TrainRecordDatabase_Impl creates.
 */
public final class TrainRecordSrcDataDao_Impl implements TrainRecordSrcDataDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and its binding; insert() drives it with one entity at a time.
   */
  private final EntityInsertionAdapter<TrainRecordSrcData> __insertionAdapterOfTrainRecordSrcData;

  private final EntityDeletionOrUpdateAdapter<TrainRecordSrcData> __updateAdapterOfTrainRecordSrcData;

  public TrainRecordSrcDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrainRecordSrcData = new EntityInsertionAdapter<TrainRecordSrcData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE, as the DAO asks.
        return "INSERT OR REPLACE INTO `TrainRecordSrcData` (`identifier`,`uid`,`achievement_id`,`data`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainRecordSrcData value) {
        bindRow(stmt, value);
      }
    };
    // The row is found by identifier, bound again at position 5.
    this.__updateAdapterOfTrainRecordSrcData = new EntityDeletionOrUpdateAdapter<TrainRecordSrcData>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict throws out of update() before
        // setTransactionSuccessful, so endTransaction rolls the whole batch back.
        return "UPDATE OR ABORT `TrainRecordSrcData` SET `identifier` = ?,`uid` = ?,`achievement_id` = ?,`data` = ? WHERE `identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainRecordSrcData value) {
        bindRow(stmt, value);
        // A null identifier binds NULL here, and in SQL `identifier = NULL` is never true, so such
        // an entity updates no row and raises no error.
        if (value.getIdentifier() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getIdentifier());
        }
      }
    };
  }

  // Positions 1 to 4 in the column order of both statements.
  private static void bindRow(SupportSQLiteStatement stmt, TrainRecordSrcData value) {
    // Each nullable field binds SQL NULL explicitly, so all four positions are set on every call.
    if (value.getIdentifier() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getIdentifier());
    }
    if (value.getUid() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getUid());
    }
    // Bound with no null branch, unlike the other three columns.
    stmt.bindLong(3, value.getAchievement_id());
    if (value.getData() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getData());
    }
  }

  @Override
  public long insert(TrainRecordSrcData trainRecordSrcData) {
    // Room throws here if this blocking call is made inside a suspending transaction, before any
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE, a row that conflicts is deleted and the new one inserted, and the id
      // returned is that of the inserted row.
      long _result = __insertionAdapterOfTrainRecordSrcData.insertAndReturnId(trainRecordSrcData);
      // Without this mark endTransaction rolls back, so an exception from the insert leaves the
      // table unchanged.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TrainRecordSrcData... trainRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per element in the one transaction, so an exception on any element
      // rolls back the ones before it; the count of changed rows is discarded.
      __updateAdapterOfTrainRecordSrcData.handleMultiple(trainRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<TrainRecordSrcData> getAll() {
    final String _sql = "SELECT * FROM TrainRecordSrcData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the first row of the table is mapped, so callers get one entity, or null for an empty
    // table, however many rows exist.
    return liveFirstRow(_statement);
  }

  @Override
  public LiveData<TrainRecordSrcData> loadAllByUIds(int[] uid) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The ints are matched against the identifier column, not the uid column.
    _stringBuilder.append("SELECT * FROM TrainRecordSrcData where identifier in (");
    final int _inputSize = uid.length;
    // One placeholder per element: for {3, 7} the SQL becomes `... in (?,?)`, with 3 bound at 1
    // and 7 at 2 by the loop below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (int _item : uid) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return liveFirstRow(_statement);
  }

  @Override
  public TrainRecordSrcData getUidTrainRecordSrcData(int uid) {
    final String _sql = "SELECT * FROM TrainRecordSrcData where identifier in (?)";
    // A one-element IN is the same as `identifier = ?`; as elsewhere, the match is on identifier.
    return firstRow(_sql, uid);
  }

  @Override
  public TrainRecordSrcData getAchievementIdTrainRecordSrcData(int achievement_id) {
    final String _sql = "SELECT * FROM TrainRecordSrcData where achievement_id in (?)";
    // Several records can share an achievement_id, and only the first row the cursor returns is
    // mapped.
    return firstRow(_sql, achievement_id);
  }

  // Runs a one-argument query on the calling thread and maps its first row, or returns null.
  private TrainRecordSrcData firstRow(String _sql, int arg) {
    // Pooled statement, returned to Room's pool in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, arg);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null means no cancellation signal,
    // so the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readFirst(_cursor);
    } finally {
      // Runs on success and on exception alike, so the cursor is closed and the statement released
      // even when readFirst throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Emits the first row (or null) and again on every change to TrainRecordSrcData while observed.
  private LiveData<TrainRecordSrcData> liveFirstRow(final RoomSQLiteQuery _statement) {
    // The LiveData watches this one table and, while it has active observers, runs the Callable on
    // Room's query executor after each change; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TrainRecordSrcData"}, false, new Callable<TrainRecordSrcData>() {
      @Override
      public TrainRecordSrcData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readFirst(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused by every run of call(), so it is released only when this Callable
      // is garbage-collected, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private static TrainRecordSrcData readFirst(Cursor _cursor) {
    // Indexes are looked up before moving, so a result without one of these columns throws even
    // when it has no rows.
    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
    final int _cursorIndexOfAchievementId = CursorUtil.getColumnIndexOrThrow(_cursor, "achievement_id");
    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
    // An empty result maps to null: that is what the LiveData emits and what firstRow returns.
    if (!_cursor.moveToFirst()) {
      return null;
    }
    final TrainRecordSrcData _result = new TrainRecordSrcData();
    // identifier is nullable in the entity, so a NULL column stays null rather than becoming a
    // number.
    if (_cursor.isNull(_cursorIndexOfIdentifier)) {
      _result.setIdentifier(null);
    } else {
      _result.setIdentifier(_cursor.getInt(_cursorIndexOfIdentifier));
    }
    // uid and data are non-null in the entity, so a NULL column reads back as "".
    _result.setUid(_cursor.isNull(_cursorIndexOfUid) ? "" : _cursor.getString(_cursorIndexOfUid));
    // Read without the null check the other columns get.
    _result.setAchievement_id(_cursor.getInt(_cursorIndexOfAchievementId));
    _result.setData(_cursor.isNull(_cursorIndexOfData) ? "" : _cursor.getString(_cursorIndexOfData));
    return _result;
  }
}
