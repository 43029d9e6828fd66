/*
 * Presents chosen rows of a Table to Swing as read-only cells, with rowIndices mapping each view
 * row to a source row. Column names, counts and cell text come straight from the Table; any
 * exception is logged and answered with zero or a fixed error text.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel3 extends AbstractTableModel {
   /**
    * View row i shows source row rowIndices.get(i), and the list's size is the row count.
    */
   public ArrayList<Integer> rowIndices;
   public Table dataSource;
   final DetailTab owner;
   private static final String errorText;

   static {
      // Each character is XORed with a key picked by its index modulo 5; the interned result is
      // the text shown for a failing header or cell.
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;

      // the first character is decoded before the length is checked
      while(index < length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 23;
            break;
         case 1:
            key = 119;
            break;
         case 2:
            key = 121;
            break;
         case 3:
            key = 118;
            break;
         default:
            key = 61;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      errorText = (new String(chars)).intern();
   }

   protected ResultTableModel3(DetailTab owner) {
      this.owner = owner;
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      return false;
   }

   @Override
   public String getColumnName(int column) {
      try {
         return this.dataSource.getColumnName(column);
      } catch (Exception e) {
         ErrorLogger.log(e);
         return errorText;
      }
   }

   @Override
   public int getRowCount() {
      try {
         return this.rowIndices.size();
      } catch (Exception e) {
         ErrorLogger.log(e);
         return 0;
      }
   }

   @Override
   public int getColumnCount() {
      try {
         return this.dataSource.getColumnCount();
      } catch (Exception e) {
         ErrorLogger.log(e);
         return 0;
      }
   }

   @Override
   public Object getValueAt(int row, int column) {
      try {
         row = this.rowIndices.get(row);
         return this.dataSource.getText(row, column);
      } catch (Exception e) {
         ErrorLogger.log(e);
         return errorText;
      }
   }
}
