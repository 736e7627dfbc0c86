/*
 * Records progress on one assessment, keyed by assessmentId: video minutes viewed, score,
 * expiration, exam and certification states, given and correct answers, and the certificate's URL
 * and media id. Every member is a plain accessor with no checks or derived values.
 */
package com.solvoto.devel.model.assessment;

import java.util.List;

public class AssessmentProgressModel {
    private int assessmentId;
    private int videoMinutesViewed;
    /**
     * A float, unlike the int minimumPassingScore in AssessmentConfigSummaryModel, so fractional
     * scores are kept.
     */
    private float score;
    /**
     * A long with no unit fixed here; it is returned exactly as stored.
     */
    private long expirationDate;
    /**
     * Both state fields default to null, not NONE: findById on either enum gives NONE for unknown
     * ids, but a value that was never set stays null.
     */
    private ExamStateEnum examState;
    private CertificationStateEnum certificationState;
    private List<AssessmentUserAnswerModel> answers;
    /**
     * Holds integers, while answers holds AssessmentUserAnswerModel objects; nothing here relates
     * entries of one list to the other.
     */
    private List<Integer> correctAnswers;
    private String certificateUrl;
    /**
     * Reads zero when unset, as every int field here does.
     */
    private int certificateMediaId;

    public int getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(int assessmentId) {
        this.assessmentId = assessmentId;
    }

    public int getCertificateMediaId() {
        return certificateMediaId;
    }

    public void setCertificateMediaId(int certificateMediaId) {
        this.certificateMediaId = certificateMediaId;
    }

    public int getVideoMinutesViewed() {

        return videoMinutesViewed;
    }

    public void setVideoMinutesViewed(int videoMinutesViewed) {
        this.videoMinutesViewed = videoMinutesViewed;
    }

    public float getScore() {

        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public ExamStateEnum getExamState() {
        return examState;
    }

    public void setExamState(ExamStateEnum examState) {
        this.examState = examState;
    }

    public CertificationStateEnum getCertificationState() {
        return certificationState;
    }

    public void setCertificationState(CertificationStateEnum certificationState) {
        this.certificationState = certificationState;
    }

    public List<AssessmentUserAnswerModel> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AssessmentUserAnswerModel> answers) {
        this.answers = answers;
    }

    public List<Integer> getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(List<Integer> correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

}
