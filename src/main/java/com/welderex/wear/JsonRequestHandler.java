/*
 * Contract for parsing a JSON string and answering an AppRequest with an AppResponse.
 */
package com.welderex.wear;

import org.json.JSONException;

public interface JsonRequestHandler {


	public boolean parseJson(String table) throws JSONException;
	public AppResponse handleRequest(AppRequest request) throws InterruptedException;

}
