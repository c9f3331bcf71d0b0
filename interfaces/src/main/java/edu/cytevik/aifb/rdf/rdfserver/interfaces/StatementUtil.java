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
			// Narrowing, not a plain cast, is needed for a remote home. StatementHome's Class is
			// loaded on the first call and kept in statementHomeClass.
			return (StatementHome) PortableRemoteObject.narrow(ref,
					statementHomeClass == null ? statementHomeClass = loadClass("edu.cytevik.aifb.rdf.rdfserver.interfaces.StatementHome") : statementHomeClass);
		} finally {
			// Closes the context whether or not the lookup or narrow succeeded.
			context.close();
		}

	}

	/**
	 * Same lookup as getHome(), but with caller-supplied environment entries for the
	 * InitialContext.
	 */
	public static StatementHome getHome(Hashtable env) throws NamingException {
		InitialContext context = new InitialContext(env);
		try {
			Object ref = context.lookup("ejb/kaon/Statement");
			return (StatementHome) PortableRemoteObject.narrow(ref,
					statementHomeClass == null ? statementHomeClass = loadClass("edu.cytevik.aifb.rdf.rdfserver.interfaces.StatementHome") : statementHomeClass);
		} finally {
			context.close();
		}

	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			// Rethrows the checked ClassNotFoundException as an Error, with the original exception
			// as its cause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
		}
	}

	// static variables
	static Class statementHomeClass;
}
