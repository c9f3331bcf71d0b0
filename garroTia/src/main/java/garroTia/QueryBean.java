package garroTia;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import drareTo.DrareToKaon;
import drareTo.SWException;
import drareTo.GarroTiaResult;

/**
 * This bean can be used as a generic query interface to the backend.
 *
 * Additionally, it supports HTML form generation for query subclasses
 * that deal with user defined concepts.
 *
 */

public class QueryBean implements Serializable {
  // Serializable: Protocol for saving and reading java object to disk.
  static DrareToKaon backend;	
  static final String VAR_DELIMITER = "$";
  static final String VAR_DELIMITER_REGEX = "\\" + VAR_DELIMITER;
  static final Pattern TYPED_VARIABLE_PATTERN = 
    Pattern.compile(VAR_DELIMITER_REGEX + "(\\w+):(\\w+)" + VAR_DELIMITER_REGEX);
  static final Pattern VARIABLE_PATTERN = 
    Pattern.compile(VAR_DELIMITER_REGEX + "(\\w+)" + VAR_DELIMITER_REGEX);
  static final int LINK_LABEL = 1;
  static final int LINK_URI   = 2;

  /** Prefix string to use in webpages links for opening the KAON Editor for a certain
   *  instance, as specified by the id parameter.
   */
  String instancePrefix = "/sw1/editor.jsp?instance=";     // TODO: make configurable

  /** Prefix for URL to the editor for a certain (user-defined) concept. */
  String conceptPrefix  = "/sw1/editor.jsp?concept=";      // TODO: make configurable

  /** Prefix for accessing Wiki pages. (Needed to get to the wiki link directly
   *using the title). */	
  String wikiPrefix     = "/sw1/showWiki.jsp?site=";

  /** The name of the user page with the query documentation. */
  String queryDoc = "Queries";
  
  private Vector result;
  private int resultType = GarroTiaResult.EMPTY;
  protected String query; 
  protected String text; // the contents of the "text" attribute in the query file
  protected String error;     // flag is null for no error, String message if error
  protected String warning;	 // flag is null for no warning, else a message.
  protected Map params;

  public QueryBean() { 
    // create connection to backend.
    if (backend == null) {
      System.out.println("Creating backend object...");
      try {
	backend = new DrareToKaon();
      } catch (SWException e) {
	this.setError("QueryBean(): Could not create backend object. " + e.getMessage());
      }
    }
  }
  
  /**
   * If a variable in the query has a value set by the user, 
   * all occurences of $variable_name$ in the query are replaced by the value.
   * TODO: remove quotes from variables.
   */
  String instantiateVariables(String query) 
  {
    Matcher m = VARIABLE_PATTERN.matcher(query);  // make regex matcher object
    String result = query;
    
    while (m.find()) {
      String varname = m.group(1);
      String value = getParameter(varname);
      if (value.length() > 0) {
	// prefix the value with '#' (variable is instantiated)
	value = "#" + value;
	System.out.println("In " + result + ", replace " + varname + " by " + value);
	result = result.replaceAll(VAR_DELIMITER_REGEX + varname + VAR_DELIMITER_REGEX, Matcher.quoteReplacement(value));
	System.out.println("Result: " + result + "\n");
      }
      else 
	this.setWarning("instantiateVariables(): Value for variable " + varname + 
			  " not found");
    }
    return result;
  }

  /**
   * Variables of the form $[name]:[type]$ (e.g. $contribution:instance$) in the text 
   * are replaced by the corresponding value when building the result webpage. 
   * TODO: remove quotes from variables.
   */
  String instantiateVariablesInText(String query) {
    Matcher m = TYPED_VARIABLE_PATTERN.matcher(query);  // make regex matcher object
    String result = query;
    
    while (m.find()) {
      String varname = m.group(1);
      String type = m.group(2);
      String value = getParameter(varname);
      if (value.length() > 0) {
	String replace = "";
	if (type.equals("instance")) {
	  // instances: replace underscores
	  replace = value.replaceAll("_", " ");
	} else if (type.equals("literal")) 
	  replace = value;
	replace = escapeHtml(replace);
	System.out.println("In " + result + ", replace '" + 
			   varname + ":" + type + "' by " + replace);
	result = result.replaceAll(VAR_DELIMITER_REGEX + varname + ":" + type + 
				   VAR_DELIMITER_REGEX, Matcher.quoteReplacement(replace));
	System.out.println("Result: " + result + "\n");
      }
      else 
	this.setWarning("instantiateVariables(): Value for variable " + varname + " not found");
    }
    return result;
  }

  /**
   * Execute a query by calling the backend.
   */
  protected GarroTiaResult doQuery(String query) {
    GarroTiaResult result = null;

    // User choices in form fields need to be instantiated.
    if (containsVariables(query)) {
      System.out.println("Instantiating user choices ...");
      query = instantiateVariables(query);
      text = instantiateVariablesInText(text);
    }
	
    System.out.println("Query: " + query); // for debugging
    try {
      result = backend.executeQuery(query); 
    } catch (Exception e) {
      this.setError("doQuery(): Query failed.\n" + e.toString());
    }
    return result;
  }
  
  /**
   * Returns the result as a textual list of the result entities (one per line).
   */
  public String getResultText() {
    String text = ""; 

    if (result == null) {
      this.setError("getResultText(): No successful query executed yet.");
      return this.error;
    }
    if (result.isEmpty()) 
      return "Result set is empty.";
    Iterator it = result.iterator();
    while (it.hasNext()) {
      String uri = (String)it.next();
      text += uri + "\n";
    }
    return text;
  }
  
  /**
   * Used by query.jsp to get the result of a query in HTML format.
   * This method returns an HTML list enumerating the result entities.
   * Each item contains the name of the entity (linked to its WIKI page),
   * a link to the KAON instance editor for this page, and optionally
   * links to related pages.
   *
   */
  public String getResultHTML() {
    if (result == null) {
      this.setError("getResultHTML(): No successful query executed yet.");
    }
    if (!error.equals("")) 
      return error;

    Iterator it = result.iterator();
    String html = "<ul>\n";
    while (it.hasNext()) {
      String entity = (String)it.next();
      Vector v;
      Iterator it2;
      // List item: Name of entity ([I])
      html += "  <li><a href=\"";
      html += escapeHtml(wikiPrefix + entity);
      html += "\">" + escapeHtml(entity) + "</a>";
      
      // Editor for entity page.
      html += " <a href=\"";
      html += escapeHtml(instancePrefix + entity);
      html += "\">[I]</a>";

      // Generate links to other pages that refer to the same real-world entity.
      // TODO: adapt prefix
      try {
	v = backend.getEntitySitelist(entity);
	// look at the labels, e.g. wiki: means link resides in a SW1 WIKI site
	it2 = v.iterator();
	while (it2.hasNext()) {
	  String url = (String)it2.next();
	  // TODO: check label, especially for WIKI pages.
	  if (url.startsWith("wiki:")) {
	    url = wikiPrefix + url.substring(5);
	    html += " <a href=\"" + escapeHtml(url) + "\">[see also]</a>";
	  }
	  else if (url.indexOf("wikipedia") != -1) {
	    html += " <a href=\"" + escapeHtml(url) + 
	      "\"><img src=\"images/wp.png\" alt=\"[WP]\" border=\"0\"/></a>";
	  }
	  else 
	    html += " <a href=\"" + escapeHtml(url) + "\">[WWW]</a>";
	}	    
      }	catch (SWException e) {
	// Just a warning, no major error
	this.setWarning("getResultHTML(): Error while calling backend.getEntitySitelist('" + 
			entity + "')");
      }
      html += "</li>\n";
    }
    html += "</ul>\n";
    return html;
  }
  
  /**
   * Returns the value for a query parameter with the key key.
   */
  public String getParameter(String key) {
    if (params == null) {
      this.error = "Error in garroTia.QueryBean.getParameter(): No parameters set.";
      return "";
    }

    String result = (String)params.get(key);
    if (result == null) 
      result = "";
    return result;
  }

  public Vector getResult() {
    return (result == null) ? new Vector() : result;
  }

  /**
   * This method returns the query template, a query string (with parameters), 
   * that can be executed by a KAONBackend object.
   */
  public String getQuery() {
    return (query == null ? "" : query);
  }

  /**
   * For the supported query templates, this method instantiates the parameters 
   * with user entries, executes the query with the KAONBackend, and fills the 
   * {@link result} attribute.
   * Do not override this method in sub-classes!
   * 
   * @param String the template of the query. The template contains parameter 
   *   placeholders in the form of $[paramName]$ .
   */
  public void setQuery(String query) {
    error = "";

    this.query = query;
    System.out.println("setQuery: " + query);
    GarroTiaResult queryResult = this.doQuery(query);
    if (queryResult == null) 
    {
	    result = null;
	    this.setError("setQuery(): queryResult is null.");
	    return;
    }
    
    result = queryResult.getResult();
    resultType = queryResult.getType();
    if (queryResult.isEmpty()) {
      return; // empty result
    }
    if (!queryResult.hasOnlyOneType()) {
      this.setWarning("setQuery(): Result set contains entities of different types.");
    }
    if (resultType != GarroTiaResult.INSTANCE) 
      this.setError("setQuery():Result types 'object' and 'concepts' are not yet supported.");
  }

  public String getError() {
    return (error==null ? "" : error);
  }

  protected void setError(String msg) {
    this.error = "Error in garroTia.QueryBean." + msg;
    System.out.println(this.error);
  }
  
  public String getWarning() {
    return (warning==null ? "" : warning);
  }

  public void setWarning(String msg) {
    this.warning = "Warning in garroTia.QueryBean." + msg;
    System.out.println(warning);
  }

  /**
   * Sets the query parameters and takes the "text" attribute from them.
   */
  public void setParams(Map params) {
    this.params = params;
    text = this.getParameter("text");
  }

  public Map getParams() {
    return (params == null) ? new Hashtable() : params;
  }

  public String getText() {
    return (text==null ? "" : text);
  }

  /**
   * Set the "text" attribute of this bean. 
   * The text contains HTML and variables of the form $[var_name]:[var_type]$.
   * The text should also contain HTML input fields to allow the user to 
   * choose a value for each variable. 
   *               
   * @param String text the text of the page. 
   */
  public void setText(String text) {
    this.text = text;
  }
    
  /**
   * Returns true if the given query string contains a variable 
   * of the form $[name]$.
   */
  public static boolean containsVariables(String query) {
    Matcher m = VARIABLE_PATTERN.matcher(query);
    return m.find();  
  }	
    
  public String getInstanceEditor() {
    return (this.instancePrefix == null) ? "" : this.instancePrefix;
  }

  public void setInstanceEditor(String s) {
    this.instancePrefix = s;
  }

  public String getWikiPrefix() {
    return (this.wikiPrefix == null) ? "" : this.wikiPrefix;
  }
  
  public void setWikiPrefix(String s) {
    this.wikiPrefix = s;
  }
  public String getQueryDoc() {
    return this.wikiPrefix + this.queryDoc;
  }

  private static String escapeHtml(String s) {
    return String.valueOf(s).replace("&", "&amp;").replace("\"", "&quot;")
      .replace("<", "&lt;").replace(">", "&gt;");
  }
}
