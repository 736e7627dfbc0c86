package com.solvoto.devel.model.signup;

import java.util.List;

/**
 * The survey shown when signing up.
 */
public class SignupSurveyModel {
    private List<SignupSurveyQuestionModel> questions;

    public List<SignupSurveyQuestionModel> getQuestions() {
        return questions;
    }
}
