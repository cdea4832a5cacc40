/*
 * Parses a purchases feed, data > packages > package, into the global purchases model. Opening the
 * packages element resets the model before any purchase of this document is added. Each package
 * element builds a purchase from its id and status attributes and its text children, then adds it
 * when the element closes.
 */
package app.feed;

import app.xml.XmlElementParser;
import com.sellalin.trendtracker.model.PurchaseModel;
import com.sellalin.trendtracker.model.PurchasesModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

public class PurchasesParser extends XmlElementParser {
	
	private PurchasesModel purchasesModel = null;
	
	/**
	 * Lives from a package element's start to its end, and the text handlers write into it.
	 */
	private PurchaseModel purchaseModel = null; // Temporary object

	public PurchasesParser() {
		super("data");
		purchasesModel = TrendTrackerModel.getModel().getPurchasesModel();
		addChild(packagesHandler());
	}

    
	private XmlElementParser purchaseHandler() {
		
		XmlElementParser purchaseParser = new XmlElementParser("package") {
			
			@Override
			public void onStartElement() {
				purchaseModel = new PurchaseModel();
				purchaseModel.setPackageID(getLongAttribute("id"));
				String statusStr = getStringAttribute("status");
				purchaseModel.setStatus(statusStr);
			}
			
			@Override
			public void onEndElement() {
				// Add the purchase now
				if(purchaseModel!=null) {
					purchasesModel.addPurchase(purchaseModel);
				}
				
				// Set to null
				purchaseModel = null;
			}
		};
		
		
		purchaseParser.addChild(new XmlElementParser("description") {
			
			@Override
			public void onText(String text) {
				purchaseModel.setDescription(text);
			}
		});
		
		purchaseParser.addChild(new XmlElementParser("name") {
			
			@Override
			public void onText(String text) {
				purchaseModel.setPackageName(text);
			}
		});
		
		purchaseParser.addChild(new XmlElementParser("purchase_date") {
			
			@Override
			public void onText(String text) {
				// All three date children go through the same inherited parseDate conversion.
				purchaseModel.setPurchaseDate(parseDate(text));
			}
		});
		
		purchaseParser.addChild(new XmlElementParser("start_date") {
			
			@Override
			public void onText(String text) {
				purchaseModel.setStartDate(parseDate(text));
			}
		});
		
		purchaseParser.addChild(new XmlElementParser("expires") {
			
			@Override
			public void onText(String text) {
				purchaseModel.setExpireDate(parseDate(text));
			}
		});
		
		return purchaseParser;
	}
	
	private XmlElementParser packagesHandler() {
		
		XmlElementParser packagesParser = new XmlElementParser("packages") {
			
			@Override
			public void onStartElement() {
				// Runs before any package of this document is added.
				purchasesModel.reset();
			}
			
		};
		
		packagesParser.addChild(purchaseHandler());

		
		return packagesParser;
	}
	
	
}
