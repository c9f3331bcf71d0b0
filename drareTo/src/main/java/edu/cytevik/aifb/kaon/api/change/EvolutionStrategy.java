package edu.cytevik.aifb.kaon.api.change;

import java.util.List;

import edu.cytevik.aifb.kaon.api.KAONException;

/**
 * Expands a list of changes with the changes that keep the model consistent.
 */
public interface EvolutionStrategy {
    List computeRequestedChanges(List changes) throws KAONException;
}
