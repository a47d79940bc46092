/*
 * Stand-in for the CCRS interface executor's failure type, which run throws to the host. Only what
 * the project and the runner call.
 */
package gov.va.ccrs.interfaces.executor.exception;

public class CcrsInterfaceExecutionException extends Exception {
    private final int code;

    public CcrsInterfaceExecutionException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
