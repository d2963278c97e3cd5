/*
 * Stores and loads SketchPath rows in the sketch_paths table, where each row is tied to a sketch
 * by sketch_id and placed within it by position. The constructor prepares an insert adapter, a
 * delete-by-id adapter and a shared delete-by-sketch statement. Every write runs in its own
 * transaction, which commits only if the statement finishes without throwing. Reads fetch one
 * sketch's paths in position order and rebuild each SketchPath, converting type between DrawMode
 * and an integer with __drawModeConverter.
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

import com.torvino.epiccats.model.DrawMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class SketchPathDao_Impl implements SketchPathDao {
  /**
   * Converts in both directions, drawModeToValue when binding type and valueToDrawMode when
   * reading it back, so the two must agree for a path to round-trip.
   */
  private final DrawModeConverter __drawModeConverter = new DrawModeConverter();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SketchPath> __insertionAdapterOfSketchPath;

  private final EntityDeletionOrUpdateAdapter<SketchPath> __deletionAdapterOfSketchPath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSketchPaths;

  public SketchPathDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSketchPath = new EntityInsertionAdapter<SketchPath>(__db) {
      @Override
      protected String createQuery() {
        // nullif maps id 0 to NULL so SQLite picks a fresh rowid. A nonzero id that already exists
        // has its row replaced.
        return "INSERT OR REPLACE INTO `sketch_paths` (`sketch_id`,`path`,`position`,`type`,`scale`,`left`,`top`,`right`,`bottom`,`id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SketchPath value) {
        // Index order follows the column list in createQuery, with id last so that it lands in
        // nullif.
        stmt.bindLong(1, value.getSketchId());
        stmt.bindString(2, value.getPath());
        stmt.bindLong(3, value.getPosition());
        stmt.bindLong(4, __drawModeConverter.drawModeToValue(value.getType()));
        // The float fields are bound as doubles and read back with getFloat, so the values
        // round-trip at float precision.
        stmt.bindDouble(5, value.getScale());
        stmt.bindDouble(6, value.getLeft());
        stmt.bindDouble(7, value.getTop());
        stmt.bindDouble(8, value.getRight());
        stmt.bindDouble(9, value.getBottom());
        stmt.bindLong(10, value.getId());
      }
    };
    this.__deletionAdapterOfSketchPath = new EntityDeletionOrUpdateAdapter<SketchPath>(__db) {
      @Override
      protected String createQuery() {
        // Only the id of the passed SketchPath matters; its other fields are ignored when
        // deleting.
        return "DELETE FROM `sketch_paths` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SketchPath value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteSketchPaths = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sketch_paths WHERE sketch_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertSketchPath(final SketchPath sketchPath) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid written, which is the new id when the SketchPath had id 0.
      long _result = __insertionAdapterOfSketchPath.insertAndReturnId(sketchPath);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteSketchPath(final SketchPath path) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows removed, or 0 if no row has that id, and that total is
      // what the caller gets.
      _total += __deletionAdapterOfSketchPath.handle(path);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteSketchPaths(final long sketchId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the shared statement
    // can be reused after a failed delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSketchPaths.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sketchId);
    try {
      __db.beginTransaction();
      try {
        // Returns the count of removed rows; a sketch with no paths gives 0.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSketchPaths.release(_stmt);
    }
  }

  @Override
  public List<SketchPath> getAllSketchPaths(final int sketchId) {
    // Only rows of the given sketch are selected, sorted by ascending position; rows with equal
    // positions come back in no guaranteed order.
    final String _sql = "SELECT * FROM sketch_paths WHERE sketch_id = ? " +
            " ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int sketchId is widened to long for binding, the same type the delete methods take.
    _statement.bindLong(_argIndex, sketchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSketchId = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
      final int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
      final int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
      final int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // An unknown sketchId yields an empty list.
      final List<SketchPath> _result = new ArrayList<SketchPath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SketchPath _item;
        final int _tmpSketchId;
        _tmpSketchId = _cursor.getInt(_cursorIndexOfSketchId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final DrawMode _tmpType;
        final int _tmp;
        // type is stored as an int and turned back into a DrawMode here.
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __drawModeConverter.valueToDrawMode(_tmp);
        final float _tmpScale;
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        final float _tmpLeft;
        _tmpLeft = _cursor.getFloat(_cursorIndexOfLeft);
        final float _tmpTop;
        _tmpTop = _cursor.getFloat(_cursorIndexOfTop);
        final float _tmpRight;
        _tmpRight = _cursor.getFloat(_cursorIndexOfRight);
        final float _tmpBottom;
        _tmpBottom = _cursor.getFloat(_cursorIndexOfBottom);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new SketchPath(_tmpSketchId,_tmpPath,_tmpPosition,_tmpType,_tmpScale,_tmpLeft,_tmpTop,_tmpRight,_tmpBottom,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query are released even if a conversion in the loop throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports an empty list; __drawModeConverter is created directly as a field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
