package edu.cytevik.aifb.kaon.datalog.jdbc;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.program.Constant;
import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.Term;
import edu.cytevik.aifb.kaon.datalog.program.Variable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns literals over the tables of a JDBCExtensionalDatabase into one SQL query. Each literal
 * gets an alias (a0, a1, ...); a variable stands for the column where it first occurs, later
 * occurrences become join conditions, constants become constant conditions. The build variables
 * are bound already: their values go into the bindings table, whose column ci holds the i-th one.
 * The query selects the columns of the projection variables.
 */
public abstract class AbstractQueryGenerator {
    protected JDBCExtensionalDatabase m_edb;
    protected List m_positiveLiteralInfos = new ArrayList();
    protected List m_negativeLiteralInfos = new ArrayList();
    /** The select expressions for the projection variables. */
    protected String[] m_probeSQLNames;
    protected int[] m_probeTypes;
    /** The SQL types of the bindings table's columns, one per build variable. */
    protected int[] m_buildJoinTypes;
    protected String m_sql;

    public AbstractQueryGenerator(JDBCExtensionalDatabase edb, Literal[] literals, Variable[] projectionVariables,
            Variable[] buildVariables) throws DatalogException {
        m_edb = edb;
        Map columns = new HashMap();
        Map types = new HashMap();
        for (int i=0; i<buildVariables.length; i++) {
            columns.put(buildVariables[i], "bindings.c"+i);
        }
        int alias = 0;
        for (int i=0; i<literals.length; i++) {
            if (literals[i].isPositive()) {
                m_positiveLiteralInfos.add(new LiteralInfo(literals[i], "a"+(alias++), columns, types));
            }
        }
        for (int i=0; i<literals.length; i++) {
            if (!literals[i].isPositive()) {
                // A variable first met in a negated literal is existential there, so it is not
                // seen by the other literals.
                m_negativeLiteralInfos.add(new LiteralInfo(literals[i], "a"+(alias++), new HashMap(columns), types));
            }
        }
        m_buildJoinTypes = new int[buildVariables.length];
        for (int i=0; i<buildVariables.length; i++) {
            m_buildJoinTypes[i] = types.containsKey(buildVariables[i]) ? ((Integer) types.get(buildVariables[i])).intValue() : Types.VARCHAR;
        }
        // A query without projection selects a constant, so that a row still tells that the
        // conditions hold.
        m_probeSQLNames = projectionVariables.length==0 ? new String[] { "1" } : new String[projectionVariables.length];
        m_probeTypes = new int[projectionVariables.length];
        for (int i=0; i<projectionVariables.length; i++) {
            m_probeSQLNames[i] = (String) columns.get(projectionVariables[i]);
            if (m_probeSQLNames[i]==null) {
                throw new DatalogException("Projection variable "+projectionVariables[i]+" is not bound by the literals.");
            }
            m_probeTypes[i] = types.containsKey(projectionVariables[i]) ? ((Integer) types.get(projectionVariables[i])).intValue() : Types.VARCHAR;
        }
        StringBuffer sql = new StringBuffer();
        generateQuery(sql);
        m_sql = sql.toString();
    }

    /** Writes the query to sql. */
    protected abstract void generateQuery(StringBuffer sql);

    public String getBindingsTableName() {
        return "dl_bindings";
    }

    /**
     * Runs the query with the build tuples in the bindings table.
     * @return the rows, each holding the values of the projection variables
     */
    public List<Object[]> evaluate(Collection<Object[]> buildTuples) throws DatalogException {
        Connection c = m_edb.getConnection();
        List<Object[]> result = new ArrayList<Object[]>();
        try {
            if (m_buildJoinTypes.length!=0) {
                Statement st = c.createStatement();
                try {
                    st.execute(JDBCExtensionalDatabase.createTableSQL("CREATE TEMPORARY TABLE ", getBindingsTableName(), m_buildJoinTypes));
                } finally {
                    st.close();
                }
                PreparedStatement ps = c.prepareStatement("INSERT INTO "+getBindingsTableName()+" VALUES ("
                        +JDBCExtensionalDatabase.parametersSQL(m_buildJoinTypes.length)+")");
                try {
                    for (Object[] tuple : buildTuples) {
                        for (int i=0; i<tuple.length; i++) {
                            TypeManager.INSTANCE.setObjectToStatement(m_buildJoinTypes[i], tuple[i], ps, i+1);
                        }
                        ps.addBatch();
                    }
                    ps.executeBatch();
                } finally {
                    ps.close();
                }
            }
            Statement st = c.createStatement();
            try {
                ResultSet rs = st.executeQuery(m_sql);
                while (rs.next()) {
                    Object[] row = new Object[m_probeTypes.length];
                    for (int i=0; i<row.length; i++) {
                        row[i] = TypeManager.INSTANCE.getObjectFromResultSet(m_probeTypes[i], rs, i+1);
                    }
                    result.add(row);
                }
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new DatalogException("Query failed: "+m_sql, e);
        } finally {
            if (m_buildJoinTypes.length!=0) {
                try {
                    Statement st = c.createStatement();
                    try {
                        st.execute("DROP TABLE IF EXISTS "+getBindingsTableName());
                    } finally {
                        st.close();
                    }
                } catch (SQLException e) {
                    // The table goes with the session anyway.
                }
            }
        }
        return result;
    }

    /** A literal with its table, alias and conditions. */
    public class LiteralInfo {
        protected JDBCExtensionalDatabase.JDBCPredicateExtension m_extension;
        protected String m_aliasName;
        /** Each is {Integer column index, operator, other column}. */
        protected List m_joinConditions = new ArrayList();
        protected List m_constantConditions = new ArrayList();

        public LiteralInfo(Literal literal, String aliasName, Map columns, Map types) throws DatalogException {
            m_extension = (JDBCExtensionalDatabase.JDBCPredicateExtension) m_edb.getPredicateExtension(literal.getPredicate());
            if (m_extension==null) {
                throw new DatalogException("Predicate "+literal.getPredicate()+" is not held by the database.");
            }
            m_aliasName = aliasName;
            for (int k=0; k<literal.getArity(); k++) {
                Term t = literal.getTerm(k);
                if (t instanceof Constant) {
                    m_constantConditions.add(getColumnName(k)+"="+TypeManager.INSTANCE.constantAsSQL(((Constant) t).getValue()));
                } else if (!(t instanceof Variable)) {
                    throw new DatalogException("Function terms can't be queried: "+t);
                } else if (columns.containsKey(t)) {
                    m_joinConditions.add(new Object[] { Integer.valueOf(k), "=", columns.get(t) });
                } else {
                    columns.put(t, getColumnName(k));
                }
                if (t instanceof Variable && !types.containsKey(t)) {
                    types.put(t, Integer.valueOf(m_extension.getColumnTypes()[k]));
                }
            }
        }

        public String getTableName() {
            return m_extension.getTableName();
        }

        public String getAliasName() {
            return m_aliasName;
        }

        public String getColumnName(int index) {
            return m_aliasName+".c"+index;
        }

        public Iterator getJoinConditions() {
            return m_joinConditions.iterator();
        }

        public Iterator getConstantConditions() {
            return m_constantConditions.iterator();
        }
    }
}
