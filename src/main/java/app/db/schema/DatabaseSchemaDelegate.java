/*
 * Creates, drops and opens the schema of one of two Room databases, picking which one by
 * databaseIndex. Each typed constructor chains to the int constructor, which passes the schema
 * version to Room, and then records the index and the database instance. createAllTables and
 * dropAllTables branch on the index. onOpen checks the database's runtime type to find the
 * invalidation tracker it starts.
 */
package app.db.schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase_Impl;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase_Impl;

public final class DatabaseSchemaDelegate extends RoomOpenHelper.Delegate {

    public RoomDatabase database;
    // 0 = applications database, 1 = notification database
    public int databaseIndex;

    /**
     * Passed on to Room's delegate through super: 1 for the applications database and 6 for the
     * notification database.
     */
    public final int version;

    public DatabaseSchemaDelegate(GNCSApplicationsDatabase_Impl gNCSApplicationsDatabase_Impl) {
        // The chained call runs first, so super and version are set before the index and the
        // database are assigned.
        this(1);
        this.databaseIndex = 0;
        this.database = gNCSApplicationsDatabase_Impl;
    }

    public DatabaseSchemaDelegate(GNCSNotificationDatabase_Impl gNCSNotificationDatabase_Impl) {
        this(6);
        this.databaseIndex = 1;
        this.database = gNCSNotificationDatabase_Impl;
    }

    /**
     * Used on its own, this leaves databaseIndex at 0 and database null, so createAllTables builds
     * the applications schema and onOpen does nothing.
     */
    public DatabaseSchemaDelegate(int i) {
        super(i);
        this.version = i;
    }
  
    public final void createAllTables(SupportSQLiteDatabase sqlHandle) {
        // Only 0 selects the applications schema; 1 or any other value falls to default and builds
        // the notification schema.
        switch (this.databaseIndex) {
            case 0:
                sqlHandle.execSQL("CREATE TABLE IF NOT EXISTS `application_info` (`packageName` TEXT NOT NULL, `displayName` TEXT, `type` TEXT, `enabled` INTEGER NOT NULL, `isDeviceSupported` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
                sqlHandle.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Because the key is fixed at 42, INSERT OR REPLACE overwrites the same single row
                // on every call instead of adding another.
                sqlHandle.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40356b978dc7ec7ab23048acac1980b4')");
                return;
            default:
                sqlHandle.execSQL("CREATE TABLE IF NOT EXISTS `notification_info` (`status` TEXT, `statusTimestamp` INTEGER NOT NULL, `title` TEXT, `subTitle` TEXT, `message` TEXT, `positiveAction` TEXT, `negativeAction` TEXT, `phoneNumber` TEXT, `cacheKey` TEXT NOT NULL, `cacheId` INTEGER NOT NULL, `notificationId` INTEGER NOT NULL, `notificationKey` TEXT, `packageName` TEXT, `tag` TEXT, `groupKey` TEXT, `overrideGroupKey` TEXT, `type` TEXT, `postTime` INTEGER NOT NULL, `when` INTEGER NOT NULL, `visibility` INTEGER NOT NULL, `positiveActionIndex` INTEGER NOT NULL, `negativeActionIndex` INTEGER NOT NULL, `notificationFlags` INTEGER NOT NULL, `eventFlags` INTEGER NOT NULL, `extraFlags` INTEGER NOT NULL, `category` TEXT, `priority` INTEGER NOT NULL, `numEvents` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `tickerText` TEXT, `actions` TEXT, PRIMARY KEY(`cacheKey`))");
                sqlHandle.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                sqlHandle.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '25373180f6d82fa393a8d13c578ecec3')");
                return;
        }
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        // Only the data table is dropped; room_master_table and its stored hash row are left in
        // place.
        db.execSQL(this.databaseIndex == 0 ? "DROP TABLE IF EXISTS `application_info`" : "DROP TABLE IF EXISTS `notification_info`");
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
    }

    /** Room's open step: the database's invalidation tracker starts watching its table. */
    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        // The branch follows the object's runtime type, not databaseIndex, and a null database
        // matches neither check.
        if (this.database instanceof GNCSApplicationsDatabase_Impl) {
            ((GNCSApplicationsDatabase_Impl) this.database).internalInitInvalidationTracker(db);
        } else if (this.database instanceof GNCSNotificationDatabase_Impl) {
            ((GNCSNotificationDatabase_Impl) this.database).internalInitInvalidationTracker(db);
        }
    }
}
