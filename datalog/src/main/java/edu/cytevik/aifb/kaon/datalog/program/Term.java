package edu.cytevik.aifb.kaon.datalog.program;

/**
 * An argument of a literal: a variable, a constant or a function call.
 */
public abstract class Term {
}
