/*
 * Keeps a fixed text in MutableLiveData, assigned when the view model is built and handed out as
 * read-only LiveData by getText.
 */
package dravadex.geosurvey2022.ui.export;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ExportViewModel extends ViewModel {

    private MutableLiveData<String> mText = new MutableLiveData<>();

    public ExportViewModel() {
        mText.setValue("This is share fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
