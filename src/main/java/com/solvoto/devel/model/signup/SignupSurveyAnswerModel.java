package com.solvoto.devel.model.signup;

/**
 * An answer to a signup survey question.
 */
public class SignupSurveyAnswerModel {
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
