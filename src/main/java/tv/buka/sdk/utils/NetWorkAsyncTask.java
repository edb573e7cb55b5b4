/*
 * Adapts AsyncTask to a callback object: each lifecycle method forwards its arguments unchanged to
 * the matching method of the AsyncTaskSteps passed to the constructor. This lets the background
 * work and the result handling be written as one anonymous class. Every hook dereferences the
 * steps object, so it must not be null.
 */
package tv.buka.sdk.utils;

import android.os.AsyncTask;

import java.util.HashMap;

public class NetWorkAsyncTask extends AsyncTask<String, Integer, HashMap<String,Object>> {
    private AsyncTaskSteps asyncTaskSteps;
	
    public NetWorkAsyncTask(AsyncTaskSteps asyncTaskSteps){
		super();
		this.asyncTaskSteps = asyncTaskSteps;
	}



	/**
	 * Mirrors AsyncTask's hooks. doInBackground runs off the main thread, and AsyncTask schedules
	 * the others on the main thread.
	 */
	public static interface  AsyncTaskSteps{
		void onPreExecute();
		HashMap<String, Object> doInBackground(final String... params);
		void onProgressUpdate(final Integer... values);
		void onPostExecute(HashMap<String, Object> result);
		void onCancelled();
	}



	@Override
	public void onPreExecute() {
		asyncTaskSteps.onPreExecute();
	}
	@Override
	public HashMap<String, Object> doInBackground(final String... params) {
		return asyncTaskSteps.doInBackground(params);
	}
	@Override
	public void onPostExecute(HashMap<String,Object> result) {
		asyncTaskSteps.onPostExecute(result);
	}
	@Override
	public void onCancelled() {
		asyncTaskSteps.onCancelled();
	}
	@Override
	public void onProgressUpdate(final Integer... values) {
		asyncTaskSteps.onProgressUpdate(values);
	}
}
