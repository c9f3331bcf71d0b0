/*
 * Remote home for Statement entity beans: create stores a model key, three integer keys and a
 * literal flag, and the finders select statements within one model by combinations of those
 * fields, each returning a Collection.
 */
package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * This is the home interface for Statement entity bean.
 */
public interface StatementHome extends EJBHome { 
	public static final String COMP_NAME = "java:comp/env/ejb/Statement";
	public static final String JNDI_NAME = "ejb/kaon/Statement";	
	
    /**
     * Keys are primitives here, whereas the finders take boxed Integer and Boolean values.
     */
    public edu.cytevik.aifb.rdf.rdfserver.interfaces.Statement create(String modelKey, int subjKey, int predKey, int objKey, boolean literal)
        throws RemoteException, CreateException;

    public edu.cytevik.aifb.rdf.rdfserver.interfaces.Statement findByPrimaryKey(Integer primaryKey)
        throws FinderException, RemoteException;

    public Collection findByModelKey(String modelKey)
        throws FinderException, RemoteException;

    public Collection findByModelSubject(String modelKey, Integer subjKey)
        throws FinderException, RemoteException;

    public Collection findByModelPredicate(String modelKey, Integer predKey)
        throws FinderException, RemoteException;

    /**
     * Whenever a finder filters on objKey it also takes literal, so the same object key is matched
     * together with that flag.
     */
    public Collection findByModelObject(String modelKey, Integer objKey, Boolean literal)
        throws FinderException, RemoteException;

    public Collection findByModelPredObj(String modelKey, Integer predKey, Integer objKey, Boolean literal)
        throws FinderException, RemoteException;

    public Collection findByModelSubjObj(String modelKey, Integer subjKey, Integer objKey, Boolean literal)
        throws FinderException, RemoteException;

    public Collection findByModelSubjPred(String modelKey, Integer subjKey, Integer predKey)
        throws FinderException, RemoteException;

    /**
     * Matches all five fields, so it yields the statements equal to one created with the same
     * arguments.
     */
    public Collection findByAllAttributes(String modelKey, Integer subjKey, Integer predKey, Integer objKey, Boolean literal)
        throws FinderException, RemoteException;
}
