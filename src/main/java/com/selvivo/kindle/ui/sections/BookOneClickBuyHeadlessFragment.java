/*
 * Runs a one-click book purchase from a retained fragment with no view, and shows each outcome in
 * a dialog. initiateBuy stores the book and asks the store service to buy it with a new callback.
 * On success, a dialog appears with an inline link that cancels the order; on failure, an error
 * dialog offers the store page. The cancel link starts an unbuy through the same callback, whose
 * response shows another dialog under the shared tag "purchaseDialog". An optional presenter, held
 * weakly, is told of each outcome, and closing a dialog removes this fragment unless the cancel
 * link flagged that dialog first.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.amazon.security.DataClassification;
import com.selvivo.android.kcp.tos.BookPurchaseCallback;
import com.selvivo.android.kcp.tos.StoreData;
import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.GoodAnalytics;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.ui.TypefaceManager;
import com.selvivo.kindle.ui.widgets.CustomTextAppearanceSpan;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.StoreUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BookOneClickBuyHeadlessFragment extends Fragment {

	private static final Log LOG = new Log("GR.SLF.Book");
    /**
     * Set by initiateBuy and read later by the callback and the error dialog for the title,
     * identifier and format; those paths assume initiateBuy ran first.
     */
    private Book book;
    // Held weakly so this fragment doesn't keep the presenter alive
    private WeakReference buyPreviewPresenter;
	/**
	 * Injected in newInstance rather than in a lifecycle method.
	 */
	@Inject
	StoreService storeService;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Kept across activity re-creation, so the stored book and the purchase callback stay with
    	// a live fragment through configuration changes.
    	setRetainInstance(true);
    }
    
	/**
	 * The display name feeds the dialog messages, and the referrer is passed to both the buy and
	 * the unbuy calls.
	 */
	public static BookOneClickBuyHeadlessFragment newInstance(String bookDisplay, String bookPurchaseReferrer, final StoreData storeData) {
		Bundle bundle = new Bundle();
		bundle.putString("display_name", bookDisplay);
		bundle.putString("book_purchase_referrer", bookPurchaseReferrer);
		bundle.putSerializable("store_data", storeData);
		
		BookOneClickBuyHeadlessFragment bookOneClickBuyHeadlessFragment = new BookOneClickBuyHeadlessFragment();
		bookOneClickBuyHeadlessFragment.setArguments(bundle);
		
		// Injecting here means storeService is set as soon as the factory returns, before any
		// lifecycle callback runs.
		MyApplication.getInstance().getGoodreadsAppComponent().inject(bookOneClickBuyHeadlessFragment);
			
		return bookOneClickBuyHeadlessFragment;
	}
	
	/**
	 * Each outcome checks get() first, so once the presenter is collected the callbacks simply
	 * skip it.
	 */
	public void setBuyPreviewPresenter(BuyPreviewPresenter buyPreviewPresenter) {
		this.buyPreviewPresenter = new WeakReference(buyPreviewPresenter);
	}
	
    public void initiateBuy(final Book book) {
        this.book = book;

        StoreData data = (StoreData) getArguments().getSerializable("store_data");
        // A fresh callback is built for each buy, so its stored buy result belongs to this
        // purchase only.
        storeService.initiateBuyBook(data, getPurchaseHandler(data, book), getArguments().getString("book_purchase_referrer"));
    }
    
    private BookPurchaseCallback getPurchaseHandler(final StoreData storeData, final Book book) {
    	return new BookPurchaseCallback(){
    	// Set by onBuySuccess and passed to the unbuy call when the cancel link is clicked.
    	private StoreService.BuyResult bookBuyResult;
    	// Captures the callback itself, because inside the span below "this" would mean the span;
    	// the unbuy then reports back to this same object.
    	private BookPurchaseCallback purchaseCallback = this;
    	// One-element list holding the book's store identifier, the form every analytics call here
    	// takes.
    	private final List singletonAsin = Collections.singletonList(storeData.asin);
    	// The hosting activity's class name serves as the page name in analytics. It is read when
    	// an event is recorded: this callback is built before the fragment is attached.
    	private String pageName() {
    		return getActivity().getClass().getSimpleName();
    	}
    	
    	// Click order matters: the dialog is flagged to keep this fragment before dismiss is
    	// called, since dismiss otherwise removes the fragment that hosts the pending unbuy
    	// response.
    	ClickableSpan cancelPurchaseSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            	GoodAnalytics.recordBookAction(pageName(), "unbuy", singletonAsin);
            	
            	String referrer = getArguments().getString("book_purchase_referrer");
            	storeService.initiateUnBuyBook(storeData, bookBuyResult, purchaseCallback, referrer);
            	if (buyPreviewPresenter.get() != null) {
            		((BuyPreviewPresenter)buyPreviewPresenter.get()).purchaseCancelled();
            	}
            	((OneClickBuyDialog)getFragmentManager().findFragmentByTag("purchaseDialog")).setDoNotRemoveHeadlessFragment();
                ((DialogFragment)getFragmentManager().findFragmentByTag("purchaseDialog")).dismiss();
            }
            
            // Left empty so the span adds no default link styling; the look comes from the
            // separate link span applied with it.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
    	};
    	
		// Shows the purchasing dialog with no store button, then keeps the buy result in case the
		// cancel link is used.
		public void onBuySuccess(StoreService.BuyResult buyResult) {
	    	final OneClickBuyDialog purchaseDialog = OneClickBuyDialog.newInstance( 
        			ResUtils.getStringByResId(R.string.bf_txt_purchasing_book_dialog_title), 
        			createMessageForPurchaseDialog(cancelPurchaseSpan),
        			false);
            purchaseDialog.show(getFragmentManager(), "purchaseDialog");
            bookBuyResult = buyResult;
            if (buyPreviewPresenter.get() != null) {
        		((BuyPreviewPresenter)buyPreviewPresenter.get()).purchaseComplete();
        	}
		}
		
		// Records the failure, then shows the error dialog, which carries a store button.
		public void onBuyFailure() {
			GoodAnalytics.recordBookFailure(pageName(), null, "buy_failure", singletonAsin);
			onShowBookPurchaseErrorDialog();
			if (buyPreviewPresenter.get() != null) {
        		((BuyPreviewPresenter)buyPreviewPresenter.get()).purchaseFailed();
        	}
		}
		
		public void onUnBuyResponse(boolean isSuccess, Exception exception) {
            LOG.i(DataClassification.NONE, false, "unbuy outcome: " + isSuccess);
            OneClickBuyDialog purchaseDialog;
            // Success shows a plain confirmation; failure picks the temporary-failure text when an
            // exception came back and the permanent one when none did, and adds a store button.
            if (isSuccess) {
                final String displayName = getArguments().getString("display_name"); 
                purchaseDialog = OneClickBuyDialog.newInstance(
                        ResUtils.getStringByResId(R.string.bf_txt_cancel_purchase_success_dialog_title),
                        ResUtils.getStringByResId(R.string.bf_txt_cancel_purchase_success_dialog, displayName), 
                        false);
            } else {    
                CharSequence message = exception != null 
                        ? ResUtils.getStringByResId(R.string.bf_txt_cancel_purchase_failed_temp_dialog)
                        : ResUtils.getStringByResId(R.string.bf_txt_cancel_purchase_failed_perm_dialog);
                        
                // Offer a way to the store page so the user can handle the order there
                purchaseDialog = OneClickBuyDialog.newInstance(
                        ResUtils.getStringByResId(R.string.app_name),
                        message, 
                        book.getASIN(),
                        book.isEBook(),
                        book.getTitle().getDisplay(),
                        true);
                
                // With a null exception this records the text "Exception: null".
                final String error = "Exception: " + exception;
                GoodAnalytics.recordBookFailure(pageName(), error, "unbuy_failure", singletonAsin);
            }

            // This dialog is new with its flag unset, so closing it removes the headless fragment.
            purchaseDialog.show(getFragmentManager(), "purchaseDialog");

            // The presenter is reset whether the unbuy succeeded or failed.
            if (buyPreviewPresenter.get() != null) {
        		((BuyPreviewPresenter)buyPreviewPresenter.get()).reset();
        	}
		}

        public void onUserImpersonatingError() {
            LOG.i(DataClassification.NONE, false, "Impersonating user attempting to purchase book");
        }

        private CharSequence createMessageForPurchaseDialog(final ClickableSpan cancelPurchaseSpan) {
        	// The token in the message gets both its replacement text and two spans, bold link
        	// styling and the cancel click handler, so the tapped words start the unbuy.
        	final Map<String, String> tokenValueMap = new HashMap<String, String>();
        	tokenValueMap.put("<cancel_book_order>", ResUtils.getStringByResId(R.string.bf_txt_cancel_this_order_token_value));
        	final CustomTextAppearanceSpan linkSpan = new CustomTextAppearanceSpan(
        			getActivity(), 
        			R.style.body_link_bold, 
                    TypefaceManager.getLinkedUsernameFont());
        	final Map<String, List<? extends CharacterStyle>> spanMap = new HashMap<String, List<? extends CharacterStyle>>();
        	spanMap.put("<cancel_book_order>", Arrays.<CharacterStyle>asList(linkSpan, cancelPurchaseSpan));
        	final CharSequence message = UiUtils.replaceTokensWithSpans(
        			ResUtils.getStringByResId(R.string.bf_txt_purchasing_book_dialog, 
        			getArguments().getString("display_name"), 
        			LString.getSafeDisplay(book.getTitle())),
            		tokenValueMap,
            		spanMap);
        	return message;
        }
    	};
    }

    /**
     * Reads the book stored by initiateBuy; onBuyFailure calls this.
     */
    public void onShowBookPurchaseErrorDialog() {
        // Offer a way to the store page so the user can complete the purchase there
        final OneClickBuyDialog purchaseDialog = OneClickBuyDialog.newInstance(
                ResUtils.getStringByResId(R.string.bf_txt_puchasing_book_error_dialog_title),
                ResUtils.getStringByResId(R.string.bf_txt_puchasing_book_error_dialog, getArguments().getString("display_name")),
                book.getASIN(),
                book.isEBook(),
                book.getTitle().getDisplay(),
                true);

        purchaseDialog.show(getFragmentManager(), "purchaseDialog");

    }
    
    public static void removeHeadlessFragment(FragmentManager manager) {
        // Looks the fragment up by tag and does nothing when none is present, so repeated calls
        // from dismiss, cancel and the store button are harmless.
        BookOneClickBuyHeadlessFragment headlessFragment = (BookOneClickBuyHeadlessFragment)manager.findFragmentByTag("1cb_headless_fragment");
        if (headlessFragment != null) {
            // remove the headless fragment so that it doesn't stay behind
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.remove(headlessFragment);
            fragmentTransaction.commit();
        }    
    }

   /**
    * Dialog used for every purchase message; its title, text and buttons are rebuilt from the
    * arguments each time it is created.
    */
   public static class OneClickBuyDialog extends DialogFragment {
        
        private CharSequence title;
        private CharSequence message;
        /**
         * Starts false and is set only through setDoNotRemoveHeadlessFragment, which the cancel
         * link calls so its dismiss leaves the headless fragment in place.
         */
        private boolean doNotRemoveHeadlessFragment = false;

        /**
         * Stores no book details; the shown callers of this form pass false, so no store button
         * appears.
         */
        public static OneClickBuyDialog newInstance( 
                CharSequence title,
                CharSequence message,
                boolean viewInStore) {
            Bundle b = new Bundle();
            b.putCharSequence("title", title);
            b.putCharSequence("msg", message);
            b.putBoolean("view_in_store", viewInStore);
            final OneClickBuyDialog dlg = new OneClickBuyDialog();
            dlg.setArguments(b);
            return dlg;
        }
        
       /**
        * Carries the book details that the store button hands to the store launcher.
        */
       public static OneClickBuyDialog newInstance( 
               CharSequence title,
               CharSequence message,
               String bookAsin,
               boolean isBookEbook,
               String bookDisplay,
               boolean viewInStore) {
           Bundle b = new Bundle();
           b.putCharSequence("title", title);
           b.putCharSequence("msg", message);
           b.putBoolean("is_book_ebook", isBookEbook);
           b.putString("book_asin", bookAsin);
           b.putString("book_display", bookDisplay);
           b.putBoolean("view_in_store", viewInStore);
           final OneClickBuyDialog dlg = new OneClickBuyDialog();
           dlg.setArguments(b);
           return dlg;
       }

        @Override 
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            title = getArguments().getCharSequence("title");
            message = getArguments().getCharSequence("msg");
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View dialogView = inflater.inflate(R.layout.purchase_dialog_view, null);
            TextView textView = (TextView)UiUtils.findViewById(dialogView, R.id.purchase_dialog_text_view);
            textView.setText(message);
            // Applies accessibility handling to the text view's clickable spans, such as the
            // cancel link, with the given label.
            AccessibilityUtils.handleViewClickSpansAccessibility(
                            textView, getActivity().getString(R.string.select_spans_link_accessibility));

            AlertDialog.Builder builder = GoodDialogBuilderFactory.makeDialogBuilder(getActivity());
            builder.setView(dialogView);
            builder.setTitle(title);
            
            // Because it goes through onCancel, the close button also removes the headless
            // fragment unless the dialog was flagged.
            builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // must match cancel behavior
                    OneClickBuyDialog.this.onCancel(dialog);
                }
            });
            
            if (getArguments().getBoolean("view_in_store")) {
                // Removes the headless fragment before leaving for the store, and launches with
                // the application context.
                builder.setNegativeButton(R.string.bf_txt_see_in_store, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeHeadlessFragment(getFragmentManager());
                        StoreUtils.launchStoreIntent(getArguments().getBoolean("is_book_ebook"),
                        		getArguments().getString("book_asin"), 
                            getArguments().getString("book_display"), 
                            ResUtils.getApplicationContext());
                    }
                });
            }
            return builder.create();
        }
        
        @Override
        public void show(FragmentManager manager, String tag) {
            // Committing with state loss lets a store callback show a dialog after the activity
            // has saved its state, where a plain commit would throw an exception.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Commit allowing state loss
            ft.commitAllowingStateLoss();
        }
        
        @Override
        public void dismiss() {
            super.dismiss();
            
            // Same check as in onCancel, so both ways of closing treat the flag alike.
            if (!doNotRemoveHeadlessFragment) {
                removeHeadlessFragment(getFragmentManager());
            }
        }
        
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            super.onCancel(dialogInterface);
            
            if (!doNotRemoveHeadlessFragment) {
                removeHeadlessFragment(getFragmentManager());
            }
        }
        
        public void setDoNotRemoveHeadlessFragment() {
            doNotRemoveHeadlessFragment = true;
        }
    }
}
