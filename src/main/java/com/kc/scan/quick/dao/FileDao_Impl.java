/*
 * Implements FileDao on Room: each write runs its bound statement inside a transaction, and each
 * read runs a SQL query and maps cursor rows back to FileDaoBean. Insert and update share
 * __bindFileDaoBean, so both write the eleven columns in the same order, while delete binds only
 * id. Seen from Kotlin every method is a suspend function: CoroutinesRoom.execute runs the
 * Callable on Room's dispatcher and resumes the Continuation with its result. Reads pass a
 * cancellation signal so that a cancelled coroutine stops the query.
 */
package com.kc.scan.quick.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDao_Impl implements FileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FileDaoBean> __insertionAdapterOfFileDaoBean;

  private final EntityDeletionOrUpdateAdapter<FileDaoBean> __deletionAdapterOfFileDaoBean;

  private final EntityDeletionOrUpdateAdapter<FileDaoBean> __updateAdapterOfFileDaoBean;

  public FileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileDaoBean = new EntityInsertionAdapter<FileDaoBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid; any other id
        // replaces the row with that id, because OR REPLACE deletes the conflicting row first. An
        // id of 0 inserts a new row, and an id of 5 overwrites row 5.
        return "INSERT OR REPLACE INTO `file` (`id`,`isFolder`,`title`,`fileDaoBeans`,`creatTime`,`updateTime`,`images`,`type`,`level`,`cardType`,`isChoose`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDaoBean value) {
        __bindFileDaoBean(stmt, value);
      }
    };
    this.__deletionAdapterOfFileDaoBean = new EntityDeletionOrUpdateAdapter<FileDaoBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `file` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDaoBean value) {
        // Only the key is bound, so the row is found by id alone; an id with no row deletes
        // nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFileDaoBean = new EntityDeletionOrUpdateAdapter<FileDaoBean>(__db) {
      @Override
      public String createQuery() {
        // Both the new id (parameter 1) and the key (parameter 12) come from the same getId, so
        // the row keeps its id while every other column is overwritten.
        return "UPDATE OR REPLACE `file` SET `id` = ?,`isFolder` = ?,`title` = ?,`fileDaoBeans` = ?,`creatTime` = ?,`updateTime` = ?,`images` = ?,`type` = ?,`level` = ?,`cardType` = ?,`isChoose` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDaoBean value) {
        __bindFileDaoBean(stmt, value);
        // Parameter 12 is the WHERE key, bound after the eleven columns set by the shared binder.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  // Binds the eleven columns in the order of the INSERT and UPDATE column lists; changing a list
  // without changing this method puts values in the wrong columns.
  private static void __bindFileDaoBean(SupportSQLiteStatement stmt, FileDaoBean value) {
    stmt.bindLong(1, value.getId());
    final int _tmp = value.isFolder() ? 1 : 0;
    stmt.bindLong(2, _tmp);
    stmt.bindString(3, value.getTitle());
    stmt.bindString(4, value.getFileDaoBeans());
    // The two times are nullable and are stored as NULL rather than as 0.
    if (value.getCreatTime() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, value.getCreatTime());
    }
    if (value.getUpdateTime() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, value.getUpdateTime());
    }
    stmt.bindString(7, value.getImages());
    stmt.bindLong(8, value.getType());
    stmt.bindLong(9, value.getLevel());
    stmt.bindString(10, value.getCardType());
    final int _tmp_1 = value.isChoose() ? 1 : 0;
    stmt.bindLong(11, _tmp_1);
  }

  @Override
  public Object insertFile(final FileDaoBean fileDaoBean, final Continuation<? super Long> continuation) {
    // true makes Room run this on its transaction dispatcher, which serializes it with the other
    // writes.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId returns the row's rowid, which is the newly assigned id when the
          // bean's id was 0.
          long _result = __insertionAdapterOfFileDaoBean.insertAndReturnId(fileDaoBean);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction commits only if setTransactionSuccessful ran; an exception skips that
          // mark and the write is rolled back.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteFile(final FileDaoBean fileDaoBean, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfFileDaoBean.handle(fileDaoBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateFile(final FileDaoBean fileDaoBean, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfFileDaoBean.handle(fileDaoBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryFile(final int id, final Continuation<? super FileDaoBean> continuation) {
    final String _sql = "SELECT * FROM file WHERE id = ?";
    // The pool hands out a query with one argument slot; it must be released, which the finally
    // below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FileDaoBean>() {
      @Override
      public FileDaoBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final FileDaoBean _result;
          // Only the first row is read, and no match gives null to the caller.
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comKcScanQuickDaoFileDaoBean(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement goes back to Room's pool after the cursor closes, even when mapping
          // throws.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryFileTile(final String title,
      final Continuation<? super List<FileDaoBean>> continuation) {
    // SQLite sorts NULL lowest, so rows with no creatTime come last; the title match is exact and
    // case-sensitive.
    final String _sql = "SELECT * FROM file WHERE title = ? ORDER BY creatTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, title);
    return __queryList(_statement, continuation);
  }

  @Override
  public Object queryFileAll(final Continuation<? super List<FileDaoBean>> continuation) {
    // There is no ORDER BY, so rows come in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM file";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement, continuation);
  }

  // Shared by both list queries; an empty result gives an empty list, never null.
  private Object __queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<FileDaoBean>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FileDaoBean>>() {
      @Override
      public List<FileDaoBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count up front, and moveToNext starts before the first
          // row, so every row is read.
          final List<FileDaoBean> _result = new ArrayList<FileDaoBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comKcScanQuickDaoFileDaoBean(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Each column is looked up by name and a missing one throws, so a table without any of these
  // columns fails the read instead of leaving a field unset.
  private FileDaoBean __entityCursorConverter_comKcScanQuickDaoFileDaoBean(Cursor cursor) {
    final FileDaoBean _entity = new FileDaoBean();
    _entity.setId(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
    _entity.setFolder(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isFolder")) != 0);
    _entity.setTitle(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")));
    _entity.setFileDaoBeans(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "fileDaoBeans")));
    final int _cursorIndexOfCreatTime = CursorUtil.getColumnIndexOrThrow(cursor, "creatTime");
    // isNull is checked first because getLong would read NULL as 0, which would lose the
    // difference from a stored 0.
    if (cursor.isNull(_cursorIndexOfCreatTime)) {
      _entity.setCreatTime(null);
    } else {
      _entity.setCreatTime(cursor.getLong(_cursorIndexOfCreatTime));
    }
    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
    if (cursor.isNull(_cursorIndexOfUpdateTime)) {
      _entity.setUpdateTime(null);
    } else {
      _entity.setUpdateTime(cursor.getLong(_cursorIndexOfUpdateTime));
    }
    _entity.setImages(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "images")));
    _entity.setType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "type")));
    _entity.setLevel(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "level")));
    _entity.setCardType(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "cardType")));
    _entity.setChoose(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isChoose")) != 0);
    return _entity;
  }
}
