/*
 * Parses an authentication reply split on the receptor's separator into a success flag and the
 * status text from the third field. Null input, or input that does not split into exactly four
 * fields, is rejected with InvalidResponseException. The status text can then be compared with the
 * two error constants.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.nanomir;

import br.com.zenlalin.sigmaProcessor.exception.InvalidResponseException;

public class AuthenticationResponse {
    private static final int RESPONSE_SIZE = 4;
    public static final String INVALID_ID = "ERROR: ID";
    public static final String INVALID_KEY = "ERROR: KEY";
    public static final String OK = "OK";
    private boolean succefull;
    private String responseString;
    
    /**
     * Example: "a;b;OK;c" gives four fields, so the status is "OK" and succefull is true. "a;b;OK"
     * gives only three and throws. A trailing separator adds no field, because String.split drops
     * trailing empty strings.
     */
    public AuthenticationResponse(String response) throws InvalidResponseException {
        if (response != null) {
            String[] fields = response.split(NanomirSocketReceptor.COMMAND_SEPARATOR);
            if (fields.length == RESPONSE_SIZE) {
                succefull = fields[2].equals(OK);
                responseString = fields[2];
            }
        }
        // responseString is still null both for null input and for a wrong field count, so this
        // one check covers both cases, and no instance ever holds a null status.
        if (responseString == null) {
            throw new InvalidResponseException(response);
        }
    }

    public boolean isSuccefull() {
        return succefull;
    }

    public String getResponseString() {
        return responseString;
    }

    public boolean isInvalidId(){
        return getResponseString().equals(INVALID_ID);
    }
    
    public boolean isInvalidKey(){
        return getResponseString().equals(INVALID_KEY);
    }
}
