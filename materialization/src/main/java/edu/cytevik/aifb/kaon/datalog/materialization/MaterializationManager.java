/*
 * Keeps predicates stored in memory extensional databases up to date with changes, by turning each
 * change into tuples of auxiliary predicates and running a maintenance program over them. Changes
 * to base facts arrive through a listener on the extensional manager. Rule changes arrive through
 * a program listener, or through direct calls to changeRules and addProgramRules. Both paths fill
 * the in-memory auxiliary database, compile and run a maintenance program from
 * MaintenanceProgramManager, then copy plus tuples into and remove minus tuples from each
 * materialized extension. The auxiliary database is cleared after every run, so its tuples last
 * only for one update.
 */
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
import java.util.UUID;

public class MaterializationManager {
  protected ExtensionalManager m_extensionalManager;
  protected ExtensionalManager.ExensionChangeListener m_extensionChangeListener;
  protected String m_auxiliaryPredicatesDatabaseKey;
  /**
   * Holds the ins/del, plus and minus tuples of a single update; its extensions are created and
   * removed as rules come and go.
   */
  protected MemoryExtensionalDatabase m_auxiliaryPredicatesDatabase;
  protected MaintenanceProgramManager m_maintenanceProgramManager;

  protected MutableProgram m_materializedProgram;
  protected MutableProgram.ProgramChangeListener m_programChangeListener;

  /**
   * Registers no program listener; rules reach the maintenance program only through later calls to
   * changeRules or addProgramRules.
   */
  public MaterializationManager(ExtensionalManager extensionalManager, PredicateFactory pf) throws DatalogException {
    this(extensionalManager, pf, null);
  }


  public MaterializationManager(ExtensionalManager extensionalManager, PredicateFactory pf, MutableProgram program) throws DatalogException {
    m_extensionalManager = extensionalManager;
    m_maintenanceProgramManager = new MaintenanceProgramManager(pf);

    // The key includes a random UUID so each manager registers its auxiliary database under its
    // own key.
    m_auxiliaryPredicatesDatabaseKey = "materialization_auxiliary_predicates:" + UUID.randomUUID();
    m_auxiliaryPredicatesDatabase = new MemoryExtensionalDatabase();
    // The compiler is given this extensional manager, so the auxiliary predicates must be
    // registered with it before any maintenance program runs.
    m_extensionalManager.registerExtensionalDatabase(m_auxiliaryPredicatesDatabaseKey, m_auxiliaryPredicatesDatabase);
    
    m_extensionChangeListener = new ExtensionalManager.ExensionChangeListener() {
      // Maintenance runs on the notification sent before the change, not on extensionsChanged; if
      // it fails, the change is not made.
      public void extensionsWillChange(ExtensionalManager manager, Collection changes) throws DatalogException {
        updateMaterialization(changes);
      }

      public void extensionsChanged(ExtensionalManager manager, Collection changes) {
      }
    };
    m_extensionalManager.addExensionChangeListener(m_extensionChangeListener);

    m_materializedProgram = program;
    if (m_materializedProgram != null) {
      m_programChangeListener = new MutableProgram.ProgramChangeListener() {
        public void programChanged(MutableProgram program, Collection addedRules, Collection removedRules) throws DatalogException {
          changeRules(addedRules, removedRules);
        }
      };
      m_materializedProgram.addProgramChangeListener(m_programChangeListener);

      // The program's existing rules are materialized once at construction; later edits arrive
      // through the listener. A program that can't be materialized leaves nothing registered.
      try {
        addProgramRules(m_materializedProgram);
      }
      catch (DatalogException e) {
        // Calling dispose here also removes the extension listener and the auxiliary database
        // registration made above.
        dispose();
        throw e;
      }
    }
  }

  
  public void dispose() {
    if (m_materializedProgram != null) {
      m_materializedProgram.removeProgramChangeListener(m_programChangeListener);
      m_materializedProgram = null;
      m_programChangeListener = null;
    }

    m_extensionalManager.registerExtensionalDatabase(m_auxiliaryPredicatesDatabaseKey, null);
    m_extensionalManager.removeExensionChangeListener(m_extensionChangeListener);

    // With these fields null, any later call to updateMaterialization or changeRules fails.
    m_extensionalManager = null;
    m_maintenanceProgramManager = null;
    m_auxiliaryPredicatesDatabaseKey = null;
    m_auxiliaryPredicatesDatabase = null;
  }


  /**
   * Each change puts its minimal tuple into the ins or del predicate of the changed predicate. For
   * example, adding (a, b) to p puts (a, b) into p's ins predicate. A change whose auxiliary
   * predicate has no extension is dropped without error. The full maintenance program then runs
   * over all of them.
   */
  public void updateMaterialization(Collection changes) throws DatalogException {
    try {
      for (Iterator it = changes.iterator(); it.hasNext();) {
        ExtensionalManager.ChangeInfo changeInfo = (ExtensionalManager.ChangeInfo) it.next();

        // The check is made per change, so earlier changes may already be in the auxiliary
        // database when this throws; the finally block clears them.
        if (changeInfo.m_disjunctionRestInfo != null)
          throw new DatalogException("Materialization is not supported for disjunctive programs.");

        Object[] tuple = changeInfo.m_minimalTuple;
        Predicate predicate = changeInfo.m_minimalPredicateExtension.getPredicate();
        Predicate auxPredicate =
          changeInfo.m_isAddition ?
             m_maintenanceProgramManager.getInsPredicate(predicate) :
               m_maintenanceProgramManager.getDelPredicate(predicate);

        MemoryPredicateExtension auxPredicateExtension =
          m_auxiliaryPredicatesDatabase.getMemoryPredicateExtension(auxPredicate);
        if (auxPredicateExtension != null) {
          auxPredicateExtension.addTuple(tuple);
        }
      }
      executeProgramUpdateMaterialization(m_maintenanceProgramManager.getMaintenanceProgram());
    }
    finally {
      // This outer clear also covers a failure in the loop, before
      // executeProgramUpdateMaterialization is reached.
      m_auxiliaryPredicatesDatabase.clear();
    }
  }


  /**
   * All rules are checked before any is added, so a single non-Horn rule leaves the maintenance
   * program unchanged. Removal comes after addition, and purging comes only after the program has
   * run. This keeps auxiliary extensions in place while the maintenance program and the plus/minus
   * copy step read them.
   */
  public void changeRules(Collection addedRules, Collection removedRules) throws DatalogException {
    Set changedPredicates = new HashSet();
    // Begin by checking the rules for correctness.
    for (Iterator it = addedRules.iterator(); it.hasNext(); ) {
      Rule rule = (Rule) it.next();
      if (!rule.isHorn())
        throw new DatalogException("Non-horn rules are not supported.");
      // The set merges duplicates, so a predicate that heads both an added and a removed rule is
      // maintained once.
      changedPredicates.add(rule.getHeadLiteral().getPredicate());
    }
    for (Iterator it = removedRules.iterator(); it.hasNext(); ) {
      Rule rule = (Rule) it.next();
      if (!rule.isHorn())
        throw new DatalogException("Non-horn rules are not supported.");
      changedPredicates.add(rule.getHeadLiteral().getPredicate());
    }

    // Then add the new rules to the maintenance program and create extensions for their auxiliary predicates.
    for (Iterator it = addedRules.iterator(); it.hasNext(); ) {
      Rule rule = (Rule) it.next();
      Set newAuxPredicates = m_maintenanceProgramManager.addRule(rule);
      for (Iterator auxIt = newAuxPredicates.iterator(); auxIt.hasNext(); ) {
        Predicate pred = (Predicate) auxIt.next();
        // Each new auxiliary predicate needs an extension before updateMaterialization or the
        // plus/minus copy step looks it up.
        m_auxiliaryPredicatesDatabase.createPredicateExtension(pred);
      }
    }

    for (Iterator it = removedRules.iterator(); it.hasNext(); ) {
      Rule rule = (Rule) it.next();
      m_maintenanceProgramManager.removeRule(rule);
    }

    // Run the maintenance program for the changed predicates.
    Program maintenanceProgram = m_maintenanceProgramManager.getMaintenanceProgram(changedPredicates);
    executeProgramUpdateMaterialization(maintenanceProgram);

    Set removedAuxPredicates = m_maintenanceProgramManager.purge();
    for (Iterator it = removedAuxPredicates.iterator(); it.hasNext(); ) {
      Predicate pred = (Predicate) it.next();
      m_auxiliaryPredicatesDatabase.removePredicateExtension(pred);
    }

  }


  // Helper method for updateMaterialization() and changeRules().
  protected void executeProgramUpdateMaterialization(Program program) throws DatalogException {
    try {
      ProgramCompiler compiler = new ProgramCompiler(m_extensionalManager, program, Collections.EMPTY_MAP);
      compiler.getEvaluator().execute();

      // Apply the computed plus and minus tuples to the materialized predicates.
      for (Iterator it = m_maintenanceProgramManager.getPredicates(); it.hasNext(); ) {
        Predicate predicate = (Predicate) it.next();
        ExtensionalDatabase edb = m_extensionalManager.getExtensionalDatabase(predicate);
        // Only predicates stored in memory databases are updated.
        if (edb instanceof MemoryExtensionalDatabase) {
          MemoryExtensionalDatabase memoryEdb = (MemoryExtensionalDatabase) edb;
          MemoryPredicateExtension predicateExtension = memoryEdb.getMemoryPredicateExtension(predicate);

          {
            // Plus tuples are applied before minus tuples. A plus tuple must be new: if the plus
            // predicate holds (a) and p already holds (a), addTuple returns false and the update
            // is aborted.
            MemoryPredicateExtension plusExtension =
              m_auxiliaryPredicatesDatabase.getMemoryPredicateExtension(m_maintenanceProgramManager.getPlusPredicate(predicate));
            Iterator plusIt = plusExtension.selectTuples(new Object[0], new int[0]);
            while (plusIt.hasNext()) {
              Object[] tuple = (Object[]) plusIt.next();
              boolean wasNew = predicateExtension.addTuple(tuple);
              if (!wasNew)
                throw new DatalogException("Internal error: plus tuple is already in the materialization.");
            }
          }

          {
            MemoryPredicateExtension minusExtension =
              m_auxiliaryPredicatesDatabase.getMemoryPredicateExtension(m_maintenanceProgramManager.getMinusPredicate(predicate));
            Iterator minusIt = minusExtension.selectTuples(new Object[0], new int[0]);
            while (minusIt.hasNext()) {
              Object[] tuple = (Object[]) minusIt.next();
              // A null result means the tuple was absent, which a minus tuple should never be.
              Object removedTuple = predicateExtension.removeTuple(tuple);
              if (removedTuple == null)
                throw new DatalogException("Internal error: minus tuple not in the materialization.");
            }
          }
        }
      }
    }
    finally {
      // changeRules has no clearing of its own, so this clear is what resets the auxiliary tuples
      // after rule changes, even when execution throws.
      m_auxiliaryPredicatesDatabase.clear();
    }
  }


  /**
   * Rejects the whole program when it is not Horn, before any rule is handed to changeRules.
   */
  public void addProgramRules(Program program) throws DatalogException {
    if (!program.isHorn())
      throw new DatalogException("Materialization of non-Horn programs is not supported.");
    
    // The set passes equal rules only once: a program with three rules, two of them equal, adds
    // two. All rules are treated as additions.
    Set rules = new HashSet();
    for (int i = 0; i < program.getNumberOfRules(); ++i)
      rules.add(program.getRule(i));

    changeRules(rules, Collections.EMPTY_SET);
  }
}
