package com.selvivo.kindle.ui;

import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.selvivo.kindle.ui.fragments.ActivityFragment;
import com.selvivo.kindle.ui.fragments.AuthorSectionListFragment;
import com.selvivo.kindle.ui.fragments.BookFragment;
import com.selvivo.kindle.ui.fragments.ConvertAsinToBookIdFragment;
import com.selvivo.kindle.ui.fragments.FriendRequestsFragment;
import com.selvivo.kindle.ui.fragments.MessagesFragment;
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
    }),

    // A thread row links to kca://thread/<id>; a message's push to kca://message/<thread id>.
    THREAD("kca://(thread|message)/.*", MessagesFragment.class, new ArgumentGenerator() {
        // The whole URL goes under key_thread_uri, whichever of the two forms it has.
        @Override public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle) {
            argsBundle.putString("key_thread_uri", kcaURL);
        }
    }),

    // Author names in the by-lines link to kca://author/<id>.
    AUTHOR("kca://author/.*", AuthorSectionListFragment.class, new ArgumentGenerator() {
        @Override public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle) {
            argsBundle.putString("author_uri", kcaURL);
        }
    }),

    // The push for a friend request links here.
    FRIEND_REQUEST("kca://friend_request/.*", FriendRequestsFragment.class, new ArgumentGenerator() {
        @Override public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle) {
            // Only a flag is passed; the URL itself is not put in the bundle.
            argsBundle.putBoolean("key_new_updates", true);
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
        // A null Uri gives no route.
        return (uri == null) ? null : makeRouteForUri(uri.toString());
    }

    public static final Pair<Class<? extends Fragment>, Bundle> makeRouteForUri(String kcaURL) {
        for (KcaUrlRoute route : KcaUrlRoute.values()) {
            // matches() requires the entire string to fit the pattern, not just a part of it.
            Matcher token = route.urlPattern.matcher(kcaURL);
            if (token.matches()) {
                Bundle argsBundle = new Bundle();
                route.argumentGenerator.populateArguments(kcaURL, token, argsBundle);
                return new Pair<Class<? extends Fragment>, Bundle>(route.fragmentClass, argsBundle);
            }
        }
        return null;
    }
    
    /** Paths of the web site that a screen of the app also shows. */
    public enum GoodreadsPath {
        /**
         * HOME's "/?" accepts only an empty path or "/". BOOK_RECOMMENDATION accepts one segment
         * after /book/, as in "/book/123" or "/book/123/", but not "/book/123/x".
         */
        HOME("/?"), BOOK("/book/show/.*"), USER("/user/show/.*"), AUTHOR("/author/show/.*"),
        GROUP("/group/show/.*"), LIST("/list/show/.*"), TOPIC("/topic/show/.*"),
        REVIEW("/review/show/.*"), BOOK_RECOMMENDATION("/book/[^/]+/?");

        private final Pattern pathPattern;

        GoodreadsPath(String pathPattern) {
            this.pathPattern = Pattern.compile(pathPattern);
        }

        public boolean matches(String path) {
            // A null path, as from a URL that has none, matches no pattern.
            return path != null && pathPattern.matcher(path).matches();
        }
    }

    private static boolean isOnDomain(String url, String domain) {
        // A null URL, or one that parses without a host such as a relative path, gives false.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    public static boolean isAmazonUrl(String url) {
        return isOnDomain(url, "amazon.com");
    }

    public static boolean isGoodreadsOrAmazonUrl(String url) {
        return isOnDomain(url, "selvivo.com") || isAmazonUrl(url);
    }

    public static boolean hasNativePage(String url) {
        if (!isOnDomain(url, "selvivo.com")) {
            return false;
        }
        for (GoodreadsPath path : GoodreadsPath.values()) {
            // Any one path pattern matching is enough; the URL is parsed again for each pattern
            // tried.
            if (path.matches(Uri.parse(url).getPath())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGoodreadsHomeURL(String url) {
        return isOnDomain(url, "selvivo.com") && GoodreadsPath.HOME.matches(Uri.parse(url).getPath());
    }

    /** The help center (help.selvivo.com) or the site's /help pages. */
    public static boolean isHelpUrl(String url) {
        return isOnDomain(url, "help.selvivo.com")
                || (isOnDomain(url, "selvivo.com") && String.valueOf(Uri.parse(url).getPath()).startsWith("/help"));
    }

    public static boolean isShelvingAction(Uri uri) {
        return isOnDomain(uri.toString(), "selvivo.com") && String.valueOf(uri.getPath()).startsWith("/shelf/add_to_shelf");
    }

    public static boolean isGenreFavoriteAction(String url) {
        // favorite_genres may appear anywhere in the path, not only at its start.
        return isOnDomain(url, "selvivo.com") && String.valueOf(Uri.parse(url).getPath()).contains("favorite_genres");
    }

    public static boolean isAccountDestruction(Uri uri) {
        // The path is compared exactly, so a trailing slash or any extra segment fails.
        return isOnDomain(uri.toString(), "selvivo.com") && "/user/destroy".equals(uri.getPath());
    }

    /** The contact form of the help pages being sent. */
    public static boolean isContactUsAction(String url, String method) {
        // The method is compared case-sensitively. url.contains is reached only after isHelpUrl
        // has passed, which rules out a null URL, and "contact" may appear anywhere in the URL,
        // including its query.
        return "POST".equals(method) && isHelpUrl(url) && url.contains("contact");
    }

    private interface ArgumentGenerator {
        public void populateArguments(String kcaURL, Matcher urlParser, Bundle argsBundle);
    }
}
