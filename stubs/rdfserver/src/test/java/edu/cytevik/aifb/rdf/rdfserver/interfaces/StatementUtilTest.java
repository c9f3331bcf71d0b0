package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.ejb.EJBObject;
import javax.naming.Context;

import org.junit.Test;

/** StatementUtil as a client calls it, against the naming and container stand-in of this module. */
public class StatementUtilTest {
	static Set<Object> keys(Collection found) throws Exception {
		Set<Object> keys = new HashSet<>();
		for (Object object : found)
			keys.add(((EJBObject) object).getPrimaryKey());
		return keys;
	}

	static Set<Object> keys(Statement... statements) throws Exception {
		return keys(Arrays.asList(statements));
	}

	@Test
	public void statementsAreFoundAndResolved() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, ResourceUtilTest.FACTORY);
		StatementHome home;
		try {
			home = StatementUtil.getHome();
		}
		finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
		assertSame(home, StatementUtil.getHome(ResourceUtilTest.env()));
		ResourceHome resources = ResourceUtil.getHome(ResourceUtilTest.env());
		Resource a = resources.create("a"), p = resources.create("p"), b = resources.create("b");
		int ak = (Integer) a.getPrimaryKey(), pk = (Integer) p.getPrimaryKey(), bk = (Integer) b.getPrimaryKey();
		String m1 = "model one " + System.nanoTime(), m2 = "model two " + System.nanoTime();
		Statement s1 = home.create(m1, ak, pk, bk, false);
		Statement s2 = home.create(m1, bk, pk, bk, true);
		Statement s3 = home.create(m2, ak, pk, bk, false);

		assertEquals(keys(s1, s2), keys(home.findByModelKey(m1)));
		assertEquals(keys(s3), keys(home.findByModelKey(m2)));
		assertEquals(keys(s1), keys(home.findByModelSubject(m1, ak)));
		assertEquals(keys(s1, s2), keys(home.findByModelPredicate(m1, pk)));
		assertEquals(keys(s1), keys(home.findByModelObject(m1, bk, false)));
		assertEquals(keys(s2), keys(home.findByModelObject(m1, bk, true)));
		assertEquals(keys(s2), keys(home.findByModelPredObj(m1, pk, bk, true)));
		assertEquals(keys(s1), keys(home.findByModelSubjObj(m1, ak, bk, false)));
		assertEquals(keys(s3), keys(home.findByModelSubjPred(m2, ak, pk)));
		assertEquals(keys(s2), keys(home.findByAllAttributes(m1, bk, pk, bk, true)));
		assertTrue(home.findByAllAttributes(m2, bk, pk, bk, true).isEmpty());
		assertTrue(home.findByPrimaryKey((Integer) s3.getPrimaryKey()).isIdentical(s3));

		assertTrue(s1.getSubject().isIdentical(a));
		assertTrue(s1.getPredicate().isIdentical(p));
		assertTrue(s1.getObject().isIdentical(b));
		Node literal = s2.getObject();
		assertFalse(literal instanceof Resource);
		assertEquals(bk, literal.getPrimaryKey());
		assertEquals(m1, s1.getModel().getPrimaryKey());
		assertEquals(s1.getPrimaryKey(), s1.getStatementInfo().getPrimaryKey());
	}
}
