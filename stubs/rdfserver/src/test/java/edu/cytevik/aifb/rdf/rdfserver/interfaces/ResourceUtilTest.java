package edu.cytevik.aifb.rdf.rdfserver.interfaces;

import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import org.junit.After;
import org.junit.Test;

/** ResourceUtil as a client calls it, against the naming and container stand-in of this module. */
public class ResourceUtilTest {
	static final String FACTORY = "edu.cytevik.aifb.rdf.rdfserver.container.ContainerContextFactory";

	static Hashtable<String, String> env() {
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
		return env;
	}

	@After
	public void clearFactory() {
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
	}

	@Test
	public void homeIsFoundAndCreatesResources() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
		ResourceHome home = ResourceUtil.getHome();
		assertSame(home, ResourceUtil.getHome(env()));
		assertSame(home, home.create("created resource").getEJBHome());
	}

	@Test
	public void errorPaths() throws Exception {
		try {
			ResourceUtil.getHome().create("never");
			fail("no naming factory set");
		}
		catch (NamingException expected) {
		}
	}
}
