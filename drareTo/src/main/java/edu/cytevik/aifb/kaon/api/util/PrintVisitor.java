package edu.cytevik.aifb.kaon.api.util;

import java.util.List;

/**
 * Prints changes to System.out.
 */
public class PrintVisitor {
    /** One line per change: its kind and its arguments. */
    public void printEvents(List changes) {
        for (Object change : changes)
            System.out.println(change);
    }
}
