/*
 * Remote home for Resource entity beans: creates one from a label and finds them by Integer
 * primary key or by label, which returns a Collection.
 */
package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * This is the home interface for Resource entity bean.
 */
public interface ResourceHome extends EJBHome { 
	public static final String COMP_NAME = "java:comp/env/ejb/Resource";
	/**
	 * ResourceUtil looks up this same string literally, so change both together.
	 */
	public static final String JNDI_NAME = "ejb/kaon/Resource";	
	
    public edu.cytevik.aifb.rdf.rdfserver.interfaces.Resource create(String label)
        throws RemoteException, CreateException;

    public edu.cytevik.aifb.rdf.rdfserver.interfaces.Resource findByPrimaryKey(Integer primaryKey)
        throws FinderException, RemoteException;
        
    public Collection findByLabel(String label)
        throws FinderException, RemoteException;

}
