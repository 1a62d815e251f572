package com.selvivo.kindle.ui;

import androidx.fragment.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.FirstPersonShelvedBookListFragment;
import com.selvivo.kindle.ui.fragments.QuestionsFragment;

public class IntentRouteUtils {

    public static final String ACTION_BOOK_QUESTIONS = "com.selvivo.kindle.qna.BOOK_QUESTIONS";

    public static final String ACTION_ASK_A_QUESTION = "com.selvivo.kindle.qna.ASK_A_QUESTION";

    public static final String ACTION_VIEW_GOODREADS_SHELF = "com.selvivo.kindle.VIEW_GOODREADS_SHELF";

    /** The auth portal's forgot-password page (/ap/forgotpassword on the service's domain). */
    public static boolean isAPForgotPasswordUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost() != null && uri.getHost().endsWith("selvivo.com")
                && String.valueOf(uri.getPath()).startsWith("/ap/forgotpassword");
    }

    /**
     * Process the given intent and return a fragment class and its arguments.
     * @param checkIntent the intent to route, may be null
     */
    @SuppressWarnings("unchecked")
    public static Pair<Class<? extends Fragment>, Bundle> routeIntent(Intent checkIntent) {
        Pair<Class<? extends Fragment>, Bundle> routeRet = null;
        if (checkIntent != null) {
            String intentAction = checkIntent.getAction();
            if (intentAction != null) {
                Uri actionURI = checkIntent.getData();
                
                if (Intent.ACTION_VIEW.equals(intentAction)) {
                    routeRet = KcaUrlRoute.makeRouteForUri(actionURI);                
                } else if (ACTION_BOOK_QUESTIONS.equals(intentAction)) {
                    // Handle action to view the questions list in a Book.
                    routeRet = MainActivity.routeToQuestionsPage(actionURI, null);
                } else if (ACTION_ASK_A_QUESTION.equals(intentAction)) {
                    // Handle action to post a question in a Book.
                    routeRet = MainActivity.routeToAskQuestion(actionURI, null, QuestionsFragment.class);
                } else if (ACTION_VIEW_GOODREADS_SHELF.equals(intentAction)) {
                    routeRet = routeToShelf(checkIntent);
                } else if ("com.selvivo.kindle.ROUTING_LINK".equals(intentAction)) {
                    routeRet = routeInternally(checkIntent);
                }
            }
        }
        return routeRet;
    }

    @SuppressWarnings("unchecked")
    private static Pair<Class<? extends Fragment>, Bundle> routeToShelf(Intent shelfRequestIntent) {
        Class shelfFrag = FirstPersonShelvedBookListFragment.class;

        // Pass arguments for looking up book information.
        Bundle shelfFragArgs = new Bundle();

        // pass the shelf type on when given
        final Bundle intentExtras = shelfRequestIntent.getExtras();
        if ((intentExtras != null) && intentExtras.containsKey("shelf_type")) {
            shelfFragArgs.putString("shelf_type", 
                    intentExtras.getString("shelf_type"));
        }

        return new Pair(shelfFrag, shelfFragArgs);
    }
    
    @SuppressWarnings("unchecked")
    private static Pair<Class<? extends Fragment>, Bundle> routeInternally(Intent checkIntent) {
    	Pair<Class<? extends Fragment>, Bundle> routeRet = null;
    	Bundle args = (Bundle) checkIntent.getParcelableExtra("fragmentArgs");
    	String className = checkIntent.getStringExtra("fragmentClass");
    	if (!TextUtils.isEmpty(className)) {
    		// Only classes that extend Fragment are routed.
    		try {
    			Class<?> fragmentClz = Class.forName(className, false, IntentRouteUtils.class.getClassLoader());
    			if (Fragment.class.isAssignableFrom(fragmentClz)) {
    				routeRet = new Pair<Class<? extends Fragment>, Bundle>(fragmentClz.asSubclass(Fragment.class), args);
    			}
    		} catch (ClassNotFoundException e) {
    			// unknown class: no route
    		}
    	}
    	return routeRet;
    }
}
