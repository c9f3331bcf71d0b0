package edu.cytevik.aifb.kaon.api.oimodel;

import edu.cytevik.aifb.kaon.api.KAONException;

/**
 * A value of a property on a source instance: an Instance, or a String for an attribute.
 */
public interface PropertyInstance {
    Property getProperty();
    Instance getSourceInstance();
    Object getTargetValue();
    boolean isInOIModel() throws KAONException;
}
