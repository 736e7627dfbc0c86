/*
 * Reads and writes the assessment configs and progress stored for a book through
 * BookAllModelDataManager, which returns each as a whole list in a hash model. A question is found
 * by its index in the config's question list, and that same index picks its answer from the
 * progress. Updates load the stored list, replace the entry with the same assessment id or append
 * a new one, turn the list into JSON with Gson, and then update or insert the book's row.
 * updateAssessmentResponseModel writes the config first and the progress after it.
 */
package com.solvoto.devel.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.model.assessment.AssessmentConfigListHashModel;
import com.solvoto.devel.model.assessment.AssessmentConfigListModel;
import com.solvoto.devel.model.assessment.AssessmentConfigModel;
import com.solvoto.devel.model.assessment.AssessmentConfigSummaryResponseHashModel;
import com.solvoto.devel.model.assessment.AssessmentProgressListModel;
import com.solvoto.devel.model.assessment.AssessmentProgressModel;
import com.solvoto.devel.model.assessment.AssessmentProgressResponseHashModel;
import com.solvoto.devel.model.assessment.AssessmentQuestionModel;
import com.solvoto.devel.model.assessment.AssessmentResponseModel;
import com.solvoto.devel.model.assessment.AssessmentUserAnswerModel;
import com.solvoto.devel.model.assessment.ExamStateEnum;
import com.solvoto.devel.model.assessment.UserAssessmentProgressListHashModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Static lookups and updates over the assessment config and progress stored for a book. Each call
 * reads the database again. A progress holds one answer per question, in question order.
 */
public class AssessmentDatabaseService {

    /**
     * Splits the stored assessments by exam state: in progress, not taken (NONE) and taken (any
     * other state). An assessment without stored progress counts as not taken, with an empty
     * progress. Null when no assessments are stored for the book.
     */
    public static AssessmentGroup getAssessmentsByState(Context context, int bookId) {
        // Null means there is no stored row or data. A stored list that is itself null also ends
        // in null here.
        List<AssessmentConfigSummaryResponseHashModel> configs = getConfigs(context, bookId);
        if (configs == null) {
            return null;
        }

        AssessmentGroup group = new AssessmentGroup();
        for (AssessmentConfigSummaryResponseHashModel config : configs) {
            // An entry without data has no id for looking up its progress, so it is left out of
            // every group.
            if (config.getData() == null) {
                continue;
            }
            AssessmentProgressResponseHashModel progress = getProgressHashModel(context, bookId, config.getData().getId());
            // Builds an unsaved NONE progress with no answers so the entry still goes to the
            // not-taken list. Nothing is written to the database here.
            if (progress == null) {
                AssessmentProgressModel empty = new AssessmentProgressModel();
                empty.setAssessmentId(config.getData().getId());
                empty.setExamState(ExamStateEnum.NONE);
                empty.setAnswers(new ArrayList<>());
                progress = new AssessmentProgressResponseHashModel();
                progress.setData(empty);
            }

            AssessmentResponseModel responseModel = new AssessmentResponseModel();
            responseModel.setConfig(config);
            responseModel.setProgress(progress);

            // A null state is grouped with NONE, so progress stored without a state counts as not
            // taken. IN_PROGRESS goes to in progress, and every other state goes to taken.
            ExamStateEnum state = progress.getData().getExamState();
            if (state == ExamStateEnum.IN_PROGRESS) {
                group.assessmentsInProgress.add(responseModel);
            } else if (state == null || state == ExamStateEnum.NONE) {
                group.assessmentsNotTaken.add(responseModel);
            } else {
                group.assessmentsTaken.add(responseModel);
            }
        }
        return group;
    }

    /**
     * Null when the assessment is not stored.
     */
    public static AssessmentConfigModel getAssessmentConfig(Context context, int bookId, int assessmentId) {
        // Scans in list order, and the first entry with data and a matching id wins, so a later
        // duplicate id is never returned.
        List<AssessmentConfigSummaryResponseHashModel> configs = getConfigs(context, bookId);
        if (configs != null) {
            for (AssessmentConfigSummaryResponseHashModel config : configs) {
                if (config.getData() != null && config.getData().getId() == assessmentId) {
                    return config.getData();
                }
            }
        }
        return null;
    }

    /**
     * Null when no progress is stored for the assessment.
     */
    public static AssessmentProgressModel getAssessmentProgress(Context context, int bookId, int assessmentId) {
        // Returns the data of the first stored progress whose assessment id matches.
        AssessmentProgressResponseHashModel progress = getProgressHashModel(context, bookId, assessmentId);
        return progress == null ? null : progress.getData();
    }

    public static AssessmentQuestionModel getAssessmentQuestionModel(Context context, int bookId, int assessmentId, int questionId) {
        List<AssessmentQuestionModel> questions = getQuestions(context, bookId, assessmentId);
        // The index is -1 when the id is not among the stored questions, and also when the config
        // is missing, because getQuestions then gives an empty list.
        int index = indexOf(questions, questionId);
        return index < 0 ? null : questions.get(index);
    }

    /**
     * The stored answer at the question's position, or null when it has none.
     */
    public static AssessmentUserAnswerModel getAssessmentAnswerModel(Context context, int bookId, int assessmentId, int questionId) {
        // Matches by position, which takes two database reads. With questions [10, 20, 30],
        // question 30 has index 2, so a progress with only 2 answers yields null.
        int index = indexOf(getQuestions(context, bookId, assessmentId), questionId);
        AssessmentProgressModel progress = getAssessmentProgress(context, bookId, assessmentId);
        // Each check guards the get below. A missing question, a missing progress, null answers or
        // an index past the end of the answers returns null instead of throwing.
        if (index < 0 || progress == null || progress.getAnswers() == null || index >= progress.getAnswers().size()) {
            return null;
        }
        return progress.getAnswers().get(index);
    }

    /**
     * The question after questionId; null when it is the last one or absent.
     */
    public static AssessmentQuestionModel getNextAssessmentQuestion(Context context, int bookId, int assessmentId, int questionId) {
        List<AssessmentQuestionModel> questions = getQuestions(context, bookId, assessmentId);
        int index = indexOf(questions, questionId);
        // With questions [10, 20, 30], question 30 has index 2, and 2 + 1 = 3 is not below the
        // size of 3, so the result is null. Question 20 gives question 30.
        return index < 0 || index + 1 >= questions.size() ? null : questions.get(index + 1);
    }

    /**
     * The question before questionId; null when it is the first one or absent.
     */
    public static AssessmentQuestionModel getPreviousAssessmentQuestion(Context context, int bookId, int assessmentId, int questionId) {
        List<AssessmentQuestionModel> questions = getQuestions(context, bookId, assessmentId);
        int index = indexOf(questions, questionId);
        // index <= 0 covers both an absent question (-1) and the first one (0). With [10, 20, 30],
        // question 10 gives null and question 20 gives question 10.
        return index <= 0 ? null : questions.get(index - 1);
    }

    /**
     * The first question without an answer: one with no stored answer at its position, or whose
     * answer has no choice, text or attachment. Null when every question is answered.
     */
    public static AssessmentQuestionModel getNextUnansweredAssessmentQuestion(Context context, int bookId, int assessmentId) {
        List<AssessmentQuestionModel> questions = getQuestions(context, bookId, assessmentId);
        AssessmentProgressModel progress = getAssessmentProgress(context, bookId, assessmentId);
        // Missing progress or missing answers become an empty list, so the loop returns the first
        // question, or null when there are no questions.
        List<AssessmentUserAnswerModel> answers = progress == null || progress.getAnswers() == null
                ? new ArrayList<>() : progress.getAnswers();

        for (int i = 0; i < questions.size(); i++) {
            // Covers fewer answers than questions. For example, 3 questions with 2 answers return
            // the third question.
            if (i >= answers.size()) {
                return questions.get(i);
            }
            AssessmentUserAnswerModel answer = answers.get(i);
            // An answer counts as empty only when all three parts are missing: no attachment, an
            // id of 0 or below, and empty text.
            if (answer.getAttachment() == null && answer.getId() <= 0 && TextUtils.isEmpty(answer.getTextAnswer())) {
                return questions.get(i);
            }
        }
        return null;
    }

    /**
     * Stores the progress of one assessment, replacing the one stored for the same assessment.
     */
    public static void updateAssessmentProgressModel(Context context, int bookId, AssessmentProgressResponseHashModel model) {
        // Nothing is stored without data, because the assessment id is needed to find the entry to
        // replace.
        if (model == null || model.getData() == null) {
            return;
        }
        BookAllModelDataManager manager = new BookAllModelDataManager(context);
        // Loads the whole stored list so the changed entry can be written back together with all
        // the others.
        UserAssessmentProgressListHashModel stored = manager.selectAssessmentProgress(bookId);
        // With no stored data a new list starts, so the first save for a book holds just this
        // progress.
        AssessmentProgressListModel list = stored.getData() != null ? stored.getData() : new AssessmentProgressListModel();
        if (list.getProgressList() == null) {
            list.setProgressList(new ArrayList<>());
        }

        List<AssessmentProgressResponseHashModel> progressList = list.getProgressList();
        int assessmentId = model.getData().getAssessmentId();
        boolean replaced = false;
        // Replaces only the first match. With stored ids [4, 7], a model for 7 replaces index 1,
        // while a model for 9 is appended to make [4, 7, 9].
        for (int i = 0; i < progressList.size(); i++) {
            if (progressList.get(i).getData() != null && progressList.get(i).getData().getAssessmentId() == assessmentId) {
                progressList.set(i, model);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            progressList.add(model);
        }

        // Turns the whole list into JSON, not just the changed entry, because the manager takes
        // the list as one JSON string.
        String json = new Gson().toJson(list);
        // Updates when a row exists for the book and inserts otherwise. The stored hash is passed
        // back as it was, so a local save keeps it.
        if (manager.verifyAssessmentProgress(bookId)) {
            manager.updateAssessmentProgress(bookId, stored.getHash(), json);
        } else {
            manager.insertAssessmentProgress(bookId, stored.getHash(), json);
        }
    }

    /**
     * Stores the config and the progress of one assessment, each replacing the stored one.
     */
    public static void updateAssessmentResponseModel(Context context, int bookId, AssessmentResponseModel model) {
        // A null model stores nothing. If the progress is null, the config is still stored, and
        // updateAssessmentProgressModel then returns on the null.
        if (model == null) {
            return;
        }
        AssessmentConfigSummaryResponseHashModel config = model.getConfig();
        // A config without data is not written, but the progress below is still saved.
        if (config != null && config.getData() != null) {
            BookAllModelDataManager manager = new BookAllModelDataManager(context);
            AssessmentConfigListHashModel stored = manager.selectAssessmentConfig(bookId);
            AssessmentConfigListModel list = stored.getData() != null ? stored.getData() : new AssessmentConfigListModel();
            if (list.getAssessments() == null) {
                list.setAssessments(new ArrayList<>());
            }

            List<AssessmentConfigSummaryResponseHashModel> assessments = list.getAssessments();
            boolean replaced = false;
            for (int i = 0; i < assessments.size(); i++) {
                // Matches on the config data id, so an existing entry is replaced in place and
                // keeps its position in the list.
                if (assessments.get(i).getData() != null && assessments.get(i).getData().getId() == config.getData().getId()) {
                    assessments.set(i, config);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                assessments.add(config);
            }

            // Uses the same write path as for progress: the whole list as JSON, an update if a row
            // exists and an insert otherwise, with the stored hash kept.
            String json = new Gson().toJson(list);
            if (manager.verifyAssessmentConfig(bookId)) {
                manager.updateAssessmentConfig(bookId, stored.getHash(), json);
            } else {
                manager.insertAssessmentConfig(bookId, stored.getHash(), json);
            }
        }
        // Runs after the config write and outside the config branch, so progress is saved even
        // when the config was skipped.
        updateAssessmentProgressModel(context, bookId, model.getProgress());
    }

    /**
     * Null when nothing is stored for the book. Otherwise it is the stored list, which may itself
     * be null.
     */
    private static List<AssessmentConfigSummaryResponseHashModel> getConfigs(Context context, int bookId) {
        AssessmentConfigListHashModel stored = new BookAllModelDataManager(context).selectAssessmentConfig(bookId);
        if (stored == null || stored.getData() == null) {
            return null;
        }
        return stored.getData().getAssessments();
    }

    /**
     * Returns the first stored progress with a matching assessment id. It is null when there is
     * none, or when the row, the data or the list is missing.
     */
    private static AssessmentProgressResponseHashModel getProgressHashModel(Context context, int bookId, int assessmentId) {
        UserAssessmentProgressListHashModel stored = new BookAllModelDataManager(context).selectAssessmentProgress(bookId);
        if (stored != null && stored.getData() != null && stored.getData().getProgressList() != null) {
            for (AssessmentProgressResponseHashModel progress : stored.getData().getProgressList()) {
                if (progress.getData() != null && progress.getData().getAssessmentId() == assessmentId) {
                    return progress;
                }
            }
        }
        return null;
    }

    /**
     * The questions of the assessment; empty when it or its questions are not stored.
     */
    private static List<AssessmentQuestionModel> getQuestions(Context context, int bookId, int assessmentId) {
        AssessmentConfigModel config = getAssessmentConfig(context, bookId, assessmentId);
        // The empty list lets callers use indexOf and size without checking for null.
        return config == null || config.getQuestions() == null ? new ArrayList<>() : config.getQuestions();
    }

    /**
     * Returns -1 when the id is absent. Ids are compared in list order, so with duplicate ids the
     * first position wins.
     */
    private static int indexOf(List<AssessmentQuestionModel> questions, int questionId) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getId() == questionId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Filled by getAssessmentsByState; each list is non-null.
     */
    public static class AssessmentGroup {
        /**
         * The getters return these same lists rather than copies, so changes a caller makes show
         * up in the group.
         */
        private final List<AssessmentResponseModel> assessmentsInProgress = new ArrayList<>();
        private final List<AssessmentResponseModel> assessmentsNotTaken = new ArrayList<>();
        private final List<AssessmentResponseModel> assessmentsTaken = new ArrayList<>();

        public List<AssessmentResponseModel> getAssessmentsInProgress() {
            return assessmentsInProgress;
        }

        public List<AssessmentResponseModel> getAssessmentsNotTaken() {
            return assessmentsNotTaken;
        }

        public List<AssessmentResponseModel> getAssessmentsTaken() {
            return assessmentsTaken;
        }
    }
}
