/*
 * Response wrapper that holds a single signup survey model, read and written through a getter and
 * setter.
 */
package com.solvoto.devel.model.signup;

public class SignupSurveyResponseModel {

    private SignupSurveyModel survey;

    public SignupSurveyModel getSurvey() {
        return survey;
    }

    public void setSurvey(SignupSurveyModel survey) {
        this.survey = survey;
    }
}
