/*
 * Tests the direct database connection of the KAON API on the Fixture's PostgreSQL schema. It
 * checks that a change list applies all or nothing, that a second connection can reopen a stored
 * model, and that set-changes record old values. It also checks values derived through
 * subproperties, inverses, symmetry and transitivity. Each test opens a connection and a model
 * with physical URI "x:m" and logical URI "m"; both are closed afterwards, along with the schema.
 */
package edu.cytevik.aifb.kaon.engineeringserver.client;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import drareTo.Fixture;
import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.KAONManager;
import edu.cytevik.aifb.kaon.api.change.*;
import edu.cytevik.aifb.kaon.api.oimodel.*;
import edu.cytevik.aifb.kaon.api.util.ChangeReverse;

public class DirectKAONConnectionTest {
    Fixture f;
    KAONConnection c;
    OIModel m;

    KAONConnection connect(String type) throws KAONException {
        Map p = new HashMap();
        p.put("KAON_CONNECTION", DirectKAONConnection.class.getName());
        p.put("SERVER_URI", "direct://kaon@localhost:5432/" + type + "/" + f.conf.getDBDatabase());
        p.put("PASSWORD", "kaon");
        return KAONManager.getKAONConnection(p);
    }

    @Before
    public void open() throws Exception {
        f = new Fixture();
        c = connect("PostgreSQL");
        m = c.createOIModel("x:m", "m");
    }

    @After
    public void close() throws Exception {
        c.close();
        f.close();
    }

    void apply(ChangeEvent... changes) throws KAONException {
        // Passes all changes as one list to a single applyChanges call.
        m.applyChanges(List.of(changes));
    }

    @Test
    public void failingListAppliesNothingAndStoredModelReopens() throws Exception {
        Concept a = m.getConcept("m#A"), b = m.getConcept("m#B");
        apply(new AddEntity(a));
        // Each failing list starts with a valid AddEntity(b). The later change fails: an unknown
        // superconcept X, b added twice, or an absent subconcept link. b must not stay behind,
        // because the list below adds b again without error.
        assertThrows(KAONException.class, () -> apply(new AddEntity(b), new AddSubConcept(m.getConcept("m#X"), b)));
        assertThrows(KAONException.class, () -> apply(new AddEntity(b), new AddEntity(b)));
        assertThrows(KAONException.class, () -> apply(new AddEntity(b), new RemoveSubConcept(a, b)));
        apply(new AddEntity(b), new AddSubConcept(a, b));
        // A concept that still has the subconcept B cannot be removed on its own.
        assertThrows(KAONException.class, () -> apply(new RemoveEntity(a)));
        m.setVersion(3);
        // The database type is also accepted in lower case.
        KAONConnection c2 = connect("postgresql");
        // The model is listed by its logical URI "m" and reopened by its physical URI "x:m".
        assertEquals(Set.of("m"), c2.getAllOIModelLogicalURIs());
        OIModel m2 = c2.openOIModelPhysical("x:m");
        assertEquals(3, m2.getVersion());
        // The root concept counts among the model's concepts.
        assertEquals(Set.of(m2.getRootConcept(), m2.getConcept("m#A"), m2.getConcept("m#B")), m2.getConcepts());
        assertEquals(Set.of(m2.getConcept("m#A")), m2.getConcept("m#B").getSuperConcepts());
        assertEquals(Set.of(m2.getRootConcept()), m2.getConcept("m#A").getSuperConcepts());
        c2.close();
        // A second model with the same logical URI is rejected, and so is an unsupported database
        // type.
        assertThrows(KAONException.class, () -> c.createOIModel("x:n", "m"));
        assertThrows(KAONException.class, () -> connect("MSSQL"));
    }

    @Test
    public void setChangesAcceptCurrentValueAndRememberOld() throws Exception {
        Property p = m.getProperty("m#p");
        Concept a = m.getConcept("m#A");
        Instance i = m.getInstance("m#i");
        apply(new AddEntity(p), new AddEntity(a), new AddEntity(i), new AddPropertyInstance(p, i, "1"));
        // Each set-change is accepted even if the value already holds, and afterwards it reports
        // the prior value. An unset maximum cardinality reads as Integer.MAX_VALUE, and the value
        // change replaces {"1"} with {"2"}.
        SetPropertySymmetric sym = new SetPropertySymmetric(p, false);
        SetMaximumCardinality max = new SetMaximumCardinality(p, a, 1);
        SetPropertyInstanceValue val = new SetPropertyInstanceValue(p, i, "2");
        apply(sym, max, val);
        assertEquals(false, sym.getOldValue());
        assertEquals(Integer.MAX_VALUE, max.getOldValue());
        assertEquals(Set.of("1"), val.getOldValue());
        assertEquals(Set.of("2"), i.getFromPropertyValues(p));
        assertEquals(1, p.getMaximumCardinality(a));
    }

    @Test
    public void valuesThroughSubpropertiesInverseSymmetryTransitivity() throws Exception {
        Property part = m.getProperty("m#part"), sub = m.getProperty("m#sub"), has = m.getProperty("m#has"),
            near = m.getProperty("m#near");
        Instance x = m.getInstance("m#x"), y = m.getInstance("m#y"), z = m.getInstance("m#z");
        Concept a = m.getConcept("m#A");
        apply(new AddEntity(part), new AddEntity(sub), new AddEntity(has), new AddEntity(near), new AddEntity(x),
            new AddEntity(y), new AddEntity(z), new AddEntity(a), new AddSubProperty(part, sub),
            new AddPropertyDomain(part, a), new SetPropertyTransitive(part, true), new SetPropertySymmetric(near, true),
            new SetInverseProperties(part, has), new AddPropertyInstance(sub, x, y), new AddPropertyInstance(part, y, z),
            new AddPropertyInstance(near, x, z), new AddInstanceOf(a, z));
        // x reaches y through the subproperty sub and z by transitivity (x to y, y to z).
        // getFromPropertyValues of sub alone gives only the direct y.
        assertEquals(Set.of(y, z), x.getAllFromPropertyValues(part));
        assertEquals(Set.of(y), x.getFromPropertyValues(sub));
        // has is the inverse of part: y part z gives z has y.
        assertEquals(Set.of(y), z.getAllFromPropertyValues(has));
        // near is symmetric: x near z gives z near x.
        assertEquals(Set.of(x), z.getAllFromPropertyValues(near));
        // sub inherits the domain A of its superproperty part, and A therefore offers both
        // properties.
        assertEquals(Set.of(a), sub.getAllDomainConcepts());
        assertEquals(Set.of(part, sub), a.getAllPropertiesFromConcept());
        assertEquals(Set.of(x, y, z), m.getRootConcept().getAllInstances());
        // x and y both have a part value in A (namely z), and z is named outright, so the union is
        // all three instances.
        assertEquals(Set.of(x, y, z), m.executeQuery("SOME(<m#part>, [m#A]) OR {m#z}"));
        // Making near the inverse of part is rejected.
        assertThrows(KAONException.class, () -> apply(new SetInverseProperties(part, near)));
        SetInverseProperties again = new SetInverseProperties(part, has);
        // Repeating the inverse already set is accepted. Reversing that repeat must leave has as
        // part's inverse.
        apply(again);
        m.applyChanges(new ChangeReverse().getReversedChanges(List.of(again)));
        assertEquals(has, part.getInverseProperty());
    }
}
