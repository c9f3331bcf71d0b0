package edu.cytevik.aifb.kaon.evolutionlog;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;

/**
 * The versions of the models of a connection: the number of change lists logged for each, kept
 * by the connection's store.
 */
public class KAONConnectionEvolutionLogs {
    public int getOIModelVersion(OIModel oimodel) throws KAONException {
        return oimodel.getVersion();
    }

    public void setOIModelVersion(OIModel oimodel, int version) throws KAONException {
        oimodel.setVersion(version);
    }
}
