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
}
