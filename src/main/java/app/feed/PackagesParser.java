/*
 * Parses a packages feed into the packages model held by the global model. The tree is packages >
 * package_type > package > prices > price, and each price has name, description, nr_licences,
 * currency, cost and android_product_id text children. Each level builds its object in
 * onStartElement and adds it to its parent in onEndElement, using the three temporary fields. A
 * price must therefore be nested in a package, and a package in a package type.
 */
package app.feed;

import app.xml.XmlElementParser;
import com.sellalin.trendtracker.model.PackageModel;
import com.sellalin.trendtracker.model.PackageTypeModel;
import com.sellalin.trendtracker.model.PackagesModel;
import com.sellalin.trendtracker.model.PriceModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

public class PackagesParser extends XmlElementParser {
	
	private PackagesModel packagesModel = null;
	private PackageTypeModel	packageTypeModel = null;
	private PackageModel packageModel = null;
	private PriceModel priceModel = null;
	
	public PackagesParser() {
		super("packages");
		// Filled in place; nothing in this parser resets it, so package types from an earlier
		// parse remain.
		packagesModel = TrendTrackerModel.getModel().getPackagesModel();
		addChild(packageTypeHandler());
	}
	
 private XmlElementParser  packageTypeHandler() {
	 
	 XmlElementParser packageTypeParser = new XmlElementParser("package_type") {

			@Override
			public void onStartElement() {
				packageTypeModel = new PackageTypeModel();
				packageTypeModel.setPackageType(getStringAttribute("name"));
			}

			@Override
			public void onEndElement() {
				
				if(packageTypeModel!=null){
					packagesModel.addPackageType(packageTypeModel);
				}
				
			}
		};
	
		
		packageTypeParser.addChild(packageHandler());
		
		return packageTypeParser;
	}
	

 private XmlElementParser packageHandler() {
	 
	 XmlElementParser packageTypeParser = new XmlElementParser("package") {
		 
		 	@Override
			public void onStartElement() {
		 		packageModel = new PackageModel();
		 		packageModel.setId(getLongAttribute("id"));
		 	    packageModel.setPackageGender(getStringAttribute("gender"));
		 		packageModel.setPurcahsed(getIntAttribute("purchased"));
		 		packageModel.setPackageIcon(getStringAttribute("icon"));
		 		packageModel.setPackageVersion(getStringAttribute("version"));
			}
		 
		 @Override
			public void onEndElement() {
		        if(packageModel!=null) {
				packageTypeModel.addPackageModel(packageModel);
		        }
		        
				packageModel = null;
			 }
	};	
		
		packageTypeParser.addChild(pricesHandler());
		
		return packageTypeParser;
	}
 
 private XmlElementParser pricesHandler() {
	 XmlElementParser pricesParser = new XmlElementParser("prices");
		pricesParser.addChild(priceHandler());
	 return pricesParser;
 }
 
 private XmlElementParser priceHandler() {
	 XmlElementParser priceParser = new XmlElementParser("price") {
		 
		 
		 

		 @Override 
			public void onStartElement() {
		 priceModel= new PriceModel();
		 priceModel.setId(getLongAttribute("id"));
			}
		 
		@Override
		 public void onEndElement() {
		    	// The duplicate check runs when the price closes, because the product id arrives
		    	// from the android_product_id child after the price has opened. A price whose id
		    	// matches an existing one, ignoring case, is dropped: with "Gold" already listed,
		    	// a later "gold" is not added.
		    	if(priceModel!=null) {
			    	
		    		// Skip a price whose product id is already listed for this package
		    		if(packageModel.getPriceModels().size()>0){
		    			
                        boolean exists=false;
		    			for(PriceModel price:packageModel.getPriceModels()){
		    				if((price!=null)&&(price.getProductID()!=null)&&price.getProductID().equalsIgnoreCase(priceModel.getProductID())) {
		    				  exists = true;
		    				}
		    			}
		    			
		    			if(exists==false) {
		    				packageModel.addPriceModel(priceModel);
		    			}
		    		}
		    		else {
		    			packageModel.addPriceModel(priceModel);
		    		}
		    		
		    		
		    	}
		    	priceModel=null;
			}
	};
		 priceParser.addChild(new XmlElementParser("name") {
				
				@Override
				public void onText(String text) {
					// Each text child writes into the price opened by the enclosing price element.
					priceModel.setProductName(text);
				}
			});
			
			priceParser.addChild(new XmlElementParser("description") {
				
				@Override
				public void onText(String text) {
					priceModel.setDescription(text);
				}
			});		
			
			priceParser.addChild(new XmlElementParser("nr_licences") {
				
				@Override
				public void onText(String text) {
					// Integer.valueOf throws NumberFormatException for text that is not a plain
					// whole number, such as "12.5" or " 12".
					priceModel.setNumberOfLicenses(Integer.valueOf(text));
				}
			});	
			
			priceParser.addChild(new XmlElementParser("currency") {
				
				@Override
				public void onText(String text) {
					priceModel.setCurrencyString(text);
				}
			});	
			
			priceParser.addChild(new XmlElementParser("cost") {
				
				@Override
				public void onText(String text) {
				    // As with nr_licences, cost must be plain integer text, or the conversion
				    // throws.
				    priceModel.setCost(Integer.valueOf(text));
				}
			});		
		 
		    priceParser.addChild(new XmlElementParser("android_product_id") {
			
			@Override
			public void onText(String text) {
					priceModel.setProductID(text);
			}
		});	
	 
	 return priceParser;
 }
}
