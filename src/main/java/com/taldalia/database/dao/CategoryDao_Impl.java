/*
 * Gives Room-backed access to the category table through a RoomDatabase. Writes go through
 * prebuilt adapters and shared statements, and each write runs in its own transaction that commits
 * only when the statement finishes without throwing. Reads run plain SQL and turn rows into
 * Category objects in readCategories, which uses the same eight columns that bindCategory writes.
 * Each public method calls assertNotSuspendingTransaction before it runs its statement. Shared
 * statements and pooled queries are handed back in finally blocks, so a failing call does not keep
 * them.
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

import com.taldalia.database.entity.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  // Every adapter and statement below is tied to this database, and its begin and end transaction
  // calls wrap each write.
  private final RoomDatabase __db;

  // Used only by insertCategory, so a conflict there throws and rolls back the whole batch.
  private final EntityInsertionAdapter __insertionAdapterOfCategory;

  // Used only by insertAll, where a conflicting row replaces the stored one instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfCategory_1;

  // Used only by delete(Category).
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCategory;

  // This statement and the one below hold the same SQL, and each is acquired and released by one
  // method only.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Only the adapter and statement objects are built here, and no SQL runs until a DAO method is
  // called.
  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // Default @Insert strategy: OR ABORT, so a second row with the same (catId, Type) pair
        // fails on the unique index and throws. nullif turns an unset _id of 0 into NULL so SQLite
        // generates the key.
        return "INSERT OR ABORT INTO `category` (`_id`,`catId`,`Name`,`Parent`,`Type`,`Created`,`Updated`,`User`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        bindCategory(stmt, value);
      }
    };
    this.__insertionAdapterOfCategory_1 = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row clashing on _id or on the unique (catId, Type) index is deleted and the
        // new one inserted in its place.
        return "INSERT OR REPLACE INTO `category` (`_id`,`catId`,`Name`,`Parent`,`Type`,`Created`,`Updated`,`User`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        bindCategory(stmt, value);
      }
    };
    this.__deletionAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // Only _id is matched; the other fields of the passed entity are ignored.
        return "DELETE FROM `category` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // No nullif is applied here, so an entity with _id 0 matches only a stored row whose _id
        // is 0.
        stmt.bindLong(1, value.get_id());
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category";
        return _query;
      }
    };
  }

  /**
   * Binds one category in the column order of both insert queries (1 = _id through 8 = User).
   * Nullable columns bind NULL when the property is null.
   */
  private static void bindCategory(SupportSQLiteStatement stmt, Category value) {
    stmt.bindLong(1, value.get_id());
    // catId is always bound as a number and is never NULL, unlike the nullable columns after it.
    stmt.bindLong(2, value.getCatId());
    if (value.getName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getName());
    }
    if (value.getParent() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, value.getParent());
    }
    if (value.getType() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getType());
    }
    if (value.getCreated() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, value.getCreated());
    }
    if (value.getUpdated() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, value.getUpdated());
    }
    if (value.getUser() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindLong(8, value.getUser());
    }
  }

  @Override
  public void insertCategory(final Category... category) {
    // Room's guard against running this blocking write inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole batch: if any row aborts, none of them are kept.
      __insertionAdapterOfCategory.insert(category);
      // Marks the transaction for commit, so endTransaction commits it; if insert throws first,
      // endTransaction rolls back instead.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Category> category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Example: a stored row with _id 3, catId 5 and Type "A", and a new row with _id 0, catId 5
      // and Type "A". The stored row is deleted and the new row gets a generated _id. An empty
      // list writes nothing but still commits.
      __insertionAdapterOfCategory_1.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row whose _id matches; when no row matches, nothing changes and no error is
      // raised.
      __deletionAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released after it ends, in
    // finally, so a throwing delete still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  /**
   * Same statement as deleteTable(): removes every category row and keeps the table.
   */
  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Runs the same full-table delete as deleteTable, under its own shared statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Category> getAll() {
    final String _sql = "SELECT * FROM category";
    // Takes a pooled query with zero arguments, which is handed back by release() in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // An empty table gives an empty list, not null.
      return readCategories(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Category> findByCategoryType(final String categoryType) {
    // SQLite's LIKE ignores ASCII case, so "income" also matches "Income". A null type binds NULL,
    // and Type LIKE NULL matches no row, so the result is an empty list.
    final String _sql = "SELECT * FROM category where Type LIKE  ? ORDER BY catId ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The type is bound as a parameter; any % or _ in it still act as LIKE wildcards.
    if (categoryType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      return readCategories(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countCategories() {
    final String _sql = "SELECT COUNT(*) from category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table; the 0 branch covers a cursor with no
      // rows.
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

  /**
   * Reads every row of a SELECT * over category. Columns are looked up by name, and nullable
   * columns come back as null rather than 0.
   */
  private static List<Category> readCategories(final Cursor _cursor) {
    // Each lookup throws if the cursor lacks that column, so a SELECT that omits any of the eight
    // columns fails here before any row is read.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "catId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "Parent");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "Created");
    final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "Updated");
    final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "User");
    // Sized from the row count so the list does not grow while rows are added.
    final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Category _item;
      _item = new Category();
      final int _tmp_id;
      // _id and catId are read with no null check because the entity holds them as plain ints.
      _tmp_id = _cursor.getInt(_cursorIndexOfId);
      _item.set_id(_tmp_id);
      final int _tmpCatId;
      _tmpCatId = _cursor.getInt(_cursorIndexOfCatId);
      _item.setCatId(_tmpCatId);
      final String _tmpName;
      if (_cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = _cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
      final Integer _tmpParent;
      if (_cursor.isNull(_cursorIndexOfParent)) {
        _tmpParent = null;
      } else {
        _tmpParent = _cursor.getInt(_cursorIndexOfParent);
      }
      _item.setParent(_tmpParent);
      final String _tmpType;
      if (_cursor.isNull(_cursorIndexOfType)) {
        _tmpType = null;
      } else {
        _tmpType = _cursor.getString(_cursorIndexOfType);
      }
      _item.setType(_tmpType);
      final Long _tmpCreated;
      if (_cursor.isNull(_cursorIndexOfCreated)) {
        _tmpCreated = null;
      } else {
        // Created and Updated are read as long, while Parent and User are read as int.
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
      }
      _item.setCreated(_tmpCreated);
      final Long _tmpUpdated;
      if (_cursor.isNull(_cursorIndexOfUpdated)) {
        _tmpUpdated = null;
      } else {
        _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
      }
      _item.setUpdated(_tmpUpdated);
      final Integer _tmpUser;
      if (_cursor.isNull(_cursorIndexOfUser)) {
        _tmpUser = null;
      } else {
        _tmpUser = _cursor.getInt(_cursorIndexOfUser);
      }
      _item.setUser(_tmpUser);
      _result.add(_item);
    }
    return _result;
  }

  /**
   * No @ProvidedTypeConverter is used by this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
