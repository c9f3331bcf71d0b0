/*
 * Obtains the remote StatementHome from JNDI under the same name as StatementHome.JNDI_NAME, using
 * either the default initial context or caller-supplied environment properties.
 */
package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class StatementUtil {
	public static StatementHome getHome() throws NamingException {
		InitialContext context = new InitialContext();
		try {
			Object ref = context.lookup("ejb/kaon/Statement");
			// Narrowing, not a plain cast, is needed for a remote home.
			return (StatementHome) PortableRemoteObject.narrow(ref,
					StatementHome.class);
		} finally {
			context.close();
		}

	}

	/**
	 * Variant that builds the InitialContext from env; the context is closed in finally even if
	 * the lookup fails.
	 */
	public static StatementHome getHome(Hashtable env) throws NamingException {
		InitialContext context = new InitialContext(env);
		try {
			Object ref = context.lookup("ejb/kaon/Statement");
			return (StatementHome) PortableRemoteObject.narrow(ref,
					StatementHome.class);
		} finally {
			context.close();
		}

	}
}
