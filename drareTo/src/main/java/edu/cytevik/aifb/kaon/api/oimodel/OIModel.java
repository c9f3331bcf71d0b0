package edu.cytevik.aifb.kaon.api.oimodel;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import edu.cytevik.aifb.kaon.api.KAONException;

/**
 * An ontology model: concepts, properties, instances and the facts between them.
 */
public interface OIModel {
    String getLogicalURI() throws KAONException;
    /** The number of change lists logged for this model; kept in the store. */
    int getVersion() throws KAONException;
    void setVersion(int version) throws KAONException;

    /** Handles; isInOIModel tells whether the entity was added. */
    Concept getConcept(String uri) throws KAONException;
    Property getProperty(String uri) throws KAONException;
    Instance getInstance(String uri) throws KAONException;
    LexicalEntry getLexicalEntry(String uri) throws KAONException;
    PropertyInstance getPropertyInstance(Property property, Instance source, Object target) throws KAONException;
    Concept getRootConcept() throws KAONException;

    Set<Concept> getConcepts() throws KAONException;
    Set<Property> getProperties() throws KAONException;
    Set<Instance> getInstances() throws KAONException;

    void applyChanges(List changes) throws KAONException;
    /** A copy held in memory only: same URIs and content; its applyChanges stores nothing. */
    OIModel copy() throws KAONException;
    Collection executeQuery(String query) throws KAONException;
}
