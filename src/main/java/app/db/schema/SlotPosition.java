package app.db.schema;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration of the notification database from version row to version column; index tells them apart.
 */
public final class SlotPosition extends Migration {
   public final int row;
   public final int column;
   public final int index;
   public SlotPosition(int row, int column, int index) {
      super(row, column);
      this.index = index;
      this.row = row;
      this.column = column;
   }

   /**
    * The notification table only caches what the phone shows now, so an old table is rebuilt in
    * the current layout rather than converted.
    */
   @Override
   public void migrate(SupportSQLiteDatabase db) {
      DatabaseSchemaDelegate schema = new DatabaseSchemaDelegate(this.column);
      schema.databaseIndex = 1;
      schema.dropAllTables(db);
      schema.createAllTables(db);
   }
}
