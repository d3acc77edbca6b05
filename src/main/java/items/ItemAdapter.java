/*
 * Declares one method that removes a given Item.
 */
package items;

/** What TaskRunner case 5 calls; nothing in the app starts that case. */
public interface ItemAdapter {

    void removeItem(Item item);
}
