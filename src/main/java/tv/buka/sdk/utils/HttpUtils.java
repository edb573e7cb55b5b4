/*
 * Performs blocking GET and POST requests with Apache Commons HttpClient and wraps them in
 * NetWorkAsyncTask, so callers get the response string back through NetWorkListener. Each start
 * method builds a fresh task through getAsyncTask. That task runs getUrl or postUrl in the
 * background, stores the body under kResult in a map, and passes it with the caller's tag to
 * GB_requestDidSuccess when AsyncTask delivers the result on the main thread. An exception during
 * a request becomes a null result, not a failure callback.
 */
package tv.buka.sdk.utils;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.cookie.Cookie;

import tv.buka.sdk.listener.NetWorkListener;

public class HttpUtils {
    public static AsyncTask<String,Integer,HashMap<String,Object>> request;
    
    private static final String GET = "GET";
    private static final String POST = "POST";
    
    private static final String kResult = "GB_kResult";
    
    /**
     * Sends TLVbody as the raw request body when it is present, and otherwise posts with no body.
     * The charset governs the request content and how the response bytes are decoded.
     */
    public static String postUrl(String url, byte[] TLVbody , String encoding) {
    	
    	HttpClient httpclient = new HttpClient();
        PostMethod httpPost = new PostMethod(url);
        if(TLVbody!=null){
        	httpPost.setRequestBody(new ByteArrayInputStream(TLVbody));
        }
        
        httpPost.getParams().setParameter(
                HttpMethodParams.HTTP_CONTENT_CHARSET, encoding);
        String result = null;
        try {
            httpclient.executeMethod(httpPost);
            result = new String(httpPost.getResponseBody(), encoding);
        } catch (Exception e) {
        	// Any error, whether from the network or from decoding, gives null; releaseConnection
        	// still runs in finally.
        	return null;
        } finally {
            httpPost.releaseConnection();
        }
        return result;
    }
    
    public static String getUrl(String url, String encoding) {

        HttpClient httpclient = new HttpClient();
        GetMethod httpget = new GetMethod(url);
        httpget.getParams().setParameter(
                HttpMethodParams.HTTP_CONTENT_CHARSET, encoding);
        String result = null;
        try {
            httpclient.executeMethod(httpget);
            result = new String(httpget.getResponseBody(), encoding);
        } catch (Exception e) {
        	return null;
        } finally {
            httpget.releaseConnection();
        }
        return result;
    }
    
    public static void startPostAsyncRequest(String url,byte[] TLVbody,int tag,NetWorkListener onNetWorkListener){
    	 
         // Every async request decodes with UTF-8 and passes no cookies.
         NetWorkAsyncTask request = getAsyncTask(url,TLVbody,tag,"UTF-8",onNetWorkListener,null,POST);
         request.execute();
    }
    
    public static void startPostAsyncRequest(String url,String jsonStr,int tag,NetWorkListener onNetWorkListener){
   	 
        // getBytes() encodes the JSON with the platform default charset.
        NetWorkAsyncTask request = getAsyncTask(url,jsonStr.getBytes(),tag,"UTF-8",onNetWorkListener,null,POST);
        
        request.execute();
   }
    
    
   
   public static void startPostAsyncRequest(String url,int tag,NetWorkListener onNetWorkListener){
    	 
        NetWorkAsyncTask request = getAsyncTask(url,null,tag,"UTF-8",onNetWorkListener,null,POST);
        request.execute();
   }
   

   public static void startGetAsyncRequest(String url, int tag, NetWorkListener onNetWorkListener) {
        NetWorkAsyncTask request = getAsyncTask(url, null, tag, "UTF-8", onNetWorkListener, null, GET);
        request.execute();
   }

   /**
    * The method string decides which call doInBackground makes. execute() is called with no
    * params, so the varargs passed in are empty.
    */
   private static NetWorkAsyncTask getAsyncTask(final String url,final byte[] TLVbody,final int tag,final String charset,final NetWorkListener onNetWorkListener,final List<Cookie> cookies,final String method){
    	return new NetWorkAsyncTask(new NetWorkAsyncTask.AsyncTaskSteps() {
   		
    		public void onPreExecute() {
    			
    		}
    		
    		public HashMap<String, Object> doInBackground(final String... params) {
    			HashMap<String, Object> hashmap = new HashMap<String, Object>();
    			// Each call builds its own HttpClient, so tasks share no connection state.
    			if(method.equals(GET)) hashmap.put(kResult, getUrl(url,charset));
    			if(method.equals(POST)) hashmap.put(kResult, postUrl(url,TLVbody,charset));
    			
    			return hashmap;
    		}
    		
    		public void onProgressUpdate(final Integer... values) {
    			
    		}
    		
    		public void onPostExecute(HashMap<String, Object> result) {
    			// Runs for every finished task, including ones whose request threw, in which case
    			// res is null. GB_requestDidFailed is never called from here.
    			onNetWorkListener.GB_requestDidSuccess((String)result.get(kResult),tag);
    		}
    		
    		public void onCancelled() {
    			
    		}
    	});
    }

}
