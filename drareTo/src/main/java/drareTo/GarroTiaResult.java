package drareTo;

import java.util.Collections;
import java.util.Vector;

/**
 * little container-class for a result from a DrareToKaon.executeQuery query.
 *
 */
public class GarroTiaResult {

    /**
     * constant for an empty result
     */
    public static final int EMPTY = 0;
    /**
     * constant for using a single concept from this result using getResult()
     */
    public static final int CONCEPT = 1;
    /**
     * constant for using a single instance from this result using getResult()
     */
    public static final int INSTANCE = 2;
    /**
     * constant for using a single property from this result using getResult()
     */
    public static final int PROPERTY = 4;
    /**
     * constant for using a single other object from this result using getResult()
     */
    public static final int OBJECTS = 8;

    private Vector concepts = new Vector();
    private Vector instances = new Vector();
    private Vector properties = new Vector();
    private Vector objects = new Vector();

    public boolean isEmpty() {
        if (concepts.size() + instances.size() + properties.size() + objects.size() == 0)
            return true;
        return false;
    }

    /**
     * Also true for an empty result, because the count stays 0.
     */
    public boolean hasOnlyOneType() {
        int i = 0;
        if (concepts.size() > 0)
            i++;
        if (instances.size() > 0)
            i++;
        if (properties.size() > 0)
            i++;
        if (objects.size() > 0)
            i++;
        if (i < 2)
            return true;
        return false;
    }

    /**
     * Checks the lists in the same order as getType (concepts, instances, properties, objects), so
     * keep the two methods in step. When everything is empty, the empty objects vector is
     * returned.
     */
    public Vector getResult() {
        if (concepts.size() > 0)
            return getConcepts();
        if (instances.size() > 0)
            return getInstances();
        if (properties.size() > 0)
            return getProperties();
        return getObjects();
    }

    public int getType() {
        if (concepts.size() > 0)
            return CONCEPT;
        if (instances.size() > 0)
            return INSTANCE;
        if (properties.size() > 0)
            return PROPERTY;
        if (objects.size() > 0)
            return OBJECTS;
        return EMPTY;
    }

    /**
     * Sorts in place and returns the internal vector, so changes made by the caller change this
     * result. The elements must be mutually Comparable, or the sort throws ClassCastException.
     */
    public Vector getConcepts() {
        Collections.sort(concepts);
        return concepts;
    }

    public void addConcept(Object obj) {
        concepts.add(obj);
    }

    public Vector getInstances() {
        Collections.sort(instances);
        return instances;
    }

    public void addInstance(Object obj) {
        instances.add(obj);
    }

    public Vector getObjects() {
        Collections.sort(objects);
        return objects;
    }

    public void addObject(Object obj) {
        objects.add(obj);
    }

    public Vector getProperties() {
        Collections.sort(properties);
        return properties;
    }

    public void addProperty(Object obj) {
        properties.add(obj);
    }

}
