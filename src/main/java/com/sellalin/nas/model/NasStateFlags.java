/*
 * Keeps one shared set of four flags, created lazily by getInstance, which callers read and set
 * between calls to reset.
 */
package com.sellalin.nas.model;

public class NasStateFlags {
	private static NasStateFlags instance;
	
	private boolean redeemDirect;
	private boolean voipDirect;
	private boolean muted;
	private boolean customRedeem;
	
	private NasStateFlags() { }
	
	public static NasStateFlags getInstance() {
		if ( instance == null ) {
			instance = new NasStateFlags();
		}
		
		return instance;
	}

	public boolean hasRedeemDirect() {
		return redeemDirect;
	}
	
	public boolean isMuted() {
		return muted;
	}
	
	public boolean hasCustomRedeem() {
		return customRedeem;
	}
	
	public boolean hasVoipDirect() {
		return voipDirect;
	}
	
	/**
	 * Clears three of the four flags. customRedeem is left as it was, so a value held there
	 * survives reset.
	 */
	public void reset() {
		voipDirect = false;
		muted = false;
		redeemDirect = false;
	}
	
	public void setRedeemDirect(boolean val) {
		redeemDirect = val;
	}
	
	public void setVoipDirect(boolean val) {
		voipDirect = val;
	}
	
}
