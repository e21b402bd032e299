package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.content.SharedPreferences;

public class Globals {
    public String app_url;
    Context context;

    /**
     * app_url is the URL stored under "URLNAME" in "AppSettings" (URLChangeActivity stores it);
     * only when none is stored is the fixed base URL stored and used. Callers append paths
     * directly, so the value must end with "/".
     */
    public Globals(Context context){
        this.context=context;
        app_url=getURL("URLNAME");

        if(app_url.equalsIgnoreCase("")){
            app_url="https://survey-api.example/app/";
            SetURLName("URLNAME",app_url);
        }

    }

    public void SetURLName(String PrefName, String setVal)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences("AppSettings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(PrefName, setVal);
        editor.apply();
    }
    public String getURL(String PrefName)
    {
        String getval="";
        SharedPreferences sharedPreferences=context.getSharedPreferences("AppSettings",Context.MODE_PRIVATE);
        getval=sharedPreferences.getString(PrefName,getval);
        return getval;
    }

}
