/*
 * Obtains the remote ResourceHome from JNDI, either with the default initial context or with
 * caller-supplied environment properties, closing the context before returning.
 */
package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class ResourceUtil {
	public static ResourceHome getHome() throws NamingException {
		InitialContext context = new InitialContext();
		try {
			Object ref = context.lookup("ejb/kaon/Resource");
			// A remote home must be narrowed through PortableRemoteObject, not just cast.
			return (ResourceHome) PortableRemoteObject.narrow(ref,
					ResourceHome.class);
		} finally {
			// Closing in finally releases the context even if lookup or narrow throws.
			context.close();
		}

	}

	/**
	 * Same lookup as getHome(), but the InitialContext is built from the given environment
	 * properties.
	 */
	public static ResourceHome getHome(Hashtable env) throws NamingException {
		InitialContext context = new InitialContext(env);
		try {
			Object ref = context.lookup("ejb/kaon/Resource");
			return (ResourceHome) PortableRemoteObject.narrow(ref,
					ResourceHome.class);
		} finally {
			context.close();
		}

	}
}
