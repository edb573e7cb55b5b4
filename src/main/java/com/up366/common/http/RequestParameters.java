/*
 * Holds a request's plain form fields and its file fields (field name to file path) in two
 * separate maps, which are read and written through matching add and get methods.
 */
package com.up366.common.http;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {

    private final Map<String, String> stringParameters;

    private final Map<String, String> fileParameters;

    public RequestParameters() {
        this(new HashMap<String, String>(), new HashMap<String, String>());
    }

    /**
     * Keeps the given maps themselves, and the getters return those same maps, so an edit made
     * through either side shows up in both.
     */
    public RequestParameters(Map<String, String> stringParameters, Map<String, String> fileParameters) {
        this.stringParameters = stringParameters;
        this.fileParameters = fileParameters;
    }

    public boolean isEmpty() {
        // Empty only when both the plain fields and the file fields are empty.
        return (this.stringParameters.size() <= 0 && this.fileParameters.size() <= 0);
    }

    public boolean containsParameter(String name) {
        // Checks only the plain fields, never the file fields.
        return this.stringParameters.containsKey(name);
    }

    public void addParameter(String name, String value) {
        this.stringParameters.put(name, value);
    }

    public String getParameter(String name) {
        return this.stringParameters.get(name);
    }

    public Map<String, String> getParameters() {
        return this.stringParameters;
    }

    public void addParameterForFile(String name, String filePath) {
        this.fileParameters.put(name, filePath);
    }

    public Map<String, String> getParametersOfFile() {
        return this.fileParameters;
    }

}
