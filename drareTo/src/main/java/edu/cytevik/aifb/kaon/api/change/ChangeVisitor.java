/*
 * Declares one visit overload for each of the twenty-one concrete change classes. Each change's
 * accept calls visitor.visit(this), and since Java picks the overload at compile time from the
 * static type of this, every change class must define accept itself to reach its own overload. A
 * new change kind needs a new overload here, which every visitor then has to provide; a
 * KAONException thrown by visit passes out through accept.
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;

/**
 * Visits each kind of change.
 */
public interface ChangeVisitor {
    void visit(AddEntity event) throws KAONException;
    void visit(RemoveEntity event) throws KAONException;
    void visit(AddInstanceOf event) throws KAONException;
    void visit(RemoveInstanceOf event) throws KAONException;
    void visit(AddPropertyDomain event) throws KAONException;
    void visit(RemovePropertyDomain event) throws KAONException;
    void visit(AddPropertyRange event) throws KAONException;
    void visit(RemovePropertyRange event) throws KAONException;
    void visit(AddSubConcept event) throws KAONException;
    void visit(RemoveSubConcept event) throws KAONException;
    void visit(AddSubProperty event) throws KAONException;
    void visit(RemoveSubProperty event) throws KAONException;
    void visit(AddPropertyInstance event) throws KAONException;
    void visit(RemovePropertyInstance event) throws KAONException;
    void visit(SetPropertyInstanceValue event) throws KAONException;
    void visit(SetInverseProperties event) throws KAONException;
    void visit(SetNoInverseProperties event) throws KAONException;
    void visit(SetMaximumCardinality event) throws KAONException;
    void visit(SetPropertyIsAttribute event) throws KAONException;
    void visit(SetPropertySymmetric event) throws KAONException;
    void visit(SetPropertyTransitive event) throws KAONException;
}
