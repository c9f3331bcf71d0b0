package edu.cytevik.aifb.rdf.rdfserver.interfaces;

/**
 * This is the remote interface for the Resource entity bean; a Resource is a Node.
 */
public interface Resource extends Node {
}
