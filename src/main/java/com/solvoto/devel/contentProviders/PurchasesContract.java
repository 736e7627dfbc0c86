package com.solvoto.devel.contentProviders;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Shared names for the purchases provider. AUTHORITY must match the provider's manifest
 * declaration and the URIs registered in PurchasesContentProvider.
 */
public class PurchasesContract {
	
	public static final String AUTHORITY = "com.solvoto.site_123.provider.Purchases";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY);

	/**
	 * Non-instantiable holder for the table URI, MIME types and column names. _ID comes from
	 * BaseColumns.
	 */
	public static final class Purchases implements BaseColumns {
		private Purchases() {
		}

		/* the content URI for this provider */
		public static final Uri CONTENT_URI = 
				Uri.withAppendedPath(BASE_CONTENT_URI, "purchases");

		/* the Mime types supported by this provider */
		public static final String CONTENT_TYPE = 
				"vnd.android.cursor.dir/vnd.com.retrieve.purchases";
		/**
		 * The "dir" type is returned for the table URI and the "item" type for a single row.
		 */
		public static final String CONTENT_ITEM_TYPE = 
				"vnd.android.cursor.item/vnd.com.retrieve.purchase";

		/* a default sort order */
		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";

		// Columns
		/** Column name for item type. */
		public static final String COLUMN_NAME_ITEM_TYPE = "item_type";

		/** Column name for order ID. */
		public static final String COLUMN_NAME_ORDER_ID = "order_id";

		/** Column name for package. */
		public static final String COLUMN_NAME_PACKAGE_NAME = "package_name";

		/** Column name for sku. */
		public static final String COLUMN_NAME_SKU = "sku";
		
		/** Column name for purchase time. */
		public static final String COLUMN_NAME_PURCHASE_TIME = "purchase_time";
		
		/** Column name for purchase state. */
		public static final String COLUMN_NAME_PURCHASE_STATE = "purchase_state";
		
		/** Column name for developer payload. */
		public static final String COLUMN_NAME_DEVELOPER_PAYLOAD = "developer_payload";
		
		/** Column name for token. */
		public static final String COLUMN_NAME_TOKEN = "token";

		/** Column name for original JSON. */
		public static final String COLUMN_NAME_ORIGINAL_JSON = "originial_json";

		/** Column name for signature. */
		public static final String COLUMN_NAME_SIGNATURE = "signature";

		/**
		 * Cursors queried with this projection return columns in this order, starting with _ID.
		 */
		public static final String[] PROJECTION_ALL = { _ID,
			COLUMN_NAME_ITEM_TYPE, COLUMN_NAME_ORDER_ID, COLUMN_NAME_PACKAGE_NAME, 
			COLUMN_NAME_SKU, COLUMN_NAME_PURCHASE_TIME, COLUMN_NAME_PURCHASE_STATE, 
			COLUMN_NAME_DEVELOPER_PAYLOAD, COLUMN_NAME_TOKEN, COLUMN_NAME_ORIGINAL_JSON, 
			COLUMN_NAME_SIGNATURE
		};
		
	}
}
