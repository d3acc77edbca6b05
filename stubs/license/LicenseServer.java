package license;

/**
 * Stand-in for the licence server, which cannot be had here. It always refuses: no code,
 * device or date passes it.
 */
public final class LicenseServer {

    public static boolean verify(String address, String code, String deviceCode) {
        return false;
    }
}
