// Materialization (materialization): a transitive closure kept up to date while edges are
// added and removed. Run from the repository root after the build:
//   jshell --class-path "materialization/target/classes:$(cat materialization/target/classpath)" examples/materialization.jsh
import edu.cytevik.aifb.kaon.datalog.evaluation.*;
import edu.cytevik.aifb.kaon.datalog.materialization.*;
import edu.cytevik.aifb.kaon.datalog.program.*;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import java.util.*;

PredicateFactory pf = new PredicateFactory();
Predicate edge = pf.getPredicate("edge", 2);
Predicate path = pf.getPredicate("path", 2);
Variable x = new Variable("X"), y = new Variable("Y"), z = new Variable("Z");

MemoryExtensionalDatabase db = new MemoryExtensionalDatabase();
db.createPredicateExtension(edge);
MemoryPredicateExtension paths = db.createPredicateExtension(path);
ExtensionalManager manager = new ExtensionalManager();
manager.registerExtensionalDatabase("facts", db);
manager.addTuple(edge, new Object[] { "a", "b" });
manager.addTuple(edge, new Object[] { "b", "c" });

// path(X,Y) <- edge(X,Y).   path(X,Z) <- edge(X,Y), path(Y,Z).
MutableProgram program = new MutableProgram(new Rule[] {
    new Rule("base", new Literal(path, true, new Term[] { x, y }), new Literal[] { new Literal(edge, true, new Term[] { x, y }) }),
    new Rule("step", new Literal(path, true, new Term[] { x, z }), new Literal[] {
        new Literal(edge, true, new Term[] { x, y }), new Literal(path, true, new Term[] { y, z }) }),
});
MaterializationManager materialization = new MaterializationManager(manager, pf, program);

void show(String step) {
    StringBuilder sb = new StringBuilder(step + ":");
    for (Iterator it = paths.selectTuples(new Object[0], new int[0]); it.hasNext();) sb.append(" path" + Arrays.toString((Object[]) it.next()));
    System.out.println(sb);
}
show("materialized");
manager.addTuple(edge, new Object[] { "c", "d" });
show("after adding edge(c,d)");
manager.removeTuple(edge, new Object[] { "b", "c" });
show("after removing edge(b,c)");
materialization.dispose();
/exit
