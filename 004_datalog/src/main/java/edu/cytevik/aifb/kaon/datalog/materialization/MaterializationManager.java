package edu.cytevik.aifb.kaon.datalog.materialization;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.evaluation.ExtensionalDatabase;
import edu.cytevik.aifb.kaon.datalog.evaluation.ExtensionalManager;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryExtensionalDatabase;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryPredicateExtension;
import edu.cytevik.aifb.kaon.datalog.evaluation.ProgramCompiler;
import edu.cytevik.aifb.kaon.datalog.program.MutableProgram;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import edu.cytevik.aifb.kaon.datalog.program.PredicateFactory;
import edu.cytevik.aifb.kaon.datalog.program.Program;
import edu.cytevik.aifb.kaon.datalog.program.Rule;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MaterializationManager {
	protected ExtensionalManager m_extensionalManager;
	protected ExtensionalManager.ExensionChangeListener m_extensionChangeListener;
	
	protected String m_auxiliaryPredicatesDatabaseKey;
	protected MemoryExtensionalDatabase m_auxiliaryPredicatesDatabase;
	
	protected MaintenanceProgramManager m_maintenanceProgramManager;
	
	protected MutableProgram m_materializedProgram;
	protected MutableProgram.ProgramChangeListener m_programChangeListener;
	
	public MaterializationManager(ExtensionalManager extensionalManager, PredicateFactory predicateFactory) throws DatalogException {
		this(extensionalManager, predicateFactory, null);
	}
	
	public MaterializationManager(ExtensionalManager extensionalManager, 
			PredicateFactory predicateFactory, MutableProgram program) throws DatalogException {
		m_extensionalManager = extensionalManager;
		
		m_maintenanceProgramManager = new MaintenanceProgramManager(predicateFactory);
		
		// The key is used again in dispose to unregister the auxiliary database, so it must stay
		// unchanged for the life of this manager.
		m_auxiliaryPredicatesDatabaseKey = "materialization_auxiliary_predicates:" + System.currentTimeMillis();
		m_auxiliaryPredicatesDatabase = new MemoryExtensionalDatabase();
		
		m_extensionalManager.registerExtensionalDatabase(m_auxiliaryPredicatesDatabaseKey, m_auxiliaryPredicatesDatabase);
		
		m_extensionChangeListener = new ExtensionalManager.ExensionChangeListener() {
			// Maintenance runs only from extensionsWillChange; extensionsChanged does nothing.
			public void extensionsWillChange(ExtensionalManager em, Collection changes) {
				try {
					updateMaterialization(changes);
				}
				catch(DatalogException e) {
				}
			}
			
			public void extensionsChanged(ExtensionalManager em, Collection changes) {
			}
		};
		
		m_extensionalManager.addExensionChangeListener(m_extensionChangeListener);
		
		m_materializedProgram = program;
		
		if(m_materializedProgram != null) {
			m_programChangeListener = new MutableProgram.ProgramChangeListener() {
				public void programChanged(MutableProgram p, Collection removed, Collection added) {
					try {
					    changeRules(removed, added);
					}
					catch(DatalogException e) {
					}
				}
			};
			
			m_materializedProgram.addProgramChangeListener(m_programChangeListener);
			
			addProgramRules(m_materializedProgram);
		}
	}
	
	public void dispose() {
		if(m_materializedProgram != null) {
			m_materializedProgram.removeProgramChangeListener(m_programChangeListener);
			
			m_materializedProgram = null;
			m_programChangeListener = null;
		}
		
		// Null is registered under the auxiliary key before the manager reference is cleared
		// below.
		m_extensionalManager.registerExtensionalDatabase(m_auxiliaryPredicatesDatabaseKey, null);
		
		m_extensionalManager.removeExensionChangeListener(m_extensionChangeListener);
		
		m_extensionalManager = null;
		m_maintenanceProgramManager = null;
		m_auxiliaryPredicatesDatabaseKey = null;
		m_auxiliaryPredicatesDatabase = null;
	}
	
	/**
	 * Each change's minimal tuple goes into the ins or del auxiliary predicate of its predicate,
	 * and then the maintenance program runs. The finally block empties the auxiliary database even
	 * on failure, so no ins/del tuples carry over into the next update.
	 */
	public void updateMaterialization(Collection changes) throws DatalogException {
	    try {
	    	Iterator iterator = changes.iterator();
	    	
	    	while(iterator.hasNext()) {
	    	    ExtensionalManager.ChangeInfo changeInfo = (ExtensionalManager.ChangeInfo)iterator.next();	    	    
	    	    // Throwing here leaves earlier tuples in the auxiliary database only until the
	    	    // finally block clears them.
	    	    if(changeInfo.m_disjunctionRestInfo != null)
	    	    	throw new DatalogException("Materialization is not supported for disjunctive programs.");
	    	    
	    	    Object[] minimalTuple = changeInfo.m_minimalTuple;
	    	    Predicate predicate = changeInfo.m_minimalPredicateExtension.getPredicate();
	    	    
	    	    Predicate insDelPredicate;
	    	    if(changeInfo.m_isAddition)
	    	    	insDelPredicate = m_maintenanceProgramManager.getInsPredicate(predicate);
	    	    else
	    	    	insDelPredicate = m_maintenanceProgramManager.getDelPredicate(predicate);
	    	    
	    	    // A predicate without an auxiliary extension is skipped, so its change is dropped
	    	    // without error.
	    	    MemoryPredicateExtension pe = m_auxiliaryPredicatesDatabase.getMemoryPredicateExtension(insDelPredicate);
	    	    if(pe != null)
	    	        pe.addTuple(minimalTuple);    	    
	    	}
	        
	        executeProgramUpdateMaterialization(m_maintenanceProgramManager.getMaintenanceProgram());
	    }
	    finally {
	    	m_auxiliaryPredicatesDatabase.clear();
	    }
	}
	
	/**
	 * The first two loops only check rules and collect head predicates, so a non-Horn rule throws
	 * before the maintenance program is changed. With both collections empty the preserved set is
	 * empty.
	 */
	public void changeRules(Collection removedRules, Collection addedRules) throws DatalogException {
		Set preservedPredicates = new HashSet();
		
		Iterator iterator = removedRules.iterator();
		while(iterator.hasNext()) {
			Rule rule = (Rule)iterator.next();
			if(!rule.isHorn())
				throw new DatalogException("Non-horn rules are not supported.");
			
			preservedPredicates.add(rule.getHeadLiteral().getPredicate());
		}
		
		iterator = addedRules.iterator();
		while(iterator.hasNext()) {
			Rule rule = (Rule)iterator.next();
			if(!rule.isHorn())
				throw new DatalogException("Non-horn rules are not supported.");			
			
			preservedPredicates.add(rule.getHeadLiteral().getPredicate());
		}
		
		iterator = removedRules.iterator();
		while(iterator.hasNext()) {
			Rule rule = (Rule)iterator.next();
			// Auxiliary predicates that addRule introduces get extensions here, before evaluation
			// reads or writes them.
			Iterator newPredicates = m_maintenanceProgramManager.addRule(rule).iterator();
			while(newPredicates.hasNext()) {
				Predicate p = (Predicate)newPredicates.next();
				m_auxiliaryPredicatesDatabase.createPredicateExtension(p);
			}
		}
		
		iterator = addedRules.iterator();
		while(iterator.hasNext()) {
			Rule rule = (Rule)iterator.next();
			m_maintenanceProgramManager.removeRule(rule);
		}
		
		executeProgramUpdateMaterialization(m_maintenanceProgramManager.getMaintenanceProgram(preservedPredicates));
		
		// Extensions of the predicates returned by purge are removed only after evaluation has
		// used them.
		Iterator oldPredicates = m_maintenanceProgramManager.purge().iterator();
		while(oldPredicates.hasNext()) {
			Predicate p = (Predicate)oldPredicates.next();
			m_auxiliaryPredicatesDatabase.removePredicateExtension(p);
		}
	}
	
	/**
	 * The evaluator fills plus and minus predicates in the auxiliary database, and they are then
	 * applied to memory-backed extensions. Plus tuples are added before minus tuples are removed.
	 * If a tuple is out of place, an exception is thrown partway, and changes already applied stay
	 * applied.
	 */
	protected void executeProgramUpdateMaterialization(Program adornedProgram) throws DatalogException {
	    try {
	        ProgramCompiler compiler = new ProgramCompiler(m_extensionalManager, adornedProgram, Collections.EMPTY_MAP);
	        compiler.getEvaluator().execute();
        
	        Iterator predicates = m_maintenanceProgramManager.getPredicates();
	        while(predicates.hasNext()) {
	        	Predicate predicate = (Predicate)predicates.next();
	        	
	        	
	        	ExtensionalDatabase ed = m_extensionalManager.getExtensionalDatabase(predicate);
	        	// we can only update predicates stored in the memory extension
        		if(ed instanceof MemoryExtensionalDatabase) {
	        		MemoryPredicateExtension predicateExtension = ((MemoryExtensionalDatabase)ed).getMemoryPredicateExtension(predicate);
	        		
	        		Predicate newPredicate = m_maintenanceProgramManager.getPlusPredicate(predicate);
	        		// An empty bound-value array with an empty index array selects every tuple.
	        		Iterator tuples = m_auxiliaryPredicatesDatabase.getMemoryPredicateExtension(newPredicate).selectTuples(new Object[0], new int[0]);
	        		while(tuples.hasNext()) {	    	        				    	        			
	        			// Every plus tuple must be absent from the materialization before it is
	        			// added.
	        			if(!predicateExtension.addTuple((Object[])tuples.next()))
	        				throw new DatalogException("Internal error: plus tuple is already in the materialization.");
	        		}
	        		
	        		Predicate oldPredicate = m_maintenanceProgramManager.getMinusPredicate(predicate);
	        		tuples = m_auxiliaryPredicatesDatabase.getMemoryPredicateExtension(oldPredicate).selectTuples(new Object[0], new int[0]);
	        		while(tuples.hasNext()) {
	        			// Every minus tuple must be present in the materialization.
	        			if(predicateExtension.removeTuple((Object[])tuples.next()) == null)
	        				throw new DatalogException("Internal error: minus tuple not in the materialization.");
	        		}	        		
	        	}
	        	
	        	
	        }
	    }
	    finally {
	        m_auxiliaryPredicatesDatabase.clear();
	    }
	}
	
	/**
	 * Duplicate rules collapse in the set. All rules are passed as the first collection of
	 * changeRules, the one whose rules go to addRule.
	 */
	public void addProgramRules(Program program) throws DatalogException {
		if(!program.isHorn())
			throw new DatalogException("Materialization of non-Horn programs is not supported.");
		
		Set rules = new HashSet();
		for(int i=0; i<program.getNumberOfRules(); i++)
			rules.add(program.getRule(i));
		
		changeRules(rules, Collections.EMPTY_SET);
	}
}
