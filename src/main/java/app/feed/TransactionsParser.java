/*
 * Reads a transactions document into the shared in-app purchase transactions model. A transaction
 * element's start only gathers its attributes into a local string. The nested order element builds
 * a PurchaseInfo2 from its attributes. When the transaction element ends, that purchase is added
 * to the model as a verified purchase. currentPurchase carries the object from order start to
 * transaction end and is cleared after every transaction.
 */
package app.feed;

import app.xml.XmlElementParser;

import com.sellalin.trendtracker.iap.AFLIAPConsts;
import com.sellalin.trendtracker.iap.PurchaseInfo2;
import com.sellalin.trendtracker.model.IAPTransactionsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

public class TransactionsParser extends XmlElementParser 
{
	private IAPTransactionsModel transactionsModel = null;

	/**
	 * Purchase built by the latest order element, waiting for its enclosing transaction to end.
	 */
	private PurchaseInfo2 currentPurchase = null;
	
	/**
	 * Transactions Parser Constructor
	 */
	public TransactionsParser() 
	{
		super("transactions");
		
		// Model
		TrendTrackerModel model = TrendTrackerModel.getModel();
		this.transactionsModel = model.getIAPTransactionsModel();

		// Initialise Parsers
		XmlElementParser element = createTransactionParser();
		this.addChild(element);
	}

	/**
	 * Creates Transaction Parser
	 * @return Transaction Parser
	 */
	public XmlElementParser createTransactionParser()
	{
		XmlElementParser parser = new XmlElementParser("transaction")
		{
			@Override
			public void onEndElement() 
			{
				// A transaction without an order child leaves this null, so nothing is added for
				// it.
				if ( currentPurchase != null )
				{
					transactionsModel.addVerifiedPurchase(currentPurchase);
				}
				// Cleared in both cases, so one transaction's purchase never carries over into the
				// next.
				currentPurchase = null;
			}			

			@Override
			public void onStartElement()
			{
				String transactionId = this.getStringAttribute("transactionId");
				Integer purchaseState = this.getIntAttribute("status");
				String productId = this.getStringAttribute("productId");
				String notificationId = this.getStringAttribute("message");

				String logMsg = "TransactionID: "+transactionId+", Status: "+purchaseState+", ProductID: "+productId+", Message: "+notificationId;
			}

		};
		
		XmlElementParser orderParser = new XmlElementParser("order") {
			@Override
			public void onStartElement()
			{
				Integer purchaseState = this.getIntAttribute("purchaseState");
				// intValue is called on the attribute, so purchaseState must be present and
				// numeric before it is mapped to the enum.
				AFLIAPConsts.PurchaseState state = AFLIAPConsts.PurchaseState.valueOf(purchaseState.intValue());
				String productId = this.getStringAttribute("productId");
				Long purchaseTime = this.getLongAttribute("purchaseTime");
				String orderId = this.getStringAttribute("orderId");
				String notificationId = this.getStringAttribute("notificationId");

				String logMsg = "PurchaseState: "+purchaseState+", ProductID: "+productId+", PurchaseTime: "+purchaseTime+", OrderID: "+orderId+", NotificationID: "+notificationId;
				
				// The last constructor argument is always null here.
				currentPurchase = new PurchaseInfo2(state, notificationId, productId, orderId, purchaseTime, null);
			}
		};
		// Order handlers are registered only under transaction, so order elements elsewhere create
		// no purchase.
		parser.addChild(orderParser);
		
		return parser;
	}	
}
