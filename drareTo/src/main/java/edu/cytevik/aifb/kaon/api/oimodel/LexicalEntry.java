package edu.cytevik.aifb.kaon.api.oimodel;

/**
 * An instance holding a label: a value in a language, referencing an entity.
 */
public interface LexicalEntry extends Instance {
}
