/*
 * Exposes a KAON ontology model kept in a database through operations that take short entity names
 * instead of URIs. The constructor loads swConfig, connects, opens or creates both the main model
 * m and an evolution-log model, makes sure a set of meta entities exists and builds the blacklist
 * of names hidden from query results. Mutators either apply at once, passing their changes through
 * strategy.computeRequestedChanges, m.applyChanges and newVersion, or, in the *Trans form, return
 * an extended change list that callers chain from beginTransaction to endTransaction. Readers map
 * each URI back to a short name with cutURI and filter through cleanVector, and each KAONException
 * leaves as an SWException whose message has the model prefix removed by cleanMessage.
 */
package drareTo;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.KAONManager;
import edu.cytevik.aifb.kaon.api.change.AddEntity;
import edu.cytevik.aifb.kaon.api.change.AddInstanceOf;
import edu.cytevik.aifb.kaon.api.change.AddPropertyDomain;
import edu.cytevik.aifb.kaon.api.change.AddPropertyInstance;
import edu.cytevik.aifb.kaon.api.change.AddPropertyRange;
import edu.cytevik.aifb.kaon.api.change.AddSubConcept;
import edu.cytevik.aifb.kaon.api.change.AddSubProperty;
import edu.cytevik.aifb.kaon.api.change.EvolutionStrategy;
import edu.cytevik.aifb.kaon.api.change.RemoveEntity;
import edu.cytevik.aifb.kaon.api.change.RemoveInstanceOf;
import edu.cytevik.aifb.kaon.api.change.RemovePropertyDomain;
import edu.cytevik.aifb.kaon.api.change.RemovePropertyInstance;
import edu.cytevik.aifb.kaon.api.change.RemovePropertyRange;
import edu.cytevik.aifb.kaon.api.change.RemoveSubConcept;
import edu.cytevik.aifb.kaon.api.change.RemoveSubProperty;
import edu.cytevik.aifb.kaon.api.change.SetInverseProperties;
import edu.cytevik.aifb.kaon.api.change.SetMaximumCardinality;
import edu.cytevik.aifb.kaon.api.change.SetNoInverseProperties;
import edu.cytevik.aifb.kaon.api.change.SetPropertyInstanceValue;
import edu.cytevik.aifb.kaon.api.change.SetPropertyIsAttribute;
import edu.cytevik.aifb.kaon.api.change.SetPropertySymmetric;
import edu.cytevik.aifb.kaon.api.change.SetPropertyTransitive;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Entity;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.KAONConnection;
import edu.cytevik.aifb.kaon.api.oimodel.LexicalEntry;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;
import edu.cytevik.aifb.kaon.api.oimodel.Property;
import edu.cytevik.aifb.kaon.api.oimodel.PropertyInstance;
import edu.cytevik.aifb.kaon.api.util.ChangeReverse;
import edu.cytevik.aifb.kaon.api.util.LexiconUtil;
import edu.cytevik.aifb.kaon.api.util.PrintVisitor;
import edu.cytevik.aifb.kaon.api.vocabulary.KAONVocabularyAdaptor;
import edu.cytevik.aifb.kaon.apionrdf.exporter.KAONExporter;
import edu.cytevik.aifb.kaon.apionrdf.exporter.OWLXMLExporter;
import edu.cytevik.aifb.kaon.evolutionlog.EvolutionLog;
import edu.cytevik.aifb.kaon.evolutionlog.KAONConnectionEvolutionLogs;
import edu.cytevik.aifb.kaon.evolutionlog.OIModelEvolutionLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* Basic KAON backend class.
* 
* Each method initiates a KAON call
* for the respective operation.
* Each method throws an SWException if anything goes wrong
* in underlying implementation. In this class this
* exception is created from the respective KAONException catched in the methods.
*/
public class DrareToKaon {

	/**
	 * Connection opened in the constructor and closed by close; both models are opened through it,
	 * so model calls depend on it staying open.
	 */
	protected KAONConnection kaonConnection;
	/**
	 * Main model that the operations read and write; a short name maps to its URI as the model's
	 * logical URI, then "#", then the name, and cutURI reverses this.
	 */
	protected OIModel m;
	
	/**
	 * Built over m in the constructor; mutators hand their raw change lists to it so that it can
	 * add the dependent changes before anything is applied.
	 */
	protected EvolutionStrategy strategy;
	
	/**
	 * Each of these defaults is overwritten in the constructor by the value read from swConfig
	 * before the connection is made.
	 */
	protected String DBType="MSSQL";       //configuration parameter
	protected String DBHost="localhost";   //configuration parameter
	protected String DBPort="1433";        //configuration parameter
	protected String DBDatabase="kaon";    //configuration parameter
	protected String DBUser="sa";          //configuration parameter
	protected String DBPassword="pwd";     //configuration parameter
	protected String ModelURI="test";      //configuration parameter
	protected String EvolutionURI="SWEvolution";      //configuration parameter
	/**
	 * Name of a concept, and below it of a property, that the constructor creates when absent;
	 * getInstances and the cardinality-based functional check look this concept up by name.
	 */
	protected String SuperConceptName="SuperConcept";      //configuration parameter
	protected String SuperPropertyName="SuperProperty";      //configuration parameter
	
	/**
	 * Label texts stored on a property in the SWlabelLanguage language; isPropertyFunctional
	 * returns true only when the stored label equals SWisFunctionalLabel, so any other text, the
	 * second value included, reads as false.
	 */
	protected String SWisFunctionalLabel="isFunctional";
	protected String SWisNotFunctionalLabel="isNotFunctional";
	
	/**
	 * Language URIs taken from the KAON vocabulary adaptor; the constructor creates both as
	 * instances of the meta concept so lexical entries can refer to them.
	 */
	protected String SWlabelLanguage=KAONVocabularyAdaptor.
									 INSTANCE.
									 getLanguageURI("isfunctional");
	
	protected String SWSitelistLanguage=KAONVocabularyAdaptor.
									 INSTANCE.
									 getLanguageURI("sitelist");
	
	/**
	 * Meta-concept and property URIs from the adaptor; the constructor creates them and wires
	 * their domains and ranges so that lexical entries built through LexiconUtil can be stored.
	 */
	protected String SWlabelMetaConcept=
						KAONVocabularyAdaptor.INSTANCE.getKAONLabel();
	protected String SWlabelMetaReference=
						KAONVocabularyAdaptor.INSTANCE.getReferences();
	protected String SWlabelMetaInLanguage=
						KAONVocabularyAdaptor.INSTANCE.getInLanguage();
	/**
	 * URIs written out in full; the value property is made an attribute of the meta concept in the
	 * constructor, and both strings go into the blacklist.
	 */
	protected String SWlabelMetaValue= "http://kaon.semanticweb.org/2001/11/kaon-lexical#value";
	protected String SWlabelMetaLabel= "http://kaon.semanticweb.org/2001/11/kaon-lexical#Label"; 
	/**
	 * Extra names to hide; it starts empty and is copied into BlacklistVec once, in the
	 * constructor, so later changes to the array have no effect.
	 */
	protected String [] Blacklist=new String[]{};
	/**
	 * Strings that cleanVector removes from query results; it holds short names, such as the root
	 * concept's, as well as full URIs, and matching is by exact string equality.
	 */
	private Vector BlacklistVec;
	
	/**
	 * Reads the configuration file; cleanMessage and getWikibase consult it again after
	 * construction.
	 */
	protected swConfig conf=new swConfig();
	
	/**
	 * Version bookkeeping: the connection-level logs hold the version number of each model, and
	 * evolutionLog writes applied changes into evolutionLogModelInstance, a second model stored
	 * next to m.
	 */
	protected KAONConnectionEvolutionLogs kaonConnectionEvolutionLogs;
	protected EvolutionLog evolutionLog;
	protected OIModel evolutionLogModelInstance;
	
	/**
	 * Constructor.
	 * 
	 * Reads the configuration, then opens or creates the KAON model
	 * and its evolution log model.
	*/
	
	public DrareToKaon() throws SWException {
		// The configuration is read first because the connection parameters and model URIs built
		// below depend on its values.
		conf.loadFromFile(conf.getDefaultFilename());
		DBType=conf.getDBType();
		DBHost=conf.getDBHost();
		DBPort=conf.getDBPort();
		DBDatabase=conf.getDBDatabase();
		DBUser=conf.getDBUser();
		DBPassword=conf.getDBPassword();
		ModelURI=conf.getModelURI();
		EvolutionURI=conf.getEvolutionURI();
		SuperConceptName=conf.getSuperConceptName();
		SuperPropertyName=conf.getSuperPropertyName();
		try {
			Map parameters = new HashMap();
			parameters.put("KAON_CONNECTION",
				"edu.cytevik.aifb.kaon.engineeringserver.client.DirectKAONConnection");
	
			parameters.put("SERVER_URI",
				new StringBuffer().
					append("direct://").
					append(DBUser).append("@").append(DBHost).append(":").append(DBPort).
					append("/").append(DBType).append("/").append(DBDatabase).
					toString());
	
			parameters.put("PASSWORD", DBPassword);
	
			kaonConnection = KAONManager.getKAONConnection(parameters);
	
			// Same server URI with "?" appended; a model's physical URI is this base followed by
			// its logical URI, so the main model and the log model live in the same database.
			String physicalModelBase = new StringBuffer().
				append("direct://").
				append(DBUser).append("@").append(DBHost).append(":").append(DBPort).
				append("/").append(DBType).append("/").append(DBDatabase).append("?").
				toString();
			
			// Opens the model when its logical URI is already known to the connection, otherwise
			// creates it under that logical URI, so the first run creates and later runs reuse.
			if(this.kaonConnection.getAllOIModelLogicalURIs().contains(ModelURI))
				m=kaonConnection.openOIModelPhysical(
				new StringBuffer().
				append(physicalModelBase).
				append(ModelURI).toString());
			else {
				m=kaonConnection.createOIModel(
				new StringBuffer().
				append(physicalModelBase).
				append(ModelURI).toString(), ModelURI);
			}
			// Created before any mutator can run, since each of them computes its changes through
			// this strategy.
			this.strategy = new SWEvolutionStrategy(m);
			kaonConnectionEvolutionLogs=new KAONConnectionEvolutionLogs();

			// Same open-or-create step for the log model, keyed by EvolutionURI.
			if(this.kaonConnection.getAllOIModelLogicalURIs().contains(this.EvolutionURI))
				evolutionLogModelInstance=kaonConnection.openOIModelPhysical(
					new StringBuffer().
					append(physicalModelBase).
					append(this.EvolutionURI).
					toString());
			else
				evolutionLogModelInstance=kaonConnection.createOIModel(
					new StringBuffer().
					append(physicalModelBase).
					append(this.EvolutionURI).
					toString(), 
					this.EvolutionURI);
			// Binds the log to the main model; newVersion, redo and undo write and read through
			// this object.
			evolutionLog =
				new OIModelEvolutionLog(kaonConnectionEvolutionLogs, m, evolutionLogModelInstance);
			
			// Seeding changes here go straight to m.applyChanges, bypassing the strategy and the
			// log, so they create no version; each is applied only when its entity is missing, so
			// repeated construction adds nothing twice.
			Concept sc=m.getConcept(makeURI(SuperConceptName));
			if(!sc.isInOIModel()) {
				List changes=new LinkedList();
				changes.add(new AddEntity(sc));
				m.applyChanges(changes);
			}
			
			Property sp=m.getProperty(makeURI(SuperPropertyName));
			if(!sp.isInOIModel()) {
				List changes=new LinkedList();
				changes.add(new AddEntity(sp));
				m.applyChanges(changes);
			}
			
			//Labels
			Concept lc=m.getConcept(SWlabelMetaConcept);
			// Meta concept that lexical entries are instances of; it has to exist before the
			// properties below use it as domain or range.
			if(!lc.isInOIModel()){				
				List changes=new LinkedList();
				changes.add(new AddEntity(lc));
				m.applyChanges(changes);				
			}
			Property lv= m.getProperty(SWlabelMetaValue);
			if(!lv.isInOIModel()) {
				List changes=new LinkedList();
				changes.add(new AddEntity(lv));
				m.applyChanges(changes);				
			}
			
			// Applied on every construction, even when the value property is already an attribute.
			List changes=new LinkedList();
			changes.add(new SetPropertyIsAttribute(lv, true));
			m.applyChanges(changes);
			
			Concept c=m.getConcept(SWlabelMetaConcept);
			changes=new LinkedList();
			// A null domain set is treated like an empty one: in both cases the meta concept is
			// added, and it is skipped only when already present, so no duplicate
			// AddPropertyDomain is issued.
			Set exdoms=lv.getDomainConcepts();
			if(exdoms!=null) {			
				if(!exdoms.contains(c)){
					changes.add(new AddPropertyDomain(lv, c));
				}
			}
			else
				changes.add(new AddPropertyDomain(lv, c));
			m.applyChanges(changes);
	
			
			//Property references
			Property pref= m.getProperty(SWlabelMetaReference);
			// Reference property: domain is the meta concept, range both the meta concept and the
			// root concept, so a lexical entry can refer to any entity; each missing link is added
			// and existing ones are left alone.
			if(!pref.isInOIModel()) {
				changes=new LinkedList();
				changes.add(new AddEntity(pref));
				m.applyChanges(changes);				
			}
			
			c=m.getConcept(SWlabelMetaConcept);
			changes=new LinkedList();
			exdoms=pref.getDomainConcepts();
			if(exdoms!=null) {			
				if(!exdoms.contains(c)){
					changes.add(new AddPropertyDomain(pref, c));
				}
			}
			else
				changes.add(new AddPropertyDomain(pref, c));
			
			exdoms=pref.getRangeConcepts();
			if(exdoms!=null) {
				if(!exdoms.contains(c)){
					changes.add(new AddPropertyRange(pref, c));
				}		
				if(!exdoms.contains(m.getRootConcept())) {		
					changes.add(new AddPropertyRange(pref, m.getRootConcept()));
				}
			}
			else{
				changes.add(new AddPropertyRange(pref, c));
				changes.add(new AddPropertyRange(pref, m.getRootConcept()));
			}
	
			m.applyChanges(changes);
			
			//Property inLanguage
			Instance li= m.getInstance(SWlabelLanguage);
			// Both language instances are typed by c, which was reset to the meta concept just
			// above.
			if(!li.isInOIModel()) {
				changes=new LinkedList();
				changes.add(new AddEntity(li));
				changes.add(new AddInstanceOf(c, li));
				m.applyChanges(changes);				
			}
			Instance sl= m.getInstance(SWSitelistLanguage);
			if(!sl.isInOIModel()) {
				changes=new LinkedList();
				changes.add(new AddEntity(sl));
				changes.add(new AddInstanceOf(c, sl));
				m.applyChanges(changes);				
			}
			// inLanguage property, wired like the reference property: meta concept as domain, meta
			// concept and root concept as range.
			Property pil= m.getProperty(SWlabelMetaInLanguage);
			if(!pil.isInOIModel()) {
				changes=new LinkedList();
				changes.add(new AddEntity(pil));
				m.applyChanges(changes);				
			}
			
			c=m.getConcept(SWlabelMetaConcept);
			changes=new LinkedList();
			exdoms=pil.getDomainConcepts();
			if(exdoms!=null) {			
				if(!exdoms.contains(c)){
					changes.add(new AddPropertyDomain(pil, c));
				}
			}
			else
				changes.add(new AddPropertyDomain(pil, c));
			exdoms=pil.getRangeConcepts();
			if(exdoms!=null) {
				if(!exdoms.contains(c)){
					changes.add(new AddPropertyRange(pil, c));
				}		
				if(!exdoms.contains(m.getRootConcept())) {		
					changes.add(new AddPropertyRange(pil, m.getRootConcept()));
				}
			}
			else{
				changes.add(new AddPropertyRange(pil, c));
				changes.add(new AddPropertyRange(pil, m.getRootConcept()));
			}
	
			m.applyChanges(changes);
	
			// Filled after the model setup because getRootConcept needs m; the configured array
			// comes first, then the root concept's short name, the meta URIs and fixed URI strings
			// in both scheme-less and full forms.
			BlacklistVec=new Vector();
			for(int i=0; i<this.Blacklist.length; i++) {
				BlacklistVec.add(this.Blacklist[i]);
			}
			BlacklistVec.add(getRootConcept());
			BlacklistVec.add(SWlabelLanguage);
			BlacklistVec.add(SWlabelMetaConcept);
			BlacklistVec.add(SWlabelMetaInLanguage);
			BlacklistVec.add(SWlabelMetaLabel);
			BlacklistVec.add(SWlabelMetaReference);
			BlacklistVec.add(SWlabelMetaValue);
			
			BlacklistVec.add("//kaon.semanticweb.org/2001/11/kaon-lexical#Label");
			BlacklistVec.add("//www.w3.org/2000/01/rdf-schema#label");
			BlacklistVec.add("http://www.w3.org/2000/01/rdf-schema#label");
			BlacklistVec.add("//kaon.semanticweb.org/2001/11/kaon-lexical#references");
			BlacklistVec.add("//kaon.semanticweb.org/2001/11/kaon-lexical#inLanguage");
			BlacklistVec.add("http://kaon.semanticweb.org/2001/11/kaon-lexical#value");
			BlacklistVec.add("//kaon.semanticweb.org/2001/11/kaon-lexical#value");
			BlacklistVec.add("//kaon.semanticweb.org/2001/11/kaon-lexical#en");
		}
		catch(KAONException e) {
			// Any failure during setup, connection included, surfaces as SWException with the
			// original message and cause; the message is not passed through cleanMessage here.
			throw new SWException(e.getMessage(), e.getCause());
		}
	} //Constructor	
	

	public void close() throws SWException 
	{
		try {
			// Closing the connection also ends access to m and the log model opened through it.
			kaonConnection.close();
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} 
	
	/**
	 * Returns the top-most concept of this model.
	 * 
	 * @return name of the super concept
	 */
	 
	public String getSuperConcept(){
		return this.SuperConceptName;
	}
	/**
	 * Both getters return configured names, not URIs; callers pass them back through makeURI.
	 */
	public String getSuperProperty(){
		return this.SuperPropertyName;
	}
	
	/**
	 * Read from the configuration at call time rather than cached in a field.
	 */
	public String getWikibase(){
		return this.conf.getWikibase();
	}
	
	/**
	 * Modifies and returns the vector passed in; every occurrence of each blacklisted string is
	 * removed, so a result may shrink to empty.
	 */
	protected Vector cleanVector(Vector v){
		v.removeAll(BlacklistVec);
		return v;
	}

	protected boolean goodString(String s){
		// Accepts only ASCII letters, digits, '-' and '_', at any length including zero: "Car_2"
		// passes while "Car 2" or "Straße" fails. The methods that call it throw SWException
		// before touching the model.
		return s.matches("[A-Za-z0-9\\-\\_]*");
	}

	/**
	 * Built from the model's current logical URI: with logical URI "test" and name "Person" the
	 * result is "test#Person". Any exception, not only KAONException, becomes SWException.
	 */
	protected String makeURI(String name) throws SWException {
		String s="";
		try {
			s=m.getLogicalURI()+"#"+name;	
		} catch (Exception e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
		return s;
	}

	protected String cutURI(String uri) throws SWException {
		// Drops as many leading characters as the prefix has, without checking that uri starts
		// with it: "test#Person" gives "Person". A uri shorter than the prefix makes substring
		// throw, and that exception is not caught here.
		String s="";
		try {
			s=m.getLogicalURI()+"#";
			int pos=s.length();
			s=uri.substring(pos);	
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
		
		return s;
	}

	
	/**
	 * One lexical entry per entity: the URI is a fixed path plus the entity's short name, so
	 * rewriting the functional flag addresses the same entry every time; the sitelist variant
	 * below differs only in its path.
	 */
	protected String getLexicalUriFunctional(Entity entity) throws SWException {
		try {
			return "SWlexical/functional/"+cutURI(entity.getURI());
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}		
	}

	protected String getLexicalUriSitelist(Entity entity) throws SWException {
		try {
			return "SWlexical/sitelist/"+cutURI(entity.getURI());
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	/**
	 * Executes the list of changes.
	 * 
	 * @param changes a list of operations (changes) returned from an earlier
	 * 		function call.
	 */
	public void endTransaction(List changes) throws SWException{
		// The list may hold raw changes from several *Trans calls; the strategy expands them once
		// more, then they are applied together and logged as one version.
		try{
			changes=strategy.computeRequestedChanges(changes);
			m.applyChanges(changes);
			newVersion(changes);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	private String cleanMessage(String s){
		// The model URI from the configuration is compiled as a regular expression and each
		// occurrence of it followed by "#" is deleted, so with ModelURI "test" the message "no
		// concept test#Person" becomes "no concept Person".
		String message =s;
		Pattern modelPrefix = Pattern.compile(conf.getModelURI()+"#");
		Matcher mat =modelPrefix.matcher(message);
		if(mat.find()) 
			message =mat.replaceAll("");
		return message;
	}

	/**
	 * Returns the printed list of changes as a string.
	 * 
	 * @param changes a list of operations (changes) returned from an earlier
	 * 		function call.
	 */
	public synchronized String listTransaction(List changes) throws SWException {
		// PrintVisitor системски тип креиран у оквиру KAON.
		try {
			// PrintVisitor writes to System.out, so the method swaps the global stream for an
			// in-memory one and restores it in finally; it is synchronized so two captures through
			// this object cannot interleave, though output from other threads during that window
			// lands in the capture too.
			PrintVisitor PV=new PrintVisitor();
			String s="";
			//сачувамо тренутни System.out да бисмо га касније вратили
			PrintStream oldOut = System.out;
			
			//направимо OutputStream у меморији
			OutputStream messages = new ByteArrayOutputStream();

			//направимо PrintStream и поставимо га као System.out
			PrintStream capOut = new PrintStream(messages);
            System.setOut(capOut);
			try {
				//... штампај 
				PV.printEvents(changes);
				//флушуј да би постојало шта да се вади
				capOut.flush();

				//извадимо текст из бафера
				s=messages.toString();
			} finally {
				//вратимо System.out и затворимо токове
				System.setOut(oldOut);
			}
            // The text was already copied into s, so closing both streams after the restore loses
            // nothing.
            capOut.close();
			messages.close();
			
			capOut=null;
			messages=null;
			
			return s;
		}
		catch(Exception e){
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	/**
	 * Creates an empty list and returns it.
	 * 
	 * @return An empty list for storing of changes.
	 */
	public List beginTransaction()
	{
		// Starts a chain: pass the list through any *Trans methods, each returning a new list,
		// then give the final list to endTransaction to apply it, or to listTransaction to preview
		// it.
		List changes=new LinkedList();
		return changes;
	}
	
	/**
	 * Create a new property.
	 * 
	 * @param name 		Name of the property to be created.
	 * @param parent	Name of one of the (direct) super properties.
	 */
	public void newProperty(String name, String parent) throws SWException 
	{
		// The property entity is added only when absent while the subproperty link to parent is
		// always requested, so calling again with another parent gives the property a second
		// parent. The name is not checked with goodString.
		try {
			Property prop =m.getProperty(makeURI(name));
			Property pp =m.getProperty(makeURI(parent));
			List changes=new LinkedList();
			if(!prop.isInOIModel()) changes.add(new AddEntity(prop));
			changes.add(new AddSubProperty(pp, prop));
			changes=strategy.computeRequestedChanges(changes);
			m.applyChanges(changes);
			newVersion(changes);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	
	/**
	 * Creates new property instance
	 */

	public void newPropertyInstance(String property, String instance, Object val) throws SWException
	{
		// For an attribute property val is stored as given; otherwise val must be a String holding
		// an instance name, whose instance becomes the target, and any other type fails the cast.
		try {
			Property prop=m.getProperty(makeURI(property));
			Instance inst=m.getInstance(makeURI(instance));
			Object obj=val;
			if(prop.isAttribute())
				obj=val;
			else {
				Instance objinst=m.getInstance(makeURI((String)val));
				obj=objinst;
			}
			List changes=new LinkedList();
			changes.add(new AddPropertyInstance(prop, inst, obj));
			changes=strategy.computeRequestedChanges(changes);	
			m.applyChanges(changes);
			newVersion(changes);
		}
		catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}


	/**
	 * Sets the attribute flag
	 * @param property Name of the property.
	 * @param isItSo - true if a property is given as attribute
	 */
		
	public void setPropertyIsAttribute(String property, boolean isItSo)  throws SWException {
	
		// Same three-step shape as the other public setters: an empty list, one *Trans call, then
		// endTransaction.
		List changes=beginTransaction();
		changes=setPropertyIsAttributeTrans(property, isItSo, changes);
		endTransaction(changes);		
	} //setPropertyIsAttribute

	
	public List setPropertyIsAttributeTrans(String property, boolean isItSo, List transactionList) throws SWException{
		
		try {
			// Returns a new list holding transactionList followed by the change, leaving the
			// argument unchanged; the change is added even when the flag already has the requested
			// value.
			Property prop=m.getProperty(makeURI(property));
			List changes =new LinkedList();
			changes.add(new SetPropertyIsAttribute(prop, isItSo));
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setPropertyIsAttributeTrans

	
	/**
	 * Sets the symmetric flag
	 * @param property Name of the property.
	 * @param isItSo - true if a property is to be symmetric
	 */
		
	public void setPropertyIsSymmetric(String property, boolean isItSo)  throws SWException {
	
		List changes=beginTransaction();
		changes=setPropertyIsSymmetricTrans(property, isItSo, changes);
		endTransaction(changes);		
	} //setPropertyIsSymmetric

	public List setPropertyIsSymmetricTrans(String property, boolean isItSo, List transactionList) throws SWException{
		
		try {
			// The change is added only when the flag differs, so requesting the current value
			// yields a plain copy of transactionList.
			List res=new LinkedList();
			res.addAll(transactionList);
			Property prop=m.getProperty(makeURI(property));
			if(prop.isSymmetric()!=isItSo){
				List changes=new LinkedList();
				changes.add(new SetPropertySymmetric(prop, isItSo));
				res.addAll(changes);
			}
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setPropertyIsSymmetricTrans

	
	/**
	 * Sets the transitive flag
	 * @param property Name of the property.
	 * @param isItSo - true if a property is to be transitive
	 */
		
	public void setPropertyIsTransitive(String property, boolean isItSo)  throws SWException {
	
		List changes=beginTransaction();
		changes=setPropertyIsTransitiveTrans(property, isItSo, changes);
		endTransaction(changes);		
	} //setPropertyIsTransitive

	public List setPropertyIsTransitiveTrans(String property, boolean isItSo, List transactionList) throws SWException{
		
		try {
			List res=new LinkedList();
			res.addAll(transactionList);
			Property prop=m.getProperty(makeURI(property));
			// Same rule as for the symmetric flag: nothing is added when isTransitive already
			// equals isItSo.
			if(prop.isTransitive()!=isItSo){
				List changes=new LinkedList();
				changes.add(new SetPropertyTransitive(prop, isItSo));
				res.addAll(changes);
			}
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setPropertyIsTransitiveTrans

	/**
	 * Sets inverse property.
	 * 
	 * @param property1 Name of the property to set inverse.
	 * @param property2 Name of the second property.
	 */
	
	public void setPropertyInverse(String property1, String property2) throws SWException {
		List changes=beginTransaction();
		changes=setPropertyInverseTrans(property1, property2, changes);
		endTransaction(changes);
	}
	
	public List setPropertyInverseTrans(String property1, String property2, List transactionList) throws SWException {
		try {
			Property prop1=m.getProperty(makeURI(property1));
			Property invOld=prop1.getInverseProperty();
			List changes=new LinkedList();
			// A blank second name means clear the link. Otherwise, with prop1 inverse to A: naming
			// A adds nothing, naming B adds SetNoInverseProperties(prop1, A) then
			// SetInverseProperties(prop1, B), and with no inverse yet only the set is added.
			if(property2.trim().equals("")){ // brisanje veze
				if(invOld!=null) 
					changes.add(new SetNoInverseProperties(prop1, invOld));
			}
			else {
				Property invNew=m.getProperty(makeURI(property2));
				if(invOld!=null) {
					if(!invNew.getURI().equals(invOld.getURI())) {
						changes.add(new SetNoInverseProperties(prop1, invOld));
						changes.add(new SetInverseProperties(prop1, invNew));
					}
				}	//ako nije bilo inverzne veze
				else changes.add(new SetInverseProperties(prop1, invNew)); 
			}
			
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	//metode za pregled baze znanja

	/**
	 * Returns the list of properties.
	 * 
	 * @return        	Vector of strings.
	 */
	public Vector getProperties() throws SWException {
		try {
			// Lists every property of the model as short names with blacklisted entries removed.
			Iterator iter = m.getProperties().iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Property prop=(Property)iter.next();
				strings.add(cutURI(prop.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}	
	} //getProperties

	/**
	 * Creates a super property, i.e. a property in the root of this 
	 * hierarchy.
	 * 
	 * @param name Name of the property to be created.
	 */
		 
	public void newSuperProperty(String name) throws SWException
	{
		// Adds the property with no parent link; unlike newProperty it does not check whether the
		// property already exists.
		if(!goodString(name))
			throw new SWException("Illegal name of entity \""+name+"\".");
		try {
			Property p =m.getProperty(makeURI(name));
			List changes=new LinkedList();
			changes.add(new AddEntity(p));
			changes=strategy.computeRequestedChanges(changes);
			m.applyChanges(changes);
			newVersion(changes);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //newSuperProperty

	/**
	 * Creates a super concept, i.e. a concept in the root of this hierarchy.
	 * 
	 * @param name Name of the concept to be created.
	 */
	public void newSuperConcept(String name) throws SWException
	{
		if(!goodString(name))
			throw new SWException("Illegal name of entity \""+name+"\".");
		
		try {
			Concept c =m.getConcept(makeURI(name));
			List changes=new LinkedList();
			changes.add(new AddEntity(c));
			changes=strategy.computeRequestedChanges(changes);
			m.applyChanges(changes);
			newVersion(changes);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //newSuperConcept
	
	/**
	 * Creates a concept in a given part of this hierarchy. 
	 * 
	 * @param name   Name of the concept to be created.
	 * @param parent Name of one of the (direct) super concepts.
	 */
	public void newConcept(String name, String parent) throws SWException
	{
		// Unlike newSuperConcept, the concept entity is added only when absent, so an existing
		// concept simply gains parent as one more superconcept.
		if(!goodString(name))
			throw new SWException("Illegal name of entity \""+name+"\".");
		
		try {
			Concept c =m.getConcept(makeURI(name));
			Concept p =m.getConcept(makeURI(parent));
			List changes=new LinkedList();
			if(!c.isInOIModel()) changes.add(new AddEntity(c));
			changes.add(new AddSubConcept(p, c));
			changes=strategy.computeRequestedChanges(changes);
			m.applyChanges(changes);
			newVersion(changes);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //newConcept
	
	public void setConceptParents(String name, Vector parents) throws SWException
	{	
		List changes=beginTransaction();
		changes=setConceptParentsTrans(name, parents, changes);
		endTransaction(changes);
	} //setConceptParents
	
	public List setConceptParentsTrans(String name, Vector _parents, List transactionList) throws SWException{
		
		try {
			Vector parents=new Vector();
			// Works on a clone so the caller's vector is untouched. For existing parents {A, B}
			// and requested {B, C}: A is not requested and gets RemoveSubConcept, B is struck from
			// the clone, and the remaining C gets AddSubConcept. The root concept is skipped, so
			// it is never removed.
			parents=(Vector)_parents.clone();
			Concept c= m.getConcept(makeURI(name));
			List changes=new LinkedList();
			Iterator exparents= c.getSuperConcepts().iterator();
			while(exparents.hasNext()) {
				Concept cp=(Concept)exparents.next();
				if(!cp.equals(m.getRootConcept())) {
					String cps=cutURI(cp.getURI());
					if(!parents.contains(cps))
						changes.add(new RemoveSubConcept(cp, c));
					else parents.remove(cps);
				}
			}
	//dodam nove
			Iterator iter=parents.iterator();
			while(iter.hasNext()) {
				Concept p =m.getConcept(makeURI((String)iter.next()));
				changes.add(new AddSubConcept(p, c));
			}
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setConceptParentsTrans

	
	public void setInstanceOfConcepts(String name, Vector parents) throws SWException
	{	
		List changes=beginTransaction();
		changes=setInstanceOfConceptsTrans(name, parents, changes);
		endTransaction(changes);
	} //setInstanceOfConcepts
	
	public List setInstanceOfConceptsTrans(String name, Vector _parents, List transactionList) throws SWException{
		
		try {
			// Same diff as for concept parents, on the instance's direct parent concepts: unlisted
			// ones lose the instance, listed ones already present are struck, the rest are added,
			// and the root concept is again left untouched.
			Vector parents=(Vector)_parents.clone();
			Instance inst= m.getInstance(makeURI(name));
			List changes=new LinkedList();
			Iterator exparents= inst.getParentConcepts().iterator();
			while(exparents.hasNext()) {
				Concept cp=(Concept)exparents.next();
				if(!cp.equals(m.getRootConcept())) {
					String cps=cutURI(cp.getURI());
					if(!parents.contains(cps))
						changes.add(new RemoveInstanceOf(cp, inst));
					else parents.remove(cps);
				}
			}
	//dodam nove
			Iterator iter=parents.iterator();
			while(iter.hasNext()) {
				Concept p =m.getConcept(makeURI((String)iter.next()));
				changes.add(new AddInstanceOf(p, inst));
			}
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setInstanceOfConceptsTrans

	public void setPropertyParents(String name, Vector parents) throws SWException
	{	
		List changes=beginTransaction();
		changes=setPropertyParentsTrans(name, parents, changes);
		endTransaction(changes);
	} //setPropertyParents
	
	public List setPropertyParentsTrans(String name, Vector _parents, List transactionList) throws SWException{
		
		try {
			// Same diff on direct superproperties, but with no root exclusion, so every
			// superproperty not named in the vector is removed.
			Vector parents=(Vector)_parents.clone();
			Property p= m.getProperty(makeURI(name));
			List changes=new LinkedList();
			Iterator exparents= p.getSuperProperties().iterator();
			while(exparents.hasNext()) {
				Property pp=(Property)exparents.next();
				String pps=cutURI(pp.getURI());
				if(!parents.contains(pps))
					changes.add(new RemoveSubProperty(pp, p));
				else parents.remove(pps);
			}
	//dodam nove
			Iterator iter=parents.iterator();
			while(iter.hasNext()) {
				Property par =m.getProperty(makeURI((String)iter.next()));
				changes.add(new AddSubProperty(par, p));
			}
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setPropertyParentsTrans
	
	
	
	public void setPropertyInstanceValues(String property, String instance, Vector values) throws SWException{
		List changes=beginTransaction();
		changes=setPropertyInstanceValuesTrans(property, instance, values, changes);
		endTransaction(changes);
	}
	
	public List setPropertyInstanceValuesTrans(String property, String instance, Vector values, List transactionList) throws SWException{
		
		try {
			Property prop=m.getProperty(makeURI(property));
			Instance inst=m.getInstance(makeURI(instance));
			List changes=new LinkedList();
			// Replaces rather than merges: first each value the instance holds for the property is
			// removed, provided its property instance is in the model.
			Iterator iter=inst.getFromPropertyValues(prop).iterator();
			while(iter.hasNext()){
				PropertyInstance pi=m.getPropertyInstance(prop, inst, iter.next());
				if(pi.isInOIModel())
					changes.add(new RemovePropertyInstance(pi));
			}
			// Then each element is added in order, so an empty vector clears the property; for
			// non-attribute properties every element is an instance name.
			if(values.size()!=0&&values.size()>0){
				for(int i=0; i<values.size();i++) {
					Object obj2=values.elementAt(i);
					if(!prop.isAttribute()) {
						Instance objinst=m.getInstance(makeURI((String)values.elementAt(i)));
						obj2=objinst;					
					}
					changes.add(new AddPropertyInstance(prop, inst, obj2));
				}				
			}
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	private List setPropertyInstanceValuesTransOld(String property, Instance instance, Vector values, List transactionList) throws SWException{
		
		try {
			// Older form taking Instance objects: an empty vector removes every value returned by
			// getAllFromPropertyValues, otherwise the first value is written with
			// SetPropertyInstanceValue and the rest are added.
			Property prop=m.getProperty(makeURI(property));
			Instance inst=instance;
			List changes=new LinkedList();
			if(values.size()==0) {
				Iterator iter=inst.getAllFromPropertyValues(prop).iterator();
				while(iter.hasNext()){
					PropertyInstance pi=m.getPropertyInstance(prop, inst, iter.next());
					changes.add(new RemovePropertyInstance(pi));
				}
			}
			else {				
			//postavi prvu vrijednost, dodaj ostale
				Object obj=values.firstElement();
				if(!prop.isAttribute()&&values.size()>0) {
					Instance objinst=(Instance)values.firstElement();
					obj=objinst;
				}
				changes.add(new SetPropertyInstanceValue(prop, inst, obj));
				
				if(values.size()>1){
					for(int i=1; i<values.size();i++) {
						Object obj2=values.elementAt(i);
						if(!prop.isAttribute()) {
							Instance objinst=(Instance)values.elementAt(i);
							obj2=objinst;					
						}
						changes.add(new AddPropertyInstance(prop, inst, obj2));
					}
				}
			}
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	public void setPropertyDomainConcepts(String name, Vector domains) throws SWException {
		
		List changes = beginTransaction();
		changes = setPropertyDomainConceptsTrans(name, domains, changes);
		endTransaction(changes);
	}

	public List setPropertyDomainConceptsTrans(String name, Vector domainConcepts, List transactionList) throws SWException{
		try {
			// Diff between current domain concepts and the requested short names, as for concept
			// parents: present but unlisted ones are removed, listed ones are struck from the
			// clone, the rest are added; the root concept is not excluded here.
			Vector domains=(Vector)domainConcepts.clone();
			Property p= m.getProperty(makeURI(name));
			List changes =new LinkedList();
			Iterator exconcepts= p.getDomainConcepts().iterator();
			while(exconcepts.hasNext()) { //removenem one koje nisu u novoj
				Concept c=(Concept)exconcepts.next();
				String cs=cutURI(c.getURI());
				if(!domains.contains(cs))
					changes.add(new RemovePropertyDomain(p, c));
				else domains.remove(cs);
			}
	//dodam nove
			Iterator iter=domains.iterator();
			while(iter.hasNext()) {
				Concept dom =m.getConcept(makeURI((String)iter.next()));
				changes.add(new AddPropertyDomain(p, dom));
			}
			
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setPropertyDomainConceptsTrans

	public void setPropertyRangeConcepts(String name, Vector ranges) throws SWException {
		List changes = beginTransaction();
		changes = setPropertyRangeConceptsTrans(name, ranges, changes);
		endTransaction(changes);
	}
	
	public List setPropertyRangeConceptsTrans(String name, Vector rangesConcepts, List transactionList) throws SWException{
		// Same diff as for domains, applied to range concepts.
		Vector ranges=(Vector)rangesConcepts.clone();
		try {
			Property p= m.getProperty(makeURI(name));
			List changes =new LinkedList();
			Iterator exconcepts= p.getRangeConcepts().iterator();
			while(exconcepts.hasNext()) {//removenem one koje nisu u novoj
				Concept c=(Concept)exconcepts.next();
				String cs=cutURI(c.getURI());
				if(!ranges.contains(cs))
					changes.add(new RemovePropertyRange(p, c));
				else ranges.remove(cs);
			}
	//dodam nove
			Iterator iter=ranges.iterator();
			while(iter.hasNext()) {
				Concept ran =m.getConcept(makeURI((String)iter.next()));
				changes.add(new AddPropertyRange(p, ran));
			}
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setPropertyRangeConceptsTrans


	public void setPropertyDomainAndRange(String property, Vector domain,
		Vector range, boolean AIsTransitive, boolean AIsSymmetric, String AInverse)  
		throws SWException {
		List changes=beginTransaction();
		changes=setPropertyDomainAndRangeTrans(property, domain, range, 
				AIsTransitive, AIsSymmetric, AInverse, changes);
		endTransaction(changes);		
	}
	
	public List setPropertyDomainAndRangeTrans(String property, Vector domain,
		Vector range, boolean AIsTransitive, boolean AIsSymmetric, String AInverse,
		List transactionList) throws SWException
	{
		// symmetric or transitive properties use the domain as their range;
		// an inverse property gets domain and range swapped

		try {
			// Each nested *Trans call diffs against the model as stored, not against changes
			// earlier in the list, since nothing is applied until endTransaction.
			List changes = new LinkedList();
			Vector ranges=(Vector) range.clone();
			// Example: domain {Person}, range {City} and inverse "bornIn" with neither flag set
			// give the property domain Person and range City, and bornIn domain City and range
			// Person; with symmetric set, the range becomes {Person} for both.
			if (AIsSymmetric || AIsTransitive) {
				ranges=(Vector) domain.clone();
			}
			changes = setPropertyDomainConceptsTrans(property, domain, changes);
			changes = setPropertyRangeConceptsTrans(property, ranges, changes);

			// A null or blank inverse name skips the swapped step; the name is trimmed before
			// lookup.
			if (AInverse!=null && !AInverse.trim().equals("")) {
				AInverse = AInverse.trim();
				changes = setPropertyDomainConceptsTrans(AInverse, ranges,
						changes);
				changes = setPropertyRangeConceptsTrans(AInverse, domain,
						changes);
			}

			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			return res;
		} catch (Exception e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}

	} //setPropertyDomainAndRangeTrans
	
	
	
	
	/**
	 * Prints the full URIs of the parent concepts of the concept's spanning instance to standard
	 * output.
	 */
	private void printSIP(String con) throws SWException {  	
		try {
			Concept c =m.getConcept(makeURI(con));
			Instance i=c.getSpanningInstance();
			Set concepts = i.getParentConcepts();     
			Iterator iter = concepts.iterator(); 
			while(iter.hasNext()) {
				Concept cc=(Concept)iter.next();
				System.out.println(cc.getURI());
			}
		}
		catch(Exception e){
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
    }
	
	/**
	 * Short name of the model's root concept; the constructor adds it to the blacklist.
	 */
	protected String getRootConcept() throws SWException {
		try {
			return cutURI(m.getRootConcept().getURI());
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	/**
	 * Lists all concepts as short names minus blacklisted ones; the concept and property readers
	 * below follow the same look-up, convert and filter steps.
	 */
	public Vector getConcepts() throws SWException {
		try {
			Iterator iter = m.getConcepts().iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Concept c=(Concept)iter.next();
				strings.add(cutURI(c.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getConcepts
	
	/**
	 * The All variant asks KAON for the transitive set of subconcepts, while getSubconcepts
	 * further down asks for direct ones only.
	 */
	public Vector getAllSubconcepts(String concept) throws SWException {	
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set subconcepts = c.getAllSubConcepts();     
			Iterator iter = subconcepts.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Concept co=(Concept)iter.next();
				strings.add(cutURI(co.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllSubconcepts
	
	public Vector getAllSuperconcepts(String concept) throws SWException {	
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set superconcepts = c.getAllSuperConcepts();     
			Iterator iter = superconcepts.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Concept co=(Concept)iter.next();
				strings.add(cutURI(co.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllSuperconcepts
	
	public Vector getSuperconcepts(String concept) throws SWException {	
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set superconcepts = c.getSuperConcepts();     
			Iterator iter = superconcepts.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Concept co=(Concept)iter.next();
				strings.add(cutURI(co.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getSuperconcepts
	
	
	public Vector getSubconcepts(String concept) throws SWException {		
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set subconcepts = c.getSubConcepts();     
			Iterator iter = subconcepts.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Concept co=(Concept)iter.next();
				strings.add(cutURI(co.getURI()));
			}
			return strings;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getSubconcepts
	
	
	/**
	 * Instances as returned by getAllInstances, the transitive counterpart of the direct
	 * getInstances(String) below.
	 */
	public Vector getAllInstances(String concept) throws SWException {		
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set instances = c.getAllInstances();     
			Iterator iter = instances.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Instance i=(Instance)iter.next();
				strings.add(cutURI(i.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllInstances
	

	
	public Vector getInstances(String concept) throws SWException {			
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set instances = c.getInstances();
			Iterator iter = instances.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Instance i=(Instance)iter.next();
				strings.add(cutURI(i.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getInstances
	
	
	/**
	 * Merges the properties KAON reports from each concept the instance belongs to, directly or
	 * through superconcepts, skipping duplicates with a contains check on the growing vector.
	 */
	public Vector getInstanceProperties(String instance) throws SWException {
		try {
			Instance i=m.getInstance(makeURI(instance));
			Iterator ipc=i.getAllParentConcepts().iterator();
			Vector props=new Vector();
			while(ipc.hasNext()) {
				Concept c=(Concept)ipc.next();
				Iterator ips=c.getAllPropertiesFromConcept().iterator();
				while(ips.hasNext()){
					Property p=(Property)ips.next();
					String s=cutURI(p.getURI());
					if(!props.contains(s)) props.add(s);
				}			
			}
			return cleanVector(props);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getInstanceProperties
	
	public Vector getAllPropertiesFromConcept(String concept) throws SWException {		
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set properties = c.getAllPropertiesFromConcept();     
			Iterator iter = properties.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Property p=(Property)iter.next();
				strings.add(cutURI(p.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllPropertiesFromConcept
	
		

	public Vector getPropertiesFromConcept(String concept) throws SWException {		
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set properties = c.getPropertiesFromConcept();     
			Iterator iter = properties.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Property p=(Property)iter.next();
				strings.add(cutURI(p.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getPropertiesFromConcept
	
	
	public Vector getAllPropertiesToConcept(String concept) throws SWException {		
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set properties = c.getAllPropertiesToConcept();     
			Iterator iter = properties.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Property p=(Property)iter.next();
				strings.add(cutURI(p.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllPropertiesToConcept
	
	
	public Vector getPropertiesToConcept(String concept) throws SWException {		
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set properties = c.getPropertiesToConcept();     
			Iterator iter = properties.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Property p=(Property)iter.next();
				strings.add(cutURI(p.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getPropertiesToConcept
	
	public Vector getSubproperties(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			Set subproperties = p.getSubProperties();     
			Iterator iter = subproperties.iterator();
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Property prop=(Property)iter.next();
				strings.add(cutURI(prop.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}	
	} //getSubproperties	
	
	
	public Vector getAllSubproperties(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			Set subproperties = p.getAllSubProperties();
			Iterator iter = subproperties.iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Property prop=(Property)iter.next();
				strings.add(cutURI(prop.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllSubproperties


	public Vector getSuperproperties(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			Set superproperties = p.getSuperProperties();     
			Iterator iter = superproperties.iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Property prop=(Property)iter.next();
				strings.add(cutURI(prop.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getSuperproperties
	
	public Vector getAllSuperproperties(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			Set superproperties = p.getAllSuperProperties();
			Iterator iter = superproperties.iterator();
			Vector strings =new Vector();
			while(iter.hasNext()) {
				Property prop=(Property)iter.next();
				strings.add(cutURI(prop.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllSuperproperties
	
	
	/**
	 * Returns the inverse's short name, or an empty string when there is none, the same blank
	 * value setPropertyInverseTrans treats as clearing the link.
	 */
	public String getInverseProperties(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			Property inv = p.getInverseProperty();     
			if(inv==null) return "";
			else
				return cutURI(inv.getURI());
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getInverseProperties
		
	
	/**
	 * Lists the target of every instance of the property: instance targets become short names,
	 * literal targets are added as they are and are expected to be Strings.
	 */
	public Vector getPropertyInstances(String property) throws SWException
	{
		try {
			Property p =m.getProperty(makeURI(property));
			Set propinstances = p.getPropertyInstances();     
			Iterator iter = propinstances.iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				PropertyInstance pi=(PropertyInstance)iter.next();
				Object val=pi.getTargetValue();
				if(val instanceof Instance) {
					val=cutURI(((Instance)val).getURI());
				}
				strings.add((String)val);
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getPropertyInstances
  
  
	/**
	 * Values the instance has for the property through getAllFromPropertyValues, converted the
	 * same way; this result is not passed through cleanVector.
	 */
	public Vector getPropertyInstanceValues(String instance, String property) throws SWException
	{
		Vector strings;
		try {
			Property p =m.getProperty(makeURI(property));
			Instance i=m.getInstance(makeURI(instance));
			Iterator iter=i.getAllFromPropertyValues(p).iterator();
			strings=new Vector();
			while(iter.hasNext()) {
				Object val=iter.next();
				if(val instanceof Instance) {
					val=cutURI(((Instance)val).getURI());
				}
				strings.add((String)val);
			}
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
		return strings;
	} //getPropertyInstanceValues

	
  
	public Vector getPropertyDomainConcepts(String property) throws SWException
	{
		try {
			Property p =m.getProperty(makeURI(property));
			Set domain = p.getDomainConcepts();     
			Iterator iter = domain.iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Concept concept=(Concept)iter.next();
				strings.add(cutURI(concept.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getPropertyDomainConcepts
	
	private Vector getAllPropertyDomainConceptsOld(String property) throws SWException
	{
		try {
			Property p =m.getProperty(makeURI(property));
			Set domain = p.getAllDomainConcepts();     
			Iterator iter = domain.iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Concept concept=(Concept)iter.next();
				strings.add(cutURI(concept.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllPropertyDomainConceptsOld

	/**
	 * Besides the declared domain concepts, it adds the concepts of instances that the inverse
	 * property points to: if the inverse hasParent links a to b and b is a Man, Man joins the
	 * domain of hasChild. Attribute properties skip this step.
	 */
	public Vector getAllPropertyDomainConcepts(String property) throws SWException
	{
		try {
			Property p =m.getProperty(makeURI(property));
			Set domain = p.getAllDomainConcepts();     
			Iterator iter = domain.iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Concept concept=(Concept)iter.next();
				strings.add(cutURI(concept.getURI()));
			}
			Property invprop=p.getInverseProperty();
			if(invprop!=null&&!isPropertyAttribute(property)){
				Set propinstances=invprop.getPropertyInstances();
				Iterator pii=propinstances.iterator();
				while(pii.hasNext()){
					PropertyInstance PI=(PropertyInstance)pii.next();
					Object obj=PI.getTargetValue();
					if(obj instanceof Instance) {
						Instance inst=(Instance)obj;
						Iterator parcons=inst.getParentConcepts().iterator();
						while(parcons.hasNext()){
							Concept con=(Concept)parcons.next();
							// Parent concepts not in the model are skipped, and a concept already
							// listed is not added twice.
							if(con.isInOIModel()){	
								String cs=cutURI(con.getURI());
								if(!strings.contains(cs)) strings.add(cs);
							}
						}
					}
				}
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllPropertyDomainConcepts(String property)
	
	
	
	public Vector getPropertyRangeConcepts(String property) throws SWException
	{
		try {
			Property p =m.getProperty(makeURI(property));
			Set range = p.getRangeConcepts();
			Iterator iter = range.iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Concept concept=(Concept)iter.next();
				strings.add(cutURI(concept.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getPropertyRangeConcepts
	
	/**
	 * Mirror of the domain case using source instances: if the inverse hasParent links a to b and
	 * a is a Girl, Girl joins the range of hasChild.
	 */
	public Vector getAllPropertyRangeConcepts(String property) throws SWException
	{
		try {
			Property p =m.getProperty(makeURI(property));
			Set range = p.getAllRangeConcepts();
			Iterator iter = range.iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Concept concept=(Concept)iter.next();
				strings.add(cutURI(concept.getURI()));
			}
		
			Property invprop=p.getInverseProperty();
			if(invprop!=null&&!isPropertyAttribute(property)){
				Set propinstances=invprop.getPropertyInstances();
				Iterator pii=propinstances.iterator();
				while(pii.hasNext()){
					PropertyInstance PI=(PropertyInstance)pii.next();
					Instance inst=PI.getSourceInstance();
					Iterator parcons=inst.getParentConcepts().iterator();
					while(parcons.hasNext()){
							Concept con=(Concept)parcons.next();
							if(con.isInOIModel()){	
								String cs=cutURI(con.getURI());
								if(!strings.contains(cs)) strings.add(cs);
							}
						}	
				}
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //getAllPropertyRangeConcepts


	public boolean isPropertyAttribute(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			return p.isAttribute();     
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}	
	} //isPropertyAttribute
   
	/**
	 * This and the neighbouring flag and membership tests read the value straight from the model,
	 * so changes still waiting in an uncommitted list are not seen.
	 */
	public boolean isPropertySymmetric(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			return p.isSymmetric();     
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}	
	} //isPropertySymmetric
   	
	public boolean isPropertyTransitive(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			return p.isTransitive();     
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}	
	} //isPropertyTransitive
   
	public boolean isPropertyInModel(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			return p.isInOIModel();     
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}	
	} //isPropertyInModel

	public boolean isConceptInModel(String concept) throws SWException {
		try {
			Concept c =m.getConcept(makeURI(concept));
			return c.isInOIModel();     
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}	
	} //isConceptInModel
	
	public boolean isInstanceInModel(String instance) throws SWException {
		try {
			Instance i =m.getInstance(makeURI(instance));
			return i.isInOIModel();     
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}	//isInstanceInModel
	
	/**
	 * Older test based on maximum cardinality with respect to the configured super concept: a
	 * maximum of at most 1 counts as functional.
	 */
	private boolean isPropertyFunctionalOld(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			Concept c=m.getConcept(makeURI(SuperConceptName));
			if(p.getMaximumCardinality(c)<=1) return true;
			else return false;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //isPropertyFunctionalOld
	
	
	/**
	 * The functional state is kept as a label in SWlabelLanguage; a property with no such label
	 * reads as not functional.
	 */
	public boolean isPropertyFunctional(String property) throws SWException {
		try {
			Property p =m.getProperty(makeURI(property));
			String lab=p.getLabel(SWlabelLanguage);
			boolean res=false;			
			if(lab!=null) res=lab.equals(SWisFunctionalLabel);			
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //isPropertyFunctional
	
	
 
   
 	/**
	 * Marks a property as functional or not functional.
	 * 
	 * @param property Name of the property to be marked.
	 * @param isItSo true if the property is to be set functional, false else.
	 */
	public void setPropertyFunctional(String property, boolean isItSo) throws SWException {
		List changes=beginTransaction();
		changes=setPropertyFunctionalTrans(property, isItSo, changes);
		endTransaction(changes);
	}

	private List setPropertyFunctionalTransOld(String property, boolean isItSo, List transactionList) throws SWException{
		try {
			Property p =m.getProperty(makeURI(property));
			Concept c=m.getConcept(makeURI(SuperConceptName));
			List changes=new LinkedList();
			// Not functional is written as Integer.MAX_VALUE, the counterpart of the 1 used for
			// functional.
			if(isItSo) changes.add(new SetMaximumCardinality(p, c, 1));
			else changes.add(new SetMaximumCardinality(p, c, Integer.MAX_VALUE));
			
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
	
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setPropertyFunctionalTransOld
	
	
	public List setPropertyFunctionalTrans(String property, boolean isItSo, List transactionList) throws SWException{
		try {
			Property p =m.getProperty(makeURI(property));
			List changes=new LinkedList();
			
			String LabelToSet="";			
			if(isItSo) LabelToSet=this.SWisFunctionalLabel;
			else LabelToSet=this.SWisNotFunctionalLabel;
			
			// The entry's URI is derived from the property's short name, so the same entry is
			// found on every call.
			LexicalEntry label = m.getLexicalEntry(getLexicalUriFunctional(p));
			String oldLabel=p.getLabel(this.SWlabelLanguage);
			// With no label yet, the entry is created directly. Otherwise the old entry is removed
			// first and the list passed through the strategy so that its dependent removals come
			// before the re-creation under the same URI; the whole list goes through the strategy
			// again in endTransaction.
			if(oldLabel==null){
				LexiconUtil.createLexicalEntry(label, SWlabelMetaConcept,
					LabelToSet, SWlabelLanguage, p, changes);
			}
			else{
				changes.add(new RemoveEntity(label));
				changes=strategy.computeRequestedChanges(changes);
				LexiconUtil.createLexicalEntry(label, SWlabelMetaConcept,
						LabelToSet, SWlabelLanguage, p, changes);							
			}
			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setPropertyFunctionalTrans

	
//labels

	public void setEntitySitelist(String entity, Vector sitelist) throws SWException{
		List changes=beginTransaction();
		changes=setEntitySitelistTrans(entity, sitelist, changes);
		endTransaction(changes);
	}

	public List setEntitySitelistTrans(String entity, Vector sitelist, List transactionList) throws SWException{
		try {
			// The name is tried as a concept, then as an instance, then as a property; the first
			// one in the model is used, so a name that is both a concept and a property resolves
			// to the concept.
			String entURI=makeURI(entity);
			Entity ent=null;
			
			//provijeri da li entity u kaonu
			if(m.getConcept(entURI).isInOIModel())
				ent=m.getConcept(entURI);
			else if(m.getInstance(entURI).isInOIModel())
				ent=m.getInstance(entURI);
			else if(m.getProperty(entURI).isInOIModel())
				ent=m.getProperty(entURI);
			
			if(ent==null){
				throw new SWException("Entity "+entity+" not found");
			}

			List changes=new LinkedList();
			String LabelToSet="";			
			// Entries are joined by a backslash and '!' (the Java literal "\\!" is two
			// characters), and the last two characters are cut afterwards to drop the trailing
			// separator: ["a", "b"] becomes "a\!b", and an empty vector gives "".
			Iterator iter=sitelist.iterator();
			while(iter.hasNext()){
				LabelToSet+=(String)iter.next();
				LabelToSet+="\\!"; // to indicate new loaction
			}
			
			if(LabelToSet.length()>0)
				LabelToSet=LabelToSet.substring(0,LabelToSet.length()-2);

			LexicalEntry label = m.getLexicalEntry(getLexicalUriSitelist(ent));
			String oldLabel=ent.getLabel(this.SWSitelistLanguage);
			// The label is rewritten only when the joined text differs from the stored one, so an
			// unchanged list adds no changes; replacement uses the same remove-then-recreate order
			// as setPropertyFunctionalTrans.
			if(!LabelToSet.equals(oldLabel)){
				if(oldLabel==null){
					LexiconUtil.createLexicalEntry(label, SWlabelMetaConcept,
						LabelToSet, SWSitelistLanguage, ent, changes);
				}
				else{
					changes.add(new RemoveEntity(label));
					changes=strategy.computeRequestedChanges(changes);
					LexiconUtil.createLexicalEntry(label, SWlabelMetaConcept,
						LabelToSet, SWSitelistLanguage, ent, changes);							
				}
			}

			List res=new LinkedList();
			res.addAll(transactionList);
			res.addAll(changes);
			// listTransaction redirects System.out itself, so the text is captured first and
			// printed only after the stream has been restored.
			System.out.println(listTransaction(changes));
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //setEntitySitelistTrans
	
	public Vector getEntitySitelist(String entity) throws SWException{
		try {
			Vector res=new Vector();
			String entURI=makeURI(entity);
			Entity ent=null;
			
			//provijeri da li entity u kaonu
			if(m.getConcept(entURI).isInOIModel())
				ent=m.getConcept(entURI);
			else if(m.getInstance(entURI).isInOIModel())
				ent=m.getInstance(entURI);
			else if(m.getProperty(entURI).isInOIModel())
				ent=m.getProperty(entURI);
			
			if(ent==null){
				throw new SWException("Entity "+entity+" not found");
			}
				
		
			String label = ent.getLabel(this.SWSitelistLanguage);

			if(label!=null){//parsiranje stringa, variti ovisno od 'separatora'
				// The regex "\\!" matches a lone '!', so "a\!b" splits into "a\" and "b"; each
				// piece's trailing backslash is then stripped, giving "a" and "b". A stored empty
				// label yields one empty string, while a missing label yields an empty vector.
				String [] labels=label.split("\\!");
				for(int i=0;i<labels.length;i++) {
					if(labels[i].endsWith("\\"))
						labels[i]=labels[i].substring(0,labels[i].length()-1);
					res.add(labels[i]);
				}
				return res;
			}
			else return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	
	/**
	 * Direct parent concepts; the following method returns inherited ones too, and both results
	 * are filtered.
	 */
	public Vector getInstanceParentConcepts(String instance) throws SWException
	{
		try {
			Instance i=m.getInstance(makeURI(instance));
			Set concepts = i.getParentConcepts();     
			Iterator iter = concepts.iterator(); 
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Concept c=(Concept)iter.next();
				strings.add(cutURI(c.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	public Vector getInstanceAllParentConcepts(String instance) throws SWException
	{
		try {
			Instance i=m.getInstance(makeURI(instance));
			Set concepts = i.getAllParentConcepts();     
			Iterator iter = concepts.iterator(); 
			Vector strings = new Vector();
			while(iter.hasNext()) {
				Concept c=(Concept)iter.next();
				strings.add(cutURI(c.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} // getInstanceAllParentConcepts
		
	private void printSubconcepts(String concept) throws SWException {
		try {
			Concept c =m.getConcept(makeURI(concept));
			Set subconcepts = c.getAllSubConcepts();
			System.out.println("Subconcepts of "+c.getURI());    
			Iterator i = subconcepts.iterator(); 
			while(i.hasNext()) {
				System.out.println(((Concept)i.next()).getURI());
			}
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
    } //printSubconcepts
 
		
	/**
	 * Creates an instance of a concept.
	 * 
	 * @param name Name of the instance to create.
	 * @param concept Name of the concept (as a parent of the new instance).
	 */
	public void newInstance(String name, String concept) throws SWException
	{
		// An existing instance only gains concept as one more parent; a new one is added before
		// the instance-of link that refers to it.
		if(!goodString(name))
			throw new SWException("Illegal name of entity \""+name+"\".");
		
		try {
			Concept c =m.getConcept(makeURI(concept));
			Instance i =m.getInstance(makeURI(name));
			List changes=new LinkedList();
			if(!i.isInOIModel()) changes.add(new AddEntity(i));
			changes.add(new AddInstanceOf(c, i));
			changes=strategy.computeRequestedChanges(changes);
			m.applyChanges(changes);
			newVersion(changes);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //newInstance
	
	/**
	 * Keeps only instances whose parent test against the configured super concept passes; that
	 * concept is looked up again for each instance inside the loop.
	 */
	public Vector getInstances() throws SWException{
		try {
			Iterator iter = this.m.getInstances().iterator();
			Vector strings=new Vector();
			while(iter.hasNext()) {
				Instance i=(Instance)iter.next();
				if(i.isParent(m.getConcept(makeURI(getSuperConcept()))))
				strings.add(cutURI(i.getURI()));
			}
			return cleanVector(strings);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}	
	}
	
	/**
	 * Deletes a concept.
	 * 
	 * @param concept Name of the concept to be deleted. Subconcepts and
	 * instances having this as a parent will lose this as a parent.
	 */
	public void removeConcept(String concept) throws SWException
	{
		// Only a RemoveEntity is requested; the strategy expands it into the dependent changes
		// before they are applied and logged.
		try {
			Concept c =m.getConcept(makeURI(concept));
			List changes=new LinkedList();
			changes.add(new RemoveEntity(c));
			changes=strategy.computeRequestedChanges(changes);
			m.applyChanges(changes);
			newVersion(changes);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //RemoveConcept
	
	/**
	 * Deletes an instance.
	 * 
	 * @param instance Name of the instance to be deleted. 
	 */
	public void removeInstance(String instance) throws SWException
	{
		try {
			Instance i =m.getInstance(makeURI(instance));
			List changes=new LinkedList();
			changes.add(new RemoveEntity(i));
			changes=strategy.computeRequestedChanges(changes);
			m.applyChanges(changes);
			newVersion(changes);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //RemoveInstance
	
	/**
	 * Deletes a property.
	 * 
	 * @param property Name of the property to be deleted.
	 */
	public void removeProperty(String property) throws SWException
	{
		// Unlike the other removals, the property name is checked with goodString first.
		if(!goodString(property))
			throw new SWException("Illegal name of entity \""+property+"\".");
		try {
			Property p =m.getProperty(makeURI(property));
			List changes=new LinkedList();
			changes.add(new RemoveEntity(p));
			changes=strategy.computeRequestedChanges(changes);
			m.applyChanges(changes);
			newVersion(changes);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	} //RemoveProperty
	
	protected void newVersion(List changes) throws SWException {
		try {
			// Logs the applied list with kind 0, the value ordinary edits use, then reads the
			// model's version and writes that number back through setOIModelVersion.
			evolutionLog.logChanges(changes, 0);
			int version=kaonConnectionEvolutionLogs.getOIModelVersion(m);			
			kaonConnectionEvolutionLogs.setOIModelVersion(m, version);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
    }
 
	protected void redo() throws SWException {
		try {
			// Reads the changes to redo from the log, applies them without the strategy and logs
			// them with kind 2; undo below does the same with kind 1.
			List changes = evolutionLog.readRedoChanges();
			m.applyChanges(changes);
			evolutionLog.logChanges(changes, 2);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
    }

	protected void undo() throws SWException {
		try {
			List changes = evolutionLog.readUndoChanges();
			m.applyChanges(changes);
			evolutionLog.logChanges(changes, 1);
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
    }

    /**
	 * Reverts the changes of the given version and logs the result as a new version.
	 * 
	 * @param version Version whose changes are reversed.
	 */
	public void setVersion(int version) throws SWException  {
		try {
			// A separate log object reads the stored changes of the given version and is closed
			// before use. The reversed list is applied and logged as an ordinary edit, so going
			// back creates a new version: if version 5 added concept X, the result removes X as
			// the latest version.
			EvolutionLog evLog =
				new OIModelEvolutionLog(kaonConnectionEvolutionLogs, m, evolutionLogModelInstance);
			List changes=evLog.readChanges(version);
			evLog.close();
			ChangeReverse reverse=new ChangeReverse();
			changes=reverse.getReversedChanges(changes);
			m.applyChanges(changes);
			evolutionLog.logChanges(changes, 0);
			int newversion=kaonConnectionEvolutionLogs.getOIModelVersion(m);
			kaonConnectionEvolutionLogs.setOIModelVersion(m, newversion);    
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
    }
 
	/**
	 * Returns the printed list of changes of the given version.
	 * 
	 * @param version Version to list.
	 */
	public String listVersionChanges(int version) throws SWException  {
		try {
			// Reads the stored changes through its own short-lived log object and renders them as
			// text with listTransaction.
			EvolutionLog evLog =
				new OIModelEvolutionLog(kaonConnectionEvolutionLogs, m, evolutionLogModelInstance);
			List changes=evLog.readChanges(version);       
			evLog.close();   
			return listTransaction(changes); 
		}
		catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		} 
	   
    }
    
    /**
	 * Sets the version number of the model.
	 * 
	 * @param version New version number.
	 */
	protected void setVersionNumber(int version) throws SWException  {
	    try {
	        // Writes the number directly, with no changes applied or logged.
	        kaonConnectionEvolutionLogs.setOIModelVersion(m, version);       
        } catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
        }
    }

	/**
	 * Returns the current version.
	 */
	public String getVersion() throws SWException  {
	    try {
			// The stored number is decremented when positive, so a stored 3 reads as "2" and 0
			// stays "0".
			int v=kaonConnectionEvolutionLogs.getOIModelVersion(m);
			if(v>0) v--;
	        return Integer.toString(v);
        } catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
       }
    }
  
	  /**
		 * Saves the file in the KAON-own format.
		 * 
		 * @param modelFilename Name of the file.
		 */
	public void saveAsFileKAON(String modelFilename) throws SWException {
		try {
			// The physical URI is "file:", the filename, "#" and the model URI: "model.kaon" with
			// ModelURI "test" gives "file:model.kaon#test". The stream is closed in finally, and
			// any exception, IO errors included, becomes SWException.
			String physicalURI=new StringBuffer().
			append("file:").
			append(modelFilename).
			append("#").
			append(ModelURI).
			toString();
			KAONExporter exporter = new KAONExporter();
			OutputStream out = new FileOutputStream(modelFilename);
	
			try {
				exporter.export(m, physicalURI, out, "UTF-8");
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}

	public void saveAsFileKAON(String modelFilename, String evolutionLogFilename) throws SWException  {
		// Writes the model and then the log model to separate files, each with a physical URI
		// built the same way; if the first export fails, the second file is not written.
		try {
			String physicalURI=new StringBuffer().
			append("file:").
			append(modelFilename).
			append("#").
			append(this.ModelURI).
			toString();
			KAONExporter exporter = new KAONExporter();
			OutputStream out = new FileOutputStream(modelFilename);
			try {
				exporter.export(m, physicalURI, out, "UTF-8");
			} finally {
				out.close();
			}
			
			physicalURI=new StringBuffer().
			append("file:").
			append(evolutionLogFilename).
			append("#").
			append(this.EvolutionURI).
			toString();
			exporter = new KAONExporter();
			out = new FileOutputStream(evolutionLogFilename);
			try {
				exporter.export(evolutionLogModelInstance, physicalURI, out, "UTF-8");
			} finally {
				out.close();
			}
		} 
		catch (Exception e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}

    /**
	 * Saves the file in the OWL/XMLS format.
	 * 
	 * @param modelFilename Name of the file.
	 */
	public void saveAsFileOWLXML(String modelFilename) 
		throws SWException
	{
		// Same steps as the one-file KAON save, with the OWL/XML exporter.
		try {
			String physicalURI=new StringBuffer().
			append("file:").
			append(modelFilename).
			append("#").
			append(ModelURI).
			toString();
	
			OWLXMLExporter exporter = new OWLXMLExporter();
			OutputStream out = new FileOutputStream(modelFilename);
			try {
				exporter.export(m, physicalURI, out, "UTF-8");
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}

	public String getOWLXML() 
		throws SWException
	{
		try {
			// Exports into memory instead of a file, with a fixed base name in place of a file
			// name in the physical URI.
			String physicalURI=new StringBuffer().
			append("file:").
			append("SemWiki").
			append("#").
			append(ModelURI).
			toString();
	
			OWLXMLExporter exporter = new OWLXMLExporter();
			OutputStream out = new ByteArrayOutputStream();
			exporter.export(m, physicalURI, out, "UTF-8");
			out.flush();
			String s=out.toString();
			out.close();

			return s;
		} catch (Exception e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}

	/**
	 * Saves the model and the evolution log in the OWL/XMLS format.
	 * 
	 * @param modelFilename File name of the model.
	 * @param evolutionLogFilename File name of the evolution log.
	 * 
	 */
	public void saveAsFileOWLXML(String modelFilename, String evolutionLogFilename) 
		throws SWException
	{
		// OWL/XML counterpart of the two-file KAON save: model first, then the log model.
		try {
			String physicalURI=new StringBuffer().
			append("file:").
			append(modelFilename).
			append("#").
			append(this.ModelURI).
			toString();
			OWLXMLExporter exporter = new OWLXMLExporter();
			OutputStream out = new FileOutputStream(modelFilename);
			try {
				exporter.export(m, physicalURI, out, "UTF-8");
			} finally {
				out.close();
			}
			
			physicalURI=new StringBuffer().
			append("file:").
			append(evolutionLogFilename).
			append("#").
			append(this.EvolutionURI).
			toString();
			exporter = new OWLXMLExporter();
			out = new FileOutputStream(evolutionLogFilename);
			try {
				exporter.export(evolutionLogModelInstance, physicalURI, out, "UTF-8");
			} finally {
				out.close();
			}
		} 
		catch (Exception e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}
	
	/**
	* Executes a query on the model.
	* @param query The query for which we want to get the answer.
	* @return Result of the query as GarroTiaResults class.
	*/

	public GarroTiaResult executeQuery(String query) throws SWException{
		try {
			GarroTiaResult res=new GarroTiaResult();
			// The query string is passed to KAON unchanged.
			Collection result=this.m.executeQuery(query);
			Iterator iterator = result.iterator();
		
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				String curi=null;
				// Entities are reduced to short names; Concept is tested first, then Instance and
				// Property, and anything else, any other entity kind included, is stored as the
				// raw object through addObject.
				if (obj instanceof Entity) {
					Entity ent = (Entity) obj;
					curi=cutURI(ent.getURI());
				}
				if (obj instanceof Concept)
					res.addConcept(curi);
				else if (obj instanceof Instance)
					res.addInstance(curi);
				else if (obj instanceof Property)
					res.addProperty(curi);
				else res.addObject(obj);
			}
			return res;
		} catch (KAONException e) {
			throw new SWException(cleanMessage(e.getMessage()), e.getCause());
		}
	}

}//public class DrareToKaon
