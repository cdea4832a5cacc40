/*
 * Reads a data/countries/country document into the shared countries list model. The countries
 * element stores its "all" count. Each country element builds a CountryListModel from its id and
 * name when it starts, and adds it to the model when it ends. The currentCountry field carries the
 * half-built item between those two callbacks.
 */
package app.feed;

import app.xml.XmlElementParser;

import com.sellalin.trendtracker.model.CountriesListModel;
import com.sellalin.trendtracker.model.CountryListModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

public class CountriesParser extends XmlElementParser 
{
	// Models
	private CountriesListModel countriesModel = null;
	/**
	 * Country under construction between a country element's start and end callbacks, and null
	 * outside one.
	 */
	private CountryListModel currentCountry = null;
	
	/**
	 * Countries Parser Constructor
	 */
	public CountriesParser() 
	{
		super("data");
		
		// Model
		TrendTrackerModel model = TrendTrackerModel.getModel();
		// Results go straight into the shared model returned by TrendTrackerModel, not into a
		// store owned by this parser.
		this.countriesModel = model.getCountriesModel();

		// Initialise Parsers
		XmlElementParser countriesParser = new XmlElementParser("countries")
		{
			@Override
			public void onStartElement()
			{
				countriesModel.setAllCountries(this.getIntAttribute("all"));
			}
		};
		// The nesting matches the document: country handlers sit under countries, which sits under
		// the root data element.
		countriesParser.addChild(createCountryParser());
		
		this.addChild(countriesParser);
	}

	/**
	 * Creates Country Parser
	 * @return Country Parser
	 */
	XmlElementParser createCountryParser()
	{
		XmlElementParser parser = new XmlElementParser("country")
		{
			@Override
			public void onEndElement() 
			{
				// Adds the item built at element start, then clears the field so the next country
				// starts fresh.
				countriesModel.addCountry(currentCountry);
				currentCountry = null;
			}			

			@Override
			public void onStartElement()
			{
				currentCountry = new CountryListModel();
				currentCountry.setCountryId(this.getLongAttribute("id"));
				currentCountry.setCountryName(this.getStringAttribute("name"));
			}
		};
		
		return parser;
	}	
}
