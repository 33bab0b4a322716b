/*
 * ViewModel whose LiveData string is set once to fixed text at construction and exposed read-only
 * through getText.
 */
package com.brarerio.ui.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SearchModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is search fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
