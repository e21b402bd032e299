/*
 * Holds one fixed string in a MutableLiveData, set in the constructor and exposed to observers
 * only as read-only LiveData through getText.
 */
package dravadex.geosurvey2022.ui.Questionnaire;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class QuestionnaireViewModel extends ViewModel {

    private MutableLiveData<String> mText = new MutableLiveData<>();

    public QuestionnaireViewModel() {
        mText.setValue("This is slideshow fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
