// Stand-in for the naming service of the RDF server's EJB container: the initial context serves
// the Resource and Statement homes under their JNDI names. Set it as java.naming.factory.initial.
package edu.cytevik.aifb.rdf.rdfserver.container;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import edu.cytevik.aifb.rdf.rdfserver.interfaces.ResourceHome;
import edu.cytevik.aifb.rdf.rdfserver.interfaces.StatementHome;

public class ContainerContextFactory implements InitialContextFactory {
	/** The container's homes; their stores live as long as the JVM. */
	static final ResourceHomeBean RESOURCES = new ResourceHomeBean();
	static final StatementHomeBean STATEMENTS = new StatementHomeBean(RESOURCES);

	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		return new ContainerContext();
	}

	/** Answers lookups of the two homes; every other operation is unsupported. */
	static class ContainerContext extends InitialContext {
		ContainerContext() throws NamingException {
			super(true);
		}

		public Object lookup(String name) throws NamingException {
			if (ResourceHome.JNDI_NAME.equals(name))
				return RESOURCES;
			if (StatementHome.JNDI_NAME.equals(name))
				return STATEMENTS;
			throw new NameNotFoundException(name);
		}

		protected Context getDefaultInitCtx() throws NamingException {
			throw new OperationNotSupportedException("only lookup of the homes is served");
		}

		public void close() {
		}
	}
}
