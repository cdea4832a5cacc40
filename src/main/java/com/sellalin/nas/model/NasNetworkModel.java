/*
 * One network of a country: a name and an ordered list of numbers, found by code ignoring case.
 */
package com.sellalin.nas.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.List;

public class NasNetworkModel extends DocumentObject
{
	public static final String TAG = "NasNetworkModel";
	
	private static final long serialVersionUID = 7814482687546523819L;
	private String mNetworkName = null;
	/**
	 * Created empty by the constructor; getNasNumbers returns this same list, so changes made
	 * through it change the model.
	 */
	private List<NasNumberModel> mNasNumbers = null;
	
	public NasNetworkModel() {
	super(TAG);
	mNasNumbers = new ArrayList<NasNumberModel>();
	}
	
	public void addNumber(NasNumberModel networkNumber)
	{
		mNasNumbers.add(networkNumber);
	}
	
	public List<NasNumberModel> getNasNumbers()
	{
		return mNasNumbers;
	}
	
	public String getNetworkName()
	{
		return mNetworkName;
	}
	
	/**
	 * Returns the first number whose code matches, ignoring case; the result is null when the list
	 * is empty, nothing matches, or numberName is null, since equalsIgnoreCase returns false for
	 * null.
	 */
	public NasNumberModel getNumberByName(String numberName)
	{
		NasNumberModel result = null;
		
		for(NasNumberModel nasNumberModel : mNasNumbers)
		{
			if(nasNumberModel.getNumberCode().equalsIgnoreCase(numberName))
			{
				return nasNumberModel;
			}
		}
		
		return result;
	}
	
	public boolean hasNasNumbers()
	{
		return mNasNumbers != null && mNasNumbers.size() > 0;
	}
	
	public void setNetworkName(String networkName)
	{
		this.mNetworkName = networkName;
	}

	public @Override String toString()
	{
		return mNetworkName;
	}
}
