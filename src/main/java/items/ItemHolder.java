/*
 * Groups a parent holder, an untyped adapter and an Integer list that starts out empty.
 */
package items;

import java.util.ArrayList;
import java.util.List;

/** What TaskRunner case 5 reads; nothing in the app starts that case. */
public class ItemHolder {

    public ItemHolder owner;
    public Object adapter;
    public final List<Integer> items = new ArrayList<Integer>();
}
