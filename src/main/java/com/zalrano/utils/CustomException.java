/*
 * Builds an IllegalArgumentException whose message is a fixed sentence followed by a " -> value"
 * line for each element of params; null params gives the sentence alone.
 */
package com.zalrano.utils;

public class CustomException {

    public final static IllegalArgumentException createCustomIllegalArgumentException(
            Object[] params) {
    	String errMsg = "Params must not be invalid !";
    	if(params != null) {
    		for(Object param : params) {
    			errMsg += "\n -> "+param;
    		}
    	}
        return new IllegalArgumentException(errMsg);
    }

}
