/*
 * A ViewModel holding one LiveData flag that starts as false. The getter returns the mutable type,
 * so callers can both observe the flag and set it.
 */
package com.selvivo.kindle.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class SelectContactsViewModel extends ViewModel {

    private final MutableLiveData sendButtonEnabledLiveData;

    public SelectContactsViewModel() {
        super();
        this.sendButtonEnabledLiveData = new MutableLiveData(false);
    }

    public final MutableLiveData getSendButtonEnabledLiveData() {
        return this.sendButtonEnabledLiveData;
    }
}
