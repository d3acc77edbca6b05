package androidx.fragment.app;

/** Stand-in for a minified support-library class, which is not served: TaskRunner case 4 only hands it on. */
public class u_2 {
}
