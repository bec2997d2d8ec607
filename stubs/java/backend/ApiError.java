/*
 * Replacement of the app's backend: a business error of backend.BackendServer, sent as
 * the envelope {code, msg, message} with HTTP 200.
 */
package backend;

final class ApiError extends RuntimeException {
    final int code;

    ApiError(int code, String msg) { super(msg); this.code = code; }
}
