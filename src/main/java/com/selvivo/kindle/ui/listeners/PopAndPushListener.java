package com.selvivo.kindle.ui.listeners;

import androidx.fragment.app.Fragment;
import android.os.Bundle;

/**
 * A simple interface to pop the current fragment off the fragment stack
 * and start a new (with the given bundle)
 */
public interface PopAndPushListener {

    /**
     * Pop the current Fragment and push a Fragment of the given class with the given Bundle
     */
    void popAndPush(Class<? extends Fragment> fragmentClass, Bundle opts);

    /**
     * As above; addToBackstack says whether the pushed Fragment goes onto the back stack
     */
    void popAndPush(Class<? extends Fragment> fragmentClass, Bundle opts, boolean addToBackstack);

    /**
     * Pop the current Fragment off the back stack
     */
    void popLastFragmentInBackStack();
}
