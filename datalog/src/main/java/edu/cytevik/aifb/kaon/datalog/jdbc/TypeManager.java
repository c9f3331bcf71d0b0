package edu.cytevik.aifb.kaon.datalog.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Manager for handling types on databases.
 * <br>
 * Converts between Java objects, SQL types, SQL type names and SQL constants.
 * Integers and booleans are handled natively, all other values are treated
 * as strings with SQL name "varchar(255)".
 * <br>
 * Additionally there are two marker types for regular expressions and LIKE expressions.
 */
public class TypeManager {
    /** Shared instance of TypeManager. */
    public static final TypeManager INSTANCE = new TypeManager();
    
    /** The type marker for regular expressions. */
    public static final int TYPE_REGULAR_EXPRESSION = 10000;
    
    /** The type marker for LIKE strings. */
    public static final int TYPE_LIKE = 10001;

    /**
     * Stores the value in a PreparedStatement.
     * @param sqlType SQL type of the object.
     * @param obj
     * @param ps
     * @param parameterIndex 
     * @throws SQLException
     */
    public void setObjectToStatement(int sqlType, Object obj, PreparedStatement ps, int parameterIndex) throws SQLException {
        // Null is bound with setNull under the given type, whatever that type is.
        if (obj == null) {
            ps.setNull(parameterIndex, sqlType);
            return;
        }
        switch (sqlType) {
        case Types.BOOLEAN:
            // The object must be a Boolean here, and an Integer in the next case, or the cast
            // fails with ClassCastException.
            // Bound as 1/0 to match the smallint column (typeToSQLName) and constantAsSQL.
            ps.setInt(parameterIndex, ((Boolean) obj).booleanValue() ? 1 : 0);
            break;
        case Types.INTEGER:
            ps.setInt(parameterIndex, ((Integer) obj).intValue());
            break;
        default:
            // Every other type, including TYPE_REGULAR_EXPRESSION and TYPE_LIKE, is bound as its
            // toString().
            ps.setString(parameterIndex, obj.toString());
            break;
        }
    }

    /**
     * Extracts the Java object at the index from a result set.
     * @param sqlType The SQL type in which this datum should be returned.
     * @param rs   The result set.
     * @param columnIndex 
     * @return Java object
     * @throws SQLException
     */
    public Object getObjectFromResultSet(int sqlType, ResultSet rs, int columnIndex) throws SQLException {
        switch (sqlType) {
        case Types.INTEGER:
            // JDBC getInt returns 0 for SQL NULL, so a NULL integer comes back as Integer 0, not
            // null. Likewise getBoolean gives FALSE, while getString does return null.
            return new Integer(rs.getInt(columnIndex));
        case Types.BOOLEAN:
            return rs.getBoolean(columnIndex) ? Boolean.TRUE : Boolean.FALSE;
        default:
            return rs.getString(columnIndex);
        }
    }

    /**
     * Maps an SQL type to a single character.
     * @param sqlType
     * @return
     */
    public String typeToString(int sqlType) {
        switch (sqlType) {
        case Types.BOOLEAN: return "b";
        case Types.INTEGER: return "i";
        // All types other than boolean and integer share the code "t".
        default: return "t";
        }
    }
    
    /**
     * Converts an SQL type to the SQL type name. 
     * @param sqlType
     * @return
     */
    public String typeToSQLName(int sqlType) {
        switch (sqlType) {
        // Booleans are stored as smallint, which matches the 1/0 literals written by
        // constantAsSQL.
        case Types.BOOLEAN: return "smallint";
        case Types.INTEGER: return "int"; 
        default: return "varchar(255)";
        }
    }

    /**
     * Maps a (converted) constant value to a SQL string.
     * @param value The Java object in the correct representation.
     * @return An SQL expression for the constant in the database.
     */
    public String constantAsSQL(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "1" : "0";
        }
        if (value instanceof Integer) {
            return value.toString();
        }
        // Every non-boolean, non-integer value becomes a quoted string literal with its
        // apostrophes doubled.
        return "'" + encodeApostrophes(value.toString()) + "'"; 
    }
    
    /**
     * Doubles apostrophes so the string can be used inside an SQL string literal.
     * @param str
     * @return
     */
    public static String encodeApostrophes(String str) {
        int index = str.indexOf('\'');
        while (index!=-1) {
            // Inserts a second apostrophe before each one found, then resumes the search two
            // characters later, past both. For example, "it's" becomes "it''s" and the next search
            // starts at index 4.
            str = str.substring(0, index)+'\''+str.substring(index);
            index = str.indexOf('\'', index+2);
        }
        return str;
    }
}
