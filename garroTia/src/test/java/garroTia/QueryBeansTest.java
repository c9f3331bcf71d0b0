/*
 * Tests QueryBean and QueryTemplateBean against one ontology built once for the class: Person with
 * Scientist, Place, two scientists, and a sitelist for Albert_Einstein. The class makes its own
 * schema and temporary home, as Fixture does, but for the whole class. The beans keep a static
 * backend, QueryBean.backend, which dropSchema closes and clears. Each test follows a query page's
 * order: setParams, setQuery, then the getters. Failures are read as texts from getError and
 * getWarning.
 */
package garroTia;

import static org.junit.Assert.*;

import drareTo.DrareToKaon;
import drareTo.SWEditor;
import drareTo.swConfig;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the beans as a query page does (setParams, setQuery, then the getters) against the backend
 * on PostgreSQL, in a schema of its own that is dropped afterwards.
 */
public class QueryBeansTest {
  /**
   * A "q" followed by the time in base 36 gives a lower-case identifier usable unquoted in SQL,
   * new for each run.
   */
  static final String SCHEMA = "q" + Long.toString(System.nanoTime(), 36);
  static String oldHome;
  static File home;

  static void sql(String sql) throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/kaon", "kaon", "kaon")) {
      c.createStatement().execute(sql);
    }
  }

  @BeforeClass
  public static void fillOntology() throws Exception {
    sql("CREATE SCHEMA " + SCHEMA);
    home = Files.createTempDirectory("qbhome").toFile();
    swConfig conf = new swConfig();
    // The path is relative to the working directory, so this expects to run from the garroTia
    // module beside drareTo.
    conf.loadFromFile("../drareTo/swConf.xml");
    conf.setDBDatabase("kaon?currentSchema=" + SCHEMA);
    conf.saveToFile(new File(home, "swConf.xml").getPath());
    // setProperty returns the previous user.home, which is kept for dropSchema to restore.
    oldHome = System.setProperty("user.home", home.getPath());

    // This backend only fills the ontology and is closed. The beans open their own backend on the
    // same schema.
    DrareToKaon kaon = new DrareToKaon();
    kaon.newSuperConcept("Person");
    kaon.newConcept("Scientist", "Person");
    kaon.newSuperConcept("Place");
    kaon.newInstance("Albert_Einstein", "Scientist");
    kaon.newInstance("Marie_Curie", "Scientist");
    Vector sites = new Vector();
    // Three kinds of site: a "wiki:" reference, a Wikipedia URL and another URL. Each is rendered
    // differently in the HTML test.
    sites.add("wiki:Einstein");
    sites.add("http://en.wikipedia.org/wiki/Albert_Einstein");
    sites.add("http://example.org/einstein");
    kaon.setEntitySitelist("Albert_Einstein", sites);
    kaon.close();
  }

  @AfterClass
  public static void dropSchema() throws Exception {
    // The beans' static backend is closed before its schema is dropped and cleared so no later
    // bean uses it.
    QueryBean.backend.close();
    QueryBean.backend = null;
    System.setProperty("user.home", oldHome);
    new File(home, "swConf.xml").delete();
    home.delete();
    sql("DROP SCHEMA " + SCHEMA + " CASCADE");
  }

  /**
   * Takes alternating keys and values. An odd count makes keyValues[i + 1] run past the array end.
   */
  static Map params(String... keyValues) {
    Map params = new HashMap();
    for (int i = 0; i < keyValues.length; i += 2)
      params.put(keyValues[i], keyValues[i + 1]);
    return params;
  }

  @Test
  public void conceptQueryRendersInstancesAsTextAndHtml() {
    QueryBean bean = new QueryBean();
    bean.setParams(params("text", "All scientists"));
    // [#Person] also returns the instances of the subconcept Scientist.
    bean.setQuery("[#Person]");
    assertEquals("", bean.getError());
    assertEquals("Albert_Einstein\nMarie_Curie\n", bean.getResultText());
    String html = bean.getResultHTML();
    // The wiki: site becomes a showWiki link labelled [see also], the Wikipedia URL an image link,
    // and any other URL [WWW]. Marie_Curie has no sitelist, so her entry ends right after [I].
    assertTrue(html, html.startsWith("<ul>\n  <li><a href=\"/sw1/showWiki.jsp?site=Albert_Einstein\">Albert_Einstein</a>"
        + " <a href=\"/sw1/editor.jsp?instance=Albert_Einstein\">[I]</a>"
        + " <a href=\"/sw1/showWiki.jsp?site=Einstein\">[see also]</a>"
        + " <a href=\"http://en.wikipedia.org/wiki/Albert_Einstein\"><img src=\"images/wp.png\" alt=\"[WP]\" border=\"0\"/></a>"
        + " <a href=\"http://example.org/einstein\">[WWW]</a></li>\n"));
    assertTrue(html, html.endsWith("Marie_Curie\">[I]</a></li>\n</ul>\n"));
  }

  @Test
  public void variablesAreFilledFromTheParams() {
    QueryBean bean = new QueryBean();
    bean.setParams(params("text", "Colleagues of $who:instance$", "who", "Marie_Curie", "concept", "Scientist"));
    // $concept$ in the query takes the param value Scientist. In the text, $who:instance$ becomes
    // the value with underscores shown as spaces.
    bean.setQuery("[$concept$]");
    assertEquals("", bean.getError());
    assertEquals("", bean.getWarning());
    assertEquals(2, bean.getResult().size());
    assertEquals("Colleagues of Marie Curie", bean.getText());
    // a dollar sign in a value is taken as it is
    bean = new QueryBean();
    // The value US$ is substituted as it is, giving [US$], which names no concept: an empty result
    // and no error.
    bean.setParams(params("text", "x", "concept", "US$"));
    bean.setQuery("[$concept$]");
    assertEquals("", bean.getError());
    assertTrue(bean.getResult().isEmpty());
  }

  @Test
  public void missingValueWarnsAndEmptyAnswerHasNoResult() {
    QueryBean bean = new QueryBean();
    bean.setParams(params("text", "x"));
    bean.setQuery("[#Place] OR [$concept$]");
    // A variable with no param value gives a warning naming instantiateVariables.
    assertEquals("Warning in garroTia.QueryBean.instantiateVariables(): Value for variable concept not found", bean.getWarning());

    bean = new QueryBean();
    bean.setParams(params("text", "x"));
    bean.setQuery("[#Place]");
    assertEquals("", bean.getError());
    assertTrue(bean.getResult().isEmpty());
    // An empty answer has a fixed result text instead of an empty string.
    assertEquals("Result set is empty.", bean.getResultText());
  }

  @Test
  public void failingQueryGivesTheErrorText() {
    QueryBean bean = new QueryBean();
    bean.setParams(params("text", "x"));
    bean.setQuery("[#Person]");
    // A failed second query does not keep the first one's result; getResultHTML reports that no
    // query succeeded.
    bean.setQuery("[#Person");
    assertEquals("Error in garroTia.QueryBean.setQuery(): queryResult is null.", bean.getError());
    assertEquals("Error in garroTia.QueryBean.getResultHTML(): No successful query executed yet.", bean.getResultHTML());
  }

  @Test
  public void templateBuildsFormWithSelectAndTextField() {
    QueryTemplateBean bean = new QueryTemplateBean();
    // $who:instance$ becomes a select whose options are the answers to the query in the who param:
    // names as values, underscores turned to spaces as labels. $note:literal$ becomes a text
    // input, and the bean's own query goes into a hidden field.
    bean.setParams(params("text", "Who: $who:instance$ Note: $note:literal$ end", "who", "[#Scientist]"));
    bean.setQuery("[#Person]");
    assertEquals("", bean.getError());
    assertEquals("<form name=\"queryTemplate\" action=\"/sw2/query.jsp\">  <input type=\"hidden\" name=\"query\" value=\"[#Person]\">"
        + "Who: <select name=\"who\">\n  <option value=\"Albert_Einstein\">Albert Einstein</option>\n"
        + "  <option value=\"Marie_Curie\">Marie Curie</option>\n</select>\n"
        + " Note: <input type=\"text\" size=\"25\" maxlength=\"60\" name=\"note\"> end"
        + "  <br><input type=\"submit\"> <input type=\"reset\"> </form>", bean.getResultHTML());
    // a leading variable, two adjacent ones and a line break keep their places
    bean = new QueryTemplateBean();
    // The template starts with a variable and holds two adjacent ones and a line break.
    bean.setParams(params("text", "$a:literal$$b:literal$ line\nbreak"));
    bean.setQuery("q");
    String input = "<input type=\"text\" size=\"25\" maxlength=\"60\" name=\"";
    assertEquals("<form name=\"queryTemplate\" action=\"/sw2/query.jsp\">  <input type=\"hidden\" name=\"query\" value=\"q\">"
        + input + "a\">" + input + "b\"> line\nbreak  <br><input type=\"submit\"> <input type=\"reset\"> </form>", bean.getResultHTML());
  }

  @Test
  public void templateErrors() {
    String prefix = "Error in garroTia.QueryTemplateBean.setQuery: ";
    QueryTemplateBean bean = new QueryTemplateBean();
    // The errors checked are an unknown variable type, a variable used twice, and a missing text
    // param.
    bean.setParams(params("text", "Pick $x:colour$"));
    bean.setQuery("q");
    assertEquals(prefix + "Type 'colour', used for variable 'x' is unknown.", bean.getError());
    bean = new QueryTemplateBean();
    bean.setParams(params("text", "$x:literal$ and $x:literal$"));
    bean.setQuery("q");
    assertTrue(bean.getError().endsWith("Each variable may occur only once in the text!"));
    bean = new QueryTemplateBean();
    bean.setParams(params("who", "[#Scientist]"));
    bean.setQuery("q");
    assertEquals(prefix + "Property text not set.", bean.getError());
  }

  @Test
  public void backendsOfOneWikiShareTheModel() throws Exception {
    // The backend made by SingleInstance and a QueryBean in the same JVM see one model: bea, added
    // after the bean was created, still appears in its answer.
    SWEditor.SingleInstance();
    SWEditor.backend.newConcept("Team", "SuperConcept");
    SWEditor.backend.newInstance("ann", "Team");
    QueryBean bean = new QueryBean();
    SWEditor.backend.newInstance("bea", "Team");
    bean.setQuery("[#Team]");
    assertEquals("ann\nbea\n", bean.getResultText());

    // A third backend opened on the same schema shares changes and version with SWEditor's
    // backend, and the bean still sees them after it closes.
    DrareToKaon third = new DrareToKaon();
    third.newInstance("cid", "Team");
    assertEquals(3, SWEditor.backend.getInstances("Team").size());
    assertEquals(third.getVersion(), SWEditor.backend.getVersion());
    third.close();
    SWEditor.backend.newInstance("dan", "Team");
    bean.setQuery("[#Team]");
    assertEquals(4, bean.getResult().size());
    // Only SWEditor's backend is closed here. QueryBean.backend is left for dropSchema.
    SWEditor.backend.close();
    SWEditor.backend = null;
  }
}
