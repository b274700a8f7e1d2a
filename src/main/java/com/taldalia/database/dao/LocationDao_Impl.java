/*
 * Stores and reads DBLocation rows in the SQLite table location through Room, one entity per row
 * across 21 columns. The constructor builds reusable statement holders: an insert adapter, delete
 * and update adapters keyed on _id, and two shared DELETE statements. Every write method runs its
 * statement between beginTransaction and endTransaction, so a thrown error leaves nothing
 * committed. Entities are written by binding each getter to a numbered placeholder, with nulls
 * bound as SQL NULL, the category list turned into a string by the shared converter and
 * mobileVerified stored as 1 or 0. Reads undo those steps column by column, and pooled statements
 * and queries are released in finally blocks.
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

import com.taldalia.database.converters.ListCategoryConverter;
import com.taldalia.database.entity.DBLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LocationDao against one RoomDatabase. All SQL text is fixed when the object is built,
 * and methods only bind values and run it.
 */
@SuppressWarnings("unchecked")
public final class LocationDao_Impl implements LocationDao {
  /**
   * Database that owns the transactions and supplies the compiled statements used by every adapter
   * below.
   */
  private final RoomDatabase __db;

  /**
   * Writes one or many entities with the INSERT built in the constructor, binding all 21 columns
   * per entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDBLocation;

  /**
   * Removes rows matched only by _id; the entity's other fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBLocation;

  /**
   * Rewrites every column of the row whose _id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBLocation;

  /**
   * Reusable compiled DELETE by id; it must be acquired before binding and released after each run
   * so later callers can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocation;

  /**
   * Reusable compiled DELETE of all rows in location, handled with the same acquire and release
   * pairing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  /**
   * One converter instance is shared by the insert bind, the update bind and the read path, so the
   * list column is written and read with matching rules.
   */
  private final ListCategoryConverter __listCategoryConverter = new ListCategoryConverter();

  /**
   * Only builds the adapters and statement holders here; no SQL runs until a DAO method is called.
   */
  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBLocation = new EntityInsertionAdapter<DBLocation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, e.g. a new DBLocation with _id 0 is sent
        // as NULL rather than 0. OR ABORT makes a constraint conflict fail this statement with an
        // exception instead of replacing the row.
        return "INSERT OR ABORT INTO `location`(`_id`,`locationName`,`locationType`,`homeCategory`,`businessType`,`businessCategory`,`thecategories`,`locationAddress`,`locationPostcode`,`locationLat`,`locationLong`,`locationDescription`,`businesLength`,`locationFloors`,`daysOpen`,`mobilePhone`,`mobileVerified`,`phoneOne`,`phoneTwo`,`Email`,`Website`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBLocation value) {
        // Placeholder numbers follow the column order in createQuery, so adding or moving a column
        // means changing both the list and every index here.
        stmt.bindLong(1, value.get_id());
        if (value.getLocationName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocationName());
        }
        if (value.getLocationType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocationType());
        }
        if (value.getHomeCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHomeCategory());
        }
        if (value.getBusinessType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBusinessType());
        }
        if (value.getBusinessCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBusinessCategory());
        }
        final String _tmp;
        // The category list is stored as a single text column; if the converter returns null, the
        // column gets SQL NULL.
        _tmp = __listCategoryConverter.listToJson(value.getThecategories());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getLocationAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationAddress());
        }
        if (value.getLocationPostcode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocationPostcode());
        }
        if (value.getLocationLat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocationLat());
        }
        if (value.getLocationLong() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocationLong());
        }
        if (value.getLocationDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocationDescription());
        }
        if (value.getBusinesLength() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBusinesLength());
        }
        if (value.getLocationFloors() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocationFloors());
        }
        if (value.getDaysOpen() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDaysOpen());
        }
        if (value.getMobilePhone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMobilePhone());
        }
        final int _tmp_1;
        // SQLite has no boolean type, so true is bound as 1 and false as 0; the read path maps any
        // nonzero value back to true.
        _tmp_1 = value.getMobileVerified() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        if (value.getPhoneOne() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPhoneOne());
        }
        if (value.getPhoneTwo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPhoneTwo());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getEmail());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWebsite());
        }
      }
    };
    this.__deletionAdapterOfDBLocation = new EntityDeletionOrUpdateAdapter<DBLocation>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound, so a stale entity still deletes the row if its _id
        // matches.
        return "DELETE FROM `location` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBLocation value) {
        stmt.bindLong(1, value.get_id());
      }
    };
    this.__updateAdapterOfDBLocation = new EntityDeletionOrUpdateAdapter<DBLocation>(__db) {
      @Override
      public String createQuery() {
        // The SET list and the WHERE clause both take the entity's id, placeholders 1 and 22, so
        // the key never changes. A row whose id is absent is simply not updated.
        return "UPDATE OR ABORT `location` SET `_id` = ?,`locationName` = ?,`locationType` = ?,`homeCategory` = ?,`businessType` = ?,`businessCategory` = ?,`thecategories` = ?,`locationAddress` = ?,`locationPostcode` = ?,`locationLat` = ?,`locationLong` = ?,`locationDescription` = ?,`businesLength` = ?,`locationFloors` = ?,`daysOpen` = ?,`mobilePhone` = ?,`mobileVerified` = ?,`phoneOne` = ?,`phoneTwo` = ?,`Email` = ?,`Website` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBLocation value) {
        // Binding mirrors the insert adapter for placeholders 1 to 21; only the extra WHERE value
        // at 22 differs.
        stmt.bindLong(1, value.get_id());
        if (value.getLocationName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocationName());
        }
        if (value.getLocationType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocationType());
        }
        if (value.getHomeCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHomeCategory());
        }
        if (value.getBusinessType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBusinessType());
        }
        if (value.getBusinessCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBusinessCategory());
        }
        final String _tmp;
        _tmp = __listCategoryConverter.listToJson(value.getThecategories());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getLocationAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationAddress());
        }
        if (value.getLocationPostcode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocationPostcode());
        }
        if (value.getLocationLat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocationLat());
        }
        if (value.getLocationLong() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocationLong());
        }
        if (value.getLocationDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocationDescription());
        }
        if (value.getBusinesLength() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBusinesLength());
        }
        if (value.getLocationFloors() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocationFloors());
        }
        if (value.getDaysOpen() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDaysOpen());
        }
        if (value.getMobilePhone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMobilePhone());
        }
        final int _tmp_1;
        _tmp_1 = value.getMobileVerified() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        if (value.getPhoneOne() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPhoneOne());
        }
        if (value.getPhoneTwo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPhoneTwo());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getEmail());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWebsite());
        }
        // Same id as placeholder 1, selecting the row to rewrite.
        stmt.bindLong(22, value.get_id());
      }
    };
    this.__preparedStmtOfDeleteLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binds one value against _id; the caller passes it as a string.
        String _query = "DELETE from location where _id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: clears every row but keeps the table.
        String _query = "DELETE FROM location";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final DBLocation... dbLocation) {
    // Room check that this thread is not inside a suspending transaction, which this blocking call
    // must not join.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole array, so if the third of five inserts throws, the first
    // two are rolled back too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBLocation.insert(dbLocation);
      // Without this mark, endTransaction rolls the work back; it is only reached when insert
      // returned normally.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id SQLite assigned to the new row; a conflict throws rather than returning.
   */
  @Override
  public long insert(final DBLocation locationData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDBLocation.insertAndReturnId(locationData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by the entity's _id inside its own transaction; an entity with no matching row changes
   * nothing.
   */
  @Override
  public void deleteLocation(final DBLocation locationData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDBLocation.handle(locationData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same adapter and steps as deleteLocation(DBLocation), so both remove the row by _id.
   */
  @Override
  public void delete(final DBLocation savedLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDBLocation.handle(savedLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites all stored columns with the entity's current values in one transaction.
   */
  @Override
  public void updateLocation(final DBLocation locationData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDBLocation.handle(locationData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were deleted, 0 or 1 for a unique id. A null id is bound as NULL, and
   * since _id = NULL is never true in SQL, nothing is deleted and 0 is returned.
   */
  @Override
  public int deleteLocation(final String id) {
    __db.assertNotSuspendingTransaction();
    // Acquire happens before binding and before the transaction; the release in finally must pair
    // with it even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocation.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The id is bound before the transaction starts, since binding needs no write lock.
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the count of rows removed, which becomes the return value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared statement is free again whether the delete
      // succeeded or threw.
      __preparedStmtOfDeleteLocation.release(_stmt);
    }
  }

  /**
   * Empties location in one transaction; the removed-row count is discarded.
   */
  @Override
  public void deleteTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  /**
   * Reads every row into a new list in cursor order, with no ORDER BY; an empty table gives an
   * empty list rather than null.
   */
  @Override
  public List<DBLocation> getGetAllSavedLocations() {
    final String _sql = "SELECT * FROM location";
    // Zero bind arguments, since the query has no placeholders; the pooled query object is
    // returned in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once before the loop, and a missing column throws
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
      final int _cursorIndexOfHomeCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "homeCategory");
      final int _cursorIndexOfBusinessType = CursorUtil.getColumnIndexOrThrow(_cursor, "businessType");
      final int _cursorIndexOfBusinessCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "businessCategory");
      final int _cursorIndexOfThecategories = CursorUtil.getColumnIndexOrThrow(_cursor, "thecategories");
      final int _cursorIndexOfLocationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "locationAddress");
      final int _cursorIndexOfLocationPostcode = CursorUtil.getColumnIndexOrThrow(_cursor, "locationPostcode");
      final int _cursorIndexOfLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLat");
      final int _cursorIndexOfLocationLong = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLong");
      final int _cursorIndexOfLocationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "locationDescription");
      final int _cursorIndexOfBusinesLength = CursorUtil.getColumnIndexOrThrow(_cursor, "businesLength");
      final int _cursorIndexOfLocationFloors = CursorUtil.getColumnIndexOrThrow(_cursor, "locationFloors");
      final int _cursorIndexOfDaysOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "daysOpen");
      final int _cursorIndexOfMobilePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "mobilePhone");
      final int _cursorIndexOfMobileVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileVerified");
      final int _cursorIndexOfPhoneOne = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneOne");
      final int _cursorIndexOfPhoneTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneTwo");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "Email");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "Website");
      // Sized from the cursor's row count, so the list needs no growth while filling.
      final List<DBLocation> _result = new ArrayList<DBLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBLocation _item;
        _item = new DBLocation();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLocationName);
        _item.setLocationName(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocationType);
        _item.setLocationType(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfHomeCategory);
        _item.setHomeCategory(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfBusinessType);
        _item.setBusinessType(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfBusinessCategory);
        _item.setBusinessCategory(_tmp_5);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfThecategories);
        // The stored text goes back through the same converter used when writing, restoring the
        // list for this entity.
        _item.setThecategories(__listCategoryConverter.jsonToList(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfLocationAddress);
        _item.setLocationAddress(_tmp_7);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfLocationPostcode);
        _item.setLocationPostcode(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfLocationLat);
        _item.setLocationLat(_tmp_9);
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfLocationLong);
        _item.setLocationLong(_tmp_10);
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfLocationDescription);
        _item.setLocationDescription(_tmp_11);
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfBusinesLength);
        _item.setBusinesLength(_tmp_12);
        final String _tmp_13;
        _tmp_13 = _cursor.getString(_cursorIndexOfLocationFloors);
        _item.setLocationFloors(_tmp_13);
        final String _tmp_14;
        _tmp_14 = _cursor.getString(_cursorIndexOfDaysOpen);
        _item.setDaysOpen(_tmp_14);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfMobilePhone);
        _item.setMobilePhone(_tmp_15);
        final boolean _tmp_16;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfMobileVerified);
        // Any nonzero stored value counts as verified, e.g. 1 gives true and 0 gives false.
        _tmp_16 = _tmp_17 != 0;
        _item.setMobileVerified(_tmp_16);
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfPhoneOne);
        _item.setPhoneOne(_tmp_18);
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfPhoneTwo);
        _item.setPhoneTwo(_tmp_19);
        final String _tmp_20;
        _tmp_20 = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmp_20);
        final String _tmp_21;
        _tmp_21 = _cursor.getString(_cursorIndexOfWebsite);
        _item.setWebsite(_tmp_21);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are released even if a getter or setter throws mid-loop.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * SELECT COUNT(*) yields a single row holding the number of rows in location.
   */
  @Override
  public int countLocation() {
    final String _sql = "SELECT COUNT(*) from location";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) always returns one row, but an empty cursor still falls back to 0 rather than
      // reading past the end.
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
