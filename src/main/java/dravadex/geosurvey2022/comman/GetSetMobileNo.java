/*
 * Reads and writes a String under a caller-given key in the private "AppSettings" preferences
 * file. A missing key reads as "".
 */
package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.content.SharedPreferences;

public class GetSetMobileNo {
    public String getMobileNo(Context context, String PrefName)
    {
        String getval="";
        SharedPreferences sharedPreferences=context.getSharedPreferences("AppSettings",context.MODE_PRIVATE);
        getval=sharedPreferences.getString(PrefName,getval);
        return getval;
    }
    public void setMobileNo(Context context, String PrefName, String setVal)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences("AppSettings",context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(PrefName, setVal);
        // apply() makes the new value visible to readers at once and writes it to disk
        // asynchronously.
        editor.apply();
    }
}
