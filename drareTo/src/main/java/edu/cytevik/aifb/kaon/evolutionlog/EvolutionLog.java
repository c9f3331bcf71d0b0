package edu.cytevik.aifb.kaon.evolutionlog;

import java.util.List;

import edu.cytevik.aifb.kaon.api.KAONException;

/**
 * Keeps the change lists applied to a model as its versions, and the undo and redo stacks.
 */
public interface EvolutionLog {
    int NEW = 0;
    int UNDO = 1;

    /** Stores the list as the model's next version and raises the model's version by one. */
    void logChanges(List changes, int kind) throws KAONException;

    List readChanges(int version) throws KAONException;

    /** The reverse of the newest list not undone. */
    List readUndoChanges() throws KAONException;

    /** The reverse of the newest undo not redone. */
    List readRedoChanges() throws KAONException;

    void close() throws KAONException;
}
