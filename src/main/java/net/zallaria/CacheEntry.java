/*
 * Describes one cached file and maps it to and from its file name. The name holds four
 * dot-separated fields, a CRC32 hash of the URL, the ETag, the creation timestamp and the max-age
 * in milliseconds, followed by ".cache". toString builds the name and parse reads it back, so the
 * file list on disk is the only place this metadata is stored. setUrl and parse both call reset
 * first, so any field the input does not supply falls back to its default.
 */
package net.zallaria;

import java.util.Date;
import java.util.zip.CRC32;

public class CacheEntry {

	private String hash;

	private String etag;

	private Long timestamp;

	private Long maxAge;

	/**
	 * Thirty days in milliseconds, like the other max-age values.
	 */
	final static Long DEFAULT_MAX_AGE = 1000 * 60 * 60 * 24 * 30L;

	/**
	 * Feeds each char to CRC32.update(int), which uses only its low eight bits, and returns the
	 * unsigned value in decimal; null hashes no bytes and gives "0".
	 */
	public static String crc32( String value ) {
		CRC32 crc = new CRC32();
		if( value != null ) {
			for( int i = 0; i < value.length(); i++ ) {
				crc.update( value.charAt( i ) );
			}
		}
		return Long.toString( crc.getValue() );
	}

	/**
	 * Reads one field per '.' found, in the order hash, etag, timestamp, maxAge, and ignores the
	 * trailing "cache" because no dot follows it; e.g. "123.abc.1000.5000.cache" gives hash "123",
	 * etag "abc", timestamp 1000 and maxAge 5000. A non-numeric timestamp or max-age throws
	 * NumberFormatException.
	 */
	public void parse( String fileName ) {
		reset();
		int state = 0;
		int lastIx = 0;
		int ix = 0;
		while( state < 4 && (ix = fileName.indexOf( '.', lastIx )) != -1 ) {
			switch( state ) {
			case 0:
				hash = fileName.substring( lastIx, ix );
				break;
			case 1:
				etag = fileName.substring( lastIx, ix );
				break;
			case 2:
				timestamp = Long.parseLong( fileName.substring( lastIx, ix ) );
				break;
			case 3:
				maxAge = Long.parseLong( fileName.substring( lastIx, ix ) );
				break;
			}
			lastIx = ix + 1;
			state++;
		}
	}

	public void setUrl( String url ) {
		reset();
		this.hash = crc32( url );
	}

	public String getEtag() {
		return etag;
	}

	/**
	 * The sentinel that setEtag stores for a null ETag counts as no ETag, while the reset value
	 * "0" counts as one.
	 */
	public boolean hasEtag() {
		return etag != null && !etag.equals( "0000000-0000-00000000" );
	}

	/**
	 * The timestamp is the time of this call, so a new entry's file name records when it was
	 * created.
	 */
	public void reset() {
		this.hash = "";
		this.etag = "0";
		this.timestamp = (new Date()).getTime();
		this.maxAge = DEFAULT_MAX_AGE;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( this.hash );
		sb.append( '.' );
		sb.append( this.etag );
		sb.append( '.' );
		sb.append( this.timestamp );
		sb.append( '.' );
		sb.append( this.maxAge );
		sb.append( ".cache" );
		return sb.toString();
	}

	/**
	 * Every "/" is removed, and quotes are not touched here.
	 */
	public void setEtag( String etag ) {
		if( etag == null ) {
			this.etag = "0000000-0000-00000000"; // no etag suggests we should
													// not
													// revalidate later
		} else {
			if( etag.contains( "/" ) ) { // remove weak etag indicator
				this.etag = etag.replaceAll( "/", "" );
			} else {
				this.etag = etag;
			}
		}
	}

	public Long getTimestamp() {
		return timestamp;
	}

	/**
	 * True only once the current time is strictly after timestamp plus maxAge.
	 */
	public boolean isExpired() {
		Date now = new Date();
		Date then = new Date();
		then.setTime( this.timestamp + this.maxAge );
		if( now.after( then ) ) {
			return true;
		} else {
			return false;
		}
	}

	public Long getMaxAge() {
		return maxAge;
	}

	public void setMaxAge( Long maxAge ) {
		this.maxAge = maxAge;
	}
}
