/*
 * Keeps two static Method slots, a primary and a fallback, both null until set.
 */
package support;

import java.lang.reflect.Method;

/** What TaskRunner case 3 reads; nothing in the app starts that case. */
public final class ReflectiveCaller {

    public static Method primaryMethod;
    public static Method fallbackMethod;
}
