package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import javax.ejb.EJBObject;

/**
 * This is the remote interface for a Node, the object of a Statement: a Resource or a literal.
 */
public interface Node extends EJBObject {
}
