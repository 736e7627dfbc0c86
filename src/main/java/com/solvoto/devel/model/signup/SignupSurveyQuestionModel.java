/*
 * A signup survey question with a title, a help text and the answers to choose from, all
 * read-only.
 */
package com.solvoto.devel.model.signup;

import java.util.List;

/**
 * A question of the signup survey.
 */
public class SignupSurveyQuestionModel {
    private String title;
    private String help;
    private List<SignupSurveyAnswerModel> answers;

    public String getTitle() {
        return title;
    }

    public String getHelp() {
        return help;
    }

    public List<SignupSurveyAnswerModel> getAnswers() {
        return answers;
    }
}
