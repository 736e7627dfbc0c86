/*
 * Reads the book id from the intent and fills the screen from the locally stored for-sale book. It
 * then requests the site's for-sale list and, if that succeeds, reads the stored book again and
 * redraws. The book data manager decides whether the book is owned, which chooses between the
 * owned label and the buy button. Buying goes through in-app billing. A result other than OK only
 * shows a dialog. An OK result builds a purchase request with the order id, receipt and locale
 * details, posts it, and on success broadcasts a purchase-complete event and closes the screen.
 */
package com.solvoto.devel.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.InAppBilling;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3LibraryService;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.communication.library.PostBookPurchaseRequest;
import com.solvoto.devel.communication.site.GetBooksForSaleRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.BookContentSummaryListModel;
import com.solvoto.devel.model.book.BookContentSummaryModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Shows one book of the site's store: icon, title, price or owned state, and description. The
 * stored for-sale list is shown at once and shown again after it has been fetched. A book not owned
 * can be bought through the store's billing; only a paid purchase is posted, which adds the book.
 */
public class StoreDetailsActivity extends AbstractActivity {

    private static final String LOG_TAG = StoreDetailsActivity.class.getName();

    /**
     * Read from the extra that makeIntent writes; it is 0 when the intent carries no such extra.
     */
    private int bookId;

    /**
     * The extra key must match the one onCreate reads back.
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, StoreDetailsActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        bookId = getIntent().getIntExtra("bookId", 0);

        showBackButton();
        setColorsForSite();
        // The store layout must be inflated into the container before showBook runs, because
        // showBook looks up its views by id and would otherwise find null.
        getLayoutInflater().inflate(R.layout.store_details_layout, (ViewGroup) findViewById(R.id.container), true);
        // This first pass uses whatever for-sale data is already stored, so the screen is filled
        // without waiting for the network.
        showBook();

        GetBooksForSaleRequest request = new GetBooksForSaleRequest();
        request.setSiteId(AppUtils.getSiteId());
        request.setSessionId(AppUtils.getSessionId());
        // Only success is handled, so after a failed request the screen keeps what the first
        // showBook displayed. The response is not read here; showBook loads the book again through
        // DatabaseService.
        V3SiteService.getInstance(this).getBooksForSale(request, new V3SiteService.BooksForSaleListener() {
            @Override
            public void onBooksForSaleSuccess(BookContentSummaryListModel response) {
                // The views are touched only on the UI thread, and not at all once the activity is
                // finishing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showBook();
                        }
                    }
                });
            }
        });
    }

    private void showBook() {
        BookContentSummaryModel book = DatabaseService.getBookContentFromForSaleBooks(this, bookId);
        // When the book or its config is missing, it returns without touching any view, and the
        // layout keeps what it already shows.
        if (book == null || book.getBookConfig() == null || book.getBookConfig().getData() == null) {
            return;
        }
        BookConfigModel config = book.getBookConfig().getData();

        setTitle(config.getTitle());
        ((TextView) findViewById(R.id.store_title)).setText(config.getTitle());
        // An empty or null description leaves the view's current text alone, so a second pass
        // never blanks a description that the first pass set.
        if (!TextUtils.isEmpty(config.getDescription())) {
            ((TextView) findViewById(R.id.store_description)).setText(UiUtils.fromHtml(config.getDescription()));
        }

        ImageView image = (ImageView) findViewById(R.id.store_image);
        // Without a rounded icon URL, the bundled book icon is loaded instead.
        if (!TextUtils.isEmpty(config.getRoundedIconUrl())) {
            Picasso.with(this).load(config.getRoundedIconUrl()).into(image);
        } else {
            Picasso.with(this).load(R.mipmap.ic_book_yellow_74dp).into(image);
        }

        // Same order as the store list: owned, then free, then the price.
        TextView priceText = (TextView) findViewById(R.id.store_price);
        // An owned book hides the buy button. The click listener is still set on every pass and
        // captures this pass's config.
        boolean owned = new BookAllModelDataManager(this).verifyBookConfig(bookId);
        findViewById(R.id.store_buy).setVisibility(owned ? View.GONE : View.VISIBLE);
        findViewById(R.id.store_buy).setOnClickListener(v -> buy(config));
        if (owned) {
            priceText.setText(R.string.store_app_owned);
            priceText.setTextColor(ContextCompat.getColor(this, R.color.retrieveGreen));
        } else if (config.getPrice() == 0) {
            priceText.setText(R.string.store_app_free);
        } else {
            priceText.setText(NumberFormat.getCurrencyInstance().format(config.getPrice()));
        }
    }

    private void buy(final BookConfigModel config) {
        // The SKU comes from the book config. The callback receives the billing result code, the
        // order id and the receipt.
        InAppBilling.purchase(this, config.getInAppPurchaseProductSku(), (responseCode, orderId, receipt) -> {
            // Any result other than RESULT_OK shows the unpaid notice and posts nothing, so only
            // paid purchases reach the library service.
            if (responseCode != InAppBilling.RESULT_OK) {
                new MaterialDialog.Builder(this)
                        .content(R.string.store_purchase_unpaid)
                        .positiveText(android.R.string.ok)
                        .show();
                return;
            }
            PostBookPurchaseRequest request = new PostBookPurchaseRequest();
            request.setUserId(AppUtils.getSessionUserId());
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            request.setStoreTransactionId(orderId);
            request.setStoreReceipt(receipt);
            // The transaction date is the device clock, in milliseconds, at the moment the billing
            // callback runs.
            request.setStoreTransactionDate(System.currentTimeMillis());
            // The price comes from the config. The country and currency come from the device's
            // default locale at this moment.
            request.setLocalePrice(config.getPrice());
            request.setLocaleCountryCode(Locale.getDefault().getCountry());
            request.setLocaleCurrencyCode(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
            // The event is posted and the screen closed only when the post succeeds. Subscribers
            // on the default EventBus receive PURCHASE_COMPLETE.
            V3LibraryService.getInstance(this).postBookPurchase(request, () -> {
                EventBus.getDefault().post(EventBusActionType.PURCHASE_COMPLETE);
                finish();
            });
        });
    }
}
