/*
 * Reads the survey configuration and survey progress stored for a book and answers lookups over
 * them. It can group surveys by state, find one survey, question or answer, and move to the
 * previous, next or next unanswered question. Each call queries again through a new
 * BookAllModelDataManager. Question lookups go through getSurveyConfig and answer lookups through
 * getSurveyProgress, which both scan linearly and return null when nothing matches. SurveyGroup
 * carries the three state lists back to callers.
 */
package com.solvoto.devel.service;

import android.content.Context;

import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.model.survey.SurveyAnswerModel;
import com.solvoto.devel.model.survey.SurveyConfigHashModel;
import com.solvoto.devel.model.survey.SurveyConfigListHashModel;
import com.solvoto.devel.model.survey.SurveyConfigModel;
import com.solvoto.devel.model.survey.SurveyProgressHashModel;
import com.solvoto.devel.model.survey.SurveyProgressListHashModel;
import com.solvoto.devel.model.survey.SurveyProgressModel;
import com.solvoto.devel.model.survey.SurveyQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class SurveyDatabaseService {

    /**
     * Sorts each configured survey by its stored progress: submitted progress means taken,
     * unsubmitted progress means in progress, and no progress means not taken. Progress is queried
     * once per survey, so a book with N surveys costs N+1 queries. All three lists are always set,
     * and they are empty when the book has no surveys.
     */
    public static SurveyGroup getSurveysByState(Context context, int bookId) {

        SurveyGroup surveyGroup = new SurveyGroup();
        List<SurveyConfigModel> surveysTaken = new ArrayList<>();
        List<SurveyConfigModel> surveysNotTaken = new ArrayList<>();
        List<SurveyConfigModel> surveysInProgress = new ArrayList<>();

        // query the db
        SurveyConfigListHashModel configSurveyListModel = new BookAllModelDataManager(context).selectSurveyConfig(bookId);
        if(configSurveyListModel != null && configSurveyListModel.getData() != null && configSurveyListModel.getData().getSurveys() != null && configSurveyListModel.getData().getSurveys().size() > 0) {

            List<SurveyConfigHashModel> surveyConfigHashModelList = configSurveyListModel.getData().getSurveys();
            for (SurveyConfigHashModel surveyConfigListHashModel : surveyConfigHashModelList) {
                // Entries without data are skipped and appear in none of the three lists.
                if(surveyConfigListHashModel.getData() != null) {
                    SurveyConfigModel surveyConfigModel = surveyConfigListHashModel.getData();

                    SurveyProgressModel surveyProgressModel = SurveyDatabaseService.getSurveyProgress(context, bookId, surveyConfigModel.getId());

                    // The three conditions cover every case, so each survey lands in exactly one
                    // list.
                    if(surveyProgressModel != null && surveyProgressModel.isSubmitted()){
                        surveysTaken.add(surveyConfigModel);
                    }else if(surveyProgressModel != null && surveyProgressModel.isSubmitted() == false) {
                        surveysInProgress.add(surveyConfigModel);
                    }else if(surveyProgressModel == null) {
                        surveysNotTaken.add(surveyConfigModel);
                    }

                }
            }

        }


        surveyGroup.setSurveysTaken(surveysTaken);
        surveyGroup.setSurveysNotTaken(surveysNotTaken);
        surveyGroup.setSurveysInProgress(surveysInProgress);

        return surveyGroup;
    }

    /**
     * Returns the first survey in stored order whose id matches, or null when the config is
     * missing or empty or has no match.
     */
    public static SurveyConfigModel getSurveyConfig(Context context, int bookId, int surveyId) {
        // query the db
        SurveyConfigListHashModel configSurveyListModel = new BookAllModelDataManager(context).selectSurveyConfig(bookId);

        if(configSurveyListModel != null && configSurveyListModel.getData() != null && configSurveyListModel.getData().getSurveys() != null && configSurveyListModel.getData().getSurveys().size() > 0) {

            List<SurveyConfigHashModel> surveyConfigHashModelList = configSurveyListModel.getData().getSurveys();
            for (SurveyConfigHashModel surveyConfigListHashModel : surveyConfigHashModelList) {
                if(surveyConfigListHashModel.getData() != null) {
                    SurveyConfigModel surveyConfigModel = surveyConfigListHashModel.getData();
                    if(surveyConfigModel.getId() == surveyId) {
                        return surveyConfigModel;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same scan as getSurveyConfig, but over progress records matched by survey id; if several
     * records share an id, the first one found wins.
     */
    public static SurveyProgressModel getSurveyProgress(Context context, int bookId, int surveyId) {
        // query the db
        SurveyProgressListHashModel surveyProgressListModel = new BookAllModelDataManager(context).selectSurveyProgress(bookId);

        if(surveyProgressListModel != null && surveyProgressListModel.getData() != null && surveyProgressListModel.getData().getProgress() != null && surveyProgressListModel.getData().getProgress().size() > 0) {
            List<SurveyProgressHashModel> surveyProgressModelList = surveyProgressListModel.getData().getProgress();
            for (SurveyProgressHashModel surveyProgressListHashModel : surveyProgressModelList) {
                if(surveyProgressListHashModel.getData() != null) {
                    SurveyProgressModel surveyProgressModel = surveyProgressListHashModel.getData();
                    if(surveyProgressModel.getSurveyId() == surveyId) {
                        return surveyProgressModel;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Looks up a question of the given survey by its id. Null if not found.
     */
    public static SurveyQuestionModel getSurveyQuestionModel(Context context, int bookId, int surveyId, int questionId) {
        // query the db
        SurveyConfigModel surveyConfigModel = getSurveyConfig(context, bookId, surveyId);
        if(surveyConfigModel != null) {
            // getQuestions() is null-checked here, as in the next/previous lookups.
            if (surveyConfigModel.getQuestions() == null)
                return null;
            for (SurveyQuestionModel surveyQuestionModel : surveyConfigModel.getQuestions()) {
                if (surveyQuestionModel.getId() == questionId) {
                    return surveyQuestionModel;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first stored answer for the question, or null when the survey has no progress or
     * no answer matches.
     */
    public static SurveyAnswerModel getSurveyAnswerModel(Context context, int bookId, int surveyId, int questionId) {
        // query the db
        SurveyProgressModel surveyProgressModel = getSurveyProgress(context, bookId, surveyId);
        if(surveyProgressModel != null) {
            for (SurveyAnswerModel surveyAnswerModel : surveyProgressModel.getAnswers()) {
                if (surveyAnswerModel.getQuestionId() == questionId) {
                    return surveyAnswerModel;
                }
            }
        }
        return null;
    }

    /**
     * Returns the question after the one with the given id, in stored order. For questions with
     * ids 5, 7, 9, id 7 yields 9, while id 9 (the last) and an unknown id yield null.
     */
    public static SurveyQuestionModel getNextSurveyQuestion(Context context, int bookId, int surveyId, int questionId) {
        // query the db
        SurveyConfigModel surveyModel = getSurveyConfig(context, bookId, surveyId);
        if(surveyModel != null && surveyModel.getQuestions() != null && surveyModel.getQuestions().size() > 0) {
            for(int i = 0; i < surveyModel.getQuestions().size(); i++) {
                if(surveyModel.getQuestions().get(i).getId() == questionId) {
                    // A match at the last index returns nothing and the loop goes on, so with
                    // repeated ids a later match that has a follower can still be returned.
                    if(i+1 < surveyModel.getQuestions().size())
                        return surveyModel.getQuestions().get(i+1);
                }
            }
        }

        return null;
    }

    /**
     * Mirrors getNextSurveyQuestion. For ids 5, 7, 9, id 7 yields 5, while the first question (id
     * 5) and an unknown id yield null.
     */
    public static SurveyQuestionModel getPreviousSurveyQuestion(Context context, int bookId, int surveyId, int questionId) {
        // query the db
        SurveyConfigModel surveyModel = getSurveyConfig(context, bookId, surveyId);

        if(surveyModel != null && surveyModel.getQuestions() != null && surveyModel.getQuestions().size() > 0) {
            // Holds the question seen just before the current one; it is still null when the first
            // question matches.
            SurveyQuestionModel prevSurveyQuestionModel = null;
            for(SurveyQuestionModel surveyQuestionModel : surveyModel.getQuestions()) {
                if(surveyQuestionModel.getId() == questionId) {
                    return prevSurveyQuestionModel;
                }
                prevSurveyQuestionModel = surveyQuestionModel;
            }
        }

        return null;
    }

    /**
     * Gets the next question in the survey that doesn't
     * have an answer stored. Null if all questions answered.
     */
    public static SurveyQuestionModel getNextUnansweredSurveyQuestion(Context context, int bookId, int surveyId) {
        // query the db
        SurveyConfigModel surveyModel = getSurveyConfig(context, bookId, surveyId);
        // Null when no progress record exists for this survey.
        SurveyProgressModel surveyProgress = getSurveyProgress(context, bookId, surveyId);

        if(surveyModel == null || surveyModel.getQuestions() == null)
            return null;


        // With no progress and at least one question, the first question is returned. With no
        // progress and no questions, the loop below runs zero times, so the null progress is never
        // dereferenced.
        if(surveyProgress == null && surveyModel.getQuestions() != null && surveyModel.getQuestions().size() > 0) {
            // no questions answered yet
            return surveyModel.getQuestions().get(0);
        }

        // Walks the questions in stored order and returns the first one with no matching answer;
        // for example, questions 5, 7, 9 with answers for 5 and 9 yield 7. The cost is the number
        // of questions times the number of answers.
        for(SurveyQuestionModel question : surveyModel.getQuestions()) {
            boolean matchFound = false;
            for(SurveyAnswerModel answer : surveyProgress.getAnswers()) {
                if(answer.getQuestionId() == question.getId()) {
                    matchFound = true;
                    break;
                }
            }

            if(!matchFound) {
                return question;
            }
        }

        return null;
    }


    /**
     * Result holder filled by getSurveysByState; its lists are the ones built there, not copies.
     */
    public static class SurveyGroup {

        private List<SurveyConfigModel> surveysTaken;
        private List<SurveyConfigModel> surveysNotTaken;
        private List<SurveyConfigModel> surveysInProgress;

        public List<SurveyConfigModel> getSurveysTaken() {
            return surveysTaken;
        }

        public void setSurveysTaken(List<SurveyConfigModel> surveysTaken) {
            this.surveysTaken = surveysTaken;
        }

        public List<SurveyConfigModel> getSurveysNotTaken() {
            return surveysNotTaken;
        }

        public void setSurveysNotTaken(List<SurveyConfigModel> surveysNotTaken) {
            this.surveysNotTaken = surveysNotTaken;
        }

        public List<SurveyConfigModel> getSurveysInProgress() {
            return surveysInProgress;
        }

        public void setSurveysInProgress(List<SurveyConfigModel> surveysInProgress) {
            this.surveysInProgress = surveysInProgress;
        }
    }
}
