/*
 * Room database implementation for one table, `file`, at schema version 2. createOpenHelper builds
 * a RoomOpenHelper delegate that creates, drops and validates that table and passes lifecycle
 * events on to any registered callbacks. It then hands the delegate to the configured SQLite
 * helper factory. The invalidation tracker watches only `file`, clearAllTables empties it, and
 * FileDao hands out one shared FileDao_Impl created on first use.
 */
package com.kc.scan.quick.dao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.util.TableInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unlocked read in FileDao() sees a fully built instance published by
  // another thread.
  public volatile FileDao _fileDao;

  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The 2 is the schema version; the identity hash strings passed after the delegate let the
    // helper tell whether the stored schema matches this one.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The columns here must match onValidateSchema exactly; creatTime and updateTime are the
        // only nullable columns, and id autoincrements.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFolder` INTEGER NOT NULL, `title` TEXT NOT NULL, `fileDaoBeans` TEXT NOT NULL, `creatTime` INTEGER, `updateTime` INTEGER, `images` TEXT NOT NULL, `type` INTEGER NOT NULL, `level` INTEGER NOT NULL, `cardType` TEXT NOT NULL, `isChoose` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the identity hash, the same string given to RoomOpenHelper, so a schema
        // change requires both to change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6cab8e879e20970e0cd3cfeecca83fb7')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `file`");
        // Callbacks hear onDestructiveMigration only after the table is gone, so they learn that
        // the stored rows were lost.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker and callbacks run, so both of them see the open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Expected shape per column: type, not-null flag, primary-key position (1 for id, 0 for
        // the rest) and no default value.
        final HashMap<String, TableInfo.Column> _columnsFile = new HashMap<String, TableInfo.Column>(11);
        _columnsFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFile.put("isFolder", new TableInfo.Column("isFolder", "INTEGER", true, 0, null, 1));
        _columnsFile.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsFile.put("fileDaoBeans", new TableInfo.Column("fileDaoBeans", "TEXT", true, 0, null, 1));
        _columnsFile.put("creatTime", new TableInfo.Column("creatTime", "INTEGER", false, 0, null, 1));
        _columnsFile.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, 1));
        _columnsFile.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, 1));
        _columnsFile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsFile.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, 1));
        _columnsFile.put("cardType", new TableInfo.Column("cardType", "TEXT", true, 0, null, 1));
        _columnsFile.put("isChoose", new TableInfo.Column("isChoose", "INTEGER", true, 0, null, 1));
        // The table is expected to have no foreign keys and no indices, so an existing table with
        // either fails the check below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFile = new TableInfo("file", _columnsFile, _foreignKeysFile, _indicesFile);
        final TableInfo _existingFile = TableInfo.read(_db, "file");
        // Any mismatch, for example title turning nullable, fails validation with a message that
        // shows the expected and found schemas side by side.
        if (! _infoFile.equals(_existingFile)) {
          return new RoomOpenHelper.ValidationResult(false, "file(com.kc.scan.quick.dao.FileDaoBean).\n"
                  + " Expected:\n" + _infoFile + "\n"
                  + " Found:\n" + _existingFile);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }
    }, "6cab8e879e20970e0cd3cfeecca83fb7", "1e854f945772a3b96715722430a22514");
    // The helper built here gets the database name and uses _openHelper as its callback, so its
    // create and open events reach the delegate above.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _utilConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _utilConfig.name(configuration.name);
    _utilConfig.callback(_openHelper);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _utilConfig.build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables or views to map.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "file");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since the delete, checkpoint and VACUUM below do blocking
    // disk work.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `file`");
      super.setTransactionSuccessful();
    } finally {
      // Checkpoint and VACUUM sit in finally so they run even when the delete throws.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped while an enclosing transaction is still open, because SQLite rejects
      // VACUUM inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FileDao FileDao() {
    // Fast path without locking; the locked recheck makes sure that only one FileDao_Impl is ever
    // created for this database.
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized(this) {
        if(_fileDao == null) {
          _fileDao = new FileDao_Impl(this);
        }
        return _fileDao;
      }
    }
  }
}
