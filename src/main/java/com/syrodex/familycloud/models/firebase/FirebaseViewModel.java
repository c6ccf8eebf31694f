/*
 * ViewModel that owns one FirebaseRepository and re-exposes its group and ads LiveData, so the
 * mapped streams survive configuration changes for as long as the ViewModel lives.
 */
package com.syrodex.familycloud.models.firebase;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.syrodex.familycloud.models.Group;

public class FirebaseViewModel extends AndroidViewModel {

    private FirebaseRepository firebaseRepository;
    private LiveData<Group> groupLiveData;
    private LiveData<String> adsSettings;

    public FirebaseViewModel(Application application) {
        super(application);
        // Created once per ViewModel instance, so the group token is captured at this point.
        firebaseRepository = new FirebaseRepository();
        groupLiveData = firebaseRepository.getGroupLiveData();
        adsSettings = firebaseRepository.getAdsLiveData();
    }

    public LiveData<Group> getGroupLiveData() {
        return groupLiveData;
    }

    public LiveData<String> getAdsSettings() {
        return adsSettings;
    }
}
