// Stand-in for the RDF server's Statement entity beans and the Model, StatementInfo and literal
// Node beans they lead to: the home keeps the statements in memory, gives each a key on create
// and answers every finder from that store; subjects, predicates and resource objects resolve
// through the Resource home.
package edu.cytevik.aifb.rdf.rdfserver.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJBHome;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;

import edu.cytevik.aifb.rdf.rdfserver.interfaces.Model;
import edu.cytevik.aifb.rdf.rdfserver.interfaces.Node;
import edu.cytevik.aifb.rdf.rdfserver.interfaces.Resource;
import edu.cytevik.aifb.rdf.rdfserver.interfaces.Statement;
import edu.cytevik.aifb.rdf.rdfserver.interfaces.StatementHome;
import edu.cytevik.aifb.rdf.rdfserver.interfaces.StatementInfo;

class StatementHomeBean extends Home implements StatementHome {
	/** Stands for a finder argument that the finder does not match on. */
	static final Object ANY = new Object();

	final ResourceHomeBean m_resourceHome;
	final Map<Integer, StatementBean> m_statements = new LinkedHashMap<Integer, StatementBean>();

	StatementHomeBean(ResourceHomeBean resourceHome) {
		m_resourceHome = resourceHome;
	}

	public synchronized Statement create(String modelKey, int subjKey, int predKey, int objKey, boolean literal) {
		Integer key = m_statements.size() + 1;
		m_statements.put(key, new StatementBean(key, modelKey, subjKey, predKey, objKey, literal));
		return m_statements.get(key);
	}

	public synchronized Statement findByPrimaryKey(Integer primaryKey) throws ObjectNotFoundException {
		StatementBean statement = m_statements.get(primaryKey);
		if (statement == null)
			throw new ObjectNotFoundException("no Statement with key " + primaryKey);
		return statement;
	}

	public Collection findByModelKey(String modelKey) {
		return find(modelKey, ANY, ANY, ANY, ANY);
	}

	public Collection findByModelSubject(String modelKey, Integer subjKey) {
		return find(modelKey, subjKey, ANY, ANY, ANY);
	}

	public Collection findByModelPredicate(String modelKey, Integer predKey) {
		return find(modelKey, ANY, predKey, ANY, ANY);
	}

	public Collection findByModelObject(String modelKey, Integer objKey, Boolean literal) {
		return find(modelKey, ANY, ANY, objKey, literal);
	}

	public Collection findByModelPredObj(String modelKey, Integer predKey, Integer objKey, Boolean literal) {
		return find(modelKey, ANY, predKey, objKey, literal);
	}

	public Collection findByModelSubjObj(String modelKey, Integer subjKey, Integer objKey, Boolean literal) {
		return find(modelKey, subjKey, ANY, objKey, literal);
	}

	public Collection findByModelSubjPred(String modelKey, Integer subjKey, Integer predKey) {
		return find(modelKey, subjKey, predKey, ANY, ANY);
	}

	public Collection findByAllAttributes(String modelKey, Integer subjKey, Integer predKey, Integer objKey, Boolean literal) {
		return find(modelKey, subjKey, predKey, objKey, literal);
	}

	synchronized Collection<Statement> find(Object... wanted) {
		Collection<Statement> result = new ArrayList<Statement>();
		for (StatementBean statement : m_statements.values()) {
			Object[] fields = { statement.m_modelKey, statement.m_subjKey, statement.m_predKey, statement.m_objKey, statement.m_literal };
			boolean matches = true;
			for (int i = 0; i < fields.length; i++)
				matches &= wanted[i] == ANY || Objects.equals(wanted[i], fields[i]);
			if (matches)
				result.add(statement);
		}
		return result;
	}

	class StatementBean extends Bean implements Statement {
		String m_modelKey;
		final int m_subjKey;
		final int m_predKey;
		final int m_objKey;
		final boolean m_literal;

		StatementBean(Integer key, String modelKey, int subjKey, int predKey, int objKey, boolean literal) {
			super(key, StatementHomeBean.this);
			m_modelKey = modelKey;
			m_subjKey = subjKey;
			m_predKey = predKey;
			m_objKey = objKey;
			m_literal = literal;
		}

		public String getModelKey() {
			return m_modelKey;
		}

		public void setModelKey(String modelKey) {
			synchronized (StatementHomeBean.this) {
				m_modelKey = modelKey;
			}
		}

		public int getSubjKey() {
			return m_subjKey;
		}

		public Resource getSubject() throws FinderException {
			return m_resourceHome.findByPrimaryKey(m_subjKey);
		}

		public int getPredKey() {
			return m_predKey;
		}

		public Resource getPredicate() throws FinderException {
			return m_resourceHome.findByPrimaryKey(m_predKey);
		}

		public int getObjKey() {
			return m_objKey;
		}

		public boolean getLiteral() {
			return m_literal;
		}

		/** A literal object is a Node of its own key; any other object is a stored Resource. */
		public Node getObject() throws FinderException {
			return m_literal ? new LiteralBean(m_objKey, m_resourceHome) : m_resourceHome.findByPrimaryKey(m_objKey);
		}

		public Model getModel() {
			return new ModelBean(m_modelKey, StatementHomeBean.this);
		}

		public StatementInfo getStatementInfo() {
			return new StatementInfoBean(m_key, StatementHomeBean.this);
		}
	}

	static class LiteralBean extends Bean implements Node {
		LiteralBean(Object key, EJBHome home) {
			super(key, home);
		}
	}

	static class ModelBean extends Bean implements Model {
		ModelBean(Object key, EJBHome home) {
			super(key, home);
		}
	}

	static class StatementInfoBean extends Bean implements StatementInfo {
		StatementInfoBean(Object key, EJBHome home) {
			super(key, home);
		}
	}
}
