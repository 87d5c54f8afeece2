/*
 * Request handler that answers every request with null; RequestHandler.DEFAULT uses it.
 */
package app.analytics;

final class NullRequestHandler implements RequestHandler {
	@Override
	public ResponseData handle(RequestData request, RequestOptions options) {
		return null;
	}
}
