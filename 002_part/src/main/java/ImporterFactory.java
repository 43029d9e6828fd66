/** Makes the SQL engines DataImporter imports through: H2 databases in which unquoted names keep their case. */
public class ImporterFactory {

    // an engine on the database of that name: in memory (gone once closed), else a file in the working folder
    public static DataImporter2 create(boolean inMemory, String name) {
        String database = inMemory ? "mem:" + name : FileUtils.combine(AppContext4.getInstance().getWorkingDirectory(), name);
        return new DataImporter2("jdbc:h2:" + database + ";DATABASE_TO_UPPER=FALSE");
    }
}
