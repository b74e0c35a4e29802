package com.interfaces;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background Async Task to Load all product by making HTTP Request
 * */
public class LoadAllProducts extends AsyncTask<String, String, String> {

	Activity activity;
	JSONParser jParser = new JSONParser();

	// products JSONArray
	JSONArray products = null;
	onListLoaded listener;
 
	ArrayList<AdModel> list = new ArrayList<AdModel>();

	/**
	 * The activity must implement onListLoaded, or this cast throws ClassCastException at
	 * construction.
	 */
	public LoadAllProducts(Activity activity) {
		this.activity = activity;
		this.listener = (onListLoaded) activity;
	}

	/**
	 * getting All products from url
	 * */
	@Override
	protected String doInBackground(String... args) {

		// With no active connected network, null is returned and onPostExecute reports loadFailed.
		if (!isNetworkAvailable())
			return null;

		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("view", "view"));

		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
				params);

		// A null response from makeHttpRequest also ends in loadFailed through onPostExecute.
		if (json == null)
			return null;

		try {
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			if (success != 1) {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
		try {
			// products found
			// Getting Array of Products
			products = json.getJSONArray(TAG_APPS);
			// looping through All Products
			for (int i = 0; i < products.length(); i++) {
				// A missing field in any entry throws JSONException and aborts the whole list, not
				// just that entry.
				JSONObject c = products.getJSONObject(i);

				
				String imageUrl = c.getString(TAG_IMAGEURL);
				// Storing each json item in variable
				String name = c.getString(TAG_NAME);
				String link = c.getString(TAG_LINK);
				String desc = c.getString(TAG_DESCRIPTION);
				// skip entries that point to this app itself
				if(link.contains(activity.getPackageName()))
					continue;

				AdModel model = new AdModel(name, imageUrl, link, desc);
				
				Log.d("sure", "name"+name);
				list.add(model);
			}
			
			Log.d("sure", "returned");
			// A non-null result only tells onPostExecute to deliver; an all-filtered empty list
			// still counts as failure there.
			return "success";


		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// gotList is called only when the task succeeded and at least one entry survived the
		// filter.
		if (result != null && list != null && list.size() > 0) {
			listener.gotList(list);
		} else {
			listener.loadFailed();
		}
	}
	
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// url to get all products list
	private static String url_all_products = "http://ads.example/ad/ad_getlist.php";
	// JSON Node names
	private static final String TAG_APPS = "apps";
	private static final String TAG_NAME = "name";
	private static final String TAG_DESCRIPTION = "desc";
	private static final String TAG_LINK = "link";
	private static final String TAG_IMAGEURL = "imageurl";
	private static final String TAG_SUCCESS = "success";
}
