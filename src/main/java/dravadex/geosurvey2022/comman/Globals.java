package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.content.SharedPreferences;

public class Globals {
    public String app_url;
    Context context;

    /**
     * Every construction sets app_url to the fixed base URL and stores it under "URLNAME" in
     * "AppSettings". Callers append paths directly, so the value must end with "/".
     */
    public Globals(Context context){
        this.context=context;
        app_url="https://survey-api.example/app/";

        if(app_url.equalsIgnoreCase("")){
            SetURLName("URLNAME",app_url);
        }else{
            app_url="https://survey-api.example/app/";
            SetURLName("URLNAME","https://survey-api.example/app/");
        }

    }

    public void SetURLName(String PrefName, String RCount)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences("AppSettings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(PrefName, RCount);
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
