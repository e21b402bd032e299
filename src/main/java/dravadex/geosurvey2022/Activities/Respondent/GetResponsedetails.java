/*
 * Turns one respondent's stored rows into JSON arrays for upload. Each public method asks a new
 * AllDB for a cursor and passes it to getJsonArray, which copies every row into an object keyed by
 * column name and then closes the cursor. The selfie is handled differently: it is read from its
 * saved file and sent as Base64 text. Nothing is kept between calls.
 */
package dravadex.geosurvey2022.Activities.Respondent;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import dravadex.geosurvey2022.comman.AllDB;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the blocks that SaveResponsesnew.php receives for one respondent. Each block is a
 * JSONArray with one object per row, keyed by the column names of the AllDB query, which are the
 * names GetResponseData reads back.
 */
public class GetResponsedetails {

    public JSONArray GetJsonRespondent(Context context, Integer RespondentId) {
        return getJsonArray(new AllDB(context).getRespondentdetails(RespondentId));
    }

    public JSONArray GetJsonResponses(Context context, Integer RespondentId) {
        return getJsonArray(new AllDB(context).getResponsestoupload(RespondentId));
    }

    public JSONArray GetJsonTableResponses(Context context, Integer RespondentId) {
        return getJsonArray(new AllDB(context).getTableResponsestoupload(RespondentId));
    }

    public JSONArray GetJsonRespondentLocations(Context context, Integer RespondentId) {
        return getJsonArray(new AllDB(context).getRespondentGeoLocations(RespondentId));
    }

    /**
     * Both dynamic-question methods are keyed by StudentId, which is passed unchanged to the AllDB
     * query.
     */
    public JSONArray Getdynamicque(Context context, Integer StudentId) {
        return getJsonArray(new AllDB(context).Getdynamicque(StudentId));
    }

    public JSONArray Getdynamicqueoptions(Context context, Integer StudentId) {
        return getJsonArray(new AllDB(context).Getdynamicqueoptions(StudentId));
    }

    /**
     * The selfie as one object: RespondentId, the file name under ResSelfie and the file's bytes
     * in Base64 under ImageData. Empty when no selfie file is stored.
     */
    public JSONArray GetRespondentImage(Context context, Integer RespondentId) {
        JSONArray jsonArray = new JSONArray();
        String path = new AllDB(context).getRespondentSelfoePath(RespondentId);
        // A null or empty path means no selfie was saved, so an empty array is returned instead of
        // an object with no data.
        if (path == null || path.equals("")) {
            return jsonArray;
        }
        File file = new File(path);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The whole file is read into one array sized by its length; readFully throws if the
            // file ends sooner.
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            JSONObject image = new JSONObject();
            image.put("RespondentId", RespondentId);
            image.put("ResSelfie", file.getName());
            // NO_WRAP keeps the Base64 text on a single line inside the JSON string.
            image.put("ImageData", Base64.encodeToString(bytes, Base64.NO_WRAP));
            jsonArray.put(image);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * A null cursor gives an empty array. Each column keeps its type: integers go in as long,
     * floats as double, and everything else as a string, with null written as an empty string so
     * every key is present. For example, columns Id, Name, Mobile holding 7, "X", NULL give
     * {"Id":7,"Name":"X","Mobile":""}.
     */
    private JSONArray getJsonArray(Cursor cursor) {
        JSONArray jsonArray = new JSONArray();
        if (cursor == null) {
            return jsonArray;
        }
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        row.put(name, cursor.getLong(i));
                    } else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                        row.put(name, cursor.getDouble(i));
                    } else {
                        row.put(name, cursor.isNull(i) ? "" : cursor.getString(i));
                    }
                }
                jsonArray.put(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here even when a put fails, so callers never close it
            // themselves.
            cursor.close();
        }
        return jsonArray;
    }
}
