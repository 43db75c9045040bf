package ads.container;

import android.content.Context;

import java.io.File;

/**
 * Where the AdColony code keeps its files: the "adc3" folder under the app's files.
 */
public class StoragePaths {
    public String mainDir = "";

    public void init() {
        refreshState();
    }

    /**
     * Finds the folder again and creates it if it is gone.
     */
    public void refreshState() {
        Context context = AppHost.getContext();
        if (context == null) return;
        mainDir = context.getFilesDir().getAbsolutePath() + "/adc3/";
        new File(mainDir).mkdirs();
    }

    /**
     * Ends with "/".
     */
    public String getMainDir() {
        return mainDir;
    }
}
