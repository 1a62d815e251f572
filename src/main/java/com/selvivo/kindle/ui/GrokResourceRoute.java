/*
 * Maps a resource object to the fragment class that shows it and a Bundle of arguments for that
 * fragment. Each constant pairs a resource class, a fragment class and a generator that writes the
 * resource's URI strings under the keys that fragment reads. A table from resource class to
 * constant is filled when the enum initializes. makeRouteForResource looks up that table and, if
 * it misses, falls back to an instance check so that subclasses still route.
 */
package com.selvivo.kindle.ui;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.util.Pair;

import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.grok.Questions;
import com.selvivo.kindle.ui.fragments.ActivityFragment;
import com.selvivo.kindle.ui.fragments.BookFragment;
import com.selvivo.kindle.ui.fragments.ProfileFragment;
import com.selvivo.kindle.ui.fragments.QuestionFragment;
import com.selvivo.kindle.ui.fragments.QuestionsFragment;

import java.util.HashMap;
import java.util.Map;

public enum GrokResourceRoute {
    BOOK(Book.class, BookFragment.class, new ArgumentGenerator<Book>() {
        @Override
        public void populateArguments(Book item, Bundle argsBundle) {
            argsBundle.putString("book", item.getURI());
        }
    }),

    QUESTION(Question.class, QuestionFragment.class, new ArgumentGenerator<Question>() {
        @Override
        public void populateArguments(Question item, Bundle argsBundle) {
            argsBundle.putString("question", item.getURI());
        }
    }),

    QUESTIONS(Questions.class, QuestionsFragment.class, new ArgumentGenerator<Questions>() {
        @Override
        public void populateArguments(Questions item, Bundle argsBundle) {
            // The Questions URI is stored under the "book" key, the same key that BOOK uses.
            argsBundle.putString("book", item.getURI());
        }
    }),

    PROFILE(Profile.class, ProfileFragment.class, new ArgumentGenerator<Profile>() {
        @Override public void populateArguments(Profile item, Bundle argsBundle) {
            argsBundle.putString("profile_uri", item.getURI());
        }
    }),
    
    ACTIVITY(Activity.class, ActivityFragment.class, new ArgumentGenerator<Activity>() {
        @Override public void populateArguments(Activity item, Bundle argsBundle) {
            // Two entries are written: the activity's own URI and its actor's URI.
            argsBundle.putString("feed_update_activity", item.getURI());
            argsBundle.putString("feed_update_activity_actor", item.getActorURI());
        }
    }),
  
    ;
    
    /**
     * Keyed by exact resource class, so an instance of a subclass misses here and needs the
     * fallback loop.
     */
    private static final Map<Class<? extends GrokResource>, GrokResourceRoute> RESOURCE_TO_GKT_ROUTE = new HashMap<Class<? extends GrokResource>, GrokResourceRoute>();
    
    static {
        for (GrokResourceRoute route : GrokResourceRoute.values()) {
            RESOURCE_TO_GKT_ROUTE.put(route.resourceClass, route);
        }
    }
    
    final private Class<? extends GrokResource> resourceClass;
    final private Class<? extends Fragment> fragmentClass;
    final private ArgumentGenerator argumentGenerator;
    
    private GrokResourceRoute(
            Class<? extends GrokResource> resourceClz,
            Class<? extends Fragment> fragmentClz,
            ArgumentGenerator generator) {
        resourceClass = resourceClz;
        fragmentClass = fragmentClz;
        argumentGenerator = generator;
    }
    
    public static final Pair<Class<? extends Fragment>, Bundle> makeRouteForResource(GrokResource grokResource) {
        GrokResourceRoute r = RESOURCE_TO_GKT_ROUTE.get(grokResource.getClass());
        if (r == null) {
            // The fallback takes the first constant, in declaration order, whose class the object
            // is an instance of; a resource that matches none gives a null result.
            for (GrokResourceRoute routeItem : GrokResourceRoute.values()) {
                if (routeItem.resourceClass.isInstance(grokResource)) {
                    r = routeItem;
                    break;
                }
            }
        }
        
        return (r == null) ? null : new Pair<Class<? extends Fragment>, Bundle>(r.fragmentClass, r.buildFragmentArgumentBundle(grokResource));
    }
    
    /**
     * The generator field is raw, so its typed populateArguments receives the item through an
     * unchecked call; the cast holds because the route was chosen by the item's class.
     */
    @SuppressWarnings("unchecked")
    private Bundle buildFragmentArgumentBundle(GrokResource item) {
        Bundle argsBundle = new Bundle();
        argumentGenerator.populateArguments(item, argsBundle);
        return argsBundle;
    }
    
    private interface ArgumentGenerator<T extends GrokResource> {
        public void populateArguments(T inputObject, Bundle argsBundle);
    }
}
