/*
 * Builds the SQLite side of the sketch database: it creates, opens, checks and empties the schema
 * for sketches and their paths, and hands out the DAO objects. createOpenHelper wraps a
 * RoomOpenHelper delegate whose callbacks create or drop both tables, switch on foreign keys when
 * a connection opens, and compare the live schema with the expected one. createInvalidationTracker
 * watches both tables so observers hear about writes. clearAllTables empties them in one
 * transaction. The two DAO getters each build their implementation once, on first use, and share
 * this database with it.
 */
package com.torvino.epiccats.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {

  // Holds the cached DAO. It is volatile so the unlocked null check in SketchDao() only sees an
  // instance that is fully built.
  private volatile SketchDao _sketchDao;

  private volatile SketchPathDao _sketchPathDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 4 is the schema version. The two strings after the delegate are identity values that
    // RoomOpenHelper compares with the one stored in room_master_table to detect a schema
    // mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sketches` (`width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `name` TEXT NOT NULL, `date_created` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `seed1` INTEGER, `image` BLOB, `draw_object_ids` TEXT NOT NULL)");
        // Each path row points to its sketch. ON DELETE CASCADE removes a sketch's paths with it,
        // but SQLite only enforces this once onOpen turns foreign keys on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sketch_paths` (`sketch_id` INTEGER NOT NULL, `path` TEXT NOT NULL, `position` INTEGER NOT NULL, `type` INTEGER NOT NULL, `scale` REAL NOT NULL, `left` REAL NOT NULL, `top` REAL NOT NULL, `right` REAL NOT NULL, `bottom` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`sketch_id`) REFERENCES `sketches`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexing sketch_id keeps per-sketch lookups and cascade deletes from scanning the whole
        // paths table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sketch_paths_sketch_id` ON `sketch_paths` (`sketch_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity value under the fixed row id 42. INSERT OR REPLACE keeps that table
        // at one row even if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b81fc5b464dc2af14545b4081975dada')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `sketches`");
        _db.execSQL("DROP TABLE IF EXISTS `sketch_paths`");
        // Registered callbacks hear about the drop only after both tables are gone, so they see an
        // empty schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection so writes to the two watched tables reach
        // observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers before migrations run, so the triggers do not fire against
        // tables that are being rebuilt.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected sketches table has id as the only primary-key column (position 1), and
        // seed1 and image are the only nullable columns. These must match the CREATE statement
        // above exactly.
        final HashMap<String, TableInfo.Column> _columnsSketches = new HashMap<String, TableInfo.Column>(8);
        _columnsSketches.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketches.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketches.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketches.put("date_created", new TableInfo.Column("date_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketches.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketches.put("seed1", new TableInfo.Column("seed1", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketches.put("image", new TableInfo.Column("image", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketches.put("draw_object_ids", new TableInfo.Column("draw_object_ids", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSketches = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSketches = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSketches = new TableInfo("sketches", _columnsSketches, _foreignKeysSketches, _indicesSketches);
        final TableInfo _existingSketches = TableInfo.read(_db, "sketches");
        // Any difference in columns, types, nullability, keys or indices fails validation. The
        // message prints both the expected and the found layout.
        if (!_infoSketches.equals(_existingSketches)) {
          return new RoomOpenHelper.ValidationResult(false, "sketches(com.torvino.epiccats.dao.Sketch).\n"
                  + " Expected:\n" + _infoSketches + "\n"
                  + " Found:\n" + _existingSketches);
        }
        final HashMap<String, TableInfo.Column> _columnsSketchPaths = new HashMap<String, TableInfo.Column>(10);
        _columnsSketchPaths.put("sketch_id", new TableInfo.Column("sketch_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketchPaths.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketchPaths.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketchPaths.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketchPaths.put("scale", new TableInfo.Column("scale", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketchPaths.put("left", new TableInfo.Column("left", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketchPaths.put("top", new TableInfo.Column("top", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketchPaths.put("right", new TableInfo.Column("right", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketchPaths.put("bottom", new TableInfo.Column("bottom", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSketchPaths.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected key has onDelete CASCADE and onUpdate NO ACTION, linking sketch_id to
        // sketches.id, as the CREATE statement declares.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSketchPaths = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSketchPaths.add(new TableInfo.ForeignKey("sketches", "CASCADE", "NO ACTION", Arrays.asList("sketch_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSketchPaths = new HashSet<TableInfo.Index>(1);
        _indicesSketchPaths.add(new TableInfo.Index("index_sketch_paths_sketch_id", false, Arrays.asList("sketch_id"), Arrays.asList("ASC")));
        final TableInfo _infoSketchPaths = new TableInfo("sketch_paths", _columnsSketchPaths, _foreignKeysSketchPaths, _indicesSketchPaths);
        final TableInfo _existingSketchPaths = TableInfo.read(_db, "sketch_paths");
        if (!_infoSketchPaths.equals(_existingSketchPaths)) {
          return new RoomOpenHelper.ValidationResult(false, "sketch_paths(com.torvino.epiccats.dao.SketchPath).\n"
                  + " Expected:\n" + _infoSketchPaths + "\n"
                  + " Found:\n" + _existingSketchPaths);
        }
        // Success is reported only after both tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b81fc5b464dc2af14545b4081975dada", "79adebb147809731eeaecabe7c4fa491");
    // Opens the file named in the Room configuration, with the callback above handling create,
    // open and migrate events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so only the two base tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sketches","sketch_paths");
  }

  @Override
  public void clearAllTables() {
    // Clearing blocks on disk I/O, so calling it from the main thread is refused.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign key checks wait until commit, when both tables are empty. That way the order of
      // the two DELETEs cannot fail mid-transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `sketches`");
      _db.execSQL("DELETE FROM `sketch_paths`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether the clear succeeded or not. The WAL checkpoint moves freed pages into the
      // main file first. VACUUM runs only outside a transaction, because SQLite rejects VACUUM
      // inside one, for example when the caller's own transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SketchDao.class, SketchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SketchPathDao.class, SketchPathDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // The set is empty because no automatic migration specs are declared.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The list is empty because no automatic migrations are defined.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SketchDao SketchDao() {
    if (_sketchDao != null) {
      return _sketchDao;
    } else {
      // This is double-checked locking. The second null check inside the lock stops two threads
      // that both missed the fast path from creating two DAOs.
      synchronized(this) {
        if(_sketchDao == null) {
          _sketchDao = new SketchDao_Impl(this);
        }
        return _sketchDao;
      }
    }
  }

  @Override
  public SketchPathDao SketchPathDao() {
    if (_sketchPathDao != null) {
      return _sketchPathDao;
    } else {
      // The same pattern applies here, and it locks on this database object, the same lock
      // SketchDao() uses.
      synchronized(this) {
        if(_sketchPathDao == null) {
          _sketchPathDao = new SketchPathDao_Impl(this);
        }
        return _sketchPathDao;
      }
    }
  }
}
