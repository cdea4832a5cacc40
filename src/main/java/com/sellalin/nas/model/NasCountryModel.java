/*
 * One country in the NAS data: a country code, a selection flag and an ordered list of networks.
 * Networks are looked up by name, ignoring case; when that fails, the lookup falls back to a
 * network named "Other" and then to the first one.
 */
package com.sellalin.nas.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.List;

public class NasCountryModel extends DocumentObject
{
	public static final String TAG = "NasCountryModel";
	
	private static final long serialVersionUID = 4389909088106396959L;
	private String mCountryCode = null;
	private boolean mNetworkSelection = false;
	/**
	 * Created empty by the constructor; getNasNetworks returns this same list, so changes made
	 * through it change the model.
	 */
	private List<NasNetworkModel> mNasNetworks = null;

	public NasCountryModel()
	{
		super(TAG);
		mNasNetworks = new ArrayList<NasNetworkModel>();
	}
	
	public void addNetwork(NasNetworkModel nasNetworkModel)
	{
		mNasNetworks.add(nasNetworkModel);
	}
	
	public String getCountryCode()
	{
		return mCountryCode;
	}

	/**
	 * Returns the first network named "Other" (ignoring case), otherwise the first in the list,
	 * otherwise null when the list is empty.
	 */
	public NasNetworkModel getDefaultNetworkModel()
	{
		final String DEFAULT_NETWORK_NAME = "Other";

		for (NasNetworkModel nasNetworkModel : mNasNetworks)
		{
			if (nasNetworkModel.getNetworkName().equalsIgnoreCase(DEFAULT_NETWORK_NAME) == true)
			{
				return nasNetworkModel;
			}
		}

		if (mNasNetworks.size() > 0)
		{
			return mNasNetworks.get(0);
		}

		return null;
	}
	
	/**
	 * A null or unmatched name falls back to getDefaultNetworkModel, so the result is null only
	 * when the list is empty; for example, networks [A, Other] with "b" give Other.
	 */
	public NasNetworkModel getNasNetworkModel(String networkName)
	{
		if (networkName != null)
		{
			for (NasNetworkModel nasNetworkModel : mNasNetworks)
			{
				if (nasNetworkModel.getNetworkName().equalsIgnoreCase(networkName) == true)
				{
					return nasNetworkModel;
				}
			}
		}

		return getDefaultNetworkModel();
	}
	
	public List<NasNetworkModel> getNasNetworks()
	{
		return mNasNetworks;
	}
	
	public boolean hasNasNetworks()
	{
		return mNasNetworks != null && mNasNetworks.size() > 0;
	}
	
	public boolean isNetworkSelection()
	{
		return mNetworkSelection;
	}
	
	public void setCountryCode(String countryCode)
	{
		this.mCountryCode = countryCode;
	}

	public void setNetworkSelection(boolean networkSelection)
	{
		this.mNetworkSelection = networkSelection;
	}
	
	public @Override String toString()
	{
		return mCountryCode;
	}
}
