/*
 * Remote view of a statement within a model, exposing raw integer keys for subject, predicate and
 * object next to accessors that resolve those keys to beans, which may throw FinderException.
 */
package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.FinderException;

/**
 * This is the remote interface for the Statement. It extends javax.ejb.EJBObject.
 */
public interface Statement extends EJBObject {

	// Methods
	public String getModelKey() throws RemoteException;
	public int getSubjKey() throws RemoteException;
    public Resource getSubject() throws RemoteException, FinderException;
	public int getPredKey() throws RemoteException;
	public Resource getPredicate() throws RemoteException, FinderException;
	public int getObjKey() throws RemoteException;
    public Node getObject() throws RemoteException, FinderException;
    public StatementInfo getStatementInfo() throws RemoteException, FinderException;
    public Model getModel() throws RemoteException, FinderException;
    /**
     * Flag stored at creation; StatementHome finders match it together with the object key.
     */
    public boolean getLiteral() throws RemoteException;

    public void setModelKey(String modelKey) throws RemoteException;

}
