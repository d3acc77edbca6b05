package app.browser;

import android.content.Context;
import android.widget.Toast;

public final class BrowserUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    public static void putSettingsMap(String key, String value) {
        SettingsCache.values.put(key, value);
    }
}
