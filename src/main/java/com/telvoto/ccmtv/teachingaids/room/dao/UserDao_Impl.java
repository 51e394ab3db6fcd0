/*
 * Saves and looks up logged-in users through Room. insert writes all nine columns in one
 * transaction; text fields go through bindText, while the user type is bound on its own because it
 * may be null. user(username) returns LiveData that runs its query again whenever UserEntity
 * changes and maps the first matching row. On that read textOf turns NULL text into "", except for
 * uid, which is read directly.
 */
package com.telvoto.ccmtv.teachingaids.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telvoto.ccmtv.teachingaids.room.entity.UserEntity;

import java.util.concurrent.Callable;

/**
 * Implementation of UserDao over the UserEntity table (9 columns, uid the text primary key).
 */
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE, as the DAO asks: a second login of the same uid overwrites its row.
        return "INSERT OR REPLACE INTO `UserEntity` (`uid`,`hosid`,`username`,`realname`,`phonenumber`,`sex`,`ccmtv_uid`,`pwd`,`mnjj_usertype`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Positions follow the column list of the INSERT above; reordering either side puts values
        // into the wrong columns.
        bindText(stmt, 1, value.getUid());
        bindText(stmt, 2, value.getHosid());
        bindText(stmt, 3, value.getUsername());
        bindText(stmt, 4, value.getRealname());
        bindText(stmt, 5, value.getPhonenumber());
        bindText(stmt, 6, value.getSex());
        bindText(stmt, 7, value.getCcmtv_uid());
        bindText(stmt, 8, value.getPwd());
        // The user type is the only nullable field in the entity: null binds SQL NULL, any other
        // value binds as a long.
        if (value.getMnjj_usertype() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMnjj_usertype());
        }
      }
    };
  }

  /**
   * A null string becomes SQL NULL; any other value is bound as text at that position.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(UserEntity userEntity) {
    // Room throws here if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row id is not returned; under OR REPLACE a row with the same uid primary key is
      // deleted and this one written, so a repeat login keeps one row per uid.
      __insertionAdapterOfUserEntity.insert(userEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits the row with this username, or null when there is none, and again on every change to
   * UserEntity while observed.
   */
  @Override
  public LiveData<UserEntity> user(String username) {
    // username is not a key of the entity, so several rows can match; only the first the cursor
    // returns is mapped.
    final String _sql = "SELECT * FROM UserEntity WHERE username=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and `username = NULL` matches no row, so the LiveData then emits
    // null.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Runs the Callable on Room's query executor after each change to UserEntity while the
    // LiveData has active observers, without wrapping it in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"UserEntity"}, false, new Callable<UserEntity>() {
      @Override
      public UserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfHosid = CursorUtil.getColumnIndexOrThrow(_cursor, "hosid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfRealname = CursorUtil.getColumnIndexOrThrow(_cursor, "realname");
          final int _cursorIndexOfPhonenumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phonenumber");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfCcmtvUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ccmtv_uid");
          final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
          final int _cursorIndexOfMnjjUsertype = CursorUtil.getColumnIndexOrThrow(_cursor, "mnjj_usertype");
          final UserEntity _result;
          // No matching row gives null rather than an empty entity.
          if(_cursor.moveToFirst()) {
            _result = new UserEntity();
            // uid is read directly, without the "" fallback that the other text columns get.
            _result.setUid(_cursor.getString(_cursorIndexOfUid));
            _result.setHosid(textOf(_cursor, _cursorIndexOfHosid));
            _result.setUsername(textOf(_cursor, _cursorIndexOfUsername));
            _result.setRealname(textOf(_cursor, _cursorIndexOfRealname));
            _result.setPhonenumber(textOf(_cursor, _cursorIndexOfPhonenumber));
            _result.setSex(textOf(_cursor, _cursorIndexOfSex));
            _result.setCcmtv_uid(textOf(_cursor, _cursorIndexOfCcmtvUid));
            _result.setPwd(textOf(_cursor, _cursorIndexOfPwd));
            final Integer _tmpMnjj_usertype;
            // The user type field is an Int?, so a NULL column stays null rather than becoming 0.
            if (_cursor.isNull(_cursorIndexOfMnjjUsertype)) {
              _tmpMnjj_usertype = null;
            } else {
              _tmpMnjj_usertype = _cursor.getInt(_cursorIndexOfMnjjUsertype);
            }
            _result.setMnjj_usertype(_tmpMnjj_usertype);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is shared by every run of call(), so it is released only when this Callable
      // is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The entity's text fields are non-null, so a NULL column reads back as "".
  private static String textOf(Cursor cursor, int index) {
    return cursor.isNull(index) ? "" : cursor.getString(index);
  }
}
