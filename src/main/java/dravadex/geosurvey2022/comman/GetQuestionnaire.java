/*
 * Fetches the questionnaire for a user from a .NET SOAP service and writes every returned row into
 * AllDB. GetQuestionnaireSet builds a GetQuestion request carrying pUID and pAppVersion, makes the
 * network call on the calling thread, then walks the DataSet diffgram in the reply. The prefix of
 * each row's id attribute chooses the table the row goes to. Parse failures show a toast, while
 * transport failures and HTTP errors open GetQuestionnaire2Activity.
 */
package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dravadex.geosurvey2022.Activities.Login.GetQuestionnaire2Activity;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls the GetQuestion SOAP operation at the address stored under "SOAPURL" in "AppSettings",
 * or at a fixed address when none is stored. Questions, options, table questions,
 * table options and question sets from the reply are inserted into AllDB.
 */
public class GetQuestionnaire {

	/**
	 * Starts at the default set in the constructor. GetQuestionnaireSet replaces it when a SOAPURL
	 * value is stored, and that replacement stays for later calls on the same instance.
	 */
	public String SOAP_ADDRESS;
	public final String WSDL_TRAGET_NAMESPACE = "http://tempuri.org/";
	public final String SOAP_ACTION = "http://tempuri.org/GetQuestion";

	int j =0;
	String AppURL="";
	public GetQuestionnaire()
	{
		SOAP_ADDRESS = "https://survey-host.example/GS2021/Quest.asmx";
	}

	/**
	 * Returns the empty string on every path; the fetched data reaches callers only through allDB.
	 */
	public String GetQuestionnaireSet(Integer pUID, String pAppVersion,AllDB allDB, Context context) {
		String result = "";
		SoapObject request = new SoapObject(WSDL_TRAGET_NAMESPACE, "GetQuestion");


		PropertyInfo pUIDProperty = new PropertyInfo();

		pUIDProperty.setName("pUID");
		pUIDProperty.setValue(pUID);
		pUIDProperty.setType(Integer.class);
		request.addProperty(pUIDProperty);

		PropertyInfo pAppVersionProperty = new PropertyInfo();
		pAppVersionProperty.setName("pAppVersion");
		pAppVersionProperty.setValue(pAppVersion);
		pAppVersionProperty.setType(String.class);
		request.addProperty(pAppVersionProperty);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		// dotNet switches ksoap2 to the encoding that ASP.NET services expect, which this .asmx
		// endpoint uses.
		envelope.dotNet = true;
		envelope.bodyOut = request;


		String lSoapURL = new Globals(context).getURL("SOAPURL");
		// An empty stored value leaves the current SOAP_ADDRESS in place.
		if (!lSoapURL.equalsIgnoreCase("")) {
			SOAP_ADDRESS = lSoapURL;
		}
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			SoapObject response = (SoapObject) envelope.bodyIn;



			if(response != null)
			{
				try
				{
					// The first property of the response is the returned DataSet, and its diffgram
					// section holds the rows under NewDataSet. If either element is missing,
					// nothing is stored and no error is raised.
					SoapObject responseBody = (SoapObject) response.getProperty(0);

					if (responseBody.hasProperty("diffgram"))
					{
						SoapObject diffgram = (SoapObject) responseBody.getProperty("diffgram");
						if (diffgram.hasProperty("NewDataSet"))
						{
							SoapObject QuestionData = (SoapObject) diffgram
									.getProperty("NewDataSet");
							for (int i = 0; i < QuestionData.getPropertyCount(); i++)
							{
								SoapObject dataRow = (SoapObject) QuestionData.getProperty(i);

								// The id attribute starts with the row's table name, and the
								// prefix tests below route on it. The tests do not overlap:
								// TQUESTIONS and TQUEOPTIONS begin with T, so they never match the
								// QUESTIONS or QUEOPTIONS tests. For example, an id of
								// TQUEOPTIONS3 fails the first three tests and reaches the fourth.
								String localName=dataRow.getAttribute("id").toString();

								Integer QueSetId=0,QueId=0,QueNo=0,QueTpyeId=0,NextQueId=0,Status=0;
								String QueSetName="",QueSetNameDev="";
								String queText = "",queTextDev = "",hinttext="",hintTextDev="",MinVal="",MaxVal="";
								String AnsText = "", AnsTextDev = "";
								if (localName.startsWith("QUESTIONS"))
								{
									// Integer.parseInt throws NumberFormatException on an empty
									// numeric field, which ksoap2 renders as anyType{}. That
									// exception is not caught in this branch, so it ends the whole
									// loop at the toast below, and rows stored before it remain.
									QueSetId=Integer.parseInt((dataRow.getPropertyAsString("QueSetId")));
									QueId=Integer.parseInt(dataRow.getPropertyAsString("QueId"));
									QueNo=Integer.parseInt(dataRow.getPropertyAsString("QueNo"));
									queText=dataRow.getPropertyAsString("QueText");
									queTextDev=dataRow.getPropertyAsString("QueTextDev");
									QueTpyeId=Integer.parseInt(dataRow.getPropertyAsString("QueTpyeId"));
									hinttext=dataRow.getPropertyAsString("HintText");
									hintTextDev=dataRow.getPropertyAsString("HintTextDev");
									NextQueId=Integer.parseInt(dataRow.getPropertyAsString("NextQueId"));
									Status=Integer.parseInt(dataRow.getPropertyAsString("Status"));
									MinVal=dataRow.getPropertyAsString("MinVal");
									MaxVal=dataRow.getPropertyAsString("MaxVal");
									// ksoap2 renders an empty element as "anyType{}". The hints,
									// MinVal and MaxVal are blanked; the texts are stored as
									// received.
									if(hinttext.equalsIgnoreCase("anyType{}"))
									{
										hinttext="";
									}
									if(hintTextDev.equalsIgnoreCase("anyType{}"))
									{
										hintTextDev="";
									}
									if(MinVal.equalsIgnoreCase("anyType{}"))
									{
										MinVal="";
									}
									if(MaxVal.equalsIgnoreCase("anyType{}"))
									{
										MaxVal="";
									}
									// Insert in Questionnaire
									try {
										// An insert failure is printed and the loop moves on to
										// the next row.
										allDB.InsertQuestions(QueSetId, QueId, QueNo, queText, queTextDev, QueTpyeId,
												hinttext, hintTextDev, NextQueId, Status,MinVal,MaxVal);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								else if (localName.startsWith("QUEOPTIONS"))
								{
									QueSetId=Integer.parseInt((dataRow.getPropertyAsString("QueSetId")));
									QueId=Integer.parseInt(dataRow.getPropertyAsString("QueId"));
									Integer AnsNo=Integer.parseInt(dataRow.getPropertyAsString("AnsNo"));
									AnsText=dataRow.getPropertyAsString("AnsText");
									AnsTextDev=dataRow.getPropertyAsString("AnsTextDev");
									Status=Integer.parseInt(dataRow.getPropertyAsString("Status"));
									try {
										allDB.InsertQueOptions(QueSetId, QueId, AnsNo, AnsText, AnsTextDev, Status);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
								else if (localName.startsWith("TQUESTIONS"))
								{
									// Table Question
									QueSetId=Integer.parseInt((dataRow.getPropertyAsString("QueSetId")));
									QueId=Integer.parseInt(dataRow.getPropertyAsString("QueId"));
									QueNo=Integer.parseInt(dataRow.getPropertyAsString("QueNo"));
									queText=dataRow.getPropertyAsString("QueText");
									queTextDev=dataRow.getPropertyAsString("QueTextDev");
									QueTpyeId=Integer.parseInt(dataRow.getPropertyAsString("QueTpyeId"));
									// Unlike the QUESTIONS branch, hints here are stored as
									// received, so an empty hint is stored as anyType{}. Table
									// questions carry no MinVal or MaxVal.
									hinttext=dataRow.getPropertyAsString("HintText");
									hintTextDev=dataRow.getPropertyAsString("HintTextDev");
									NextQueId=Integer.parseInt(dataRow.getPropertyAsString("NextQueId"));
									Status=Integer.parseInt(dataRow.getPropertyAsString("Status"));

									try {
										allDB.InsertTableQuestions(QueSetId, QueId, QueNo, queText, queTextDev, QueTpyeId,
												hinttext, hintTextDev, NextQueId, Status);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
								else if (localName.startsWith("TQUEOPTIONS"))
								{
									QueSetId=Integer.parseInt((dataRow.getPropertyAsString("QueSetId")));
									QueId=Integer.parseInt(dataRow.getPropertyAsString("QueId"));
									QueNo=Integer.parseInt(dataRow.getPropertyAsString("QueNo"));
									Integer AnsNo=Integer.parseInt(dataRow.getPropertyAsString("AnsNo"));
									AnsText=dataRow.getPropertyAsString("AnsText");
									AnsTextDev=dataRow.getPropertyAsString("AnsTextDev");
									Status=Integer.parseInt(dataRow.getPropertyAsString("Status"));
									try {
										allDB.InsertTableQueOptions(QueSetId, QueId, QueNo, AnsNo, AnsText, AnsTextDev, Status);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								else
								{
									// Any row whose id matches none of the four prefixes is
									// treated as a question set.
									QueSetId=Integer.parseInt((dataRow.getPropertyAsString("QueSetId")));
									QueSetName=dataRow.getPropertyAsString("QueSetName");
									QueSetNameDev=dataRow.getPropertyAsString("QueSetNameDev");
									// QueId here holds the set's FirstQueId and is passed in that
									// position to InsertQueSet.
									QueId=Integer.parseInt(dataRow.getPropertyAsString("FirstQueId"));
									Status=Integer.parseInt(dataRow.getPropertyAsString("Status"));
									String SurveyCnt=dataRow.getPropertyAsString("SurveyCnt");

									// Unlike the other branches, this insert has no try of its
									// own, so a failure here ends the loop at the toast below.
									allDB.InsertQueSet(QueSetId,QueSetName,QueSetNameDev,QueId,Status,Integer.parseInt(SurveyCnt));

								}
							}

						}
					}
				} catch (Exception e)
				{
					// Shows the exception message; rows inserted before the failure stay in the
					// database.
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (HttpResponseException httpResponseException)
		{
			// HTTP error status from the service
			int statusCode = httpResponseException.getStatusCode();
			// Statuses of 400 and above open GetQuestionnaire2Activity; any lower status is
			// dropped without notice.
			if (statusCode > 399)
			{
				Intent intent = new Intent(context, GetQuestionnaire2Activity.class);
				context.startActivity(intent);
			}
		}
		catch (Exception e)
		{
			// Any other failure from the call or from reading its reply outside the inner try,
			// such as a network error or a failed cast of bodyIn, also opens
			// GetQuestionnaire2Activity.
			Intent intent = new Intent(context, GetQuestionnaire2Activity.class);
			context.startActivity(intent);
		}

		return result;
	}

}
