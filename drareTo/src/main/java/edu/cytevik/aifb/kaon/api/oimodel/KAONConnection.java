/*
 * Entry point to a store of models: lists their logical URIs, opens a model by physical URI, or
 * creates one under both URIs.
 */
package edu.cytevik.aifb.kaon.api.oimodel;

import java.util.Set;

import edu.cytevik.aifb.kaon.api.KAONException;

/**
 * A connection to a store of ontology models.
 */
public interface KAONConnection {
    Set<String> getAllOIModelLogicalURIs() throws KAONException;
    OIModel openOIModelPhysical(String physicalURI) throws KAONException;
    OIModel createOIModel(String physicalURI, String logicalURI) throws KAONException;
    void close() throws KAONException;
}
