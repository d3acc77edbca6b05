package events;

/** What TaskRunner case 6 hands on; nothing in the app starts that case. */
public class BusEvent {
}
