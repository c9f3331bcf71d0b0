/*
 * Builds a small sample ontology through DrareToKaon: a top concept, a subconcept, a property
 * placed under SuperProperty, and one instance of the subconcept, then closes the backend.
 */
package drareTo;

import java.util.Vector;

public class test2 {

    public static void main(final String[] args) throws SWException {
        DrareToKaon backend = new DrareToKaon();
        
        backend.newSuperConcept("Mensch");
        backend.newConcept("Wissenschaftler", "Mensch");
        backend.newProperty("doktorvater-von", "SuperProperty");
        // One vector serves as both domain and range.
        Vector domain = new Vector();
                domain.add("Wissenschaftler");
        backend.setPropertyDomainConcepts("doktorvater-von", domain);
                backend.setPropertyRangeConcepts("doktorvater-von", domain);
        backend.newInstance("Einstein", "Wissenschaftler");
        backend.close();
    }
}
