package com.interfaces;

import java.util.ArrayList;

/**
 * Implemented by the Activity that runs LoadAllProducts, which hands it the loaded ad list.
 */
public interface onListLoaded {
	void gotList(ArrayList<AdModel> list);

	/**
	 * Called instead of gotList when the list cannot be loaded.
	 */
	void loadFailed();
}
