/*
 * Bundles two survey collections for a book: the survey configurations and the progress on them.
 * Both are plain references, set and returned as they are, so either may be null until its setter
 * runs.
 */
package com.solvoto.devel.model.book;

import com.solvoto.devel.model.survey.SurveyConfigListHashModel;
import com.solvoto.devel.model.survey.SurveyProgressListHashModel;

public class BookSurveysModel
{
    private SurveyConfigListHashModel surveys;
    private SurveyProgressListHashModel progress;

    public SurveyProgressListHashModel getProgress()
    {
        return progress;
    }

    public void setProgress(SurveyProgressListHashModel progress)
    {
        this.progress = progress;
    }

    public SurveyConfigListHashModel getSurveys()
    {
        return surveys;
    }

    public void setSurveys(SurveyConfigListHashModel surveys)
    {
        this.surveys = surveys;
    }
}
