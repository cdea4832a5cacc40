/*
 * Gives empty bodies for every DownloadCallback method, so a subclass overrides only the events it
 * needs; the two requestBitmap methods do nothing either.
 */
package net.zallaria;

public class DownloadCallbackAdapter implements DownloadCallback {
	public void requestBitmap( String url, final BitmapCallback listener ) {
	}

	public void requestBitmapSync( final String url, final BitmapCallback listener ) {
	}

	@Override
	public void onSuccess( String url ) {
	}

	@Override
	public void onProgress( String url, int progress ) {
	}

	@Override
	public void onError( String url, Exception e ) {
	}

}
