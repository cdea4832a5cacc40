/*
 * Parses seasons > season > name into the global seasons model. Each season is built from its
 * attributes and its name text, and is added when the element closes.
 */
package app.feed;

import app.xml.XmlElementParser;
import com.sellalin.trendtracker.model.SeasonModel;
import com.sellalin.trendtracker.model.SeasonsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

public class SeasonsParser extends XmlElementParser {
	
	private SeasonsModel seasonsModel = null;
	
	private SeasonModel seasonModel = null; // Temporary object

	public SeasonsParser() {
		super("seasons");
		seasonsModel = TrendTrackerModel.getModel().getSeasonsModel();
		addChild(seasonHandler());
		
	}
	
	public void onElementBody() {
		
	}
	
	/**
	 * Left empty, so nothing in this parser resets seasonsModel, and whatever it held before the
	 * parse stays.
	 */
	@Override
	public void onStartElement() {
		
	}

	private XmlElementParser seasonHandler() {
		
		XmlElementParser seasonParser = new XmlElementParser("season") {
			
			@Override
			public void onStartElement() {
				seasonModel = new SeasonModel();
				seasonModel.setId(getLongAttribute("id"));
				seasonModel.setGender(getStringAttribute("gender"));
				seasonModel.setStartDate(getDateAttribute("start_date"));
				seasonModel.setEndDate(getDateAttribute("end_date"));
				seasonModel.setVenuesCount(getIntAttribute("event_venues_count"));
			}
			
			@Override
			public void onEndElement() {
				// Add the season now
				if (seasonModel!=null) {
					seasonsModel.addSeason(seasonModel);
				}

				// Set to null
				seasonModel = null;
			}
		
		};
		
		seasonParser.addChild(new XmlElementParser("name") {
			
			@Override
			public void onText(String text) {
				// The name text goes to the season opened by the enclosing season element.
				seasonModel.setEventName(text);
			}
		});
		
		return seasonParser;
	}
	
}
