/*
 * Read-only view of a property: hierarchy, domain and range concepts, stored values, inverse,
 * flags and per-concept cardinality. KAONExporter writes most direct getters out as statements,
 * and EvolutionStrategyImpl reads them to strip a property's facts before removing it.
 */
package edu.cytevik.aifb.kaon.api.oimodel;

import java.util.Set;

import edu.cytevik.aifb.kaon.api.KAONException;

public interface Property extends Entity {
    Set<Property> getSubProperties() throws KAONException;
    Set<Property> getAllSubProperties() throws KAONException;
    Set<Property> getSuperProperties() throws KAONException;
    Set<Property> getAllSuperProperties() throws KAONException;
    Set<Concept> getDomainConcepts() throws KAONException;
    Set<Concept> getAllDomainConcepts() throws KAONException;
    Set<Concept> getRangeConcepts() throws KAONException;
    Set<Concept> getAllRangeConcepts() throws KAONException;
    Set<PropertyInstance> getPropertyInstances() throws KAONException;
    /**
     * Null when no inverse is set; every caller here checks for that.
     */
    Property getInverseProperty() throws KAONException;
    boolean isAttribute() throws KAONException;
    boolean isSymmetric() throws KAONException;
    boolean isTransitive() throws KAONException;
    /** Integer.MAX_VALUE when none is set. */
    int getMaximumCardinality(Concept concept) throws KAONException;
}
