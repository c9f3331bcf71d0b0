package edu.cytevik.aifb.kaon.api.oimodel;

import java.util.Set;

import edu.cytevik.aifb.kaon.api.KAONException;

public interface Instance extends Entity {
    Set<Concept> getParentConcepts() throws KAONException;
    Set<Concept> getAllParentConcepts() throws KAONException;
    /** Whether the concept is among getAllParentConcepts. */
    boolean isParent(Concept concept) throws KAONException;
    /** Values are Instance objects, or Strings for an attribute. */
    Set<Object> getFromPropertyValues(Property property) throws KAONException;
    Set<Object> getAllFromPropertyValues(Property property) throws KAONException;
}
