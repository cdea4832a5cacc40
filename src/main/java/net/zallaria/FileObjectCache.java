/*
 * Keeps downloaded files in the app's private files directory, named by CacheEntry, and looks them
 * up through an in-memory index from URL hash to file name. Callers add DownloadRequests to a
 * synchronized queue, and one daemon worker thread takes them from the head, downloads each with a
 * conditional GET, writes the file and reports to the request's listener from that worker thread.
 * init must run first, because it builds the index and starts the worker. The shared field current
 * connects cancel and clear to the download in progress: clearing it stops the read loop and drops
 * the partial file.
 */
package net.zallaria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class FileObjectCache {

	/**
	 * Created lazily by getInstance, which takes no lock.
	 */
	private static FileObjectCache	instance;

	/**
	 * The worker runs only while this field points to its own thread, so setting it to null, as
	 * clear does, ends the loop at its next check.
	 */
	private volatile Thread			 workerThread	= null;

	private Context				context		= null;
	/**
	 * A synchronized list, but iteration and multi-step changes still lock on it explicitly.
	 */
	private List<DownloadRequest>	queue			= null;

	/**
	 * Maps the text before the first dot of a file name, the URL's CRC32, to the full file name;
	 * it stays null until init.
	 */
	private Map<String, String>		fileNames		= null;
	private DownloadRequest			current		= null;

	private String					userAgent	= null;

	private FileObjectCache() {
		queue = Collections.synchronizedList( new ArrayList<DownloadRequest>() );
	}

	/**
	 * Loops until workerThread no longer names this thread, downloading queued requests one by one
	 * and sleeping 100 ms whenever the queue is empty.
	 */
	private void processQueue() {
		Thread thisThread = Thread.currentThread();

		while( workerThread == thisThread ) {
			while( queue.size() > 0 && workerThread == thisThread ) {
				// Reading and removing the head under one lock keeps enqueue and cancel from
				// changing the queue between the two steps.
				synchronized( queue ) {
					current = queue.get( 0 );
					queue.remove( 0 );
				}
				try {
					download();
					// current may have been set to null by cancel or clear during the download,
					// and then no listener is told.
					if( current != null ) {
						if( current.listener != null ) {
							current.listener.onSuccess( current.url );
						}
					}
				} catch( Exception e ) {
					if( current != null ) {
						// A failed download also drops any cached file for that URL, so the next
						// request fetches it again.
						remove( current.url );
						try {
							if( current.listener != null ) {
								current.listener.onError( current.url, e );
							}
						} catch( Exception ex ) {}
					}
				}
			}
			current = null;
			try {
				Thread.sleep( 100 );
			} catch( InterruptedException e ) {}
		}
	}

	public static FileObjectCache getInstance() {
		if( instance == null ) {
			instance = new FileObjectCache();
		}
		return instance;
	}

	/**
	 * Starts a thread only if none is set; a daemon thread does not keep the process alive. After
	 * clear, the next enqueue starts a new one.
	 */
	private void startWorker() {
		if( workerThread == null ) {
			workerThread = new Thread( new Runnable() {

				@Override
				public void run() {
					processQueue();
				}

			} );
			workerThread.setName( "FileObjectCache" );
			workerThread.setDaemon( true );
			workerThread.start();
		}
	}

	/**
	 * A file whose hash is already indexed replaces the earlier mapping.
	 */
	private void indexFile( String fileName ) {
		int ix = fileName.indexOf( '.' );
		if( ix > -1 ) {
			fileNames.put( fileName.substring( 0, ix ), fileName );
		}
	}

	private void deleteCacheFile( String name ) {
		// remove from index
		int ix = name.indexOf( '.' );
		if( ix > -1 ) {
			fileNames.remove( name.substring( 0, ix ) );
		}
		// remove file
		context.deleteFile( name );
	}

	public void remove( String url ) {
		if( url != null ) {
			CacheEntry entry = getEntry( url );
			if( entry != null ) {
				deleteCacheFile( entry.toString() );
			}
		}
	}

	public boolean isFresh( String url ) {
		return hasEntry( url, true );
	}

	/**
	 * Checks only requests still waiting, not the one being downloaded.
	 */
	public boolean isQueued( String url ) {
		synchronized( queue ) {
			boolean rv = false;

			for( DownloadRequest req : queue ) {
				if( req.getUrl() != null && req.getUrl().equals( url ) ) {
					rv = true;
					break;
				}
			}
			return rv;
		}
	}

	public void init( Context appContext ) {
		// prepare cache
		this.context = appContext;
		// read names of files in cache
		String[] files = this.context.fileList();
		// Initial capacity equals the number of files listed, including those skipped below.
		fileNames = Collections.synchronizedMap( new HashMap<String, String>( files.length ) );
		for( String name : files ) {
			if( name.endsWith( ".cache" ) ) {
				indexFile( name );
			}
		}
		// The worker starts only once the index exists; a request queued before waits for it.
		startWorker();
		// grab the webview user-agent
		try {
			// Any Throwable leaves userAgent null, and requests are then sent without a User-Agent
			// header.
			WebView wv = new WebView( appContext );
			userAgent = wv.getSettings().getUserAgentString();
		} catch( Throwable t ) {
			t.printStackTrace();
		}
	}

	/**
	 * Empties the queue, deletes indexed files that are expired and more than 1209600 ms past
	 * their timestamp, drops the current request and stops the worker; e.g. a one-day entry two
	 * days old has a difference of 172800000 and is deleted.
	 */
	public void clear() {
		synchronized( queue ) {
			queue.clear();
		}
		synchronized( fileNames ) {
			CacheEntry entry = new CacheEntry();
			// The keys are copied because deleteCacheFile removes entries from this same map while
			// the loop runs.
			for( String key : new ArrayList<String>( fileNames.keySet() ) ) {
				String name = fileNames.get( key );
				entry.parse( name );
				// delete expired cache files whose age exceeds the limit
				if( entry.isExpired() ) {
					Long tsDiff = (new Date()).getTime() - entry.getTimestamp();
					if( tsDiff > 1209600L ) {
						deleteCacheFile( name );
					}
				}
			}
		}
		if( current != null ) {
			synchronized( current ) {
				current = null;
			}
		}
		workerThread = null;
	}

	/**
	 * Decodes the cached file at full size and returns null when the URL is empty or not indexed,
	 * or when reading fails.
	 */
	@SuppressLint("NewApi")
	public Bitmap getBitmap( String url ) {
		if( url != null && url.length() > 0 ) {
			String name = getFilePath( url );
			if( name != null ) {
				try {
					// input
					FileInputStream fis = context.openFileInput( name );
					BufferedInputStream bis = new BufferedInputStream( fis, 1024 );
					// options
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inTempStorage = new byte[16384];
					// decode
					Bitmap rv = BitmapFactory.decodeStream( bis, null, options );
					// close stream
					fis.close();
					bis.close();
					return rv;
				} catch( Exception e ) {}
			}
		}
		return null;
	}

	/**
	 * The caller must close the returned stream.
	 */
	public FileInputStream openStream( String url ) throws FileNotFoundException {
		String name = getFilePath( url );
		if( name == null ) throw new FileNotFoundException();
		return context.openFileInput( name );
	}

	/**
	 * Ignores null or empty URLs and does not check for duplicates; atHead puts the request first,
	 * so it is downloaded next.
	 */
	public void enqueue( String url, DownloadCallback listener, boolean atHead ) {
		if( url != null && url.length() > 0 ) {
			if( fileNames != null ) startWorker();
			synchronized( queue ) {
				if( atHead ) queue.add( 0, new DownloadRequest( url, listener ) );
				else queue.add( new DownloadRequest( url, listener ) );
			}
		}
	}

	public void enqueueAll( Collection<String> urls, DownloadCallback listener, boolean atHead ) {
		for( String url : urls ) {
			enqueue( url, listener, atHead );
		}
	}

	/**
	 * Returns null before init or when no file for this URL's hash is indexed.
	 */
	public CacheEntry getEntry( String url ) {
		String crc = CacheEntry.crc32( url );
		if( fileNames != null ) {
			String name = fileNames.get( crc );
			if( name != null ) {
				CacheEntry entry = new CacheEntry();
				entry.parse( name );
				return entry;
			}
		}
		return null;
	}

	/**
	 * Removes only the first queued match, and setting current to null makes an active download
	 * stop reading and delete its partial file.
	 */
	public void cancel( String url, DownloadCallback listener ) {
		if( url != null ) {
			// remove from queue (if queued)
			synchronized( queue ) {
				int size = queue.size();
				for( int i = 0; i < size; i++ ) {
					DownloadRequest req = queue.get( i );
					if( req.url.equals( url ) ) {
						queue.remove( i );
						break;
					}
				}
			}
			// unlink from current downloading request (if it is currently downloading)
			if( current != null ) {
				if( current.url.equals( url ) ) {
					current = null;
				}
			}
		}
	}

	public void cancelAll( Collection<String> urls, DownloadCallback listener ) {
		if( urls != null ) {
			for( String url : urls ) {
				cancel( url, listener );
			}
		}
	}

	/**
	 * Only waiting requests lose the listener; the request being downloaded keeps it.
	 */
	public void detachCallback( DownloadCallback callback ) {
		if( callback != null ) {
			synchronized( queue ) {
				for( DownloadRequest req : queue ) {
					if( req.listener == callback ) {
						req.listener = null;
					}
				}
			}
		}
	}

	/**
	 * Follows at most two 301 or 302 redirects, and only to the same host. A third redirect raises
	 * the count to 3 and throws. With an old entry that has an ETag, it sends If-None-Match.
	 * Otherwise it deletes the old file, so a full response replaces it.
	 */
	private HttpURLConnection openConnection( CacheEntry entry ) throws IOException {
		HttpURLConnection conn = null;
		int redirectCount = 0;
		String urlString = current.url;
		while( redirectCount < 3 ) {
			URL url = new URL( urlString );
			String host = url.getHost();
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout( 100000 );
			conn.setConnectTimeout( 100000 );
			conn.addRequestProperty( "Connection", "close" );

			if( this.userAgent != null && this.userAgent.length() > 0 ) {
				conn.addRequestProperty( "User-Agent", this.userAgent );
			}

			conn.setRequestProperty( "Accept-Encoding", "gzip, deflate" );
			if( entry != null && entry.hasEtag() ) {
				conn.addRequestProperty( "If-None-Match", "\"" + entry.getEtag() + "\"" );
			} else if( entry != null ) {
				deleteCacheFile( entry.toString() );
			}
			conn.setInstanceFollowRedirects( false );
			conn.connect();
			// getResponseCode sends the request. Any other code, including other redirect codes,
			// is returned to download as it is.
			if( (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) || (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) ) {
				urlString = conn.getHeaderField( "Location" );
				conn.disconnect();
				if( urlString == null ) {
					throw new ProtocolException( "Malformed redirection" );
				}
				// A relative Location is resolved against the URL that answered.
				URL target = new URL( url, urlString );
				urlString = target.toString();
				if( !host.equalsIgnoreCase( target.getHost() ) ) {
					throw new ProtocolException( "Redirect not supported" );
				}
				redirectCount++;
				continue;
			}
			break;
		}
		if( redirectCount >= 3 ) {
			throw new ProtocolException( "too many redirects" );
		}
		return conn;
	}

	/**
	 * Does nothing when the cached copy is still fresh, unless forceRefresh is set.
	 */
	public void download() throws Exception {
		if( current.forceRefresh || !isFresh( current.url ) ) {
			// This sets a JVM-wide system property, so it affects every HttpURLConnection in the
			// process.
			System.setProperty( "http.keepAlive", "false" );

			// check if there is a cached file already
			CacheEntry oldEntry = getEntry( current.url );

			// open connection, with conditional get
			HttpURLConnection conn = openConnection( oldEntry );

			String status = "downloadFileFromUrl() http response code = " + conn.getResponseCode();

			// process response
			if( current != null && current.url != null ) {
				CacheEntry newEntry = new CacheEntry();
				newEntry.setUrl( current.url ); // use requested url in case of
												// redirect, as this
												// will read files from cache in the future

				boolean reused = false;
				// A 304 keeps the old bytes, also on a forced refresh; renaming gives the file a new
				// timestamp, which restarts its max-age period.
				if( oldEntry != null && conn.getResponseCode() == 304 ) {
					// re-use old file (keep old url)
					reused = true;
					newEntry.setEtag( oldEntry.getEtag() );
					newEntry.setMaxAge( oldEntry.getMaxAge() );
					// rename existing file to new name
					File oldFile = new File( context.getFilesDir(), oldEntry.toString() );
					File newFile = new File( context.getFilesDir(), newEntry.toString() );
					oldFile.renameTo( newFile );
					// index
					indexFile( newEntry.toString() );
				} else {
					// Any code other than 200 or a 304 for an existing entry throws, and
					// processQueue then removes the entry and calls onError.
					if( conn.getResponseCode() != HttpURLConnection.HTTP_OK ) {
						if( current != null ) {
							if( current.url != null ) {
							}
						}
						String message = "bad http response: " + conn.getResponseMessage() + " " + conn.getResponseCode();
						conn.disconnect();
						throw new Exception( message );
					}
				}

				if( !reused ) {
					// redownload file

					// delete outdated file
					if( oldEntry != null ) {
						deleteCacheFile( oldEntry.toString() );
					}

					// handle compressed stream response
					String contentEncoding = conn.getContentEncoding();
					InputStream inStream = null;
					if( contentEncoding != null && contentEncoding.equalsIgnoreCase( "gzip" ) ) {
						inStream = new GZIPInputStream( conn.getInputStream() );
					} else if( contentEncoding != null && contentEncoding.equalsIgnoreCase( "deflate" ) ) {
						// Inflater(true) reads raw deflate data with no zlib header.
						inStream = new InflaterInputStream( conn.getInputStream(), new Inflater( true ) );
					} else {
						inStream = conn.getInputStream();
					}
					inStream = new BufferedInputStream( inStream, 16384 );

					// extract etag from response headers
					String etag = conn.getHeaderField( "etag" );
					if( etag != null ) {
						// The quotes are stripped because openConnection adds them again when it
						// builds If-None-Match.
						etag = etag.replaceAll( "\"", "" );
					}
					newEntry.setEtag( etag );

					// set defaults

					if( current.hasMaxAge() ) {
						newEntry.setMaxAge( current.getMaxAge() );
					} else {
						newEntry.setMaxAge( 1000 * 60 * 60 * 24L ); // by default
																// files
																// expire in
																// 24 hours
					}

					// extract max-age
					String cacheControl = conn.getHeaderField( "cache-control" );
					if( cacheControl != null ) {
						String[] parts = cacheControl.split( "," );
						for( String part : parts ) {
							part = part.trim();
							String[] kv = part.split( "\\=" );
							if( kv[0].equals( "max-age" ) ) {
								try {
									// e.g. "public, max-age=3600" gives 3600000 ms; an unparsable
									// number ends the search and keeps the earlier value.
									newEntry.setMaxAge( 1000 * (long) Integer.parseInt( kv[1] ) );
									break;
								} catch( NumberFormatException e ) {
									break;
								}
							}
						}
					}

					// get content length
					int contentLength = -1;
					String contentLengthStr = conn.getHeaderField( "content-length" );
					if( contentLengthStr != null ) {
						contentLength = Integer.parseInt( contentLengthStr );
					}

					// read input stream and save to file for future use
					String fileName = newEntry.toString();
					FileOutputStream fos = context.openFileOutput( fileName, Context.MODE_PRIVATE );
					byte[] buffer = new byte[16384]; // 16 kilobyte buffer
					int count;
					int readCount = 0;
					int percent;
					int lastPercentPosted = 0;
					try {
						// The loop also ends when cancel or clear sets current to null.
						while( ((count = inStream.read( buffer )) != -1) && current != null ) {
							fos.write( buffer, 0, count );

							// update progress
							readCount += count;
							if( contentLength != -1 ) {
								DownloadRequest req = current;
								if( req != null ) {
									DownloadCallback listener = req.listener;
									if( listener != null ) {
										// e.g. 16384 of 65536 bytes gives 25; a percentage is
										// posted only when it changes.
										percent = (readCount * 100) / contentLength;
										if( percent != lastPercentPosted ) {
											listener.onProgress( req.url, percent );
											lastPercentPosted = percent;
										}
									}
								}
							}
						}
						fos.flush();
					} finally {
						fos.close();
						inStream.close();
					}

					// update index
					if( current == null ) {
						// delete file as it was canceled during download
						context.deleteFile( fileName );
					} else {
						indexFile( fileName );
					}
				}
			}
			conn.disconnect();
		}
	}

	/**
	 * Gives the name of the file inside the app's files directory, or null when the URL is not
	 * indexed.
	 */
	public String getFilePath( String url ) {
		String name = null;
		CacheEntry entry = getEntry( url );
		if( entry != null ) {
			name = entry.toString();
		}
		return name;
	}

	/**
	 * Needs init to have run, since fileNames is read without a null check.
	 */
	public boolean hasEntry( String url, boolean mustBeFresh ) {
		String crc = CacheEntry.crc32( url );
		String name = null;
		if( fileNames.containsKey( crc ) ) {
			name = fileNames.get( crc );
		} else {
			return false;
		}
		if( mustBeFresh ) {
			CacheEntry entry = new CacheEntry();
			entry.parse( name );
			return !entry.isExpired();
		} else {
			return true;
		}
	}

	/**
	 * Works like getBitmap but passes sampleSize to BitmapFactory, which downsamples the image;
	 * e.g. 4 decodes about a quarter of the width and height.
	 */
	public Bitmap getSampledBitmap( String url, int sampleSize ) {
		if( url != null && url.length() > 0 ) {
			String name = getFilePath( url );
			if( name != null ) {
				try {
					// input
					FileInputStream fis = context.openFileInput( name );
					BufferedInputStream bis = new BufferedInputStream( fis, 1024 );
					// options
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inTempStorage = new byte[16384]; // 16 kilobyte temp
																// storage buffer
					options.inSampleSize = sampleSize;
					options.inPurgeable = true;
					// decode
					Bitmap rv = BitmapFactory.decodeStream( bis, null, options );
					// close stream
					fis.close();
					bis.close();
					return rv;
				} catch( Exception e ) {}
			}
		}
		return null;
	}

}
