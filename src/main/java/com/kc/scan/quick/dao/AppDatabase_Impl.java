package com.kc.scan.quick.dao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u9c45u7229u9f15u98b1u9b1au9f15.u7229u98b1_2;
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u9c45u7229u9f15u98b1u9b1au9f15.u8c9cu9b1au9dd9_2;
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u9c45u7229u9f15u98b1u9b1au9f15.u9b1au98b1_2;
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u9c45u7229u9f15u98b1u9b1au9f15.u9c45u9f47u7675u7c3eu8836.u9f98u9c45u7c72u7cf4u8c9cu9c45_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile FileDao _fileDao;

  @Override
  public u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e createOpenHelper(u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u9c45u7229u9f15u98b1u9b1au9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e configuration) {
    final u8c9cu9b1au9dd9_2 _openHelper = new u8c9cu9b1au9dd9_2(configuration, new u8c9cu9b1au9dd9_2.u8836u9c45u9f15(1) {
      @Override
      public void createAllTables(u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72 _db) {
        // Only creatTime and updateTime may be null; the flags in onValidateSchema must change
        // with this statement, or validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFolder` INTEGER NOT NULL, `title` TEXT NOT NULL, `fileDaoBeans` TEXT NOT NULL, `creatTime` INTEGER, `updateTime` INTEGER, `images` TEXT NOT NULL, `type` INTEGER NOT NULL, `level` INTEGER NOT NULL, `cardType` TEXT NOT NULL, `isChoose` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash string passed after the callback; a mismatch between
        // the stored and expected hash is how a changed schema is detected.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6cab8e879e20970e0cd3cfeecca83fb7')");
      }

      @Override
      public void dropAllTables(u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72 _db) {
        _db.execSQL("DROP TABLE IF EXISTS `file`");
        // mCallbacks may be null when none were registered. The size is read once, so the loop
        // does not re-query it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((u7229u98b1_2.u9b1au9b1au9dd9u8c9cu7c72) mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((u7229u98b1_2.u9b1au9b1au9dd9u8c9cu7c72) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72 _db) {
        // mDatabase is set before the tracker starts and before callbacks run, so that both see
        // the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((u7229u98b1_2.u9b1au9b1au9dd9u8c9cu7c72) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72 _db) {
        u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u9c45u7229u9f15u98b1u9b1au9f15.u9c45u9f47u7675u7c3eu8836.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.蠶鱅鼕(_db);
      }

      @Override
      public u8c9cu9b1au9dd9_2.u9b1au9b1au9dd9u8c9cu7c72 onValidateSchema(
          u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72 _db) {
        // Initial capacity 11 matches the eleven columns of the file table.
        final HashMap<String, u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15> _columnsFile = new HashMap<String, u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15>(11);
        // The third argument is the not-null flag and the fourth is the primary key position; id
        // is the only key column (1), and the rest are 0.
        _columnsFile.put("id", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("id", "INTEGER", true, 1, null, 1));
        _columnsFile.put("isFolder", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("isFolder", "INTEGER", true, 0, null, 1));
        _columnsFile.put("title", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("title", "TEXT", true, 0, null, 1));
        _columnsFile.put("fileDaoBeans", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("fileDaoBeans", "TEXT", true, 0, null, 1));
        _columnsFile.put("creatTime", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("creatTime", "INTEGER", false, 0, null, 1));
        _columnsFile.put("updateTime", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("updateTime", "INTEGER", false, 0, null, 1));
        _columnsFile.put("images", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("images", "TEXT", true, 0, null, 1));
        _columnsFile.put("type", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("type", "INTEGER", true, 0, null, 1));
        _columnsFile.put("level", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("level", "INTEGER", true, 0, null, 1));
        _columnsFile.put("cardType", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("cardType", "TEXT", true, 0, null, 1));
        _columnsFile.put("isChoose", new u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8836u9c45u9f15("isChoose", "INTEGER", true, 0, null, 1));
        final HashSet<u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u9b1au9b1au9dd9u8c9cu7c72> _foreignKeysFile = new HashSet<u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u9b1au9b1au9dd9u8c9cu7c72>(0);
        final HashSet<u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2> _indicesFile = new HashSet<u9f98u9c45u7c72u7cf4u8c9cu9c45_2.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2>(0);
        final u9f98u9c45u7c72u7cf4u8c9cu9c45_2 _infoFile = new u9f98u9c45u7c72u7cf4u8c9cu9c45_2("file", _columnsFile, _foreignKeysFile, _indicesFile);
        final u9f98u9c45u7c72u7cf4u8c9cu9c45_2 _existingFile = u9f98u9c45u7c72u7cf4u8c9cu9c45_2.蠶鱅鼕(_db, "file");
        // Any difference from the table read from disk yields a failed result that carries the
        // expected and found descriptions for the error message.
        if (! _infoFile.equals(_existingFile)) {
          return new u8c9cu9b1au9dd9_2.u9b1au9b1au9dd9u8c9cu7c72(false, "file(com.kc.scan.quick.dao.FileDaoBean).\n"
                  + " Expected:\n" + _infoFile + "\n"
                  + " Found:\n" + _existingFile);
        }
        return new u8c9cu9b1au9dd9_2.u9b1au9b1au9dd9u8c9cu7c72(true, null);
      }

      @Override
      public void onPostMigrate(u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72 _db) {
      }
    }, "6cab8e879e20970e0cd3cfeecca83fb7", "1e854f945772a3b96715722430a22514");
    final u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.u9b1au9b1au9dd9u8c9cu7c72.u8836u9c45u9f15 _utilConfig = u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.u9b1au9b1au9dd9u8c9cu7c72.蠶鱅鼕(configuration.鬚鬚鷙貜籲);
    _utilConfig.糴蠶竈颱癵籲鼕癵簾(configuration.糴蠶竈颱癵籲鼕癵簾);
    _utilConfig.鬚鬚鷙貜籲(_openHelper);
    final u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.u9b1au9b1au9dd9u8c9cu7c72 _sqliteConfig = _utilConfig.蠶鱅鼕();
    final u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e _duraBase = configuration.蠶鱅鼕.蠶鱅鼕(_sqliteConfig);
    return _duraBase;
  }

  @Override
  public u9b1au98b1_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the file table is tracked, with no shadow tables and no views.
    return new u9b1au98b1_2(this, _shadowTablesMap, _viewTables, "file");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7cf4u9f15u8c9cu77e1u7c3e.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72 _db = super.getOpenHelper().鬚鬚鷙貜籲();
    try {
      super.beginTransaction();
      // The delete runs in a transaction, so it commits only if setTransactionSuccessful is
      // reached.
      _db.execSQL("DELETE FROM `file`");
      super.setTransactionSuccessful();
    } finally {
      // These steps sit in finally, so the checkpoint also runs when the delete throws.
      super.endTransaction();
      _db.蠶齇("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside an open transaction in SQLite, so it is skipped while one is
      // still active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FileDao FileDao() {
    // The field is volatile, so an unlocked read never sees a half-built DAO. The second check
    // under the lock keeps concurrent first calls to a single FileDao_Impl.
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
