/*
 * Adds three plain stored values to the assessment summary: the email to notify when an assessment
 * is passed, a certificate template attachment, and a list of answer strings.
 */
package com.solvoto.devel.model.assessment;

import com.solvoto.devel.model.book.AttachmentModel;

import java.util.List;

public class AssessmentConfigModel extends AssessmentConfigSummaryModel {
    private String assessmentPassedNotificationEmail;
    private AttachmentModel certificateTemplate;
    /**
     * Plain strings, unlike the AssessmentAnswerModel list that each question holds; nothing in
     * this class links the two.
     */
    private List<String> answers;
    public String getAssessmentPassedNotificationEmail() {
        return assessmentPassedNotificationEmail;
    }
    public void setAssessmentPassedNotificationEmail(String assessmentPassedNotificationEmail) {
        this.assessmentPassedNotificationEmail = assessmentPassedNotificationEmail;
    }
    public AttachmentModel getCertificateTemplate() {
        return certificateTemplate;
    }
    public void setCertificateTemplate(AttachmentModel certificateTemplate) {
        this.certificateTemplate = certificateTemplate;
    }
    public List<String> getAnswers() {
        return answers;
    }
    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }


}
