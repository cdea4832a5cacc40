/*
 * Builds a callback tree that turns a designers XML feed into the supplied search model. The root
 * element resets the model and records its gallery URL, and nested handlers follow designers >
 * designer > seasons > season > event and image_sizes > size. Each designer and season object is
 * built in onStartElement, filled by its children and handed to its parent in onEndElement. The
 * handlers share the two temporary fields, so they depend on that nesting.
 */
package app.feed;

import app.xml.XmlElementParser;
import com.sellalin.trendtracker.model.DesignerModel;
import com.sellalin.trendtracker.model.SearchEventModel;
import com.sellalin.trendtracker.model.SearchModel;
import com.sellalin.trendtracker.model.SearchSeasonModel;

public class DesignersParser extends XmlElementParser {
	
	private SearchModel searchModel = null;
	
	/**
	 * Set when a designer element opens and cleared when it closes; the season handler reads it,
	 * so a season must sit inside a designer.
	 */
	private DesignerModel designerModel = null; // Temporary object
	
	/**
	 * Holds the season opened most recently; events attach to it, and it is not cleared after its
	 * season closes.
	 */
	private SearchSeasonModel searchSeasonModel = null; // Temporary object

	public DesignersParser(SearchModel searchModel) {
		super("designers");
		this.searchModel = searchModel;
		imageSizesHandler();
		
		designersHandler();

		
	}
	
	@Override
	public void onStartElement() {
		searchModel.reset();
		
		String str = getStringAttribute("gallery_url");
		searchModel.setGalleryUrl(str);
	}

	private void designersHandler() {
		
		XmlElementParser designerParser = new XmlElementParser("designer") {
			
			@Override
			public void onStartElement() {
				designerModel = new DesignerModel();
				designerModel.setId(getLongAttribute("id"));
				designerModel.setDesignerName(getStringAttribute("name"));
			}
			
			@Override
			public void onEndElement() {
				
				searchModel.addDocument(designerModel);
				designerModel = null;
			}
		};
		addChild(designerParser);
		
		
		XmlElementParser searchSeasonsParser = new XmlElementParser("seasons");
		designerParser.addChild(searchSeasonsParser);
		
		XmlElementParser searchSeasonParser = new XmlElementParser("season") {
			
			@Override
			public void onStartElement() {
				searchSeasonModel = new SearchSeasonModel();
				
				long lseasonId = getLongAttribute("id");
				searchSeasonModel.setSeasonId(lseasonId);
				
				// Only the first season sets the designer's season id: with seasons 12 then 15,
				// the id goes from 0 to 12, and the check then fails for 15.
				if (designerModel.getSeasonId()==0)
				{
					designerModel.setSeasonId(getLongAttribute("id"));
				}
			}
						
			@Override
			public void onEndElement() {
				designerModel.addSearchSeason(searchSeasonModel);
			}
		};
		searchSeasonsParser.addChild(searchSeasonParser);
		
		XmlElementParser eventParser = new XmlElementParser("event") {
			
			@Override
			public void onStartElement() {
				SearchEventModel searchEventModel = new SearchEventModel();
				
				long lEventId =getLongAttribute("id");
				searchEventModel.setEventId(lEventId);

				String str = getStringAttribute("hasV");
				// hasV and hasI count only when they are exactly "1"; a missing attribute or any
				// other value leaves the model's default.
				if (str != null) {
					if (str.equals("1")) {
						searchEventModel.setHasVideo(true);
					}
				}
				
				str = getStringAttribute("hasI");
				if (str != null)  {
					if (str.equals("1")) {
						searchEventModel.setHasImages(true);
					}
				}
				
				String icon = getStringAttribute("icon");
				searchEventModel.setIcon(icon);
				
				String extension = getStringAttribute("extension");
				searchEventModel.setExtension(extension);
								
				// The event goes to the season whose start ran last.
				searchSeasonModel.setSearchEvent(searchEventModel);
			}
		
		};
		searchSeasonParser.addChild(eventParser);
	}
	
	/*
	 * sizes add
	 */
	private void imageSizesHandler() {

		XmlElementParser sizeParser = new XmlElementParser("image_sizes");

		sizeParser.addChild(new XmlElementParser("size") {

			@Override
			public void onStartElement() {

				// addSizesValues takes the suffix first, then the size name it belongs to.
				String sizeName = getStringAttribute("name");
				String sizeSufix = getStringAttribute("sufix");

				searchModel.addSizesValues(sizeSufix, sizeName);

			}

			@Override
			public void onEndElement() {
			}

		});

		addChild(sizeParser);
	}
}
