/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Base of the stand-in's value classes: equal when of one class with equal parts. */
public abstract class KAON2Object {
    protected final Object[] m_parts;

    protected KAON2Object(Object... parts) {
        m_parts = parts;
    }

    public abstract Object accept(KAON2Visitor visitor);

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Arrays.deepEquals(m_parts, ((KAON2Object) o).m_parts);
    }

    public int hashCode() {
        return getClass().getName().hashCode() * 31 + Arrays.deepHashCode(m_parts);
    }

    /** Name(part part ...), members of a set in sorted order. */
    public String toString() {
        StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('(');
        for (int i = 0; i < m_parts.length; i++) b.append(i == 0 ? "" : " ").append(show(m_parts[i]));
        return b.append(')').toString();
    }

    static String show(Object part) {
        if (part instanceof Object[]) part = Arrays.asList((Object[]) part);
        if (part instanceof Collection) {
            List<String> items = new ArrayList<String>();
            for (Object o : (Collection<?>) part) items.add(show(o));
            if (!(part instanceof List)) items.sort(null);
            return String.join(" ", items);
        }
        return part instanceof String ? "\"" + part + "\"" : String.valueOf(part);
    }
}
