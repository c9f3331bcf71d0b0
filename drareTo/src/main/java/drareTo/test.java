/*
 * Exercises a DrareToKaon backend from the command line and prints what it returns. main
 * constructs its own DrareToKaon rather than going through SWEditor.SingleInstance, so it works
 * with a separate object from SWEditor.backend. Each print helper follows the same path: one
 * backend call yields a Vector, a heading line is printed, and then every element is printed on
 * its own line. SWException from the constructor or from any backend call is not caught and
 * propagates to the caller, ending main.
 */
package drareTo;

import java.util.Iterator;
import java.util.Vector;

/**
 * quick-n-dirty backend testing class.
 *
 */
public class test {

    /**
     * Opens a backend, prints its wikibase setting and closes it again. The helpers below are not
     * called from here.
     */
    public static void main(final String[] args) throws SWException {
        // A new object each run, independent of the shared SWEditor.backend field.
        DrareToKaon onto = new DrareToKaon();
        Vector par = new Vector();
        par.add("Bier");
        System.out.println(onto.getWikibase());
        // Reached only if getWikibase returns normally; an exception there skips this call.
        onto.close();
    }

    /**
     * The helpers cast every element to String, so any other element type throws
     * ClassCastException.
     */
    private static void printParents(DrareToKaon onto, String concept) throws SWException {
        Vector parents = onto.getSuperconcepts(concept);
        Iterator iter = parents.iterator();
        // The heading is printed even when the vector is empty, so no concepts shows as a heading
        // with nothing under it.
        System.out.println("Superconcepts of " + concept);
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
    }

    private static void printConcepts(DrareToKaon onto) throws SWException {
        Vector parents = onto.getConcepts();
        Iterator iter = parents.iterator();
        System.out.println("Concepts: ");
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
    }

    private static void printProperties(DrareToKaon onto) throws SWException {
        Vector ps = onto.getProperties();
        Iterator iter = ps.iterator();
        System.out.println("Properties: ");
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
    }

    private static void printInstances(DrareToKaon onto) throws SWException {
        Vector ps = onto.getInstances();
        Iterator iter = ps.iterator();
        System.out.println("Instances: ");
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
    }

    private static void printPropertyDomains(DrareToKaon onto, String prop) throws SWException {
        Vector ps = onto.getPropertyDomainConcepts(prop);
        Iterator iter = ps.iterator();
        // The property name goes into the heading as given. For example, prop "p" gives "Domains
        // von p: ".
        System.out.println("Domains von " + prop + ": ");
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
    }

    private static void printPropertyRanges(DrareToKaon onto, String prop) throws SWException {
        Vector ps = onto.getPropertyRangeConcepts(prop);
        Iterator iter = ps.iterator();
        System.out.println("Ranges von " + prop + ": ");
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
    }

    private static void printPropertyInstanceValues(DrareToKaon onto, String instance, String property) throws SWException {
        Vector ps = onto.getPropertyInstanceValues(instance, property);
        Iterator iter = ps.iterator();
        // Instance and property are joined with a dot. For example, "x" and "p" give
        // "PropertyInstanceValues of x.p: ".
        System.out.println("PropertyInstanceValues of " + instance + "." + property + ": ");
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
    }

    /**
     * Prints the four result sections in a fixed order: concepts, instances, properties, then
     * objects. Each section gets its heading even when it has no entries.
     */
    private static void printQuery(DrareToKaon onto, String query) throws SWException {
        // The result getters sort their vectors in place before they are printed.
        GarroTiaResult res = onto.executeQuery(query);
        System.out.println("Query concepts: ");
        Vector v = res.getConcepts();
        Iterator iter = v.iterator();
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
        System.out.println("Query instances: ");
        v = res.getInstances();
        iter = v.iterator();
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
        System.out.println("Query properties: ");
        v = res.getProperties();
        iter = v.iterator();
        while (iter.hasNext()) {
            System.out.println((String)iter.next());
        }
        // v and iter are reused for each section, so each getter call replaces the previous vector
        // before it is iterated.
        System.out.println("Query objects: ");
        // Objects may hold values of other types, so only String entries are printed and the rest
        // are skipped.
        v = res.getObjects();
        iter = v.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof String)
                System.out.println(obj);
        }
    }

}
