/*
 * Streams a model to RDF/XML as hand-built strings in three passes: classes with their
 * superclasses, properties with hierarchy, domain, range, flags and inverse, then each instance
 * with its types and values. Values are gathered per source instance during the property pass,
 * because they must sit inside that instance's rdf:Description, which is written later. The owl
 * flag fixed at construction picks tag names and vocabulary. export sets m_base, m_root and
 * m_writer, which ref, open and resource read.
 */
package edu.cytevik.aifb.kaon.apionrdf.exporter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Entity;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;
import edu.cytevik.aifb.kaon.api.oimodel.Property;
import edu.cytevik.aifb.kaon.api.oimodel.PropertyInstance;

/**
 * Writes a model as RDF/XML in its own RDFS vocabulary: classes, properties with their flags,
 * instances with types and values. URIs without a scheme are resolved against the file named by
 * the physical URI (the part before '#'); the root concept is written as rdfs:Resource.
 */
public class KAONExporter {
    protected static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    protected static final String RDFS = "http://www.w3.org/2000/01/rdf-schema#";
    protected static final String OWL = "http://www.w3.org/2002/07/owl#";
    protected static final String KAON = "http://kaon.semanticweb.org/2001/11/kaon-root#";

    protected final boolean m_owl;
    protected String m_base;
    protected Concept m_root;
    protected Writer m_writer;

    public KAONExporter() {
        this(false);
    }

    protected KAONExporter(boolean owl) {
        m_owl = owl;
    }

    public void export(OIModel oimodel, String physicalURI, OutputStream out, String encoding) throws KAONException, IOException {
        // Drops the fragment: 'file:/a/b.kaon#x' gives 'file:/a/b.kaon'.
        String document = physicalURI.indexOf('#') < 0 ? physicalURI : physicalURI.substring(0, physicalURI.indexOf('#'));
        // Keeps everything up to the last '/' or the first ':', whichever is later:
        // 'file:/a/b.kaon' gives 'file:/a/', 'urn:x' gives 'urn:', and with neither the base is
        // empty.
        m_base = document.substring(0, Math.max(document.lastIndexOf('/'), document.indexOf(':')) + 1);
        m_root = oimodel.getRootConcept();
        m_writer = new OutputStreamWriter(out, encoding);
        m_writer.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n<rdf:RDF xmlns:rdf=\"" + RDF + "\" xmlns:rdfs=\"" + RDFS
            + (m_owl ? "\" xmlns:owl=\"" + OWL : "\" xmlns:kaon=\"" + KAON) + "\">\n");
        for (Iterator i = oimodel.getConcepts().iterator(); i.hasNext();) {
            Concept c = (Concept)i.next();
            // The root is written as rdfs:Resource or owl:Thing, so it gets no class element and
            // subclass links to it are dropped.
            if (c.equals(m_root))
                continue;
            String tag = m_owl ? "owl:Class" : "rdfs:Class";
            open(tag, c);
            for (Iterator j = c.getSuperConcepts().iterator(); j.hasNext();) {
                Concept sup = (Concept)j.next();
                if (!sup.equals(m_root))
                    resource("rdfs:subClassOf", ref(sup));
            }
            m_writer.write("</" + tag + ">\n");
        }
        // Source instance to its buffered value elements, in insertion order; filled here, read in
        // the instance pass.
        Map values = new LinkedHashMap();
        for (Iterator i = oimodel.getProperties().iterator(); i.hasNext();) {
            Property p = (Property)i.next();
            // Without OWL every property is rdf:Property; with OWL attributes become datatype
            // properties, others object properties.
            String tag = !m_owl ? "rdf:Property" : p.isAttribute() ? "owl:DatatypeProperty" : "owl:ObjectProperty";
            open(tag, p);
            for (Iterator j = p.getSuperProperties().iterator(); j.hasNext();)
                resource("rdfs:subPropertyOf", ref((Entity)j.next()));
            for (Iterator j = p.getDomainConcepts().iterator(); j.hasNext();)
                resource("rdfs:domain", ref((Entity)j.next()));
            for (Iterator j = p.getRangeConcepts().iterator(); j.hasNext();)
                resource("rdfs:range", ref((Entity)j.next()));
            Property inverse = p.getInverseProperty();
            if (m_owl) {
                if (p.isSymmetric())
                    resource("rdf:type", OWL + "SymmetricProperty");
                if (p.isTransitive())
                    resource("rdf:type", OWL + "TransitiveProperty");
                if (inverse != null)
                    resource("owl:inverseOf", ref(inverse));
            }
            else {
                // The KAON form writes all three flags as true or false literals, while the OWL
                // form states symmetric and transitive only when set.
                m_writer.write("  <kaon:attribute>" + p.isAttribute() + "</kaon:attribute>\n  <kaon:symmetric>" + p.isSymmetric()
                    + "</kaon:symmetric>\n  <kaon:transitive>" + p.isTransitive() + "</kaon:transitive>\n");
                if (inverse != null)
                    resource("kaon:inverse", ref(inverse));
            }
            m_writer.write("</" + tag + ">\n");
            String predicate = ref(p);
            int split = predicate.replaceFirst("[A-Za-z_][\\w.-]*$", "").length(); // the local part must be an XML name
            String element = "v:" + predicate.substring(split) + " xmlns:v=\"" + escape(predicate.substring(0, split)) + "\"";
            for (Iterator j = p.getPropertyInstances().iterator(); j.hasNext();) {
                PropertyInstance pi = (PropertyInstance)j.next();
                StringBuffer b = (StringBuffer)values.get(pi.getSourceInstance());
                if (b == null)
                    values.put(pi.getSourceInstance(), b = new StringBuffer());
                Object value = pi.getTargetValue();
                // Entity targets become rdf:resource links; other values become escaped text from
                // String.valueOf.
                if (value instanceof Entity)
                    b.append("  <" + element + " rdf:resource=\"" + escape(ref((Entity)value)) + "\"/>\n");
                else
                    b.append("  <" + element + ">" + escape(String.valueOf(value)) + "</v:" + predicate.substring(split) + ">\n");
            }
        }
        for (Iterator i = oimodel.getInstances().iterator(); i.hasNext();) {
            Instance instance = (Instance)i.next();
            open("rdf:Description", instance);
            for (Iterator j = instance.getParentConcepts().iterator(); j.hasNext();)
                resource("rdf:type", ref((Entity)j.next()));
            // Buffered in the property pass, so all of an instance's values land inside its own
            // element.
            Object b = values.get(instance);
            if (b != null)
                m_writer.write(b.toString());
            m_writer.write("</rdf:Description>\n");
        }
        m_writer.write("</rdf:RDF>\n");
        // Flushed, not closed: closing the OutputStreamWriter would also close the caller's
        // stream.
        m_writer.flush();
    }

    protected String ref(Entity e) throws KAONException {
        // The root maps to the top class of the chosen vocabulary rather than to its own URI.
        if (e.equals(m_root))
            return m_owl ? OWL + "Thing" : RDFS + "Resource";
        String uri = e.getURI();
        // A URI with a scheme such as 'http:' or 'urn:' is kept; otherwise m_base is prefixed,
        // e.g. 'Person' under 'file:/a/' gives 'file:/a/Person'.
        return uri.matches("[A-Za-z][A-Za-z0-9+.-]*:.*") ? uri : m_base + uri;
    }

    protected void open(String tag, Entity e) throws KAONException, IOException {
        m_writer.write("<" + tag + " rdf:about=\"" + escape(ref(e)) + "\">\n");
    }

    protected void resource(String tag, String uri) throws IOException {
        m_writer.write("  <" + tag + " rdf:resource=\"" + escape(uri) + "\"/>\n");
    }

    protected static String escape(String s) {
        // '&' is replaced first so the entities from later replacements are not escaped twice;
        // this covers element text and double-quoted attributes.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
