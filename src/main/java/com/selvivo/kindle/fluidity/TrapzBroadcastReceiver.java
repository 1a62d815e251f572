/*
 * Receives app-internal broadcasts on two actions and turns each into a call on a listener. One
 * action carries a left-navigation command and the other a general command; both are named by the
 * "action" extra, with book, profile or activity ids in other extras. A single static instance is
 * shared: registerForActivity creates it on first use and registers it with a non-exported filter.
 * unregisterForActivity unregisters it and clears the field, so the next registration builds a
 * fresh one. Each unregistration needs the same Activity that registered.
 */
package com.selvivo.kindle.fluidity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public class TrapzBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Shared across activities; it is null until registerForActivity runs and becomes null again
	 * after unregisterForActivity.
	 */
	private static TrapzBroadcastReceiver instance;
	private TrapzBroadcastReceiverListener listener;
	
	/**
	 * Names the command; its value is matched against the enum constant names below.
	 */
	public static final String KEY_ACTION = "action";
	
	/**
	 * These extras hold the id that is passed to the prepare and open callbacks.
	 */
	public static final String KEY_BOOK_ID = "bookId";
	public static final String KEY_PROFILE_ID = "profileId";
	public static final String KEY_ACTIVITY_ID = "activityId";
	
	public enum LeftNavActionKeys {
		openLeftNav, openUpdates,
		openAllShelves, openAmazonImport,
		openMyProfile, openFriends;
		/**
		 * Matches by exact, case-sensitive constant name; an unknown or null name falls back to
		 * openLeftNav, so a left-nav broadcast always triggers some callback.
		 */
		public static LeftNavActionKeys fromString(String name){
			LeftNavActionKeys keys[] = LeftNavActionKeys.values();
			for (LeftNavActionKeys leftNavActionKeys : keys) {
				if(leftNavActionKeys.toString().equals(name)) return leftNavActionKeys;
			}
			return LeftNavActionKeys.openLeftNav; 
		}
		@Override
		public String toString(){
			return name();
		}
	}
	
	public enum GeneralKeys {
		resetCache, clearData, exitApp,
		prepareBook, openBook,
		prepareThirdPersonProfile, openThirdPersonProfile, openThirdPersonRelationships, 
		openSuggestedReaders, prepareActivity, openActivity;
		public static GeneralKeys fromString(String name){
			GeneralKeys keys[] = GeneralKeys.values();
			for (GeneralKeys generalKeys : keys) {
				if(generalKeys.toString().equals(name)) return generalKeys;
			}
			// Unlike the left-nav lookup, an unknown or null name yields null here, and onReceive
			// then ignores the broadcast.
			return null;
		}
		@Override
		public String toString(){
			return name();
		}
	}
	
	public TrapzBroadcastReceiver(TrapzBroadcastReceiverListener listener) {
		super();
		this.listener = listener;
	}

	public TrapzBroadcastReceiverListener getListener() {
		return listener;
	}
	public void setListener(TrapzBroadcastReceiverListener listener) {
		this.listener = listener;
	}
	
	public static void registerForActivity(Activity activity, 
			TrapzBroadcastReceiverListener listener){
		// If an instance already exists, it is registered again as it is, and the listener
		// argument is not applied to it; setListener is what changes the listener.
		if(instance == null) instance = new TrapzBroadcastReceiver(listener);
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver, and
		// ContextCompat applies the flag across Android versions.
		ContextCompat.registerReceiver(activity, instance, getTrapzIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	public static void unregisterForActivity(Activity activity){
		if(instance != null){
			// Clearing the field after unregistering lets the next registerForActivity create a
			// new instance with its own listener.
			activity.unregisterReceiver(instance);
			instance = null;
		}
	}
	
	/**
     * @return a filter that can be used to register for all intents that can be received by this receiver
     */
    public static IntentFilter getTrapzIntentFilter() {
            // These two action strings are the same ones onReceive compares against, so adding a
            // command type means changing both places.
            IntentFilter retval = new IntentFilter();
            retval.addAction("com.selvivo.kindle.fluidity.left_nav_actions");
            retval.addAction("com.selvivo.kindle.fluidity.other_actions");
            return retval;
    }
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.selvivo.kindle.fluidity.left_nav_actions")){
			String action = intent.getStringExtra(KEY_ACTION);
			LeftNavActionKeys leftNavActionKeys = LeftNavActionKeys.fromString(action);
			// Every constant has a case, and fromString never returns null, so exactly one branch
			// always runs.
			switch (leftNavActionKeys) {
			case openLeftNav:
				listener.openLeftNav();
				break;
			case openUpdates:
				// For openUpdates, the updates callback runs first and then openLeftNav is called
				// as well.
				listener.openUpdates();
				listener.openLeftNav();
				break;
			case openAllShelves:
				listener.openAllShelvedBooks();
				break;
			case openAmazonImport:
				listener.openAmazonImportBooks();
				break;
			case openMyProfile:
				listener.openMyProfile();
				break;
			case openFriends:
				listener.openFriendsPage();
				break;
			default:
				listener.openLeftNav();
				break;
			}
		} else if(intent.getAction().equals("com.selvivo.kindle.fluidity.other_actions")){
			String action = intent.getStringExtra(KEY_ACTION);
			GeneralKeys generalKeys = GeneralKeys.fromString(action);
			// An unknown general command is dropped without calling the listener.
			if(generalKeys == null) return;
			switch (generalKeys) {
			case resetCache:
				listener.resetCache();
				break;
			case clearData:
				listener.clearData();
				break;
			case exitApp:
				listener.exitApp();
				break;
			case prepareBook:
				// If the id extra is absent, getStringExtra returns null and that null goes to the
				// listener.
				listener.prepareBook(intent.getStringExtra(KEY_BOOK_ID));
				break;
			case openBook:
				listener.openBook(intent.getStringExtra(KEY_BOOK_ID));
				break;
			case openSuggestedReaders:
				listener.openSuggestedReaders();
				break;
			case prepareThirdPersonProfile:
				listener.prepareThirdPersonProfile(intent.getStringExtra(KEY_PROFILE_ID));
				break;
			case openThirdPersonProfile:
				listener.openThirdPersonProfile(intent.getStringExtra(KEY_PROFILE_ID));
				break;
			case openThirdPersonRelationships:
				listener.openThirdPersonRelationships(intent.getStringExtra(KEY_PROFILE_ID));
				break;
			case prepareActivity:
				listener.prepareActivity(intent.getStringExtra(KEY_ACTIVITY_ID));
				break;
			case openActivity:
				listener.openActivity(intent.getStringExtra(KEY_ACTIVITY_ID));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The callbacks onReceive dispatches to, one per command; the methods that take an id receive
	 * the raw extra string.
	 */
	public interface TrapzBroadcastReceiverListener{
		void openLeftNav();
		void openUpdates();
		void openAllShelvedBooks();
		void openAmazonImportBooks();
		void openMyProfile();
		void openFriendsPage();		
		void resetCache();
		void clearData();
		void exitApp();
		void prepareBook(String bookId);
		void openBook(String bookId);
		void prepareThirdPersonProfile(String profileId);
		void openThirdPersonProfile(String profileId);
		void openThirdPersonRelationships(String profileId);
		void openSuggestedReaders();
		void prepareActivity(String activityId);
		void openActivity(String activityId);
	}
}
