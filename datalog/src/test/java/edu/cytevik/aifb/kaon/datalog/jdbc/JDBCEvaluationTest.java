/*
 * Runs one program over PostgreSQL tables through JDBCExtensionalDatabase and over a
 * MemoryExtensionalDatabase holding the same facts, and checks that both derive the same
 * relations. Each test connects first and afterwards drops the dl_ tables and closes, so no table
 * outlives a run. It also checks the SQL that QueryGeneratorSQL2 builds for a body with joins, a
 * constant and two negations, and the rows it returns for given bindings.
 */
package edu.cytevik.aifb.kaon.datalog.jdbc;

import static org.junit.Assert.assertEquals;

import edu.cytevik.aifb.kaon.datalog.Rules;
import edu.cytevik.aifb.kaon.datalog.evaluation.ExtensionalManager;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryEvaluationTest;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryExtensionalDatabase;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryPredicateExtension;
import edu.cytevik.aifb.kaon.datalog.evaluation.ProgramCompiler;
import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.PredicateFactory;
import edu.cytevik.aifb.kaon.datalog.program.Program;
import edu.cytevik.aifb.kaon.datalog.program.Variable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JDBCEvaluationTest {
    static final int T = Types.VARCHAR, I = Types.INTEGER, B = Types.BOOLEAN;
    /**
     * In root, Z occurs only in the negated par literal, so a person is kept when no par tuple has
     * them as second argument; adult keeps persons whose third column is true.
     */
    static final String PROGRAM = "anc(X,Y) <- par(X,Y). anc(X,Z) <- anc(X,Y), par(Y,Z). "
            +"root(X,N,A) <- person(X,N,A), not par(Z,X). adult(X) <- person(X,N,true).";

    Connection connection;
    PredicateFactory pf = new PredicateFactory();

    @Before
    public void connect() throws Exception {
        // Needs a reachable PostgreSQL server with a kaon database and user.
        connection = DriverManager.getConnection("jdbc:postgresql://localhost:5432/kaon", "kaon", "kaon");
    }

    @After
    public void dropTables() throws Exception {
        try (Statement st = connection.createStatement()) {
            st.execute("DROP TABLE IF EXISTS dl_par, dl_person, dl_anc, dl_root, dl_adult");
        }
        connection.close();
    }

    /**
     * Reads each row as "[v1, v2, ...]" through getString, so values appear as the driver prints
     * them; the TreeSet sorts rows for comparison.
     */
    Set<String> rows(String table) throws Exception {
        Set<String> result = new TreeSet<>();
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM "+table)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i=1; i<=rs.getMetaData().getColumnCount(); i++) {
                    row.append(i==1 ? "[" : ", ").append(rs.getString(i));
                }
                result.add(row.append(']').toString());
            }
        }
        return result;
    }

    @Test
    public void sameAnswersAsInMemory() throws Exception {
        Program program = Rules.parse(pf, PROGRAM);
        JDBCExtensionalDatabase jdb = new JDBCExtensionalDatabase(connection);
        MemoryExtensionalDatabase mdb = new MemoryExtensionalDatabase();
        // Each entry gives predicate name and table; the arity passed to getPredicate is the
        // length of the matching types row.
        String[][] tables = { {"par", "2", "dl_par"}, {"person", "3", "dl_person"}, {"anc", "2", "dl_anc"}, {"root", "3", "dl_root"}, {"adult", "1", "dl_adult"} };
        int[][] types = { {T, T}, {T, I, B}, {T, T}, {T, I, B}, {T} };
        for (int i=0; i<tables.length; i++) {
            jdb.createPredicateExtension(pf.getPredicate(tables[i][0], types[i].length), tables[i][2], types[i]);
            mdb.createPredicateExtension(pf.getPredicate(tables[i][0], types[i].length));
        }
        ExtensionalManager jdbc = new ExtensionalManager(), memory = new ExtensionalManager();
        jdbc.registerExtensionalDatabase("db", jdb);
        memory.registerExtensionalDatabase("memory", mdb);
        // The same tuples go into both managers, and each manager routes a tuple by its predicate
        // to its one registered database.
        for (ExtensionalManager m : new ExtensionalManager[] { jdbc, memory }) {
            // The quote in o'brien checks that string values survive the way into SQL and back.
            for (Object[] t : new Object[][] { {"o'brien", "b"}, {"b", "c"}, {"c", "d"} }) {
                m.addTuple(pf.getPredicate("par", 2), t);
            }
            for (Object[] t : new Object[][] { {"o'brien", 70, true}, {"b", 40, true}, {"x", 10, false}, {"y", 30, true} }) {
                m.addTuple(pf.getPredicate("person", 3), t);
            }
            new ProgramCompiler(m, program, Collections.EMPTY_MAP).getEvaluator().execute();
        }
        assertEquals("[[b, c], [b, d], [c, d], [o'brien, b], [o'brien, c], [o'brien, d]]", rows("dl_anc").toString());
        assertEquals(MemoryEvaluationTest.tuples(mdb.getMemoryPredicateExtension(pf.getPredicate("anc", 2))), rows("dl_anc"));
        // b has the parent o'brien, so root keeps o'brien, x and y; the booleans read back through
        // SQL as 1 and 0, while memory shows true and false.
        assertEquals("[[o'brien, 70, 1], [x, 10, 0], [y, 30, 1]]", rows("dl_root").toString());
        assertEquals("[[o'brien, 70, true], [x, 10, false], [y, 30, true]]", MemoryEvaluationTest.tuples(mdb.getMemoryPredicateExtension(pf.getPredicate("root", 3))).toString());
        assertEquals(MemoryEvaluationTest.tuples(mdb.getMemoryPredicateExtension(pf.getPredicate("adult", 1))), rows("dl_adult"));
        // The booleans, integers and strings come back as they went in.
        assertEquals("[[o'brien, 70, true], [x, 10, false], [y, 30, true]]", MemoryEvaluationTest.tuples(
                evaluateIntoMemory("root2(X,N,A) <- root(X,N,A).", jdb)).toString());

        Literal[] body = Rules.parse(pf, "h(X) <- par(X,Y), person(Y,N,true), not par(Z,X), not par(Y,X).").getRule(0).getBodyLiterals();
        // X and N are the result columns; X is the bound variable, read from the dl_bindings
        // table.
        QueryGeneratorSQL2 generator = new QueryGeneratorSQL2(jdb, body, new Variable[] { new Variable("X"), new Variable("N") }, new Variable[] { new Variable("X") });
        // Aliases a0 to a3 follow literal order; Y links a1.c0 to a0.c1, true becomes 1, and not
        // par(Z,X) tests only column c1 because Z is free.
        assertEquals("SELECT DISTINCT bindings.c0,a1.c1 FROM dl_bindings bindings,dl_par a0,dl_person a1 WHERE a0.c0=bindings.c0 AND a1.c0=a0.c1 AND a1.c2=1"
                +" AND NOT EXISTS (SELECT * FROM dl_par a2 WHERE a2.c1=bindings.c0) AND NOT EXISTS (SELECT * FROM dl_par a3 WHERE a3.c0=a0.c1 AND a3.c1=bindings.c0)", generator.m_sql);
        // Binding o'brien gives par(o'brien,b) and person(b,40,true), with no parent of o'brien
        // and no par(b,o'brien); binding c gives par(c,d), but d has no person row.
        assertEquals("[[o'brien, 40]]", Arrays.deepToString(generator.evaluate(List.of(new Object[] { "o'brien" }, new Object[] { "c" })).toArray()));
    }

    /**
     * The head's extension comes only through the map, so the rule reads its body from jdb and
     * writes its result into memory.
     */
    MemoryPredicateExtension evaluateIntoMemory(String rule, JDBCExtensionalDatabase jdb) throws Exception {
        Program program = Rules.parse(pf, rule);
        MemoryPredicateExtension result = new MemoryPredicateExtension(program.getRule(0).getHeadLiteral().getPredicate());
        ExtensionalManager m = new ExtensionalManager();
        m.registerExtensionalDatabase("db", jdb);
        new ProgramCompiler(m, program, Collections.singletonMap(result.getPredicate(), result)).getEvaluator().execute();
        return result;
    }
}
