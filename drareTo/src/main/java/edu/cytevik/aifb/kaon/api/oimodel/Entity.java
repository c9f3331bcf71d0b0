package edu.cytevik.aifb.kaon.api.oimodel;

import edu.cytevik.aifb.kaon.api.KAONException;

/**
 * A handle: a model and a URI.
 */
public interface Entity {
    OIModel getOIModel();
    String getURI() throws KAONException;
    boolean isInOIModel() throws KAONException;
    /** The value of the lexical entry that references this entity in the language, or null. */
    String getLabel(String languageURI) throws KAONException;
}
