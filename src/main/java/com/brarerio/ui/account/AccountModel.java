/*
 * ViewModel holding one LiveData string, set to "My Account" at construction; getText exposes it
 * as read-only LiveData.
 */
package com.brarerio.ui.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * AccountModel.
 */
public class AccountModel extends ViewModel {

    private MutableLiveData<String> mText;

    public AccountModel() {
        mText = new MutableLiveData<>();
        mText.setValue("My Account");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
