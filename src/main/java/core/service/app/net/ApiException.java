/*
 * Callers tell outcomes apart by the public code: an answer code from the back end,
 * CODE_NOT_FOUND, or CODE_FAILED for a wrapped cause.
 */
package core.service.app.net;

/**
 * A failed request: the back end's non-zero answer code, or CODE_FAILED when no answer came.
 */
public class ApiException extends RuntimeException {
    /** No answer (network or parse failure). */
    public static final int CODE_FAILED = -2;
    /** The back end holds nothing for the request. */
    public static final int CODE_NOT_FOUND = -1;

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Keeps the cause for its message and stack, and the code is always CODE_FAILED.
     */
    public ApiException(Throwable cause) {
        super(cause);
        this.code = CODE_FAILED;
    }

    /** The error itself when it is an ApiException, else one with CODE_FAILED that wraps it. */
    public static ApiException of(Throwable error) {
        // Calling of on its own result returns the same object, so wrapping never nests.
        return error instanceof ApiException ? (ApiException) error : new ApiException(error);
    }
}
