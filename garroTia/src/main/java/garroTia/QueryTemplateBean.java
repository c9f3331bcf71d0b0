package garroTia;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

import drareTo.GarroTiaResult;

/**
 * This bean extends QueryBean in order to be able to deal with queries
 * that insert input fields into the results HTML (as specified in the
 * queryDocument text attribute) 
 * 
 */

public class QueryTemplateBean extends QueryBean {
  
  final static int HTML_INPUT_SIZE  = 25;
  final static int HTML_INPUT_MAXLENGTH  = 60;

  /** Keys are the names of the variables, values are
      the types of these variables 
      (from evaluating an HTML text containing 'types'). keys
      and values are Strings. */
  Map vartypes = new Hashtable();

  /** Keys are names of variables, values are 
      Vectors containing results of subqueries.*/
  Map subqueryResults = new Hashtable();

  /** Keys are the names of variables, values are 
      textual representations of input elements. 
      These are intended to be inserted into the result HTML page. 
      keys	and values are Strings. */
  Map varInput = new Hashtable();

  /** Parts of the original text value which
      do not contain variables */
  StringTokenizer textTokens;

  /** Sorted list of variable names */
  Vector variables = new Vector();

  /** 
   * Adaption of the standard setQuery method to support
   * the text template mechanism.
   *
   * Postcondition: After calling this method, the textTokens attribute
   * contains pieces of the text, delimited by the variables the user has to 
   * fill in. A sorted list with all variables is available. 
   * All subquery results are stored as Vectors and can be accessed via
   * the corresponding variable name. Each variable name is associated with
   * a String that contains the HTML text to be 
   * added to the result page for letting the user enter 
   * the corresponding value.
   *
   */
  public void setQuery(String query) {
    if (params == null) {
      error = "Error in garroTia.QueryTemplateBean.setQuery: No parameters set.";
      System.out.println(error);
      return;
    }
    this.query = query;
    text = getParameter("text");
    if (getText().equals("")) {
      error = "Error in garroTia.QueryTemplateBean.setQuery: Property text not set.";
      System.out.println(error);
      return;
    }
	
    // cut text into tokens, using variables as delimiters.
    // Variables are of the form $[name]:[type]$.
    // Each variable is replaced by a NUL character, the tokenizer's delimiter, which it returns as
    // a token of its own, so line breaks and adjacent or leading variables keep their places.
    String tmp = text;
    tmp = tmp.replaceAll(VAR_DELIMITER_REGEX+ "(\\w+):(\\w+)" +VAR_DELIMITER_REGEX, "\0");
    textTokens = new StringTokenizer(tmp, "\0", true);
    System.out.println("Generating StringTokenizer from this string: " + tmp);
	
    // find all variables in the text attribute and store types
    String check = this.findVariables();
    if (!check.equals("")) {
      this.error = "Error in garroTia.QueryTemplateBean.setQuery: " + check;
      return;
    }
    // call subqueries and generate HTML for variable input (GUI widgets)
    check = this.doSubqueries(params);
    if (!check.equals("")) {
      this.error = "Error in garroTia.QueryTemplateBean.setQuery: " + check;
      return;
    }
  }

  /**
   * Generates the result webpage. Contains HTML input elements within
   * a form. These elements are generated based on the types of the variables.
   *
   * Calls the action /sw2/query.jsp.
   */
  public String getResultHTML() {
    String form = "<form name=\"queryTemplate\" action=\"";
    form += "/sw2/query.jsp";
    form += "\">";
    // add the original URI query in a hidden field (escaped for the attribute value)
    form += "  <input type=\"hidden\" name=\"query\" value=\"" + String.valueOf(query)
      .replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\">";
    try {
      int i = 0;
      while (textTokens.hasMoreTokens()) {
	String token = textTokens.nextToken();
	if (!token.equals("\0")) {
	  form     += token;
	  continue;
	}
	String varname = (String)variables.elementAt(i++);
	if (varname != null) 
	  form += ((String)varInput.get(varname));
      	else 
	  System.out.println("iteration " + i + " didn't work ...");
      }
    } catch (Exception e)  {
      System.out.println("Error in QueryTemplateBean.getResultHTML(): Exception.");
      e.printStackTrace();
    }
    form     += "  <br><input type=\"submit\"> <input type=\"reset\"> </form>";
    return form;
  }

  /**
   * called from setQuery(): Uses property "Text" and fills {@link vartypes}
   * with types for variables.
   * Precondition: The textTokens attribute is set.
   */
  String findVariables() {
    Matcher m = TYPED_VARIABLE_PATTERN.matcher(this.getText());
    while (m.find()) {
      // find(): look for the next typed variable in the text
      String varname = m.group(1);
      String type = m.group(2);
      if (!isCorrectType(type)) 
	return "Type '" + type + "', used for variable '" +
	  varname + "' is unknown." ;
      if (vartypes.get(varname) != null) 
	return "Error in garroTia.QueryTemplateBean.findVariables(): " + 
	  "Each variable may occur only once in the text!";
      vartypes.put(varname, type);
      variables.add(varname);
    }
    return "";
  }
  

  /**
   * For every non-literal variable in {@link vartypes}, the subquery
   * stored under the variable's name in params is executed.
   * Precondition: the vartype attribute is set.
   * Postconditions: the varInput attribute is set.
   */
  String doSubqueries(Map params) {
    String var, query, type;

    Iterator it = vartypes.keySet().iterator();
    GarroTiaResult result;

    while (it.hasNext()) {
      var = (String)it.next();
      type = (String)vartypes.get(var);
      // no subquery is needed for literal variables:
      if (type.equals("literal")) {
	varInput.put(var, variableToHTML(var));
	continue;
      }
      // find the corresponding query as defined in the query file attributes
      query = (String)params.get(var);
      if (query == null) 
	return "No subquery defined for variable '" + var + "'.";

      try {
	result = doQuery(query);
	subqueryResults.put(var, result.getResult());
	varInput.put(var, variableToHTML(var));
      } catch (Exception e) {
	System.out.println("Exception: " + e.toString());
	e.printStackTrace();
	return "Subquery failed: " + query + ".";
      }
    }
    return "";
  }

  /**
   * returns textual representation of HTML input element 
   * for the value of a variable.
   * varname is the KEY of a variable. 
   */
  public String variableToHTML(String varname) {
    String result = "";
    String type = (String)vartypes.get(varname);
    System.out.println("Converting variable " + varname + " to HTML...");
    
    // instance: generate select box
    if (type.equals("instance")) {
      String uri;
      Iterator it = ((Vector)subqueryResults.get(varname)).iterator();
      
      // start select tag
      result = "<select name=\"" + varname + "\">\n";
      String label;
      while (it.hasNext()) {
	uri = (String)it.next();
	label = uri.replaceAll("_", " ");
	result += "  <option value=\"" + escapeHtml(uri) + "\">" + escapeHtml(label) + "</option>\n";
      }
      // Close SELECT tag.
      result += "</select>\n";
    } else if (type.equals("literal")){
      // literal: generate input element
      result = "<input type=\"text\" size=\"" +
	HTML_INPUT_SIZE + "\" maxlength=\"" +
	HTML_INPUT_MAXLENGTH+ "\" name=\"" +
	varname + "\">" ;
      // TODO: embed in FONT tags.
    } 
    else {
      System.out.print("Error in QueryTemplateBean.variableToHTML(): ");
      System.out.print("Unknown type '" + type + "' for variable '" );
      System.out.println(varname + "'.");
    }
    return result;
  }

  public Map getVartypes() {
    return (vartypes == null) ? new Hashtable() : vartypes;
  }

  public Map getSubqueryResults() {
    return (subqueryResults == null) ? new Hashtable() : subqueryResults;
  }

  public Map getVarInput() {
    return (varInput == null) ? new Hashtable() : varInput;
  }

  public StringTokenizer getTextTokens() {
    return (textTokens == null) ? new StringTokenizer("") : textTokens;
  }
  
  public Vector getVariables() {
    return (variables == null) ? new Vector() : variables;
  }

  private static String escapeHtml(String s) {
    return String.valueOf(s).replace("&", "&amp;").replace("\"", "&quot;")
      .replace("<", "&lt;").replace(">", "&gt;");
  }
  
  /** True if type is the name of one of the supported type identifiers. */
  public static boolean isCorrectType(String type) {
    if (!type.equals("literal") && // free text
	!type.equals("concept") && // concept defined in a concepts page
	!type.equals("instance") &&
	!type.equals("relation")) // corresponds to a KAON relation
      return false;
    return true;
  }
}
