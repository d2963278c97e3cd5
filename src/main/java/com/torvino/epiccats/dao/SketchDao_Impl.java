/*
 * Stores and loads Sketch rows in the sketches table through Room. The constructor prepares an
 * insert adapter, an update adapter keyed by id, and a shared delete statement. Each write method
 * runs its statement in its own transaction, which commits only if setTransactionSuccessful is
 * reached. The two read methods run SELECT * queries and map each cursor row back into a Sketch,
 * converting date_created between Calendar and a long with __dateConverter and keeping seed1 and
 * image null when the column is NULL.
 */
package com.torvino.epiccats.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class SketchDao_Impl implements SketchDao {
  /**
   * One converter instance serves both directions, calendarToDatestamp when binding and
   * datestampToCalendar when reading, so the stored form of date_created is whatever
   * calendarToDatestamp yields.
   */
  private final DateConverter __dateConverter = new DateConverter();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Sketch> __insertionAdapterOfSketch;

  private final EntityDeletionOrUpdateAdapter<Sketch> __updateAdapterOfSketch;

  /**
   * Holds one compiled DELETE that acquire hands out and release takes back, so deleteSketch has
   * to release it after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSketch;

  public SketchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSketch = new EntityInsertionAdapter<Sketch>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next rowid. A Sketch passed
        // with id 0 gets a fresh id; a nonzero id is stored as given and replaces the row if that
        // id already exists.
        return "INSERT OR REPLACE INTO `sketches` (`width`,`height`,`name`,`date_created`,`id`,`seed1`,`image`,`draw_object_ids`) VALUES (?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Sketch value) {
        // Parameter order must match the column list in createQuery: width, height, name,
        // date_created, id, seed1, image, draw_object_ids; index 5 goes through nullif, so an id
        // of 0 becomes NULL.
        stmt.bindLong(1, value.getWidth());
        stmt.bindLong(2, value.getHeight());
        stmt.bindString(3, value.getName());
        stmt.bindLong(4, __dateConverter.calendarToDatestamp(value.getDateCreated()));
        stmt.bindLong(5, value.getId());
        // seed1 and image are nullable, so they bind NULL explicitly instead of calling bindLong
        // or bindBlob.
        if (value.getSeed1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSeed1());
        }
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.getImage());
        }
        stmt.bindString(8, value.getDrawObjectIds());
      }
    };
    this.__updateAdapterOfSketch = new EntityDeletionOrUpdateAdapter<Sketch>(__db) {
      @Override
      protected String createQuery() {
        // The row is matched by its id in the WHERE clause; if no row has that id the statement
        // changes nothing and raises no error.
        return "UPDATE OR ABORT `sketches` SET `width` = ?,`height` = ?,`name` = ?,`date_created` = ?,`id` = ?,`seed1` = ?,`image` = ?,`draw_object_ids` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Sketch value) {
        stmt.bindLong(1, value.getWidth());
        stmt.bindLong(2, value.getHeight());
        stmt.bindString(3, value.getName());
        stmt.bindLong(4, __dateConverter.calendarToDatestamp(value.getDateCreated()));
        stmt.bindLong(5, value.getId());
        if (value.getSeed1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSeed1());
        }
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.getImage());
        }
        stmt.bindString(8, value.getDrawObjectIds());
        // The id is bound twice: at index 5 it writes the id column with the same value, and at
        // index 9 it selects the row to update.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteSketch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sketches WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertSketch(final Sketch sketch) {
    // Room throws here if the caller is inside a suspending transaction, since this blocking
    // transaction cannot join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the written row, which for a Sketch passed with id 0
      // is the newly assigned id.
      long _result = __insertionAdapterOfSketch.insertAndReturnId(sketch);
      // Without this call endTransaction rolls back, so an exception thrown by the insert leaves
      // the table unchanged.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSketch(final Sketch sketch) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the sketch and runs the UPDATE; the affected-row count it returns is
      // discarded, so updating a missing id is silent.
      __updateAdapterOfSketch.handle(sketch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSketch(final long sketchId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the outer finally,
    // so it goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSketch.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sketchId);
    try {
      __db.beginTransaction();
      try {
        // Removes every row with that id; an unknown id changes nothing, and the count is not
        // returned.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSketch.release(_stmt);
    }
  }

  @Override
  public List<Sketch> getAllSketches() {
    // Rows come back in descending order of the stored date_created value, which is the long
    // produced by __dateConverter.
    final String _sql = "SELECT * FROM sketches ORDER BY date_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With false and null, the cursor is used as returned rather than copied into memory, and no
    // cancellation signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // IllegalArgumentException instead of reading a wrong slot.
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSeed1 = CursorUtil.getColumnIndexOrThrow(_cursor, "seed1");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfDrawObjectIds = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_object_ids");
      // Sized from getCount, so an empty table yields an empty list, never null.
      final List<Sketch> _result = new ArrayList<Sketch>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sketch _item;
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Calendar _tmpDateCreated;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        _tmpDateCreated = __dateConverter.datestampToCalendar(_tmp);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpSeed1;
        // isNull is checked first because getLong on a NULL column gives 0, which could not be
        // told apart from a real seed of 0.
        if (_cursor.isNull(_cursorIndexOfSeed1)) {
          _tmpSeed1 = null;
        } else {
          _tmpSeed1 = _cursor.getLong(_cursorIndexOfSeed1);
        }
        final byte[] _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        }
        final String _tmpDrawObjectIds;
        _tmpDrawObjectIds = _cursor.getString(_cursorIndexOfDrawObjectIds);
        _item = new Sketch(_tmpWidth,_tmpHeight,_tmpName,_tmpDateCreated,_tmpId,_tmpSeed1,_tmpImage,_tmpDrawObjectIds);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query is returned to Room's pool even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Sketch getSketch(final long sketchId) {
    final String _sql = "SELECT * FROM sketches WHERE id = ? " +
            " LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sketchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSeed1 = CursorUtil.getColumnIndexOrThrow(_cursor, "seed1");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfDrawObjectIds = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_object_ids");
      final Sketch _result;
      // moveToFirst is false when no row has the id, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Calendar _tmpDateCreated;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        _tmpDateCreated = __dateConverter.datestampToCalendar(_tmp);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpSeed1;
        if (_cursor.isNull(_cursorIndexOfSeed1)) {
          _tmpSeed1 = null;
        } else {
          _tmpSeed1 = _cursor.getLong(_cursorIndexOfSeed1);
        }
        final byte[] _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        }
        final String _tmpDrawObjectIds;
        _tmpDrawObjectIds = _cursor.getString(_cursorIndexOfDrawObjectIds);
        _result = new Sketch(_tmpWidth,_tmpHeight,_tmpName,_tmpDateCreated,_tmpId,_tmpSeed1,_tmpImage,_tmpDrawObjectIds);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports an empty list; __dateConverter is built directly as a field instead of being supplied
   * through this list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
