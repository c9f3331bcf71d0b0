/*
 * Opens a connection by reflection and maps every failure to KAONException: a KAONException thrown
 * by the connection's constructor is rethrown unwrapped, other constructor failures are wrapped
 * with their cause, and lookup or creation failures name the class.
 */
package edu.cytevik.aifb.kaon.api;

import java.util.Map;

import edu.cytevik.aifb.kaon.api.oimodel.KAONConnection;

/**
 * Opens connections: the class named by KAON_CONNECTION is loaded and given the parameters.
 */
public class KAONManager {
    public static KAONConnection getKAONConnection(Map parameters) throws KAONException {
        String name = (String)parameters.get("KAON_CONNECTION");
        Class c;
        try {
            c = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new KAONException("Unknown connection class " + name, e);
        }
        try {
            // The class needs a public constructor with one Map parameter, since getConstructor
            // finds only public ones.
            return (KAONConnection)c.getConstructor(Map.class).newInstance(parameters);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof KAONException)
                throw (KAONException)e.getCause();
            throw new KAONException("Cannot open connection: " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new KAONException("Cannot create " + name, e);
        }
    }
}
