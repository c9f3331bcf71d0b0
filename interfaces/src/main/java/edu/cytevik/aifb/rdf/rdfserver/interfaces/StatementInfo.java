package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import javax.ejb.EJBObject;

/**
 * This is the remote interface for the StatementInfo.
 */
public interface StatementInfo extends EJBObject {
}
