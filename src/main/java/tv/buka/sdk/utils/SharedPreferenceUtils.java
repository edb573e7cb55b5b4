/*
 * Wraps the app's default SharedPreferences for string values, fetching the preferences again from
 * the given context on each call.
 */
package tv.buka.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtils {
    /**
     * Returned by getStringForKey when the key is missing.
     */
    private static final String defaultValue = "";
    
    public static boolean hasString(String key, Context context){
    	SharedPreferences sPrefs = PreferenceManager
    			.getDefaultSharedPreferences(context);
    	// A key stored with an empty string counts as absent, so hasString is false for both
    	// missing and empty values.
    	return (sPrefs.contains(key)&&!getStringForKey(key, context).equals(""))?true:false;
    }
    
    public static void setString(String key, String str, Context context){
    	SharedPreferences sPrefs = PreferenceManager
    			.getDefaultSharedPreferences(context);
    	// commit() writes synchronously and blocks the calling thread until the value is stored.
    	sPrefs.edit().putString(key, str).commit();
    }
    
    public static String getStringForKey(String key, Context context){
    	SharedPreferences sPrefs = PreferenceManager
    			.getDefaultSharedPreferences(context);
    	return sPrefs.getString(key, defaultValue);
    }
    
    public static void removeStringForKey(String key, Context context){
    	SharedPreferences sPrefs = PreferenceManager
    			.getDefaultSharedPreferences(context);
    	sPrefs.edit().remove(key).commit();
    }
}
