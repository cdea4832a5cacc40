/*
 * Holds one queued download, its URL, its listener and its options, and forwards each callback to
 * the listener. Each forwarding method does nothing when no listener is set and discards any
 * exception the listener throws.
 */
package net.zallaria;

public class DownloadRequest implements DownloadCallback {

	public DownloadCallback	listener			= null;
	public String			 url					= null;
	/**
	 * When true, download fetches the URL even if the cached copy is still fresh.
	 */
	public boolean			forceRefresh;

	private Long			maxAge				= (long) 0;

	public DownloadRequest( String url, DownloadCallback callback ) {
		this.listener = callback;
		this.url = url;
	}

	@Override
	public void onSuccess( String url ) {
		if( listener != null ) {
			try {
				listener.onSuccess( url );
			} catch( Exception ex ) {}
		}
	}

	public String getUrl() {
		return url;
	}

	/**
	 * False for null or any value of zero or less; download then uses its own default max-age.
	 */
	public boolean hasMaxAge() {
		return maxAge != null && maxAge > 0;
	}

	@Override
	public void onError( String url, Exception e ) {
		if( listener != null ) {
			try {
				listener.onError( url, e );
			} catch( Exception ex ) {}
		}
	}

	@Override
	public void onProgress( String url, int progress ) {
		if( listener != null ) {
			try {
				listener.onProgress( url, progress );
			} catch( Exception ex ) {}
		}
	}

	public Long getMaxAge() {
		return maxAge;
	}

}
