/*
 * Contract for turning a request and options into response data; DEFAULT returns null.
 */
package app.analytics;

import java.io.IOException;

public interface RequestHandler {
	RequestHandler DEFAULT = new NullRequestHandler();

	ResponseData handle(RequestData request, RequestOptions options) throws IOException;
}
