package edu.cytevik.aifb.kaon.datalog.program;

import edu.cytevik.aifb.kaon.datalog.DatalogException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A program whose rules change; each change is told to the listeners.
 */
public class MutableProgram extends Program {
    protected List<ProgramChangeListener> m_listeners = new ArrayList<ProgramChangeListener>();

    public MutableProgram(Rule[] rules) {
        super(rules);
    }

    public void addProgramChangeListener(ProgramChangeListener listener) {
        m_listeners.add(listener);
    }

    public void removeProgramChangeListener(ProgramChangeListener listener) {
        m_listeners.remove(listener);
    }

    /** Removes and adds rules, then tells each listener; a listener's exception reaches the caller. */
    public void changeRules(Collection<Rule> addedRules, Collection<Rule> removedRules) throws DatalogException {
        m_rules.removeAll(removedRules);
        m_rules.addAll(addedRules);
        for (ProgramChangeListener l : new ArrayList<ProgramChangeListener>(m_listeners)) {
            l.programChanged(this, addedRules, removedRules);
        }
    }

    public interface ProgramChangeListener {
        void programChanged(MutableProgram program, Collection addedRules, Collection removedRules) throws DatalogException;
    }
}
