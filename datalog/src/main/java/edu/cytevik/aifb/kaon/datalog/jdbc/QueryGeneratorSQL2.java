package edu.cytevik.aifb.kaon.datalog.jdbc;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.Variable;

import java.util.Iterator;

/**
 * Generates queries in which the join conditions are part of the WHERE clause
 * and negative literals become NOT EXISTS subselects.
 */
public class QueryGeneratorSQL2 extends AbstractQueryGenerator {
    public QueryGeneratorSQL2(JDBCExtensionalDatabase edb, Literal[] positiveLiterals, 
            Variable[] projectionVariables,
            Variable[] buildVariables) throws DatalogException {
        super(edb, positiveLiterals, projectionVariables, buildVariables);
    }

    /**
     * Generates a query of the form
     * <pre>
SELECT DISTINCT ... FROM bindingsTable bindings, table a0, table a1
WHERE ... AND ... AND NOT EXISTS (SELECT * FROM table a2 WHERE ...)
</pre>
     * @see AbstractQueryGenerator#generateQuery(StringBuffer)
     */
    protected void generateQuery(StringBuffer sql) {
        // Probe names are joined by commas only, so each entry must already be a complete select
        // expression.
        sql.append("SELECT DISTINCT ");
        for (int i=0; i<m_probeSQLNames.length; i++) {
            if (i!=0) {
                sql.append(',');
            }
            sql.append(m_probeSQLNames[i]);
        }
        // Collect the from-clause entries.
        boolean isFirstFromEntry = true;
        // If there is any bindings table, add this to from-clause first.
        if (m_buildJoinTypes.length!=0) {
            sql.append(" FROM ");
            sql.append(getBindingsTableName());
            sql.append(" bindings");
            isFirstFromEntry = false;
        }
        // Positive literals become a comma-separated list of aliased tables, so the join between
        // them comes only from the WHERE conditions added below.
        for (Iterator iter = m_positiveLiteralInfos.iterator(); iter.hasNext();) {
            AbstractQueryGenerator.LiteralInfo lInfo = (LiteralInfo) iter.next();
            if (isFirstFromEntry) {
                sql.append(" FROM ");
            } else {
                sql.append(',');
            }
            sql.append(lInfo.getTableName());
            sql.append(' ');
            sql.append(lInfo.getAliasName());
            isFirstFromEntry = false;
        }
        // Collect the where-clause entries for join conditions.
        boolean isFirstWhereEntry = true;
        for (Iterator iter = m_positiveLiteralInfos.iterator(); iter.hasNext();) {
            AbstractQueryGenerator.LiteralInfo lInfo = (LiteralInfo) iter.next();
            // The prefix switches to " AND " only when addConditions wrote something, so a literal
            // without conditions leaves no dangling WHERE.
            if (addConditions(lInfo, sql, isFirstWhereEntry ? " WHERE " : " AND ")) {
                isFirstWhereEntry = false;
            }
        }
        // Negative literals follow all positive conditions, and each one adds exactly one NOT
        // EXISTS clause.
        for (Iterator iter = m_negativeLiteralInfos.iterator(); iter.hasNext();) {
            AbstractQueryGenerator.LiteralInfo lInfo = (LiteralInfo) iter.next();
            if (isFirstWhereEntry) {
                sql.append(" WHERE ");
            } else {
                // Assume there is at least one element before.
                sql.append(" AND ");
            }
            processNegativeLiteralInfo(lInfo, sql);
            // Set unconditionally because processNegativeLiteralInfo always writes text.
            isFirstWhereEntry = false;
        }
    }

    /**
     * A negative literal is represented as NOT EXISTS with a subselect.
     * @param lInfo
     * @param sql
     */
    protected void processNegativeLiteralInfo(AbstractQueryGenerator.LiteralInfo lInfo, StringBuffer sql) {
        sql.append("NOT EXISTS (SELECT * FROM ");
        sql.append(lInfo.getTableName());
        sql.append(' ');
        sql.append(lInfo.getAliasName());
        // Conditions inside the subselect start their own WHERE. If the literal has none, the
        // subselect is unconditioned, and NOT EXISTS then holds only when that table is empty.
        addConditions(lInfo, sql, " WHERE ");
        sql.append(")");
    }

    /**
     * Turns the join conditions and constant conditions into where conditions.
     * @param lInfo
     * @param sql
     * @param conditionStartString either " WHERE " or " AND "
     * @return true if at least one condition was added
     */
    protected boolean addConditions(AbstractQueryGenerator.LiteralInfo lInfo, StringBuffer sql, String conditionStartString) {
        boolean first = true;
        for (Iterator iter = lInfo.getJoinConditions(); iter.hasNext();) {
            // A join condition is {Integer column index, operator, other column}; it is written
            // as column, operator, other column.
            Object[] cond = (Object[]) iter.next();
            int columnIndex = ((Integer) cond[0]).intValue();
            String op = (String) cond[1];
            String other = (String) cond[2];
            if (first) {
                sql.append(conditionStartString);
            } else {
                sql.append(" AND ");
            }
            sql.append(lInfo.getColumnName(columnIndex));
            sql.append(op);
            sql.append(other);
            first = false;
        }
        // Constant conditions are complete SQL fragments and are appended verbatim.
        for (Iterator iter = lInfo.getConstantConditions(); iter.hasNext();) {
            String cond = (String) iter.next();
            if (first) {
                sql.append(conditionStartString);
            } else {
                sql.append(" AND ");
            }
            sql.append(cond);
            first = false;
        }
        // True exactly when at least one join or constant condition was written.
        return !first;
    }
}
