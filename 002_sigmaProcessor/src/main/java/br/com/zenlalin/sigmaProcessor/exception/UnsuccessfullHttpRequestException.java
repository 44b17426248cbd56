package br.com.zenlalin.sigmaProcessor.exception;

public class UnsuccessfullHttpRequestException extends Exception {

    private final int status;

    /**
     * Message is "HTTP " plus the code, e.g. "HTTP 404"; getStatus keeps the number.
     */
    public UnsuccessfullHttpRequestException(int statusParam) {
        super("HTTP " + statusParam);
        status = statusParam;
    }

    public UnsuccessfullHttpRequestException(int statusParam, String user, String password) {
        // the password is masked so it does not end up in logs
        super("HTTP " + statusParam + "; user: " + user + "; password: ***");
        status = statusParam;
    }
    
    public int getStatus() {
        return status;
    }
}
