package app.feed;

/**
 * Requests/Parser Callback Class
 *
 */
public interface FeedCallback 
{
	/**
	 * Generic Request Error
	 */
	public void onError(String errorMessage);

	/**
	 * Exception-specific Request Error
	 */
	public void onError(String errorMessage, Exception e);	
}
