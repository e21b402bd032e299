/*
 * Builds the Intent that moves a survey forward or backward through one question set. Each method
 * creates an AllDB from iContext, loads the target Question, and maps its type id 1 to 5 onto one
 * of five question activities. The chosen activity gets the set id and question id as the extras
 * "QueSetId" and "QueId", while mContext serves as the Intent's source. When no question is found,
 * forward navigation goes to SelfieActivity and backward navigation goes to RespondentActivity.
 */
package dravadex.geosurvey2022.comman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dravadex.geosurvey2022.Activities.Survey.QueCheckboxActivity;
import dravadex.geosurvey2022.Activities.Survey.QueNumberActivity;
import dravadex.geosurvey2022.Activities.Survey.QueRadioActivity;
import dravadex.geosurvey2022.Activities.Survey.QueTextActivity;
import dravadex.geosurvey2022.Activities.Survey.RespondentActivity;
import dravadex.geosurvey2022.Activities.Survey.SelfieActivity;
import dravadex.geosurvey2022.Activities.Survey.TQueActivity;

public class Navigate {


    /**
     * A current id of 0 asks for the first question of the set, and any other value asks AllDB for
     * the question after it. For example, with pCurQueId 0 and a first question of type 3, the
     * result opens QueRadioActivity with that question's QueId.
     */
    public Intent toNextIntent(Activity mContext, Context iContext , Integer pQueSetId, Integer pCurQueId )
    {
        AllDB dbQue = new AllDB(iContext);
        Question fQue = null;
        // The Integer is unboxed for this comparison, so a null pCurQueId throws
        // NullPointerException here.
        if(pCurQueId == 0)
            fQue = dbQue.getFirstQue(pQueSetId);
        else
            fQue = dbQue.getNextQue(pQueSetId,pCurQueId);

        Intent intent = null;
        // No next question ends the set, so the screen after it is SelfieActivity, which receives
        // only the set id.
        if(fQue == null)
        {
            intent = new Intent(mContext, SelfieActivity.class);
            intent.putExtra("QueSetId", pQueSetId);
        }
        else {

            // Each matched branch returns at once. A type id outside 1 to 5 falls through to the
            // final return with intent still null.
            if (fQue.getQueTpyeId() == 1) {
                intent = new Intent(mContext, QueTextActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());
                return intent;
            } else if (fQue.getQueTpyeId() == 2) {
                intent = new Intent(mContext, QueNumberActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());
                return intent;
            } else if (fQue.getQueTpyeId() == 3) {
                intent = new Intent(mContext, QueRadioActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());
                return intent;
            }  else if (fQue.getQueTpyeId() == 4) {
                intent = new Intent(mContext, QueCheckboxActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());
                return intent;
            }  else if (fQue.getQueTpyeId() == 5) {
                intent = new Intent(mContext, TQueActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());
                return intent;
            }
        }

        return intent;

    }

    /**
     * The value 1 for pCurQueId means there is nothing before it, and 0 means the question whose
     * id maxQueId reports for the set. Any other value is passed to getPrevQue.
     */
    public Intent toPrevIntent(Activity mContext, Context iContext , Integer pQueSetId, Integer pCurQueId )
    {

        AllDB dbQue = new AllDB(iContext);
        Question fQue = null;
        if(pCurQueId == 1)
            fQue = null;
        else {
            // With 0, the lookup is two database calls: maxQueId first, then getQue with that id.
            if(pCurQueId == 0)
                fQue = dbQue.getQue(pQueSetId,dbQue.maxQueId(pQueSetId));
            else
                fQue = dbQue.getPrevQue(pQueSetId, pCurQueId);
        }


        Intent intent = null;

        // Going back past the first question returns to RespondentActivity with "lmode" set to 1
        // and no set id extra.
        if(fQue == null)
        {
            intent = new Intent(mContext, RespondentActivity.class);
            intent.putExtra("lmode", 1);

        }
        else {

            // Unlike toNextIntent, these branches do not return early and all reach the single
            // return below. An unknown type id again yields null.
            if (fQue.getQueTpyeId() == 1) {
                intent = new Intent(mContext, QueTextActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());

            } else if (fQue.getQueTpyeId() == 2) {
                intent = new Intent(mContext, QueNumberActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());

            } else if (fQue.getQueTpyeId() == 3) {
                intent = new Intent(mContext, QueRadioActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());

            }   else if (fQue.getQueTpyeId() == 4) {
                intent = new Intent(mContext, QueCheckboxActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());

            }   else if (fQue.getQueTpyeId() == 5) {
                intent = new Intent(mContext, TQueActivity.class);
                intent.putExtra("QueSetId", pQueSetId);
                intent.putExtra("QueId", fQue.getQueId());
            }
        }

        return intent;
    }

}
