/*
 * Read-only view of a concept: sub- and super-concepts, instances, and properties from or to it,
 * each in a direct and an All form. EvolutionStrategyImpl reads only direct forms, and
 * KAONExporter writes getSuperConcepts as rdfs:subClassOf, skipping the root.
 */
package edu.cytevik.aifb.kaon.api.oimodel;

import java.util.Set;

import edu.cytevik.aifb.kaon.api.KAONException;

public interface Concept extends Entity {
    Set<Concept> getSubConcepts() throws KAONException;
    Set<Concept> getAllSubConcepts() throws KAONException;
    Set<Concept> getSuperConcepts() throws KAONException;
    Set<Concept> getAllSuperConcepts() throws KAONException;
    Set<Instance> getInstances() throws KAONException;
    Set<Instance> getAllInstances() throws KAONException;
    Set<Property> getPropertiesFromConcept() throws KAONException;
    Set<Property> getAllPropertiesFromConcept() throws KAONException;
    Set<Property> getPropertiesToConcept() throws KAONException;
    Set<Property> getAllPropertiesToConcept() throws KAONException;
    Instance getSpanningInstance() throws KAONException;
}
