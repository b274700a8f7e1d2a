/*
 * Room-backed access to the locationImages table, turning LocationImages objects into SQL rows and
 * back. The constructor builds one adapter for each write shape and keeps three reusable
 * statements; each write method then runs its adapter or statement inside a transaction on the
 * shared RoomDatabase. The two read queries build a short-lived query, walk the cursor and close
 * it in a finally block. LocationImages maps field for field to the columns _id, locationId,
 * imageType, filePath and isPixelised, with isPixelised stored as an integer.
 */
package com.taldalia.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taldalia.database.entity.LocationImages;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationImagesDao_Impl implements LocationImagesDao {
  // The one database every adapter and statement below is bound to, so all their work shares its
  // connection and transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocationImages;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocationImages;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocationImages;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLocation;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLocationId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  // Only compiles the SQL text lazily through the adapters; nothing is run against the table until
  // a DAO method is called.
  public LocationImagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationImages = new EntityInsertionAdapter<LocationImages>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound _id of 0 into NULL, so an object that was never saved is inserted
        // without an explicit id, while for example _id 5 is written as 5; OR ABORT makes a
        // constraint clash throw instead of replacing the row.
        return "INSERT OR ABORT INTO `locationImages`(`_id`,`locationId`,`imageType`,`filePath`,`isPixelised`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationImages value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getLocationId());
        if (value.getImageType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageType());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and the readers turn any nonzero value back into true.
        _tmp = value.isPixelised() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfLocationImages = new EntityDeletionOrUpdateAdapter<LocationImages>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `locationImages` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationImages value) {
        stmt.bindLong(1, value.get_id());
      }
    };
    this.__updateAdapterOfLocationImages = new EntityDeletionOrUpdateAdapter<LocationImages>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause finds the row by _id, so changing an object's _id before calling update
        // points it at a different row rather than renaming the old one.
        return "UPDATE OR ABORT `locationImages` SET `_id` = ?,`locationId` = ?,`imageType` = ?,`filePath` = ?,`isPixelised` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationImages value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getLocationId());
        if (value.getImageType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageType());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        final int _tmp;
        _tmp = value.isPixelised() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The sixth parameter is the WHERE match and reuses the same _id bound at position 1, so
        // the SET leaves the key as it was.
        stmt.bindLong(6, value.get_id());
      }
    };
    // The three shared statements are compiled once and reused; each caller must release what it
    // acquires, which the methods below do in finally.
    this.__preparedStmtOfDeleteLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from locationImages where locationId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE locationImages SET locationId = ? WHERE locationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM locationImages";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(LocationImages... locationImages) {
    // Room's check that this blocking call is not running inside a suspending transaction; it
    // throws rather than risk a deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every object is inserted in one transaction, so if any row aborts, endTransaction runs
      // without the success mark and none of the batch is kept.
      __insertionAdapterOfLocationImages.insert(locationImages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLocation(LocationImages location) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by _id only; an object whose id matches no row removes nothing and raises no
      // error.
      __deletionAdapterOfLocationImages.handle(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocationImages place) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same delete-by-_id path as deleteLocation(LocationImages), sharing one adapter.
      __deletionAdapterOfLocationImages.handle(place);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateLocationImage(LocationImages locationImage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows the UPDATE changed, so the caller gets 0 when no row has
      // that _id and 1 when one does.
      _total += __updateAdapterOfLocationImages.handle(locationImage);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLocation(String locationImageType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocation.acquire();
    int _argIndex = 1;
    // The argument is compared with the locationId column; a null binds NULL, and since "= NULL"
    // is never true in SQL, that call deletes no rows and returns 0.
    if (locationImageType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationImageType);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement goes back for reuse whether the
      // delete worked or threw.
      __preparedStmtOfDeleteLocation.release(_stmt);
    }
  }

  @Override
  public void updateLocationId(long oldId, long newId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocationId.acquire();
    int _argIndex = 1;
    // The order follows the SQL: position 1 is the new value in SET, position 2 is the old value
    // in WHERE. For example, oldId 3 and newId 8 move every image of location 3 to location 8;
    // swapping them would move location 8's rows instead.
    _stmt.bindLong(_argIndex, newId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocationId.release(_stmt);
    }
  }

  @Override
  public void deleteTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      // Removes every row but keeps the table itself; the changed-row count is thrown away.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public List<LocationImages> getGetAllLocationImages() {
    final String _sql = "SELECT * FROM locationImages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column index is looked up once before the loop and throws if a column is missing, so
      // a schema mismatch fails up front rather than partway through the rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageType");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsPixelised = CursorUtil.getColumnIndexOrThrow(_cursor, "isPixelised");
      // The list is sized from the row count; an empty table gives an empty list, never null.
      final List<LocationImages> _result = new ArrayList<LocationImages>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationImages _item;
        _item = new LocationImages();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmpId);
        final long _tmpLocationId;
        _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
        _item.setLocationId(_tmpLocationId);
        final String _tmpImageType;
        _tmpImageType = _cursor.getString(_cursorIndexOfImageType);
        _item.setImageType(_tmpImageType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        final boolean _tmpIsPixelised;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPixelised);
        // Any nonzero stored value reads as true, matching the 1 or 0 written by the insert and
        // update adapters.
        _tmpIsPixelised = _tmp != 0;
        _item.setPixelised(_tmpIsPixelised);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countLocationImages() {
    final String _sql = "SELECT COUNT(*) from locationImages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so the else branch is only a guard that returns 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
