/*
 * Loads per-id numeric values from fixed-width text files into the workspace's secondary and
 * primary tables. loadAll builds one path per table from the workspace data folder and calls load
 * for the secondary table first, then the primary one. load maps each id in the table's id column
 * to its row and adds a Double column with every row preset to -9999.0. It then reads the file
 * line by line, parsing an id and a value from fixed character ranges and writing the value into
 * the matching row, and finally tells the workspace the column changed. When ChartUtils.singlePass
 * is set, each loop stops after its first pass.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class GridDataLoader {
   // string table, each entry XOR-decoded with a repeating five-value key
   private static final String[] decodedStrings;

   static {
      // Each entry is XORed character by character with a key chosen by the character's position
      // modulo 5, then interned.
      String[] encoded = {"", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0:
                  key = 59;
                  break;
               case 1:
                  key = 41;
                  break;
               case 2:
                  key = 73;
                  break;
               case 3:
                  key = 87;
                  break;
               default:
                  key = 12;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         decoded[n] = new String(chars).intern();
      }
      // decodedStrings and decoded are the same array, so the assignments below replace entries in
      // the table just built.
      decodedStrings = decoded;
      // the files (in the data folder), the id column and the new column must not be blank
      decodedStrings[4] = "secondary.txt"; decodedStrings[3] = "primary.txt"; decodedStrings[2] = "id"; decodedStrings[1] = "value";
   }

   public static void loadAll() {
      try {
         AppContext4 workspace = AppContext4.getInstance();
         // The file name is appended straight onto the folder string, so any path separator must
         // already be part of getDataFolder's result.
         load(workspace.getDataFolder() + decodedStrings[4], workspace.getSecondaryTable());
         load(workspace.getDataFolder() + decodedStrings[3], workspace.getPrimaryTable());
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public static void load(String path, Table table) {
      boolean singlePass = ChartUtils.singlePass;

      try {
         AppContext4 workspace = AppContext4.getInstance();
         // If an id occurs twice, a message is printed and the later put overwrites the earlier
         // row, so only the last row with that id receives a value.
         IndexMap idToRow = new IndexMap();
         int idColumn = table.indexOfColumn(decodedStrings[2]);
         int row = 0;

         while (row < table.getRowCount()) {
            int id = table.getInt(row, idColumn);

            try {
               if (idToRow.containsKey(id)) {
                  System.out.println(decodedStrings[0] + id);
               }
            } catch (Exception e) {
               throw e;
            }

            idToRow.put(id, row);
            ++row;
            if (singlePass) {
               break;
            }
         }

         // -9999.0 marks rows for which the file supplies no value, including rows whose id never
         // appears in it.
         int valueColumn = table.addColumn(decodedStrings[1], ColumnType.Double);

         for (int i = 0; i < table.getRowCount(); ++i) {
            table.setDouble(i, valueColumn, -9999.0D);
            if (singlePass) {
               break;
            }
         }

         BufferedReader reader = new BufferedReader(new FileReader(path));
         String line = reader.readLine();

         while (line != null) {
            if (line.startsWith("")) {
               // fixed-width record: id in columns 12-20, value in columns 25-35
               String idText = line.substring(12, 20);
               // substring(12, 20) takes indices 12 to 19 and substring(25, 35) takes 25 to 34, so
               // a line shorter than 35 characters throws and ends load through the outer catch,
               // skipping the remaining lines and columnChanged.
               String valueText = line.substring(25, 35);
               int id = Integer.parseInt(idText.trim());
               // Only the id text is trimmed, because Integer.parseInt rejects surrounding spaces
               // while Double.parseDouble ignores them.
               double value = Double.parseDouble(valueText);
               if (idToRow.containsKey(id)) {
                  table.setDouble(idToRow.get(id), valueColumn, value);
               }
            }

            line = reader.readLine();
            if (singlePass) {
               break;
            }
         }

         // Listeners are notified only after every line has been read and written.
         workspace.columnChanged(table, decodedStrings[1]);
         return;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }
}
