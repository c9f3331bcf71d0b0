package drareTo;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Test helper: sets user.home to a temporary folder whose swConf.xml points at a fresh schema of
 * the kaon database; close() drops the schema with the tables the connection created.
 */
public class Fixture implements AutoCloseable {
    public final File home;
    public final swConfig conf = new swConfig();
    private final String schema = "t" + Long.toString(System.nanoTime(), 36);
    private final String oldHome = System.getProperty("user.home");

    public Fixture() throws Exception {
        sql("CREATE SCHEMA " + schema);
        home = Files.createTempDirectory("swhome").toFile();
        conf.loadFromFile("swConf.xml");
        conf.setDBDatabase("kaon?currentSchema=" + schema);
        save();
        System.setProperty("user.home", home.getPath());
    }

    /** Writes conf to the home's swConf.xml. */
    public void save() {
        conf.saveToFile(new File(home, "swConf.xml").getPath());
    }

    private static Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://localhost:5432/kaon", "kaon", "kaon");
    }

    private static void sql(String sql) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    /** Whether a stored fact of the model, other than an entity itself, names the text. */
    public boolean mentioned(String model, String text) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement("SELECT 1 FROM " + schema
                + ".kaon_facts WHERE model=? AND k NOT IN ('C', 'P', 'I') AND strpos(a || ' ' || b || ' ' || c, ?) > 0")) {
            s.setString(1, model);
            s.setString(2, text);
            return s.executeQuery().next();
        }
    }

    public void close() throws Exception {
        System.setProperty("user.home", oldHome);
        for (File f : home.listFiles())
            f.delete();
        home.delete();
        sql("DROP SCHEMA " + schema + " CASCADE");
    }
}
