/*
 * Declares the operations a store must offer: named columns looked up by index or name, value
 * writes, queries keyed by question and person ids, per-entry flag, weight and lock calls, logger
 * setup, and commit, rollback and a version number. No behavior is defined here; each implementing
 * class supplies it, and callers reach it only through these signatures.
 */
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Interface methods are implicitly public and abstract, so namesMatching is public even without
 * the modifier.
 */
public interface Store {
  /**
   * Methods declaring throws Exception force callers to catch or rethrow it; those without a
   * throws clause, such as size, indexOf and names, cannot throw checked exceptions.
   */
  public int indexOfEntry(DataSet source) throws Exception;
  public void process(Table table) throws Exception;
  public int insertItem( String textKey, ColumnType type) throws Exception;
  public int size();
  public boolean containsKey(String key) ;
  public int indexOf(String keyName);
  public String nameAt(int colIndex) ;
  public ColumnType itemAt(int colIndex);
  public ArrayList<String> names();
  ArrayList<String> namesMatching(String prefix) ;
  public void putValue( String compositeKey, String value);
  public void putScored( String key, String value, float m);
  public void removeEntry(DataSet source) throws Exception;
  public void setLogger(java.util.logging.Logger logger) throws Exception;
  public boolean isFlagged(long idQuestion, int idPerson, int bitOrigin) throws Exception;
  public float getScore(long idQuestion, int idPerson) throws Exception;
  public int getCount(long idQuestion, int idPerson) throws Exception;
  public String getLabel( long idQuestion, int idPerson);
  public void setTag(DataSet table, String key);
  public boolean hasItem( ColumnType type)  throws Exception;
  public String describe() ;
  public void setStamp(DataSet source, long planTS, int flags) throws Exception;
  public void assignPart(DataSet source, Part part, int origin)throws Exception;
  public void configure(DataSet table, String json, int mainRank, int bias, String allNames, int paramRows, int defaultCount)
                 throws Exception;
  public void setIds(DataSet schema, long[] ids, int rowIndex) throws Exception;
  public void setRange(DataSet source, String prefix, int index, int offset) throws Exception;
  public void flush(DataSet source) throws Exception;
  public void update( Table part, long snapTS, int origin) throws Exception;
  public void setWeight(long entryId, int bitIndex, float w) throws Exception;
  public void setFlags(long entryId, int bits, int idDec) throws Exception;
  public void commit() throws Exception;
  public long getVersion() ;
  public void rollback()throws Exception;
  public void clearLogger(java.util.logging.Logger logger)throws Exception;
  public int capacity();
  public void setLevel(int bitIndex, float lvl);
  public void setEnabled( long entryId, int flags, int bitIndex, boolean state) throws Exception;
  public void setActive(boolean flag);
  public boolean isLocked( long entryId, int flags, int bitIndex) throws Exception;
  } // EOF Store



//eof
