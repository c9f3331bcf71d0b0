// The datalog engine (datalog): a two-rule program over facts in memory, evaluated
// bottom-up. Run from the repository root after the build:
//   jshell --class-path "datalog/target/classes:$(cat datalog/target/classpath)" examples/datalog.jsh
import edu.cytevik.aifb.kaon.datalog.evaluation.*;
import edu.cytevik.aifb.kaon.datalog.program.*;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import java.util.*;

PredicateFactory pf = new PredicateFactory();
Predicate parent = pf.getPredicate("parent", 2);
Predicate ancestor = pf.getPredicate("ancestor", 2);
Variable x = new Variable("X"), y = new Variable("Y"), z = new Variable("Z");

MemoryExtensionalDatabase db = new MemoryExtensionalDatabase();
MemoryPredicateExtension parents = db.createPredicateExtension(parent);
MemoryPredicateExtension ancestors = db.createPredicateExtension(ancestor);
for (String[] p : new String[][] { {"anna", "bert"}, {"bert", "carl"}, {"carl", "dora"} }) parents.addTuple(p);
ExtensionalManager manager = new ExtensionalManager();
manager.registerExtensionalDatabase("facts", db);

// ancestor(X,Y) <- parent(X,Y).   ancestor(X,Z) <- parent(X,Y), ancestor(Y,Z).
Program program = new Program(new Rule[] {
    new Rule("base", new Literal(ancestor, true, new Term[] { x, y }), new Literal[] { new Literal(parent, true, new Term[] { x, y }) }),
    new Rule("step", new Literal(ancestor, true, new Term[] { x, z }), new Literal[] {
        new Literal(parent, true, new Term[] { x, y }), new Literal(ancestor, true, new Term[] { y, z }) }),
});
System.out.print(program);
new ProgramCompiler(manager, program, Collections.EMPTY_MAP).getEvaluator().execute();
for (Iterator it = ancestors.selectTuples(new Object[0], new int[0]); it.hasNext();) System.out.println("ancestor" + Arrays.toString((Object[]) it.next()));
/exit
