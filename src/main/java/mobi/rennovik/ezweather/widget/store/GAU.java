/*
 * Static entry points that take an activity or context together with event, transaction or item
 * fields, plus nested classes of the category, action and label strings used as those fields. The
 * nested classes hold only compile-time string constants, which is why inner classes may declare
 * them as static members.
 */
package mobi.rennovik.ezweather.widget.store;

import android.app.Activity;
import android.content.Context;

public class GAU {
	
	public static void activityStart(Activity activity){
		
	}
	
	public static void activityStop(Activity activity){
		
	}
	
	private static void trackEvent(Activity activity, String category,
			String action, String label, Long value) {
		
	}
	
	private static void trackTransaction(Activity activity, 
			String transactionId, String affiliation, double revenue,
			double tax, double shipping, String currencyCode) {
	}
	
	private static void trackItem(Activity activity, 
			String transactionId, String name, String sku, String category,
			double price, long quantity, String currencyCode) {
	}
	
	public static void test(Activity activity, String category,
			String action, String label, Long value) {
	}
	
	public static void enableAdvertisingIdCollection(Activity activity, boolean is){
	}
	
	/**
	 * value is a boxed Long, so a caller may pass null where no number applies.
	 */
	public static void sendEvent(Context context, String category, String action, String label, Long value) {
		
	}
	
	public static void sendTransaction(Context context, 
			String transactionId, String affiliation, double revenue,
			double tax, double shipping, String currencyCode) {
		
	}
	
	public static void sendItem(Context context, 
			String transactionId, String name, String sku, String category,
			double price, long quantity, String currencyCode) {
		
	}
	
	public static void activityCreate(Activity activity) {
	}
	
	/**
	 * Values repeat across groups: Entrance.Action.BROWSE, Customer.Action.BROWSE and
	 * Customer.BrowseLabel.BROWSE are all "Browse", so only the category string sent alongside
	 * tells them apart.
	 */
	public class Category{
		public class Entrance{
			public static final String CATEGORY = "Category_Entrance";
			public class Action{
				public static final String BUY_ITEM = "Buy_Item";
				public static final String SUBSCRIPTION = "Subscription";
				public static final String BROWSE = "Browse";
			}
		}
		
		public class Store{
			public static final String CATEGORY = "Category_Store";
			public class Action{
			}
		}
		
		public class Customer{
			public static final String CATEGORY = "Category_Customer";
			public class Action{
				public static final String BROWSE = "Browse";
				public static final String CONVERSIONS = "Conversions";
			}
			
			public class BrowseLabel{
				public static final String BROWSE = "Browse";
				public static final String SUBSCRIPTION = "Subscription";
				public static final String DOWNLOAD = "Download";
				public static final String APPLY = "Apply";
				public static final String BUY = "Buy";
			}
		}
		
		public class Promotion{
			public static final String CATEGORY = "Category_Promotion";
			public class Action{
				/**
				 * Lowercase, unlike the other action values, so anything matching on exact strings
				 * must use this spelling.
				 */
				public static final String INVITATION = "invitation";
			}
		}
		
		/**
		 * Each of these three values equals its own constant name.
		 */
		public static final String STORE_ENTER_SOURCE = "STORE_ENTER_SOURCE";
		public static final String STORE_ITEM_CLICK = "STORE_ITEM_CLICK";
		public static final String STORE_ITEM_CLICK_DETAIL = "STORE_ITEM_CLICK_DETAIL";
	}
}
