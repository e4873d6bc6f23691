/*
 * Holds two observable values that screens read through the read-only LiveData getters and change
 * through the setters. Each setter calls setValue, so it must run on the main thread, and an
 * observer added later still receives the last value set.
 */
package com.model.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.model.uimodels.LangModel;

/**
 * The chosen language and the translate-messages switch, shared between the settings screens and
 * the main screen through one ViewModelStore.
 */
public final class LangSharedViewModel extends AndroidViewModel {
    private final MutableLiveData<LangModel> lang = new MutableLiveData<>();
    /**
     * Stays null until setIsTranslate is first called, so observers see nothing before then.
     */
    private final MutableLiveData<Boolean> isTranslate = new MutableLiveData<>();

    public LangSharedViewModel(Application application) {
        super(application);
    }

    public final LiveData<LangModel> getLang() {
        return this.lang;
    }

    public final void setLang(LangModel langModel) {
        this.lang.setValue(langModel);
    }

    public final LiveData<Boolean> getIsTranslate() {
        return this.isTranslate;
    }

    public final void setIsTranslate(boolean isTranslate) {
        this.isTranslate.setValue(isTranslate);
    }
}
