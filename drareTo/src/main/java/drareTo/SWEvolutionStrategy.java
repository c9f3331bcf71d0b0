/*
 * Builds the parent evolution strategy from the model, then sets ten strategy options: each to 0
 * except the property domain-empty and range-empty options, which get 1.
 */
package drareTo;

import edu.cytevik.aifb.kaon.api.oimodel.OIModel;
import edu.cytevik.aifb.kaon.defaultevolution.EvolutionStrategyImpl;

/**
 * EvolutionStrategy for SemanticWiki. Change at will if behavior of backend
 is not good.
 */
public class SWEvolutionStrategy extends EvolutionStrategyImpl {

    public SWEvolutionStrategy(OIModel model)
    {
    	// The model must reach the parent constructor before any option is set on it.
    	super(model);
        this.setOrphanedConcepts(0);
        this.setOrphanedProperties(0);
        this.setPropertyPropagation(0);
        this.setDomainRangeShape(0);
        this.setPropertyDomainEmpty(1);
        this.setPropertyRangeEmpty(1);
        this.setInstanceConsistency(0);
        this.setConceptHierarchyShape(0);
        this.setOrphanedInstances(0);
        this.setOrphanedPropertyInstances(0);
    }

}
