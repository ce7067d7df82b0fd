package app.db.schema;

/**
 * Immutable row, column and index triple, stored without any range checks.
 */
public final class SlotPosition {
   public final int row;
   public final int column;
   public final int index;
   public SlotPosition(int row, int column, int index) {
      this.index = index;
      this.row = row;
      this.column = column;
   }
}
