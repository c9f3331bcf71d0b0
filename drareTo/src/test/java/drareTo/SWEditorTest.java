/*
 * Tests SWEditor's static parts: the shared backend made by SingleInstance, the HTML class and
 * property trees it renders, and small string and vector helpers. The backend is a static field,
 * so the tree test clears it before and after, and one test's backend cannot leak into another.
 */
package drareTo;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SWEditorTest {
    @Test
    public void treesOfSingleInstance() throws Exception {
        try (Fixture f = new Fixture()) {
            // Clearing the static field makes SingleInstance open a new backend on the Fixture's
            // schema. The second call must keep that same object.
            SWEditor.backend = null;
            SWEditor.SingleInstance();
            DrareToKaon k = SWEditor.backend;
            SWEditor.SingleInstance();
            assertSame(k, SWEditor.backend);
            k.newConcept("B", "SuperConcept");
            k.newConcept("A", "SuperConcept");
            k.newConcept("A1", "A");
            k.newProperty("p", "SuperProperty");
            StringWriter out = new StringWriter();
            // Opened at A, the tree expands A's path from the root with "-" links and indents A's
            // child by two &nbsp;. Unopened entries get "+" links. A comes before B although B was
            // created first.
            SWEditor.htmlClassTree(out, "A", "t.jsp", "e.jsp", "main");
            assertEquals("<a href=\"t.jsp?open=SuperConcept\">-</a>&nbsp;<a href=\"e.jsp?open=A\" target=\"main\">A</a><br>\n"
                + "&nbsp;&nbsp;<a href=\"t.jsp?open=A1\">+</a>&nbsp;<a href=\"e.jsp?open=A1\" target=\"main\">A1</a><br>\n"
                + "<a href=\"t.jsp?open=B\">+</a>&nbsp;<a href=\"e.jsp?open=B\" target=\"main\">B</a><br>\n", out.toString());
            out = new StringWriter();
            // The property tree uses fixed page names and the target "editor", not parameters.
            SWEditor.htmlPropertyTree(out, "SuperProperty");
            assertEquals("<a href=\"swproperties.jsp?open=p\">+</a>&nbsp;<a href=\"swpropertyeditor.jsp?open=p\" "
                + "target=\"editor\">p</a><br>\n", out.toString());
            k.close();
            SWEditor.backend = null;
        }
    }

    @Test
    public void stringAndVectorHelpers() throws Exception {
        // In this example only letters, digits, '-' and '_' are kept.
        assertEquals("ab-c_1", SWEditor.clearString("a b-c_1!?"));
        Vector a = new Vector(Arrays.asList("a", "a", "b"));
        // sameContent compares as sets, so the duplicate "a" and the order do not matter, but a
        // missing "b" does.
        assertTrue(SWEditor.sameContent(a, new Vector(Arrays.asList("b", "a"))));
        assertFalse(SWEditor.sameContent(a, new Vector(Arrays.asList("a"))));
        // ClearVector drops both null and empty strings.
        assertEquals(Arrays.asList("x"), SWEditor.ClearVector(new Vector(Arrays.asList(null, "", "x"))));
        // Splits on line breaks, trims each line and drops blank ones.
        assertEquals(Arrays.asList("a", "b"), SWEditor.StringToVector("a\r\n  \r\n b "));
        StringWriter out = new StringWriter();
        // With true, the elements are printed sorted, one per line.
        SWEditor.printVector(out, new Vector(Arrays.asList("b", "a")), true);
        assertEquals("a\nb\n", out.toString());
    }
}
