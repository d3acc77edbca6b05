/*
 * Holds a raw map sized at construction and an event that findCurrent returns as stored; dispatch
 * only appends its payload to the given list.
 */
package app.browser;

import androidx.fragment.app.u_2;

import java.util.HashMap;
import java.util.LinkedList;

import events.BusEvent;

/** What TaskRunner cases 4 and 6 read; nothing in the app starts those cases. */
public class BrowserRegistry {

    public final HashMap entries;
    public BusEvent current;

    public BrowserRegistry(int capacity) {
        entries = new HashMap(capacity);
    }

    public BusEvent findCurrent() {
        return current;
    }

    @SuppressWarnings("unchecked")
    public static void dispatch(LinkedList list, u_2 payload) {
        list.add(payload);
    }
}
