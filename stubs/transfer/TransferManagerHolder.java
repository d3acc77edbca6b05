package transfer;

/** Stand-in for the minified downloader library: holds its one manager. */
public final class TransferManagerHolder {

    public static final TransferManager INSTANCE = new TransferManager();
}
