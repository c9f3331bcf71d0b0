// The OWL tools as a library (edu.cytevik.aifb.owltools.api): load an ontology and ask a few
// questions. Run from the repository root after the build:
//   jshell --class-path "owltools/target/classes:$(cat owltools/target/classpath)" examples/owlapi.jsh
import edu.cytevik.aifb.owltools.api;
import org.semanticweb.kaon2.api.*;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import java.util.HashMap;

KAON2Connection connection = KAON2Manager.newConnection();
Ontology family = connection.openOntology(new java.io.File("owltools/src/test/resources/family.owl").toURI().toString(),
    new HashMap<String, Object>());
System.out.println("axioms: " + api.count(family) + ", entities: " + api.countEntities(family));
System.out.println("satisfiable: " + api.satisfiable(family));
for (String line : api.dump(family, SubClassOf.class)) System.out.println(line);
for (String line : api.latex(family)) System.out.println(line);
connection.close();
/exit
