package transfer;

/**
 * Stand-in for the minified downloader library's manager, which is not served: the lock and
 * the instance that ClickHandler reads. The work is done by TransferInfo.
 */
public final class TransferManager {

    public static final Object LOCK = new Object();
}
