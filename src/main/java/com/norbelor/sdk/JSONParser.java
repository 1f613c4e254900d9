package com.norbelor.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    
    // constructor
    public JSONParser() {
    }
    
    /**
     * Returns null when the text is not a JSON object; the parse error is only printed.
     */
    public JSONObject getJSONFromString(String jsonString){
        JSONObject jsonObject = null;
        // try parse the string to a JSON object
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // return JSON object, or null if parsing failed
        return jsonObject;
    }
    
    /**
     * Reads the whole response body whatever the HTTP status. A network failure leaves the text
     * empty, which fails to parse, so the result is null, as it is for a body that is not an
     * object or for no body at all.
     */
    public JSONObject getJSONFromUrl(String url) {
        String result = "";
        JSONObject jsonObject = null;
        
        // defaultHttpClient
        HttpClient httpClient = new DefaultHttpClient();
        // Making HTTP request
        try {
            HttpGet httpGet = new HttpGet(url);

            HttpResponse httpResponse = httpClient.execute(httpGet);
             
             HttpEntity httpEntity = httpResponse.getEntity();
            // a status such as no-content carries no body
            if (httpEntity == null) return null;
            InputStream is = httpEntity.getContent();           
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks. Appending "\n" keeps the line boundaries, which
                // JSON parsing ignores outside strings.
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();

        }  catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closes this call's connections, and with them a stream left open by an error
            httpClient.getConnectionManager().shutdown();
        }

        // try parse the string to a JSON object
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // return JSON object, or null if parsing failed
        return jsonObject;

    }
}
