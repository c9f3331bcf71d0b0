/*
 * Builds, without applying them, the five changes that create a lexical entry: the entry, its
 * type, and its value, language and reference facts, all addressed in the entry's own model.
 */
package edu.cytevik.aifb.kaon.api.util;

import java.util.List;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.change.AddEntity;
import edu.cytevik.aifb.kaon.api.change.AddInstanceOf;
import edu.cytevik.aifb.kaon.api.change.AddPropertyInstance;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Entity;
import edu.cytevik.aifb.kaon.api.oimodel.LexicalEntry;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;
import edu.cytevik.aifb.kaon.api.oimodel.Property;
import edu.cytevik.aifb.kaon.api.vocabulary.KAONVocabularyAdaptor;

public class LexiconUtil {
    /**
     * Appends the changes that add entry as an instance of the type concept, with the value, the
     * language and a reference to the entity's spanning instance.
     */
    public static void createLexicalEntry(LexicalEntry entry, String typeURI, String value, String languageURI,
            Entity entity, List changes) throws KAONException {
        // Concepts, properties and instances are all fetched from the entry's model by URI, so the
        // changes fit that model even when the entity comes from another.
        OIModel m = entry.getOIModel();
        KAONVocabularyAdaptor v = KAONVocabularyAdaptor.INSTANCE;
        // AddEntity comes first, so the later changes refer to an entry the list has already
        // added.
        changes.add(new AddEntity(entry));
        changes.add(new AddInstanceOf(m.getConcept(typeURI), entry));
        changes.add(new AddPropertyInstance(m.getProperty(v.getValue()), entry, value));
        changes.add(new AddPropertyInstance(m.getProperty(v.getInLanguage()), entry, m.getInstance(languageURI)));
        changes.add(new AddPropertyInstance(m.getProperty(v.getReferences()), entry,
            m.getInstance(entity.getURI())));
    }
}
