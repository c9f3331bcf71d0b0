package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import javax.ejb.EJBObject;

/**
 * This is the remote interface for the Model.
 */
public interface Model extends EJBObject {
}
