package cmcm.com.keyboard.themeapk.base.report;

import android.util.Log;

public class ReportHelper {

    /**
     * Builds the record "key1=value1&key2=value2..." for the given table and writes it to the log,
     * which stands in for the upload to the report server.
     */
    public static void report(boolean force, String table, String... keyValuePairs) {
        StringBuilder record = new StringBuilder();
        // Reads pairs in order. An odd trailing key with no value is dropped, e.g. ("a","1","b")
        // gives a=1. Nothing is escaped.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            if (record.length() > 0) record.append('&');
            record.append(keyValuePairs[i]).append('=').append(keyValuePairs[i + 1]);
        }
        Log.i("ReportHelper", table + " " + record);
    }
}
