/*
 * Reads a data/categories/category document into the shared categories model. The categories
 * element stores its "all" count. Each category element builds a CategoryModel from its id and
 * name when it starts, and adds it to the model when it ends. The currentCategory field carries
 * the half-built item between those two callbacks.
 */
package app.feed;

import app.xml.XmlElementParser;

import com.sellalin.trendtracker.model.CategoriesModel;
import com.sellalin.trendtracker.model.CategoryModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

public class CategoriesParser extends XmlElementParser 
{
	// Models
	private CategoriesModel categoriesModel = null;
	/**
	 * Category under construction between a category element's start and end callbacks, and null
	 * outside one.
	 */
	private CategoryModel currentCategory = null;
	
	/**
	 * Categories Parser Constructor
	 */
	public CategoriesParser() 
	{
		super("data");
		
		// Model
		TrendTrackerModel model = TrendTrackerModel.getModel();
		// Results go straight into the shared model returned by TrendTrackerModel, not into a
		// store owned by this parser.
		this.categoriesModel = model.getCategoriesModel();

		// Initialise Parsers
		XmlElementParser categoriesParser = new XmlElementParser("categories")
		{
			@Override
			public void onStartElement()
			{
				categoriesModel.setAllCategories(this.getIntAttribute("all"));
			}
		};
		// The nesting matches the document: category handlers sit under categories, which sits
		// under the root data element.
		categoriesParser.addChild(createCategoryParser());
		
		this.addChild(categoriesParser);
	}

	/**
	 * Creates Category Parser
	 * @return Category Parser
	 */
	XmlElementParser createCategoryParser()
	{
		XmlElementParser parser = new XmlElementParser("category")
		{
			@Override
			public void onEndElement() 
			{
				// Adds the item built at element start, then clears the field so the next category
				// starts fresh.
				categoriesModel.addCategory(currentCategory);
				currentCategory = null;
			}			

			@Override
			public void onStartElement()
			{
				currentCategory = new CategoryModel();
				currentCategory.setCategoryId(this.getLongAttribute("id"));
				currentCategory.setCategoryName(this.getStringAttribute("name"));
			}
		};
		
		return parser;
	}	
}
