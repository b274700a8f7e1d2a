/*
 * Builds and checks the SQLite schema behind AppDatabase and hands out its three DAOs.
 * createOpenHelper wraps a RoomOpenHelper delegate whose callbacks create, drop, open and validate
 * the category, location and locationImages tables; RoomOpenHelper chooses among these callbacks
 * from the file's stored version and identity hash. The invalidation tracker watches the same
 * three tables, so it can report changes to them. Each DAO accessor builds its implementation once
 * per database object and shares it across threads. clearAllTables empties all three tables in one
 * transaction and then compacts the file.
 */
package com.taldalia.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.taldalia.database.dao.CategoryDao;
import com.taldalia.database.dao.CategoryDao_Impl;
import com.taldalia.database.dao.LocationDao;
import com.taldalia.database.dao.LocationDao_Impl;
import com.taldalia.database.dao.LocationImagesDao;
import com.taldalia.database.dao.LocationImagesDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class Room.databaseBuilder(...).build() loads by name for AppDatabase. The schema here must
 * match the entities: onValidateSchema compares every table with what the entities declare.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Written into room_master_table when the database is created and checked on every open; a
   * database holding another hash (and not the legacy one) is refused by RoomOpenHelper. Change
   * it whenever the schema below changes.
   */
  static final String IDENTITY_HASH = "8af6a2864d1bd6ec2c6b6b2758f60712";

  // The second hash RoomOpenHelper accepts when it checks room_master_table; a database holding it
  // opens just as one holding IDENTITY_HASH does.
  static final String LEGACY_HASH = "d06ca3fb56650000f78b313f577e78e0";

  // Built lazily by categoryDao(); volatile so a thread that skips the lock still sees a fully
  // constructed instance.
  private volatile CategoryDao _categoryDao;

  private volatile LocationDao _locationDao;

  private volatile LocationImagesDao _locationImagesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // DATABASE_VERSION is compared with the version stored in the file. A new file runs
    // createAllTables and onCreate, an older one goes through the builder's migrations, and every
    // open ends in onOpen.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(DatabaseConstant.DATABASE_VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps each new _id above every _id ever used, even after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `catId` INTEGER NOT NULL, `Name` TEXT, `Parent` INTEGER, `Type` TEXT, `Created` INTEGER, `Updated` INTEGER, `User` INTEGER)");
        // One category row per (catId, Type) pair. For example, (5, "home") and (5, "business")
        // can coexist, but a second (5, "home") violates the index. SQLite treats NULLs as
        // distinct here, so rows whose Type is NULL never collide.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_category_catId_Type` ON `category` (`catId`, `Type`)");
        // Columns follow the order of the INSERT statement in LocationDao_Impl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationName` TEXT NOT NULL, `locationType` TEXT NOT NULL, `homeCategory` TEXT NOT NULL, `businessType` TEXT NOT NULL, `businessCategory` TEXT NOT NULL, `thecategories` TEXT NOT NULL, `locationAddress` TEXT NOT NULL, `locationPostcode` TEXT NOT NULL, `locationLat` TEXT NOT NULL, `locationLong` TEXT NOT NULL, `locationDescription` TEXT NOT NULL, `businesLength` TEXT NOT NULL, `locationFloors` TEXT NOT NULL, `daysOpen` TEXT NOT NULL, `mobilePhone` TEXT NOT NULL, `mobileVerified` INTEGER NOT NULL, `phoneOne` TEXT NOT NULL, `phoneTwo` TEXT NOT NULL, `Email` TEXT NOT NULL, `Website` TEXT NOT NULL)");
        // Columns follow the order of the INSERT statement in LocationImagesDao_Impl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locationImages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationId` INTEGER NOT NULL, `imageType` TEXT NOT NULL, `filePath` TEXT NOT NULL, `isPixelised` INTEGER NOT NULL)");
        // The master table and its hash are written last, in the same pass that builds the tables,
        // so the next open finds a matching identity.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper runs this on the destructive path before createAllTables rebuilds the
        // tables, so every row in all three tables is lost.
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `location`");
        _db.execSQL("DROP TABLE IF EXISTS `locationImages`");
        // Callbacks hear about the drop only after all three tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, so callbacks can already insert seed rows into the new
        // tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored, and the tracker is set up, before the user callbacks run,
        // so queries and writes made from those callbacks work and are tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map is sized for the table's 8 columns. Each Column carries its name, type, NOT NULL
        // flag, primary key position (1 for _id, 0 otherwise) and default value (none), and all of
        // these must match the file.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(8);
        _columnsCategory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("catId", new TableInfo.Column("catId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("Parent", new TableInfo.Column("Parent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("Type", new TableInfo.Column("Type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("Created", new TableInfo.Column("Created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("Updated", new TableInfo.Column("Updated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("User", new TableInfo.Column("User", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(1);
        // The expected index is unique and ascending on both columns; a non-unique or reordered
        // index in the file fails the check.
        _indicesCategory.add(new TableInfo.Index("index_category_catId_Type", true, Arrays.asList("catId","Type"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        // Reads the table's real columns, foreign keys and indices from the open file. A mismatch
        // returns false with both descriptions, which RoomOpenHelper turns into an
        // IllegalStateException. Checking stops at the first table that differs.
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "category(com.taldalia.database.entity.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // Capacity 21, one slot per location column. Every column is NOT NULL, so an entity field
        // that becomes nullable changes the expected schema and fails this check on existing
        // files.
        final HashMap<String, TableInfo.Column> _columnsLocation = new HashMap<String, TableInfo.Column>(21);
        _columnsLocation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("locationName", new TableInfo.Column("locationName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("locationType", new TableInfo.Column("locationType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("homeCategory", new TableInfo.Column("homeCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("businessType", new TableInfo.Column("businessType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("businessCategory", new TableInfo.Column("businessCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("thecategories", new TableInfo.Column("thecategories", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("locationAddress", new TableInfo.Column("locationAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("locationPostcode", new TableInfo.Column("locationPostcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("locationLat", new TableInfo.Column("locationLat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("locationLong", new TableInfo.Column("locationLong", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("locationDescription", new TableInfo.Column("locationDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("businesLength", new TableInfo.Column("businesLength", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("locationFloors", new TableInfo.Column("locationFloors", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("daysOpen", new TableInfo.Column("daysOpen", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("mobilePhone", new TableInfo.Column("mobilePhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("mobileVerified", new TableInfo.Column("mobileVerified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("phoneOne", new TableInfo.Column("phoneOne", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("phoneTwo", new TableInfo.Column("phoneTwo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("Email", new TableInfo.Column("Email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("Website", new TableInfo.Column("Website", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocation = new TableInfo("location", _columnsLocation, _foreignKeysLocation, _indicesLocation);
        final TableInfo _existingLocation = TableInfo.read(_db, "location");
        if (! _infoLocation.equals(_existingLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "location(com.taldalia.database.entity.DBLocation).\n"
                  + " Expected:\n" + _infoLocation + "\n"
                  + " Found:\n" + _existingLocation);
        }
        // locationId is a plain INTEGER with no foreign key (see the empty set below). Deleting a
        // location row therefore leaves its image rows in place unless they are removed
        // separately.
        final HashMap<String, TableInfo.Column> _columnsLocationImages = new HashMap<String, TableInfo.Column>(5);
        _columnsLocationImages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationImages.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationImages.put("imageType", new TableInfo.Column("imageType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationImages.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationImages.put("isPixelised", new TableInfo.Column("isPixelised", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationImages = new TableInfo("locationImages", _columnsLocationImages, _foreignKeysLocationImages, _indicesLocationImages);
        final TableInfo _existingLocationImages = TableInfo.read(_db, "locationImages");
        if (! _infoLocationImages.equals(_existingLocationImages)) {
          return new RoomOpenHelper.ValidationResult(false, "locationImages(com.taldalia.database.entity.LocationImages).\n"
                  + " Expected:\n" + _infoLocationImages + "\n"
                  + " Found:\n" + _existingLocationImages);
        }
        // Reached only when all three tables match what the entities declare.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, LEGACY_HASH);
    // The file name comes from the builder's configuration; a null name gives an in-memory
    // database that is lost when it is closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite open helper is used; the callback
    // above drives it on create, upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no FTS shadow tables and no views, so only these three tables are observed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "category","location","locationImages");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three DELETEs commit together. If one throws, setTransactionSuccessful is skipped and
      // endTransaction rolls all three back.
      super.beginTransaction();
      // DELETE does not reset AUTOINCREMENT counters. If the last category _id was 40, the first
      // insert after clearing gets 41.
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `location`");
      _db.execSQL("DELETE FROM `locationImages`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves WAL pages into the main file before VACUUM shrinks it. SQLite forbids
      // VACUUM inside a transaction, so it is skipped when a caller's outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * No DAO needs a @ProvidedTypeConverter: ListCategoryConverter is named on the entity field and
   * instantiated by LocationDao_Impl itself.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each class in this list must be supplied with addTypeConverter on the builder, or building
    // the database fails.
    _typeConvertersMap.put(CategoryDao.class, CategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocationDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LocationImagesDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so a version change needs Migration objects on the builder
    // or a destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public CategoryDao categoryDao() {
    // Double-checked locking: the unlocked read serves later calls cheaply, and the second check
    // under the lock makes racing threads share a single instance.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public LocationDao locationDao() {
    // Same lazy, locked creation as categoryDao().
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public LocationImagesDao locationImagesDao() {
    // Same lazy, locked creation as categoryDao().
    if (_locationImagesDao != null) {
      return _locationImagesDao;
    } else {
      synchronized(this) {
        if(_locationImagesDao == null) {
          _locationImagesDao = new LocationImagesDao_Impl(this);
        }
        return _locationImagesDao;
      }
    }
  }
}
