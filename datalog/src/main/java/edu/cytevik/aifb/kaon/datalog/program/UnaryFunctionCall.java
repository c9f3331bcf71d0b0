/*
 * Holds a function name and one argument term, printed in call form.
 */
package edu.cytevik.aifb.kaon.datalog.program;

/**
 * A function applied to one term, such as f(X).
 */
public class UnaryFunctionCall extends Term {
    protected String m_functionName;
    protected Term m_callTerm;

    public UnaryFunctionCall(String functionName, Term callTerm) {
        m_functionName = functionName;
        m_callTerm = callTerm;
    }

    public Term getCallTerm() {
        return m_callTerm;
    }

    public String toString() {
        // Example: name f with term X prints as f(X), and a nested call prints as f(g(X)).
        return m_functionName + "(" + m_callTerm + ")";
    }
}
