/*
 * Holds a single public int id.
 */
package items;

/** What TaskRunner case 5 reads; nothing in the app starts that case. */
public class Item {

    public int id;
}
