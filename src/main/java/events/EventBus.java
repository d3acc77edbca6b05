/*
 * Declares one method that takes a BusEvent to dispatch.
 */
package events;

/** What TaskRunner case 6 calls; nothing in the app starts that case. */
public interface EventBus {

    void dispatch(BusEvent event);
}
