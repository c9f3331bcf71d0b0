package edu.cytevik.aifb.kaon.api.vocabulary;

/**
 * The URIs of the root concept and of the lexical vocabulary that labels entities.
 */
public class KAONVocabularyAdaptor {
    public static final KAONVocabularyAdaptor INSTANCE = new KAONVocabularyAdaptor();
    private static final String LEXICAL = "http://kaon.semanticweb.org/2001/11/kaon-lexical#";

    public String getRoot() {
        return "http://kaon.semanticweb.org/2001/11/kaon-root#Root";
    }

    /** The concept whose instances are labels. */
    public String getKAONLabel() {
        return LEXICAL + "Label";
    }

    public String getValue() {
        return LEXICAL + "value";
    }

    public String getReferences() {
        return LEXICAL + "references";
    }

    public String getInLanguage() {
        return LEXICAL + "inLanguage";
    }

    /** The instance standing for a language, e.g. "en". */
    public String getLanguageURI(String language) {
        return LEXICAL + language;
    }
}
