// Stand-in for the EJB container's remote object of an entity bean: its primary key and home.
package edu.cytevik.aifb.rdf.rdfserver.container;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

abstract class Bean implements EJBObject {
	final Object m_key;
	final EJBHome m_home;

	Bean(Object key, EJBHome home) {
		m_key = key;
		m_home = home;
	}

	public Object getPrimaryKey() {
		return m_key;
	}

	public EJBHome getEJBHome() {
		return m_home;
	}

	public boolean isIdentical(EJBObject other) {
		return other != null && other.getClass() == getClass() && ((Bean) other).m_home == m_home && ((Bean) other).m_key.equals(m_key);
	}

	/**
	 * Throws here, as does getHandle, unlike EJB, where remove deletes the entity and getHandle
	 * returns its handle.
	 */
	public void remove() throws RemoteException {
		throw Home.unsupported();
	}

	public Handle getHandle() throws RemoteException {
		throw Home.unsupported();
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + m_key + "]";
	}
}
