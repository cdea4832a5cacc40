package com.sellalin.nas.model;

public class NasStateFlags {
	private static NasStateFlags instance;
	
	private boolean connected;
	private boolean pending;
	private boolean muted;
	private boolean customRedeem;
	
	private NasStateFlags() { }
	
	/**
	 * Created on the first call and shared after that. The check is not synchronized.
	 */
	public static NasStateFlags getInstance() {
		if ( instance == null ) {
			instance = new NasStateFlags();
		}
		
		return instance;
	}

	public boolean isConnected() {
		return connected;
	}
	
	public boolean isMuted() {
		return muted;
	}
	
	public boolean hasCustomRedeem() {
		return customRedeem;
	}
	
	public boolean isPending() {
		return pending;
	}
	
	/**
	 * Returns all three flags to their starting value of false in one call.
	 */
	public void reset() {
		pending = false;
		muted = false;
		connected = false;
	}
	
	public void setConnected(boolean val) {
		connected = val;
	}
	
	public void setPending(boolean val) {
		pending = val;
	}
	
}
