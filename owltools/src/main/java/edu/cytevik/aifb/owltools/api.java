/*
 * Static facade that lets Java code apply the tools to in-memory KAON2 Ontology objects without
 * building a command line. Each tool has one private static field that stays null until the first
 * method needing that tool creates the instance. Later calls reuse that instance, so all
 * Dump-based methods share one Dump, filter and filterOut share one Filter, and meta and demeta
 * share one Meta. Every method forwards to the same-named method of its instance; latex and meta
 * add a fixed extra argument.
 */
package edu.cytevik.aifb.owltools;

import edu.cytevik.aifb.owltools.tools.Diff;
import edu.cytevik.aifb.owltools.tools.Dump;
import edu.cytevik.aifb.owltools.tools.Filter;
import edu.cytevik.aifb.owltools.tools.Latex;
import edu.cytevik.aifb.owltools.tools.Luna;
import edu.cytevik.aifb.owltools.tools.Merge;
import edu.cytevik.aifb.owltools.tools.Meta;
import edu.cytevik.aifb.owltools.tools.Populate;
import edu.cytevik.aifb.owltools.tools.Satisfiable;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

public class api {

	/**
	 * Shared by the eight count, countEntities, dump and dumpEntities methods, whichever of them
	 * runs first creates it.
	 */
	private static Dump m_dump=null;
	
	public static int count(Ontology o) throws KAON2Exception {
		if (m_dump==null) m_dump=new Dump();
		return m_dump.count(o);
	}
	
	/**
	 * The filterclass is passed to Dump unchanged, as a raw Class.
	 */
	public static int count(Ontology o, Class filterclass) throws KAON2Exception {
		if (m_dump==null) m_dump=new Dump();
		return m_dump.count(o,filterclass);
	}
	
	public static int countEntities(Ontology o) throws KAON2Exception {
		if (m_dump==null) m_dump=new Dump();
		return m_dump.countEntities(o);
	}

	public static int countEntities(Ontology o, Class filterclass) throws KAON2Exception {
		if (m_dump==null) m_dump=new Dump();
		return m_dump.countEntities(o,filterclass);
	}

	public static List<String> dump(Ontology o) throws KAON2Exception {
		if (m_dump==null) m_dump=new Dump();
		return m_dump.dump(o);
	}

	public static List<String> dump(Ontology o, Class filterclass) throws KAON2Exception {
		if (m_dump==null) m_dump=new Dump();
		return m_dump.dump(o,filterclass);
	}

	public static List<String> dumpEntities(Ontology o) throws KAON2Exception {
		if (m_dump==null) m_dump=new Dump();
		return m_dump.dumpEntities(o);
	}

	public static List<String> dumpEntities(Ontology o, Class filterclass) throws KAON2Exception {
		if (m_dump==null) m_dump=new Dump();
		return m_dump.dumpEntities(o,filterclass);
	}

	
	/**
	 * m_latex is declared further down, which is allowed for static fields; the fixed true second
	 * argument cannot be chosen by callers.
	 */
	public static List<String> latex(Ontology o) throws KAON2Exception {
		if (m_latex==null) m_latex=new Latex();
		return m_latex.latex(o,true);
	}

	/**
	 * Created on the first call of either filter or filterOut.
	 */
	private static Filter m_filter=null;
	
	public static Ontology filter(Ontology o, Class filterclass) throws KAON2Exception {
		if (m_filter==null) m_filter=new Filter();
		return m_filter.filter(o, filterclass);
	}
	
	public static Ontology filterOut(Ontology o, Class filterclass) throws KAON2Exception {
		if (m_filter==null) m_filter=new Filter();
		return m_filter.filterOut(o, filterclass);
	}
	
	private static Diff m_diff=null;
	
	/**
	 * Returns nothing; any outcome comes from what Diff.diff does with the three ontologies passed
	 * in.
	 */
	public static void diff(Ontology o1, Ontology o2, Ontology o3) throws KAON2Exception {
		if (m_diff==null) m_diff = new Diff();
		m_diff.diff(o1,o2,o3);
	}
	
	private static Latex m_latex=null;
	
	private static Luna m_luna=null;
	
	public static Ontology luna(Ontology o) throws KAON2Exception {
		if (m_luna==null) m_luna=new Luna();
		return m_luna.luna(o);
	}

	private static Merge m_merge=null;
	
	public static void merge(Ontology o1, Ontology o2, Ontology o3) throws KAON2Exception {
		if (m_merge==null) m_merge = new Merge();
		m_merge.merge(o1,o2,o3);
	}
	
	private static Meta m_meta=null;
	
	/**
	 * Calls Meta.meta with a fixed false third argument.
	 */
	public static void meta(Ontology o1, Ontology o2) throws KAON2Exception {
		if (m_meta==null) m_meta=new Meta();
		m_meta.meta(o1,o2,false);
	}
	
	/**
	 * Unlike meta, this also declares InterruptedException, so callers must handle it.
	 */
	public static void demeta(Ontology o1, Ontology o2) throws KAON2Exception, InterruptedException {
		if (m_meta==null) m_meta=new Meta();
		m_meta.demeta(o1, o2);
	}
	
	private static Populate m_populate=null;
	
	/**
	 * amount is passed to Populate unchanged, with no range check here.
	 */
	public static Ontology populate(Ontology o, int amount) throws KAON2Exception {
		if (m_populate==null) m_populate=new Populate();
		return m_populate.populate(o,amount);
	}

	private static Satisfiable m_satisfiable=null;
	
	/**
	 * Declares InterruptedException besides KAON2Exception, so callers must handle both.
	 */
	public static boolean satisfiable(Ontology o) throws KAON2Exception, InterruptedException {
		if (m_satisfiable==null) m_satisfiable=new Satisfiable();
		return m_satisfiable.satisfiable(o);
	}
}
