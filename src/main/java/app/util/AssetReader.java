package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {

    /**
     * Returns the asset text with all lines joined. Line breaks are dropped, so "a\nb" becomes
     * "ab". Returns null if opening or reading fails. The reader is closed after use.
     */
    public static String readAsset(String assetName, Context context) {
        String content = null;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)))) {
            StringBuilder sb = new StringBuilder();
            String line;
            do {
                line = br.readLine();
                if (line != null) {
                    sb.append(line);
                }
            } while(line != null);

            content = sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

}
