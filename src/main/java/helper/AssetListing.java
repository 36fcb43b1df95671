/*
 * Lists the names in an assets folder in sorted order. If the folder cannot be listed, the
 * IOException is only printed.
 */
package helper;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AssetListing {
    /**
     * The file names in that assets folder, in name order; empty when it cannot be listed.
     */
    public static ArrayList<String> listAssets(Context context, String path) {
        ArrayList<String> names = new ArrayList<>();
        try {
            names.addAll(Arrays.asList(context.getAssets().list(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sorting uses plain String order, so numbered names need equal width: 10.png sorts before
        // 2.png.
        Collections.sort(names);
        return names;
    }
}
