/*
 * Maps a resource object to the fragment class that displays it and the argument bundle that
 * fragment reads. Each constant pairs a resource class with a fragment class and a generator that
 * copies URIs from the resource into the bundle. A static map built from the constants gives an
 * exact-class lookup. makeRouteForResource falls back to an instance check in declaration order,
 * so subclasses of a listed resource class still route.
 */
package com.selvivo.kindle.ui;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.util.Pair;

import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.Profile;
import com.selvivo.kindle.ui.fragments.AbstractProfileSubFragment;
import com.selvivo.kindle.ui.fragments.ActivityFragment;
import com.selvivo.kindle.ui.fragments.BookFragment;
import com.selvivo.kindle.ui.fragments.ProfileFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a mapping mechanism from grok resources to the fragments used
 * to render them.
 *
 */
public enum GktRoute
{
  /**
   * The key here is a literal rather than a shared constant, so it must match what the book
   * fragment reads.
   */
  BOOK(Book.class, BookFragment.class, new ArgumentGenerator<Book>()
  {
    @Override
    public void populateArguments(Book book, Bundle arguments)
    {
      arguments.putString("book", book.getURI());
    }
  }),
  
  PROFILE(Profile.class, ProfileFragment.class, new ArgumentGenerator<Profile>()
  {
    @Override
    public void populateArguments(Profile profile, Bundle arguments)
    {
      arguments.putString(AbstractProfileSubFragment.PROFILE_URI, profile.getURI());
    }
  }),

  /**
   * Both the activity URI and its actor URI are passed, under two separate keys.
   */
  ACTIVITY(Activity.class, ActivityFragment.class, new ArgumentGenerator<Activity>()
  {
    @Override
    public void populateArguments(Activity activity, Bundle arguments)
    {
      arguments.putString("feed_update_activity", activity.getURI());
      arguments.putString("feed_update_activity_actor", activity.getActorURI());
    }
  }),
  ;

  private interface ArgumentGenerator<T extends GrokResource>
  {
    void populateArguments(T resource, Bundle arguments);
  }

  /**
   * It is keyed by exact resource class; two constants with the same resource class would leave
   * only the later one in the map.
   */
  private static final Map<Class<? extends GrokResource>, GktRoute> RESOURCE_TO_GKT_ROUTE;

  /**
   * Enum constants are constructed before this static block runs, so values() is fully populated
   * here.
   */
  static
  {
    RESOURCE_TO_GKT_ROUTE = new HashMap<Class<? extends GrokResource>, GktRoute>();
    for (GktRoute route : GktRoute.values())
    {
      RESOURCE_TO_GKT_ROUTE.put(route.resourceClass, route);
    }
  }

  /**
   * The generator is raw-typed so it can take any GrokResource, and each one stays correct only
   * because it is paired with its own resource class.
   */
  private final ArgumentGenerator argumentGenerator;
  private final Class<? extends GrokResource> resourceClass;
  private final Class<? extends Fragment> fragmentClass;

  private GktRoute(Class<? extends GrokResource> resourceClass, Class<? extends Fragment> fragmentClass, ArgumentGenerator argumentGenerator)
  {
    this.resourceClass = resourceClass;
    this.fragmentClass = fragmentClass;
    this.argumentGenerator = argumentGenerator;
  }


  /**
   * @return a route, which is to say a pair containing the fragment class and all the parameters
   * needed for the fragment, or null
   */
  public static Pair<Class<? extends Fragment>, Bundle> makeRouteForResource(GrokResource resource)
  {
    // A null resource throws here.
    GktRoute grtRoute = RESOURCE_TO_GKT_ROUTE.get(resource.getClass());
    if (grtRoute == null)
    {
      // The first constant whose class accepts the resource wins, in declaration order.
      for (GktRoute route : values())
      {
        if (route.resourceClass.isInstance(resource))
        {
          grtRoute = route;
          break;
        }
      }
    }

    if (grtRoute == null)
    {
      // Resources of unlisted types get no route.
      return null;
    }

    Bundle arguments = new Bundle();
    grtRoute.argumentGenerator.populateArguments(resource, arguments);
    return new Pair<Class<? extends Fragment>, Bundle>(grtRoute.fragmentClass, arguments);
  }
}
