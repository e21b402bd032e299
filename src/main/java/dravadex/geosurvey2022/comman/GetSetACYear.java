/*
 * Reads and writes an Integer under a caller-given key in the private "AppSettings" preferences
 * file. A missing key reads as 0.
 */
package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.content.SharedPreferences;

public class GetSetACYear {
    public Integer getACYear(Context context, String PrefName)
    {
        Integer getval=0;
        SharedPreferences sharedPreferences=context.getSharedPreferences("AppSettings",context.MODE_PRIVATE);
        getval=sharedPreferences.getInt(PrefName,getval);
        return getval;
    }
    public void setACYear(Context context, String PrefName, Integer setVal)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences("AppSettings",context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // A null setVal throws a NullPointerException when putInt unboxes it.
        editor.putInt(PrefName, setVal);
        // apply() updates the in-memory value at once and writes it to disk asynchronously.
        editor.apply();
    }
}
