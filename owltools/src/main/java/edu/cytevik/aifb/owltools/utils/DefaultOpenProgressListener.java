package edu.cytevik.aifb.owltools.utils;

import org.semanticweb.kaon2.api.OntologyProgressListener;

/**
 * Listener handed to KAON2 while an ontology is read. The tools show no progress, so it takes no
 * action.
 */
public class DefaultOpenProgressListener implements OntologyProgressListener {
	public void axiomsRead(int count) {
	}
}
