// The RDF-server client interfaces: find both homes through JNDI, create two resources and a
// statement, and print what the finders return. The naming stand-in of stubs/rdfserver serves the homes.
import edu.cytevik.aifb.rdf.rdfserver.interfaces.*;
System.setProperty("java.naming.factory.initial", "edu.cytevik.aifb.rdf.rdfserver.container.ContainerContextFactory");
ResourceHome resources = ResourceUtil.getHome();
StatementHome statements = StatementUtil.getHome();
Resource alice = resources.create("Alice");
Resource knows = resources.create("knows");
Statement s = statements.create("test", (Integer) alice.getPrimaryKey(), (Integer) knows.getPrimaryKey(), (Integer) alice.getPrimaryKey(), false);
System.out.println("resource " + resources.findByPrimaryKey((Integer) alice.getPrimaryKey()).getPrimaryKey() + " labelled knows: " + resources.findByLabel("knows"));
System.out.println("statements in model test: " + statements.findByModelKey("test"));
System.out.println("subject " + s.getSubject().getPrimaryKey() + ", predicate " + s.getPredicate().getPrimaryKey() + ", object " + s.getObject().getPrimaryKey() + ", model " + s.getModel().getPrimaryKey());
/exit
