/*
 * Listener for per-URL download success, progress percentage and failure.
 */
package net.zallaria;

public interface DownloadCallback {
	public void onSuccess( String url );

	public void onProgress( String url, int progress );

	public void onError( String url, Exception e );
}
