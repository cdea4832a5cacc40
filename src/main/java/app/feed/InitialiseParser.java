/*
 * Reads the start-up document into the shared InitialiseModel. The version element gives upgrade
 * status, latest version, location and release notes. The translations element gives a status and
 * a source. The banners element gives a base path and six groups, each feeding its own banner list
 * in the model. All six groups use one builder, createBannerParser, bound to the target list.
 * currentBanner carries each banner from its start, through its description text, to its end.
 */
package app.feed;

import app.xml.XmlElementParser;

import com.sellalin.trendtracker.model.BannerModel;
import com.sellalin.trendtracker.model.InitialiseModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.util.ArrayList;

public class InitialiseParser extends XmlElementParser 
{
	// Models
	private InitialiseModel initialiseModel = null;
	/**
	 * One field serves all six banner groups; this works because each banner ends before the next
	 * one starts.
	 */
	private BannerModel currentBanner = null;
		
	/**
	 * Initialise Parser Constructor
	 */
	public InitialiseParser() 
	{
		super("data");
		
		// Model
		TrendTrackerModel model = TrendTrackerModel.getModel();
		this.initialiseModel = model.getInitialiseModel();

		this.addChild(createVersionParser());
		this.addChild(createTranslationsParser());
		this.addChild(createBannersParser());
	}

	/**
	 * Creates Banners Parser
	 * @return Banners Parser
	 */
	private XmlElementParser createBannersParser()
	{
		XmlElementParser bannersParser = new XmlElementParser("banners") {

			@Override
			public void onStartElement()
			{
				// Stored before any banner child is read, because each banner's filename is
				// prefixed with this path when the banner starts.
				initialiseModel.setBannersBasePath(this.getStringAttribute("path"));
			}
		};
		
		// Each group element gets its own banner handler, bound to the matching list in the model.
		bannersParser.addChild(createDesignersBannersParser());
		bannersParser.addChild(createNewsBannersParser());
		bannersParser.addChild(createTrendsBannersParser());
		bannersParser.addChild(createHomeBannersParser());
		bannersParser.addChild(createFavouritesBannersParser());
		bannersParser.addChild(createSplashBannersParser());
		
		return bannersParser;
	}

	/**
	 * Creates Designers Banners Parser
	 * @return Designers Banners Parser
	 */
	private XmlElementParser createDesignersBannersParser()
	{
		XmlElementParser bannerParser = new XmlElementParser("designers");
		
		// The model's own list is passed in, so parsed banners are appended straight into it.
		bannerParser.addChild(createBannerParser(initialiseModel.getDesignersBanners()));
		
		return bannerParser;
	}

	/**
	 * Creates Favourites Banners Parser
	 * @return Favourites Banners Parser
	 */
	private XmlElementParser createFavouritesBannersParser()
	{
		// The handler matches the element name "favorites" exactly, while the model getter uses a
		// different spelling.
		XmlElementParser bannerParser = new XmlElementParser("favorites");
		
		bannerParser.addChild(createBannerParser(initialiseModel.getFavouritesBanners()));
		
		return bannerParser;
	}

	/**
	 * Creates Home Banners Parser
	 * @return Home Banners Parser
	 */
	private XmlElementParser createHomeBannersParser()
	{
		XmlElementParser bannerParser = new XmlElementParser("home");
		
		bannerParser.addChild(createBannerParser(initialiseModel.getHomeBanners()));
		
		return bannerParser;
	}

	/**
	 * Creates News Banners Parser
	 * @return News Banners Parser
	 */
	private XmlElementParser createNewsBannersParser()
	{
		XmlElementParser bannerParser = new XmlElementParser("news");
		
		bannerParser.addChild(createBannerParser(initialiseModel.getNewsBanners()));
		
		return bannerParser;
	}	

	/**
	 * Creates Splash Banners Parser
	 * @return Splash Banners Parser
	 */
	private XmlElementParser createSplashBannersParser()
	{
		XmlElementParser bannerParser = new XmlElementParser("splash");
		
		bannerParser.addChild(createBannerParser(initialiseModel.getSplashBanners()));
		
		return bannerParser;
	}	

	/**
	 * Creates Translations Parser
	 * @return Translations Parser
	 */
	private XmlElementParser createTranslationsParser()
	{
		XmlElementParser parser = new XmlElementParser("translations") 
		{
			@Override
			public void onStartElement()
			{
				// The status is read as an integer attribute and the source as a string.
				initialiseModel.setTranslationsStatus(this.getIntAttribute("status"));
				initialiseModel.setTranslationsSource(this.getStringAttribute("source"));
			}
		};
		
		return parser;
	}


	/**
	 * Creates Trends Banners Parser
	 * @return Trends Banners Parser
	 */
	private XmlElementParser createTrendsBannersParser()
	{
		XmlElementParser bannerParser = new XmlElementParser("trends");
		
		bannerParser.addChild(createBannerParser(initialiseModel.getTrendsBanners()));
		
		return bannerParser;
	}	
	/**
	 * Creates Version Parser
	 * @return Version Parser
	 */
	private XmlElementParser createVersionParser()
	{
		XmlElementParser parser = new XmlElementParser("version") 
		{
			@Override
			public void onStartElement()
			{
				initialiseModel.setUpgradeStatus(this.getIntAttribute("upgrade_status"));
				initialiseModel.setUpgradeVersion(this.getStringAttribute("latest"));
			}
		};
		
		XmlElementParser childParser = new XmlElementParser("location") {
			
			@Override
			public void onText(String text)
			{
				// The text content of location becomes the upgrade location.
				initialiseModel.setUpgradeLocation(text);
			}
		};
		parser.addChild(childParser);

		// The variable is reused once the location handler is registered, so both children sit
		// under version.
		childParser = new XmlElementParser("release_notes") {
			@Override
			public void onText(String text)
			{
				initialiseModel.setReleaseNotes(text);
			}
											
		};
		parser.addChild(childParser);
	
		return parser;
	}

	/**
	 * Returns a fresh banner handler per group; the banners parameter is final so the anonymous
	 * class can capture it.
	 */
	private XmlElementParser createBannerParser(final ArrayList<BannerModel> banners) 
	{
		XmlElementParser parser = new XmlElementParser("banner"){
			
			@Override
			public void onEndElement() 
			{
				// A banner with no start state adds nothing, and the field is cleared so the next
				// banner starts empty.
				if ( currentBanner != null )
				{
					banners.add(currentBanner);
				}
				
				currentBanner = null;
			}			

			@Override
			public void onStartElement()
			{
				currentBanner = new BannerModel();
				// No separator is added: path "img/" with filename "a.png" gives "img/a.png", so
				// the path must already end with one.
				currentBanner.setBannerFilename(initialiseModel.getBannersBasePath()+this.getStringAttribute("filename"));
				currentBanner.setBannerUrl(this.getStringAttribute("url"));
				currentBanner.setBannerCreatedDate(this.getDateAttribute("created"));
				currentBanner.setResolution(this.getStringAttribute("resolution"));
			}

		};
		XmlElementParser textParser = new XmlElementParser("description"){
			
			@Override
			public void onText(String text) 
			{
				// A description must appear inside a banner, since currentBanner is only set
				// between a banner's start and end.
				currentBanner.setBannerDescription(text);
			}									
		};
		parser.addChild(textParser);
		
		return parser;
	}
	
}
