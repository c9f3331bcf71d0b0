package drareTo;

import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  application that uses {@link DrareToKaon} to edit an ontology.
 *  {@link #SingleInstance()} is used to get a singleton reference for
 * DrareToKaon object. The HTML Tree Rendering functions are put here, because they must access
 * {@link DrareToKaon}. These are static functions, because they should be callable from JSPs,
 * that don't have this class or a Bean connected to this class on their own.
 * Also contains various other utility functions.
 *
 */
public class SWEditor {

    /**
     * DrareTo object for this instance.
     */
    public static DrareToKaon backend = null;

    /**
     * used to intialize the DrareTo object.
     * @throws SWException  DrareToKaon constructor throws SWException,so this also throws it.
     */
    public static synchronized void SingleInstance() throws SWException {
        // Creates the backend only on the first call; later calls keep the existing instance, so
        // settings changed afterwards are not picked up until backend is reset to null.
        if (backend == null)  //datenbank aufmachen
            backend = new DrareToKaon();
    }

    /**
     * mainly used for parsing HTML input fields to concept names etc. Uses a String replace
     * to eliminate NON-characters.
     * @param s
     * @return     s in which non{A-Za-z0-9\-\_} characters where deleted.
     */
    public static String clearString(String s) {
        String newstr = s.replaceAll("[^A-Za-z0-9\\-\\_]", "");
        return newstr;
    }

    /**
     * True when each vector contains every element of the other. Order and repeat counts are
     * ignored, so [a, a, b] matches [b, a].
     */
    public static boolean sameContent(Vector a, Vector b) {
        if (a.containsAll(b))
            if (b.containsAll(a))
            return true;
        else
            return false;
        else
            return false;

    }

    /**
     * Returns a new vector without null and "" entries and leaves vec unchanged. Every non-null
     * element is cast to String, so any other type throws ClassCastException.
     */
    public static Vector ClearVector(Vector vec) {
        Vector ret = new Vector();
        for (int i = 0; i < vec.size(); i++) {
            if ((vec.get(i) != null) && (!((String) vec.get(i)).equals("")))
                ret.add(vec.get(i));
        }
        return ret;
    }

    /**
     * Splits on CR and LF, trims each line and drops blank ones. Example: "a\r\n  \r\n b " gives
     * [a, b].
     */
    public static Vector StringToVector(String s) {
        Vector ret = new Vector();
        StringTokenizer st = new StringTokenizer(s, "\n\r");

        while (st.hasMoreTokens()) {
            String sub = st.nextToken().trim();
            if (!sub.equals(""))
                ret.add(sub);
        }
        return ret;
    }

    /**
     * Sorts the caller's vector in place. The elements must be mutually Comparable.
     */
    public static void sort(Vector vec) {
        Collections.sort(vec);    
    }

    /**
     * String.valueOf turns null into "null" here. Both quote kinds are escaped, so the result can
     * go inside single- or double-quoted attributes as well as text.
     */
    private static String escapeHtml(String s) {
        String str = String.valueOf(s);
        StringBuffer buf = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * UTF-8 form encoding. Spaces become "+", so "a b&c" gives "a+b%26c".
     */
    private static String encodeParam(String s) throws IOException {
        return URLEncoder.encode(String.valueOf(s), "UTF-8");
    }

    /**
     * With sort set, the caller's vector is reordered in place before it is written. Each element
     * is written on its own line.
     */
    public static void printVector(Writer out, Vector vec, boolean sort) throws IOException {
        if (sort)
            Collections.sort(vec);
        for (int i = 0; i < vec.size(); i++)
            out.write(vec.get(i) + "\n");
    }

    /**
     * Writes the subconcepts of Concept as HTML links, recursing into every subconcept
     * contained in expandable.
     */
    protected static void htmlClassTree(Writer out, int Level, String Concept, Vector expandable, String URL, String editorURL, String target) throws SWException, IOException {
        // Only concepts in expandable are opened. Recursion therefore follows the branch chosen by
        // the public overload, and the other children are written as single lines.
        if (expandable.contains(Concept)) {
            Vector sub = backend.getSubconcepts(Concept);
            // Sorts the vector returned by the backend in place, so siblings appear in
            // alphabetical order.
            Collections.sort(sub);

            for (int j = 0; j < sub.size(); j++) {
                String s = "";
                // Two &nbsp; per level, so a Level of 2 gives four.
                for (int k = 0; k < Level; k++)
                    s += "&nbsp;&nbsp;";

                boolean Expanded = expandable.contains(sub.get(j));

                // The "-" link opens the parent. The public overload then rebuilds expandable from
                // the parent's superconcepts, which leaves this child's branch closed.
                if (Expanded)
                    s += "<a href=\"" + escapeHtml(URL) + "?open=" + encodeParam(Concept) + "\">-</a>";
                else
                    s += "<a href=\"" + escapeHtml(URL) + "?open=" + encodeParam((String) sub.get(j)) + "\">+</a>";

                // Names go through encodeParam inside URLs and through escapeHtml in attributes
                // and text, so they cannot break the markup.
                s += "&nbsp;<a href=\"" + escapeHtml(editorURL) + "?open=" + encodeParam((String) sub.get(j)) + "\" target=\"" + escapeHtml(target) + "\">" + escapeHtml((String) sub.get(j)) + "</a>";

                out.write(s + "<br>\n");

                htmlClassTree(out, Level + 1, (String) sub.get(j), expandable, URL, editorURL, target);
            }
        }
    }

    /**
     * The expandable set is expanded, all of its superconcepts and the root. This opens exactly
     * the path from the root down to expanded.
     */
    public static void htmlClassTree(Writer out, String expanded, String URL, String editorURL, String target) throws SWException, IOException {
        Vector superclasses = backend.getAllSuperconcepts(expanded);
        superclasses.add(expanded);
        // Adds the root if missing, because the recursion starts at the root and writes nothing
        // unless the root is in the set.
        if (!superclasses.contains(backend.getSuperConcept()))
            superclasses.add(backend.getSuperConcept());
        Collections.sort(superclasses);
        htmlClassTree(out, 0, backend.getSuperConcept(), superclasses, URL, editorURL, target);
    }

    /**
     * Same layout as htmlClassTree, but the page names and the "editor" target are fixed.
     */
    protected static void htmlPropertyTree(Writer out, int Level, String Property, Vector expandable) throws SWException, IOException {
        if (expandable.contains(Property)) {
            Vector sub = backend.getSubproperties(Property);
            Collections.sort(sub);

            for (int j = 0; j < sub.size(); j++) {
                String s = "";
                for (int k = 0; k < Level; k++)
                    s += "&nbsp;&nbsp;";

                boolean Expanded = expandable.contains(sub.get(j));

                if (Expanded)
                    s += "<a href=\"swproperties.jsp?open=" + encodeParam(Property) + "\">-</a>";
                else
                    s += "<a href=\"swproperties.jsp?open=" + encodeParam((String) sub.get(j)) + "\">+</a>";

                s += "&nbsp;<a href=\"swpropertyeditor.jsp?open=" + encodeParam((String) sub.get(j)) + "\" target=\"editor\">" + escapeHtml((String) sub.get(j)) + "</a>";

                out.write(s + "<br>\n");

                htmlPropertyTree(out, Level + 1, (String) sub.get(j), expandable);
            }
        }
    }

    public static void htmlPropertyTree(Writer out, String expanded) throws SWException, IOException {
        Vector superproperties = backend.getAllSuperproperties(expanded);
        superproperties.add(expanded);
        // Adds the root property if missing, because the recursion starts there and writes nothing
        // unless it is in the set.
        if (!superproperties.contains(backend.getSuperProperty()))
            superproperties.add(backend.getSuperProperty());
        Collections.sort(superproperties);
        htmlPropertyTree(out, 0, backend.getSuperProperty(), superproperties);
    }

}
