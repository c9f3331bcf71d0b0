/*
 * Keeps each predicate's tuples in a table reached over one JDBC connection.
 * createPredicateExtension issues a CREATE TABLE IF NOT EXISTS and then records an inner extension
 * object under the predicate, which getPredicateExtension looks up later. Each extension builds
 * its INSERT and DELETE text from its table name and column count, and binds the tuple values
 * through TypeManager in update. All extensions share the outer connection. The static helpers
 * produce the column list and the placeholder list that this SQL uses.
 */
package edu.cytevik.aifb.kaon.datalog.jdbc;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.evaluation.ExtensionalDatabase;
import edu.cytevik.aifb.kaon.datalog.evaluation.PredicateExtension;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each predicate in a table of a database, with columns c0, c1, ... typed through
 * TypeManager.
 */
public class JDBCExtensionalDatabase implements ExtensionalDatabase {
    /**
     * Shared by every extension made here; this class never opens or closes it.
     */
    protected Connection m_connection;
    /**
     * Holds one extension per predicate; a second createPredicateExtension call for the same
     * predicate replaces the first entry.
     */
    protected Map<Predicate, JDBCPredicateExtension> m_extensions = new HashMap<Predicate, JDBCPredicateExtension>();

    public JDBCExtensionalDatabase(Connection connection) {
        m_connection = connection;
    }

    public Connection getConnection() {
        return m_connection;
    }

    /**
     * Keeps the predicate in the table, creating the table when it is missing.
     * @param columnTypes the java.sql.Types of the columns
     */
    public JDBCPredicateExtension createPredicateExtension(Predicate predicate, String tableName, int[] columnTypes) throws DatalogException {
        try {
            Statement st = m_connection.createStatement();
            try {
                // IF NOT EXISTS leaves an existing table of that name as it is, whatever its
                // columns.
                st.execute(createTableSQL("CREATE TABLE IF NOT EXISTS ", tableName, columnTypes));
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            // Nothing is registered for the predicate when this is thrown.
            throw new DatalogException("Can't create table "+tableName+".", e);
        }
        JDBCPredicateExtension extension = new JDBCPredicateExtension(predicate, tableName, columnTypes);
        m_extensions.put(predicate, extension);
        return extension;
    }

    public PredicateExtension getPredicateExtension(Predicate predicate) {
        // Null for a predicate that was never passed to createPredicateExtension.
        return m_extensions.get(predicate);
    }

    /** The create statement of a table with columns c0, c1, ... of the given types. */
    static String createTableSQL(String create, String tableName, int[] columnTypes) {
        StringBuilder sql = new StringBuilder(create).append(tableName).append(" (");
        for (int i=0; i<columnTypes.length; i++) {
            // Example: two column types give "CREATE TABLE IF NOT EXISTS p (c0 T0,c1 T1)", where
            // T0 and T1 are the names TypeManager returns.
            sql.append(i==0 ? "" : ",").append("c").append(i).append(' ').append(TypeManager.INSTANCE.typeToSQLName(columnTypes[i]));
        }
        return sql.append(')').toString();
    }

    /** The parameters of a statement: n question marks, separated by commas. */
    static String parametersSQL(int n) {
        StringBuilder sql = new StringBuilder();
        for (int i=0; i<n; i++) {
            // n=3 gives "?,?,?"; n=0 gives an empty string.
            sql.append(i==0 ? "?" : ",?");
        }
        return sql.toString();
    }

    public class JDBCPredicateExtension implements PredicateExtension {
        protected Predicate m_predicate;
        protected String m_tableName;
        protected int[] m_columnTypes;

        protected JDBCPredicateExtension(Predicate predicate, String tableName, int[] columnTypes) {
            m_predicate = predicate;
            m_tableName = tableName;
            m_columnTypes = columnTypes;
        }

        public Predicate getPredicate() {
            return m_predicate;
        }

        public JDBCExtensionalDatabase getDatabase() {
            return JDBCExtensionalDatabase.this;
        }

        public String getTableName() {
            return m_tableName;
        }

        public int[] getColumnTypes() {
            return m_columnTypes;
        }

        public boolean addTuple(Object[] tuple) throws DatalogException {
            // The tuple is bound twice, once for the SELECT list and once for the NOT EXISTS
            // condition, so a tuple already in the table inserts no row and the method returns
            // false.
            return update("INSERT INTO "+m_tableName+" SELECT "+parametersSQL(tuple.length)+" WHERE NOT EXISTS (SELECT * FROM "+m_tableName+where()+")", tuple, 2)>0;
        }

        public Object[] removeTuple(Object[] tuple) throws DatalogException {
            // Returns the given tuple when at least one row was deleted, otherwise null.
            return update("DELETE FROM "+m_tableName+where(), tuple, 1)>0 ? tuple : null;
        }

        protected String where() {
            StringBuilder sql = new StringBuilder(" WHERE ");
            for (int i=0; i<m_columnTypes.length; i++) {
                sql.append(i==0 ? "c" : " AND c").append(i).append("=?");
            }
            // Two columns give " WHERE c0=? AND c1=?"; with no columns the clause is empty.
            return m_columnTypes.length==0 ? "" : sql.toString();
        }

        /** Runs the statement with the tuple's values bound times times in a row. */
        protected int update(String sql, Object[] tuple, int times) throws DatalogException {
            try {
                PreparedStatement ps = m_connection.prepareStatement(sql);
                try {
                    // Parameter i+1 takes the value and column type at i modulo the tuple length;
                    // a 2-value tuple bound twice fills parameters 1 to 4 with values 0,1,0,1.
                    for (int i=0; i<times*tuple.length; i++) {
                        TypeManager.INSTANCE.setObjectToStatement(m_columnTypes[i%tuple.length], tuple[i%tuple.length], ps, i+1);
                    }
                    // The count of changed rows, which addTuple and removeTuple compare with zero.
                    return ps.executeUpdate();
                } finally {
                    ps.close();
                }
            } catch (SQLException e) {
                throw new DatalogException("Can't change table "+m_tableName+".", e);
            }
        }
    }
}
