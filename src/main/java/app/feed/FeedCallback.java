package app.feed;

/**
 * Requests/Parser Callback Class
 *
 */
public interface FeedCallback 
{
	/**
	 * The requested document was fetched and parsed
	 */
	public void handleDocumentParsed(String key);

	/**
	 * Exception-specific Request Error
	 */
	public void handleDocumentParseError(String key, Exception e);	

	public default void handleDocumentProgress(int progress, int total) {}

	public default void handleDocumentCancelled() {}
}
