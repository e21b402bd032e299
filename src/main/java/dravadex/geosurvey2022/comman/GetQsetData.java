/*
 * Downloads the list of question sets from GetQset.php on a background task and stores them
 * through AllDB. getquestionniredata reads the app version and base URL, then starts an AsyncTask
 * whose doInBackground posts to the server and returns the reply text, or null on any failure.
 * onPostExecute runs on the main thread: it parses the reply, keeps the resQsets array in
 * QSetarray and hands it to QSetList, which updates or inserts one QueSet row per element. The
 * request carries AppVersion only in the query string.
 */
package dravadex.geosurvey2022.comman;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQsetData {
	/**
	 * Raw reply text, set by onPostExecute just before parsing; null when the fetch failed.
	 */
	String myJSON;

	private static final String TAG_RESULTS = "resQuestions";
	private static final String TAG_resQsets = "resQsets";

	private static final String TAG_QueSetId = "QueSetId";
	private static final String TAG_QueSetName = "QueSetName";
	private static final String TAG_QueSetNameDev = "QueSetNameDev";
	private static final String TAG_FirstQueId = "FirstQueId";
	private static final String TAG_Status = "Status";
	private static final String TAG_SurveyCnt = "SurveyCnt";

	/**
	 * Holds the resQsets array from the latest parsed reply and stays null until a reply parses.
	 */
	JSONArray QSetarray = null;
	AllDB allDB;
	String AppURL = "";
	String AppVersion = "";
	/**
	 * Returns as soon as the task is queued, so the question sets are stored only later, after the
	 * reply has arrived and been parsed.
	 */
	public void getquestionniredata(Context context, Activity pActivity)
	{
		GetAppVersion getAppVersion = new GetAppVersion();
		AppVersion = getAppVersion.getversioninformation(context);

		Globals g=new Globals(context);
		AppURL = g.app_url;

		class GetDataJSON extends AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(String... params) {
				// stays null when nothing could be read
				String result = null;
				URL url;
				HttpURLConnection urlConnection = null;
				// The base URL is read again here from a Globals built on pActivity; the AppURL
				// field set above is not used by the request.
				Globals g=new Globals(pActivity);
				String stringUrl=g.app_url;
				try {
					url = new URL(stringUrl+"GetQset.php?AppVersion="+AppVersion);

					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");
					OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(outputStream, "UTF-8"));

					// No body bytes are written, so the POST goes out with an empty body when
					// getResponseCode runs, and the server gets only the query-string parameter.
					writer.flush();
					int responseCode = urlConnection.getResponseCode();
					// read the output from the server
					if(responseCode != HttpURLConnection.HTTP_OK)
					{
						// Thrown and then caught below, so a non-200 status leaves result null,
						// the same as a network error.
						throw new IOException("Invalid response from server: " + responseCode);
					}


					BufferedReader reader = null;
					reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

					String line = null;
					// Each line overwrites result, so only the last line of the reply is kept; a
					// reply split over several lines would be parsed from its final line alone.
					while ((line = reader.readLine()) != null)
					{
						result= line;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					// Runs on success and failure alike; urlConnection is null only if building
					// the URL or opening the connection failed.
					if(urlConnection != null) {
						urlConnection.disconnect();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				myJSON = result;
				try {
					JSONObject jsonObj = new JSONObject(myJSON);
					QSetarray = jsonObj.getJSONArray(TAG_resQsets);
					QSetList(context,QSetarray);
				}catch (JSONException jsonException) {jsonException.printStackTrace();}
				catch (IllegalArgumentException illegalArgumentException) {illegalArgumentException.printStackTrace();}
				catch (NullPointerException nullPointerException){
					// A NullPointerException during parsing or storing is reported by this short
					// toast, while JSON and argument errors are only printed.
					Toast toast= Toast.makeText(context, "rg", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}
		GetDataJSON dataJSON = new GetDataJSON();
		dataJSON.execute();

	}
	/**
	 * Stores each set from the array. A set already stored gets only its SurveyCnt updated; any
	 * other set is inserted.
	 */
	public void QSetList (Context context, JSONArray Resarray)
	{
		allDB=new AllDB(context);
		try {
			for (int i = 0; i < Resarray.length(); i++) {
				// A missing or non-numeric key in any element makes the getters below throw
				// JSONException, which leaves the loop through the outer catch: later elements are
				// not stored, and earlier ones stay saved.
				final JSONObject c = Resarray.getJSONObject(i);


				Integer QueSetId= c.getInt(TAG_QueSetId);
				String QueSetName= c.getString(TAG_QueSetName);
				String QueSetNameDev= c.getString(TAG_QueSetNameDev);
				Integer FirstQueId= c.getInt(TAG_FirstQueId);
				Integer Status= c.getInt(TAG_Status);
				Integer SurveyCnt= c.getInt(TAG_SurveyCnt);


				try
				{
					// Counts stored rows with this id; failures in this query or in the write are
					// caught by the inner handlers and skip only the current element.
					Cursor rsCursor=allDB.getReadableDatabase().rawQuery("select QueSetId from QueSet where QueSetId = ?", new String[]{String.valueOf(QueSetId)});
					int row = rsCursor.getCount();
					rsCursor.close();
					if(row>0)
					{
						allDB.UpdateQueSet(QueSetId,SurveyCnt);
					}
					else{
						allDB.InsertQueSet(QueSetId,QueSetName,QueSetNameDev,FirstQueId,Status,SurveyCnt);
					}
				} catch (NullPointerException nullPointerException) {
					nullPointerException.printStackTrace();
				} catch (IllegalArgumentException illegalArgumentException) {
					illegalArgumentException.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// close() runs after every element, including those whose query or write failed.
				allDB.close();


			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		} catch (IllegalArgumentException illegalArgumentException) {
			illegalArgumentException.printStackTrace();
		}
		catch (RuntimeException exception)
		{
			exception.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
