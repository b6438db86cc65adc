package com.lanvarex.tolvshot;

/**
 * Settings shared by the app's calls to the API.
 */
public class Variables  {

    /**
     * The API's address plus path. The system property "api.url" points the app at another server.
     */
    public static String apiUrl(String path) {
        return System.getProperty("api.url", "https://www.tolvshot.com/api/v1/") + path;
    }
}
