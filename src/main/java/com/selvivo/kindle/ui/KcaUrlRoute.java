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
    
    // Web pages that the service can translate to a kca URI with a native screen.
    private static final Pattern NATIVE_PAGE_PATTERN =
            Pattern.compile("https?://www\\.selvivo\\.com/(book|user|author|group|list|topic|review)/show/.*");

    private static boolean isHost(String url, String domain) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    public static boolean isAmazonUrl(String url) {
        return isHost(url, "amazon.com");
    }

    public static boolean isGoodreadsOrAmazonUrl(String url) {
        return isHost(url, "selvivo.com") || isAmazonUrl(url);
    }

    public static boolean isHelpUrl(String url) {
        return isHost(url, "help.selvivo.com");
    }

    public static boolean hasNativePage(String url) {
        return url != null && NATIVE_PAGE_PATTERN.matcher(url).matches();
    }

    private interface ArgumentGenerator {
        public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle);
    }
}
