package com.selvivo.kindle.ui;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.selvivo.kindle.ui.fragments.ActivityFragment;
import com.selvivo.kindle.ui.fragments.BookFragment;
import com.selvivo.kindle.ui.fragments.ConvertAsinToBookIdFragment;
import com.selvivo.kindle.ui.fragments.ProfileFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum KcaUrlRoute {
    
    BOOK("kca://book/.*", BookFragment.class, new ArgumentGenerator() {
        @Override
        public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle) {
            argsBundle.putString("book", kcaURL);
        }
    }),
    
    BOOK_ASIN("kca://book:amzn/.*", ConvertAsinToBookIdFragment.class, new ArgumentGenerator() {
        @Override
        public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle) {
            argsBundle.putString("book:amzn", kcaURL);
        }
    }),
    
    PROFILE("kca://profile:goodreads/.*", ProfileFragment.class, new ArgumentGenerator() {
        @Override public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle) {
            argsBundle.putString("profile_uri", kcaURL);
        }
    }),

    ACTIVITY("kca://activity/.*", ActivityFragment.class, new ArgumentGenerator() {
        @Override public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle) {
            argsBundle.putString("feed_update_activity", kcaURL);
        }
    })
    
    ;
    
    final private Pattern urlPattern;
    final private Class<? extends Fragment> fragmentClass;
    final private ArgumentGenerator argumentGenerator;
    
    private KcaUrlRoute(String patternStr, Class<? extends Fragment> fragClass, ArgumentGenerator argGenerator) {
        urlPattern = Pattern.compile(patternStr);
        fragmentClass = fragClass;
        argumentGenerator = argGenerator;
    }
    
    public static final Pair<Class<? extends Fragment>, Bundle> makeRouteForUri(Uri uri) {
        return (uri == null) ? null : makeRouteForUri(uri.toString());
    }

    public static final Pair<Class<? extends Fragment>, Bundle> makeRouteForUri(String kcaURL) {
        for (KcaUrlRoute route : KcaUrlRoute.values()) {
            Matcher token = route.urlPattern.matcher(kcaURL);
            if (token.matches()) {
                Bundle argsBundle = new Bundle();
                route.argumentGenerator.populateArguments(kcaURL, token, argsBundle);
                return new Pair<Class<? extends Fragment>, Bundle>(route.fragmentClass, argsBundle);
            }
        }
        return null;
    }
    
    private interface ArgumentGenerator {
        public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle);
    }
}
