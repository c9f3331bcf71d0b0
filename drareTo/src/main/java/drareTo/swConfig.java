/*
 * Holds the settings needed to open the ontology backend: database type, host, port, name, user
 * and password, the model and evolution URIs, the names of the top concept and top property, and a
 * wiki base. The class is a JavaBean, so saveToFile and loadFromFile store it as XML through
 * XMLEncoder and XMLDecoder, which work through the public getter and setter pairs.
 * getDefaultFilename gives a default path in the user's home directory. Java serialization is also
 * supported, through private hooks that only apply the default behaviour.
 */
package drareTo;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Configuration Bean class that saves all configration properties (currently).
 *
 *
 */
public class swConfig implements Serializable {
    private String DBType;
    private String DBHost;
    private String DBPort;
    private String DBDatabase;
    private String DBUser;
    private String DBPassword;
    private String modelURI;
    private String evolutionURI;
    private String superConceptName;
    private String superPropertyName;
    private String wikibase;

    /**
     * Joins the user.home system property with the platform separator, so a home of /home/a on
     * Unix gives /home/a/swConf.xml.
     */
    public String getDefaultFilename() {
        return System.getProperty("user.home")+ File.separator +"swConf.xml";
    }

    /**
     * Failing to open the file raises an IOException, which is only printed and not rethrown, so
     * the caller is not told that nothing was saved.
     */
    public void saveToFile(String filename){
        try {
            XMLEncoder o = new XMLEncoder(new FileOutputStream(filename));
            o.writeObject(this);
            o.close();
        } catch (IOException e) {
            System.out.println(e.toString()); 
        }
    }

    /**
     * XMLDecoder yields a new swConfig instance, so its fields are copied into this one one by
     * one, and a field added to the class must be added to this list too. A missing or unreadable
     * file is printed and leaves every field unchanged, while other exceptions from decoding or
     * from the cast reach the caller.
     */
    public void loadFromFile(String filename){
       swConfig c;
        try {
            XMLDecoder o = new XMLDecoder(new FileInputStream(filename));
            try {
                c =   (swConfig) o.readObject();
            } finally {
                // The decoder is closed even when readObject throws.
                o.close();
            }
            this.DBType = c.DBType;
            this.DBHost = c.DBHost;
            this.DBPort = c.DBPort;
            this.DBDatabase = c.DBDatabase;
            this.DBUser = c.DBUser;
            this.DBPassword = c.DBPassword;
            this.modelURI = c.modelURI;
            this.evolutionURI = c.evolutionURI;
            this.superConceptName = c.superConceptName;
            this.superPropertyName = c.superPropertyName;
            this.wikibase = c.wikibase;
            c = null;
        } catch (IOException e) {
            System.out.println(e.toString());
        }
    }

    public String getDBType() {
        return DBType;
    }

    public void setDBType(String DBType) {
        this.DBType = DBType;
    }

    public String getDBHost() {
        return DBHost;
    }

    public void setDBHost(String DBHost) {
        this.DBHost = DBHost;
    }

    public String getDBPort() {
        return DBPort;
    }

    public void setDBPort(String DBPort) {
        this.DBPort = DBPort;
    }

    public String getDBDatabase() {
        return DBDatabase;
    }

    public void setDBDatabase(String DBDatabase) {
        this.DBDatabase = DBDatabase;
    }

    public String getDBUser() {
        return DBUser;
    }

    public void setDBUser(String DBUser) {
        this.DBUser = DBUser;
    }

    public String getDBPassword() {
        return DBPassword;
    }

    public void setDBPassword(String DBPassword) {
        this.DBPassword = DBPassword;
    }

    public String getModelURI() {
        return modelURI;
    }

    public void setModelURI(String modelURI) {
        this.modelURI = modelURI;
    }

    public String getEvolutionURI() {
        return evolutionURI;
    }

    public void setEvolutionURI(String evolutionURI) {
        this.evolutionURI = evolutionURI;
    }

    public String getSuperConceptName() {
        return superConceptName;
    }

    public void setSuperConceptName(String superConceptName) {
        this.superConceptName = superConceptName;
    }

    public String getSuperPropertyName() {
        return superPropertyName;
    }

    public void setSuperPropertyName(String superPropertyName) {
        this.superPropertyName = superPropertyName;
    }

    public String getWikibase() {
        return wikibase;
    }

    public void setWikibase(String wikibase) {
        this.wikibase = wikibase;
    }

    /**
     * Java serialization calls this private hook on write; it delegates to the default mechanism,
     * which writes every non-transient field, the password included.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
      oos.defaultWriteObject();
    }

    /**
     * Read-side counterpart that restores the same fields by the default mechanism, so the two
     * hooks must stay in step.
     */
    private void readObject(ObjectInputStream ois)
      throws ClassNotFoundException, IOException
    {
      ois.defaultReadObject();
    }

}
