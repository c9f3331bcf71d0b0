/*
 * Builds the undo list for applied changes from class names: each event's simple name picks the
 * inverse kind, and create finds that class in the change package by reflection and calls a
 * constructor taking the same number of arguments. getReversedChanges prepends each reversal, so
 * undo runs newest first; translate rebuilds an event with its concepts, properties and instances
 * looked up by URI in another model.
 */
package edu.cytevik.aifb.kaon.api.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.change.ChangeEvent;
import edu.cytevik.aifb.kaon.api.change.SetPropertyInstanceValue;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

/**
 * Reverses a list of applied changes: the order is reversed and each change inverted; a Set*
 * change goes back to the value it replaced.
 */
public class ChangeReverse {
    public List getReversedChanges(List changes) throws KAONException {
        LinkedList result = new LinkedList();
        // Prepending keeps each change's own undo steps in order while reversing the changes: [A,
        // B] gives [undo of B..., undo of A...].
        for (Object change : changes)
            result.addAll(0, reverse((ChangeEvent)change));
        return result;
    }

    protected List reverse(ChangeEvent change) throws KAONException {
        String name = change.getClass().getSimpleName();
        Object[] args = change.getArguments();
        List result = new LinkedList();
        // Add and Remove swap by prefix with the same arguments, e.g. AddSubConcept becomes
        // RemoveSubConcept; 3 and 6 are the prefix lengths.
        if (name.startsWith("Add"))
            result.add(create("Remove" + name.substring(3), args));
        else if (name.startsWith("Remove"))
            result.add(create("Add" + name.substring(6), args));
        else if (name.equals("SetInverseProperties")) {
            // A reversal is added only when getOldValue is null; otherwise this case adds nothing.
            if (change.getOldValue() == null)
                result.add(create("SetNoInverseProperties", args));
        }
        else if (name.equals("SetNoInverseProperties"))
            result.add(create("SetInverseProperties", args));
        else if (change instanceof SetPropertyInstanceValue) {
            // The new value is removed, then each value in the old collection is added back with
            // the same property and source.
            result.add(create("RemovePropertyInstance", args));
            for (Object old : (Collection)change.getOldValue())
                result.add(create("AddPropertyInstance", new Object[] { args[0], args[1], old }));
        }
        else {
            // Any other change is its own inverse kind: its last argument is replaced by the old
            // value, e.g. SetPropertySymmetric(p, true) with old value false gives
            // SetPropertySymmetric(p, false).
            args[args.length - 1] = change.getOldValue();
            result.add(create(name, args));
        }
        return result;
    }

    /** The change of the named kind built from its constructor's arguments. */
    public static ChangeEvent create(String name, Object[] args) throws KAONException {
        try {
            Class type = Class.forName(ChangeEvent.class.getPackage().getName() + "." + name);
            // The first public constructor with a matching parameter count wins; wrong argument
            // types surface as IllegalArgumentException, caught below.
            for (Constructor constructor : type.getConstructors())
                if (constructor.getParameterTypes().length == args.length)
                    return (ChangeEvent)constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new KAONException("Cannot create " + name + ": " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new KAONException("Cannot create " + name + ": " + e, e);
        }
        // Reached when no constructor takes this many arguments.
        throw new KAONException("Cannot create " + name);
    }

    /** The same change with its entities taken from the given model. */
    public static ChangeEvent translate(ChangeEvent change, OIModel oimodel) throws KAONException {
        Object[] args = change.getArguments();
        for (int i = 0; i < args.length; i++)
            args[i] = translate(args[i], oimodel);
        return create(change.getClass().getSimpleName(), args);
    }

    public static Object translate(Object value, OIModel oimodel) throws KAONException {
        if (value instanceof Concept)
            return oimodel.getConcept(((Concept)value).getURI());
        if (value instanceof Property)
            return oimodel.getProperty(((Property)value).getURI());
        if (value instanceof Instance)
            return oimodel.getInstance(((Instance)value).getURI());
        return value;
    }
}
