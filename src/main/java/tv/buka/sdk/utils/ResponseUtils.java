/*
 * Reads the JSON envelope of server replies: a status code under Code or errorcode, and a payload
 * under Data. Each method parses the whole string again, and returns null (or -100 for the code)
 * when parsing fails.
 */
package tv.buka.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtils {

	public static boolean isSuccessStr(String response){
        // True only for code 0. A reply with neither code key counts as success, an unparseable
        // one gives -100 and counts as failure, and {"errorcode":5} gives false.
        return (ResponseUtils.getCode(response)!=0)?false:true;
	}
	
	public static int getCode(String response){
		try {
			JSONObject c = new JSONObject(response);
			if(c.has("Code")!=false || c.has("errorcode")!=false){
				// Code wins when both keys are present.
				return (c.has("Code")!=false)?c.getInt("Code"):(c.has("errorcode")!=false)?c.getInt("errorcode"):0; 
			}
			return 0;
	        
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -100;
	}
	
	public static String getData(String response){
		try {
			JSONObject c = new JSONObject(response);
			return (c.has("Data")!=false)?c.getString("Data"):null;
	        
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static JSONObject getJSONObjectData(String response){
		try {
			JSONObject c = new JSONObject(response);
			// A missing or non-object Data makes getJSONObject throw; the exception is caught and
			// null is returned.
			return c.getJSONObject("Data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static JSONObject getJSONObject(String response){
		try {
			JSONObject c = new JSONObject(response);
			return c;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static JSONArray getJSONArrayData(String response){
		try {
			JSONObject c = new JSONObject(response);
			return c.getJSONArray("Data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
