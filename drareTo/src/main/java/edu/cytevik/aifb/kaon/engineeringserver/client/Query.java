/*
 * Parses a query string by recursive descent and evaluates it at the same time, so each grammar
 * rule returns the set it stands for rather than building a tree. All rules share one cursor,
 * m_pos, and every token reader first moves it past blanks. run must be the entry point, since
 * only it rejects text left over after the query. The sets hold InstanceImpl objects, or whatever
 * allValues returns once a path step is taken.
 */
package edu.cytevik.aifb.kaon.engineeringserver.client;

import java.util.LinkedHashSet;
import java.util.Set;

import edu.cytevik.aifb.kaon.api.KAONException;

/**
 * Evaluates a query of OIModel.executeQuery:
 * <pre>
 * query := term { ("AND" | "OR") term }          left to right
 * term  := "[" ref "]" | "{" ref { "," ref } "}" | "SOME" "(" "&lt;" ref "&gt;" "," query ")"
 *        | "(" query ")" | term "." "&lt;" ref "&gt;"
 * ref   := "#" name | a full URI
 * </pre>
 */
class Query {
    final OIModelImpl m_model;
    final String m_text;
    int m_pos;

    Query(OIModelImpl model, String text) {
        m_model = model;
        m_text = text;
    }

    Set<Object> run() throws KAONException {
        Set<Object> r = query();
        if (more())
            throw error("unexpected '" + m_text.charAt(m_pos) + "'");
        return r;
    }

    /**
     * AND and OR have equal rank and bind left to right, so "A OR B AND C" means (A OR B) AND C.
     * retainAll and addAll change r in place, which is fine because each term builds a new set.
     */
    Set<Object> query() throws KAONException {
        Set<Object> r = term();
        while (true)
            if (keyword("AND"))
                r.retainAll(term());
            else if (keyword("OR"))
                r.addAll(term());
            else
                return r;
    }

    Set<Object> term() throws KAONException {
        Set<Object> r = new LinkedHashSet<Object>();
        if (accept('[')) {
            r.addAll(m_model.instanceSet(m_model.allInstances(ref())));
            expect(']');
        } else if (accept('{')) {
            do {
                String uri = ref();
                // URIs that are not known instances are skipped without error, so {#Ulm, #Nobody}
                // yields only Ulm.
                if (m_model.has("I", uri))
                    r.add(new InstanceImpl(m_model, uri));
            } while (accept(','));
            expect('}');
        } else if (keyword("SOME")) {
            expect('(');
            String p = property();
            expect(',');
            Set<Object> values = query();
            expect(')');
            // The value query is parsed once, before the loop; each instance from slot("I", 0) is
            // then kept if any of its values of p lies in that set.
            for (String i : m_model.slot("I", 0)) {
                Set<Object> v = m_model.allValues(p, i);
                v.retainAll(values);
                if (!v.isEmpty())
                    r.add(new InstanceImpl(m_model, i));
            }
        } else if (accept('(')) {
            r = query();
            expect(')');
        } else
            throw error("expected '[', '{', '(' or SOME");
        // Path steps apply left to right to the set built so far. Members that are not
        // InstanceImpl contribute nothing, so a further step after a literal-valued step ends
        // empty.
        while (accept('.')) {
            String p = property();
            Set<Object> values = new LinkedHashSet<Object>();
            for (Object x : r)
                if (x instanceof InstanceImpl)
                    values.addAll(m_model.allValues(p, ((InstanceImpl)x).m_uri));
            r = values;
        }
        return r;
    }

    String property() throws KAONException {
        expect('<');
        String p = ref();
        expect('>');
        return p;
    }

    String ref() throws KAONException {
        more();
        int start = m_pos;
        // A name stops at a blank or at one of ] > , } ), which lets "[#A]" and "<#p>" close right
        // after it; a leading # is then joined to the model's logical URI.
        while (m_pos < m_text.length() && "]>,})".indexOf(m_text.charAt(m_pos)) < 0
            && !Character.isWhitespace(m_text.charAt(m_pos)))
            m_pos++;
        if (start == m_pos)
            throw error("expected a name");
        String name = m_text.substring(start, m_pos);
        return name.startsWith("#") ? m_model.m_logicalURI + name : name;
    }

    /** Skips blanks; whether text is left. */
    boolean more() {
        while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos)))
            m_pos++;
        return m_pos < m_text.length();
    }

    boolean accept(char c) {
        if (more() && m_text.charAt(m_pos) == c) {
            m_pos++;
            return true;
        }
        return false;
    }

    boolean keyword(String word) {
        more();
        int end = m_pos + word.length();
        // The word must not run on into a letter or digit, so ANDY is not read as AND; matching is
        // case sensitive.
        if (m_text.startsWith(word, m_pos)
            && (end == m_text.length() || !Character.isLetterOrDigit(m_text.charAt(end)))) {
            m_pos = end;
            return true;
        }
        return false;
    }

    void expect(char c) throws KAONException {
        if (!accept(c))
            throw error("expected '" + c + "'");
    }

    KAONException error(String message) {
        return new KAONException("Syntax error at position " + m_pos + ": " + message);
    }
}
