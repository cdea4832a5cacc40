/*
 * Root of the NAS data: partner and platform ids, a last-update value, the user's country code and
 * the list of countries. Lookups run from the user's country code to a country, then a network,
 * then a number. Each step has a fallback: a missing or blank user code becomes "ZZ", an unknown
 * country becomes the country coded "ZZ", and an unknown network becomes that country's default
 * network. Null is returned when a level has nothing to offer.
 */
package com.sellalin.nas.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.List;

public class NasModel extends DocumentObject {

    public static final String TAG = "NasModel";

    private static final long serialVersionUID = -8967142499324780204L;
	
	private Long mPartnerId = null;
	private Long mPlatformId = null;
	private List<NasCountryModel> mNasCountries = null;
	/**
	 * Stored as given; no unit is fixed here.
	 */
	private long mLastUpdated = 0;
	/**
	 * Raw value; getUserCountryCode reads it and substitutes "ZZ" when it is null or blank.
	 */
	private String mUserCountryCode = null;

	public NasModel()
    {
        super(TAG);
        mNasCountries = new ArrayList<NasCountryModel>();
    }

	public void addNasCountry(NasCountryModel nasCountryModel)
	{
		mNasCountries.add(nasCountryModel);
	}
	
	/**
	 * Returns the first country whose code matches, ignoring case; a null or unmatched code goes
	 * to getDefaultCountryModel, which is itself null when there is no "ZZ" entry.
	 */
	public NasCountryModel getCountryModel(String countryCode)
	{
		if (countryCode != null)
		{
			for (NasCountryModel nasCountryModel : mNasCountries)
			{
				if (nasCountryModel.getCountryCode().equalsIgnoreCase(countryCode) == true)
				{
					return nasCountryModel;
				}
			}
		}

		return getDefaultCountryModel();
	}

	/**
	 * Unlike the network default, there is no first-item fallback, so the result is null when no
	 * country is coded "ZZ".
	 */
	public NasCountryModel getDefaultCountryModel()
    {
        final String DEFAULT_COUNTRY_CODE = "ZZ";

        for (NasCountryModel nasCountryModel : mNasCountries)
        {
            if (nasCountryModel.getCountryCode().equalsIgnoreCase(DEFAULT_COUNTRY_CODE) == true)
            {
                return nasCountryModel;
            }
        }

        return null;
    }

	public long getLastUpdated()
	{
		return mLastUpdated;
	}

	public List<NasCountryModel> getNasCountries()
	{
		return mNasCountries;
	}
	
	/**
	 * Returns a network of the user's country; the result is null when that country cannot be
	 * found or has no networks.
	 */
	public NasNetworkModel getNasNetworkModel(String networkName)
	{
		NasCountryModel nasCountryModel = getCountryModel(getUserCountryCode());

		if (nasCountryModel != null)
		{
			if (nasCountryModel.hasNasNetworks() == true)
            {
				return nasCountryModel.getNasNetworkModel(networkName);
			}
		}

		return null;
	}

	/**
	 * Example: user code "gb" with countries [GB, ZZ] finds GB, then the named or default network.
	 * If that network has numbers, the number with a matching code is returned; otherwise the
	 * country's first network is tried. No fallback exists at the number level, so an unknown
	 * number code gives null.
	 */
	public NasNumberModel getNasNumberModel(String networkName, String numberName)
	{
		NasCountryModel nasCountryModel = getCountryModel(getUserCountryCode());

		if (nasCountryModel != null)
		{
			if (nasCountryModel.hasNasNetworks() == true)
            {
				NasNetworkModel nasNetworkModel = nasCountryModel.getNasNetworkModel(networkName);

				if (nasNetworkModel != null && nasNetworkModel.hasNasNumbers() == true)
                {
					return nasNetworkModel.getNumberByName(numberName);
				}
				else
				{
					// fall back to the first network of the country
					nasNetworkModel = nasCountryModel.getNasNetworks().get(0);

					if (nasNetworkModel != null)
					{
						if (nasNetworkModel.hasNasNumbers() == true)
						{
							return nasNetworkModel.getNumberByName(numberName);
						}
					}
				}
			}
		}

		return null;
	}
	
	public Long getPartnerId()
	{
		return mPartnerId;
	}
	
	public Long getPlatformId()
	{
		return mPlatformId;
	}

	public String getUserCountryCode()
	{
		// A blank code such as "  " also yields "ZZ", because hasUserCountryCode trims it first.
		if (hasUserCountryCode() == true)
        {
			return mUserCountryCode;
		}
		else
		{
			return "ZZ";
		}
	}

	public NasCountryModel getUserCountryModel()
	{
		return getCountryModel(getUserCountryCode());
	}

	public boolean hasNasCountries()
	{
		return mNasCountries != null && mNasCountries.size() > 0;
	}

	public boolean hasUserCountryCode()
	{
		return mUserCountryCode != null && mUserCountryCode.trim().length() > 0;
	}

	/**
	 * Clears the ids and countries after the base reset; the last-update value and the user
	 * country code keep their values.
	 */
	public @Override void reset()
	{
		super.reset();
		mPartnerId = null;
		mPlatformId = null;
		mNasCountries = new ArrayList<NasCountryModel>();
	}
	public void setLastUpdated(long lastUpdated)
	{
		this.mLastUpdated = lastUpdated;
	}
	public void setPartnerId(Long partnerId)
	{
		this.mPartnerId = partnerId;
	}
	public void setPlatformId(Long platformId)
	{
		this.mPlatformId = platformId;
	}
	public void setUserCountryCode(String userCountryCode)
	{
		this.mUserCountryCode = userCountryCode;
	}
}
