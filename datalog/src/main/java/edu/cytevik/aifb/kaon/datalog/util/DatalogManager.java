/*
 * Stores, for each query string, an evaluator and its magic-set rewriting in two parallel maps,
 * adding this lookup to the inherited extensional manager.
 */
package edu.cytevik.aifb.kaon.datalog.util;

import edu.cytevik.aifb.kaon.datalog.evaluation.Evaluator;
import edu.cytevik.aifb.kaon.datalog.evaluation.ExtensionalManager;
import edu.cytevik.aifb.kaon.datalog.magic.MagicSetRewriting;

import java.util.HashMap;
import java.util.Map;

public class DatalogManager extends ExtensionalManager {
	protected Map m_queryEvaluators;
	protected Map m_magicSetRewritings;
	
	public DatalogManager() {
		m_queryEvaluators = new HashMap();
		m_magicSetRewritings = new HashMap();
	}
	
	public Evaluator getEvaluator(String query) {
		return (Evaluator)m_queryEvaluators.get(query);
	}

	public MagicSetRewriting getMagicSetRewriting(String query) {
		return (MagicSetRewriting)m_magicSetRewritings.get(query);
	}

	public void registerEvaluator(String key, Evaluator eval, MagicSetRewriting msr) {
		// A null evaluator unregisters the key from both maps, so the two maps always share the
		// same keys; a stored rewriting may still be null.
		if (eval == null) {
			m_queryEvaluators.remove(key);
			m_magicSetRewritings.remove(key);
		} else {
			m_queryEvaluators.put(key, eval);
			m_magicSetRewritings.put(key, msr);
		}
	}
}
