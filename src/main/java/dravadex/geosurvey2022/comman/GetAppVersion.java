package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetAppVersion {

    /**
     * The versionName of the installed app, or "" when the package can't be read.
     */
    public String getversioninformation(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
