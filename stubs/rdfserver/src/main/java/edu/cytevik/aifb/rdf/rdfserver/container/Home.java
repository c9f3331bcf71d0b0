// Stand-in for the EJB container's home object: what the homes share beyond their finders.
package edu.cytevik.aifb.rdf.rdfserver.container;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

abstract class Home implements EJBHome {
	static RemoteException unsupported() {
		return new RemoteException("not supported by the in-memory container");
	}

	/**
	 * These throw here, unlike EJB, which removes the bean or returns the metadata or a home
	 * handle.
	 */
	public void remove(Handle handle) throws RemoteException {
		throw unsupported();
	}

	public void remove(Object primaryKey) throws RemoteException {
		throw unsupported();
	}

	public EJBMetaData getEJBMetaData() throws RemoteException {
		throw unsupported();
	}

	public HomeHandle getHomeHandle() throws RemoteException {
		throw unsupported();
	}
}
