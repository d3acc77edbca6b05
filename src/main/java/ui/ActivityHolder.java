/*
 * Keeps one untyped activity reference, null until it is set.
 */
package ui;

/** What TaskRunner case 8 reads; nothing in the app starts that case. */
public class ActivityHolder {

    public Object activity;
}
