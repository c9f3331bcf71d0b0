/*
 * Parses a direct SERVER_URI into a JDBC URL, opens or reuses one shared JDBC connection per URL,
 * and loads a model's facts into memory the first time it is opened. Connections to the same
 * database share one Database entry: its JDBC connection, its cache of models by logical URI and
 * its set of users. Reads and writes of an entry are synchronized on the entry, while creating and
 * dropping entries is synchronized on DATABASES. OIModelImpl calls write and writeVersion back to
 * persist change lists and versions. close gives up the shared JDBC connection when its last user
 * leaves.
 */
package edu.cytevik.aifb.kaon.engineeringserver.client;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.KAONConnection;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;

/**
 * A connection straight to a database: SERVER_URI direct://user@host:port/DBType/database and
 * PASSWORD. Models live in kaon_models (URIs and version) and kaon_facts (one row per fact).
 */
public class DirectKAONConnection implements KAONConnection {
    /** The JDBC URL prefix of each database type that has a driver here. */
    static final Map<String, String> JDBC = new HashMap<String, String>();
    static {
        // The schema statements in open use PostgreSQL's serial type and IF NOT EXISTS clauses.
        JDBC.put("postgresql", "jdbc:postgresql://");
    }
    /** What the open connections to one database share, by JDBC URL. */
    static final Map<String, Database> DATABASES = new HashMap<String, Database>();

    /** One JDBC connection to a database, its open models and the connections that use them. */
    static class Database {
        /**
         * Opened once, when the entry is created, and shared by every DirectKAONConnection in
         * m_users.
         */
        Connection m_db;
        /**
         * Cache of loaded models by logical URI, so opening a model again returns the same
         * OIModelImpl and its in-memory facts.
         */
        final Map<String, OIModelImpl> m_models = new HashMap<String, OIModelImpl>();
        /**
         * When close empties this set, the entry leaves DATABASES and its JDBC connection is
         * closed.
         */
        final Set<DirectKAONConnection> m_users = new HashSet<DirectKAONConnection>();
    }

    /**
     * The last three fields copy the Database entry's fields, so later methods need not go through
     * m_database.
     */
    final String m_url;
    final Database m_database;
    final Connection m_db;
    final Map<String, OIModelImpl> m_models;

    public DirectKAONConnection(Map parameters) throws KAONException {
        String uri = String.valueOf(parameters.get("SERVER_URI"));
        // The groups are user (may be empty), host, port, database type, and database name; the
        // name is the rest of the URI and may itself contain slashes.
        Matcher m = Pattern.compile("direct://([^@]*)@([^:/]*):([^/]*)/([^/]*)/(.*)").matcher(uri);
        if (!m.matches())
            throw new KAONException("Malformed SERVER_URI " + uri);
        String prefix = JDBC.get(m.group(4).toLowerCase());
        if (prefix == null)
            throw new KAONException("No JDBC driver for database type " + m.group(4));
        m_url = prefix + m.group(2) + ":" + m.group(3) + "/" + m.group(5);
        // The lookup and the insert share one lock, so two connections to the same URL cannot both
        // open a database; a later connection reuses the existing JDBC connection without logging
        // in again.
        synchronized (DATABASES) {
            Database database = DATABASES.get(m_url);
            if (database == null) {
                database = new Database();
                database.m_db = open(m_url, m.group(1), (String)parameters.get("PASSWORD"));
                DATABASES.put(m_url, database);
            }
            database.m_users.add(this);
            m_database = database;
        }
        m_db = m_database.m_db;
        m_models = m_database.m_models;
    }

    /**
     * Connects, then makes sure both tables and the model index exist, so a fresh database works
     * on first use. kaon_facts.model holds a model's logical URI, and id keeps facts in insertion
     * order.
     */
    static Connection open(String url, String user, String password) throws KAONException {
        try {
            Connection db = DriverManager.getConnection(url, user, password);
            Statement s = db.createStatement();
            try {
                s.execute("CREATE TABLE IF NOT EXISTS kaon_models (logical_uri text PRIMARY KEY, "
                    + "physical_uri text NOT NULL, version int NOT NULL)");
                s.execute("CREATE TABLE IF NOT EXISTS kaon_facts (id serial PRIMARY KEY, model text NOT NULL, "
                    + "k text NOT NULL, a text NOT NULL, b text NOT NULL, c text NOT NULL)");
                s.execute("CREATE INDEX IF NOT EXISTS kaon_facts_model ON kaon_facts (model)");
            } finally {
                s.close();
            }
            return db;
        } catch (SQLException e) {
            throw new KAONException("Cannot open database " + url + ": " + e.getMessage(), e);
        }
    }

    /**
     * Reads without the Database lock; the LinkedHashSet keeps rows in the order the query returns
     * them, which the SQL leaves unspecified.
     */
    public Set<String> getAllOIModelLogicalURIs() throws KAONException {
        Set<String> uris = new LinkedHashSet<String>();
        try {
            Statement s = m_db.createStatement();
            try {
                ResultSet rs = s.executeQuery("SELECT logical_uri FROM kaon_models");
                while (rs.next())
                    uris.add(rs.getString(1));
            } finally {
                s.close();
            }
        } catch (SQLException e) {
            throw new KAONException("Cannot read models: " + e.getMessage(), e);
        }
        return uris;
    }

    /**
     * Returns the cached model when any connection to this database has already loaded that
     * logical URI, so all of them share one in-memory model. Otherwise it builds the model from
     * the version row and replays its facts in id order through put, which ignores duplicate rows.
     */
    public OIModel openOIModelPhysical(String physicalURI) throws KAONException {
        synchronized (m_database) {
            try {
                PreparedStatement s = m_db.prepareStatement("SELECT logical_uri, version FROM kaon_models WHERE physical_uri=?");
                try {
                    s.setString(1, physicalURI);
                    ResultSet rs = s.executeQuery();
                    // An unknown physical URI is an error, not an empty model.
                    if (!rs.next())
                        throw new KAONException("No model at " + physicalURI);
                    String logical = rs.getString(1);
                    if (m_models.containsKey(logical))
                        return m_models.get(logical);
                    OIModelImpl model = new OIModelImpl(this, physicalURI, logical, rs.getInt(2));
                    PreparedStatement f = m_db.prepareStatement("SELECT k, a, b, c FROM kaon_facts WHERE model=? ORDER BY id");
                    try {
                        f.setString(1, logical);
                        ResultSet facts = f.executeQuery();
                        while (facts.next())
                            model.put(new OIModelImpl.Fact(facts.getString(1), facts.getString(2), facts.getString(3), facts.getString(4)));
                    } finally {
                        f.close();
                    }
                    // The model is cached only after all of its facts have loaded, so a
                    // SQLException partway through caches nothing.
                    m_models.put(logical, model);
                    return model;
                } finally {
                    s.close();
                }
            } catch (SQLException e) {
                throw new KAONException("Cannot open model " + physicalURI + ": " + e.getMessage(), e);
            }
        }
    }

    /**
     * The existence check and the insert run under the Database lock, so two threads of this
     * process cannot both pass the check. The primary key on logical_uri rejects a duplicate from
     * elsewhere as a SQLException. The new model starts at version 0 with no facts and is cached
     * at once.
     */
    public OIModel createOIModel(String physicalURI, String logicalURI) throws KAONException {
        synchronized (m_database) {
            if (getAllOIModelLogicalURIs().contains(logicalURI))
                throw new KAONException("Model " + logicalURI + " already exists");
            try {
                PreparedStatement s = m_db.prepareStatement("INSERT INTO kaon_models VALUES (?, ?, 0)");
                try {
                    s.setString(1, logicalURI);
                    s.setString(2, physicalURI);
                    s.executeUpdate();
                } finally {
                    s.close();
                }
            } catch (SQLException e) {
                throw new KAONException("Cannot create model " + logicalURI + ": " + e.getMessage(), e);
            }
            OIModelImpl model = new OIModelImpl(this, physicalURI, logicalURI, 0);
            m_models.put(logicalURI, model);
            return model;
        }
    }

    /** Writes the added and removed facts of one change list in one transaction. */
    void write(OIModelImpl model, List<OIModelImpl.Op> ops) throws KAONException {
        // Turns auto-commit off so that all inserts and deletes of one change list commit
        // together. Any SQLException rolls them back and is rethrown. Auto-commit is switched back
        // on in every case because the connection is shared. applyChanges undoes its in-memory
        // edits when this throws.
        synchronized (m_database) {
            try {
                m_db.setAutoCommit(false);
                PreparedStatement add = m_db.prepareStatement("INSERT INTO kaon_facts (model, k, a, b, c) VALUES (?, ?, ?, ?, ?)");
                PreparedStatement remove = m_db.prepareStatement("DELETE FROM kaon_facts WHERE model=? AND k=? AND a=? AND b=? AND c=?");
                try {
                    // Ops run in the order the Applier recorded them, so a fact added and then
                    // removed in one list also ends up absent from the table. A delete matches on
                    // all five columns, so it drops every row equal to the fact.
                    for (OIModelImpl.Op op : ops) {
                        PreparedStatement s = op.add ? add : remove;
                        s.setString(1, model.m_logicalURI);
                        s.setString(2, op.fact.k);
                        s.setString(3, op.fact.a);
                        s.setString(4, op.fact.b);
                        s.setString(5, op.fact.c);
                        s.executeUpdate();
                    }
                    m_db.commit();
                } catch (SQLException e) {
                    m_db.rollback();
                    throw e;
                } finally {
                    add.close();
                    remove.close();
                    m_db.setAutoCommit(true);
                }
            } catch (SQLException e) {
                throw new KAONException("Cannot store changes: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Runs as a single auto-committed update; a logical URI with no row updates nothing and raises
     * no error.
     */
    void writeVersion(OIModelImpl model, int version) throws KAONException {
        synchronized (m_database) {
            try {
                PreparedStatement s = m_db.prepareStatement("UPDATE kaon_models SET version=? WHERE logical_uri=?");
                try {
                    s.setInt(1, version);
                    s.setString(2, model.m_logicalURI);
                    s.executeUpdate();
                } finally {
                    s.close();
                }
            } catch (SQLException e) {
                throw new KAONException("Cannot store version: " + e.getMessage(), e);
            }
        }
    }

    /** Closes the database once no other connection of this process uses it. */
    public void close() throws KAONException {
        // Only the last user closes the JDBC connection, and it does so outside the DATABASES
        // lock. Models cached in the removed entry are not seen by later connections, which build
        // a new entry and reload from the tables.
        synchronized (DATABASES) {
            m_database.m_users.remove(this);
            if (!m_database.m_users.isEmpty())
                return;
            DATABASES.remove(m_url);
        }
        try {
            m_db.close();
        } catch (SQLException e) {
            throw new KAONException("Cannot close: " + e.getMessage(), e);
        }
    }
}
