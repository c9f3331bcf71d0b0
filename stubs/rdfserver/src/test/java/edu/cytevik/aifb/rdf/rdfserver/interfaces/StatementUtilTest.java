package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import static org.junit.Assert.*;

import javax.naming.Context;

import org.junit.Test;

/** StatementUtil as a client calls it, against the naming and container stand-in of this module. */
public class StatementUtilTest {
	@Test
	public void homeIsFoundAndCreatesStatements() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, ResourceUtilTest.FACTORY);
		StatementHome home;
		try {
			home = StatementUtil.getHome();
		}
		finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
		assertSame(home, StatementUtil.getHome(ResourceUtilTest.env()));
		assertSame(home, home.create("test", 1, 2, 1, false).getEJBHome());
	}
}
