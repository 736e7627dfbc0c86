/*
 * Holds an assessment's settings as plain fields with getters and setters: type and state ids,
 * scoring and video thresholds, texts, certificate and retake flags, target user segments and
 * questions. Nothing here validates or derives a value. Each getter returns exactly what its
 * setter or deserialization stored. Unset ints read 0, booleans read false and lists read null.
 */
package com.solvoto.devel.model.assessment;

import java.util.List;

public class AssessmentConfigSummaryModel {
    private int id;
    /**
     * Kept as a raw int and not converted here; AssessmentTypeEnum in this package uses the ids 2
     * and 3.
     */
    private int assessmentTypeId;
    /**
     * Also a raw int; an unset field reads 0, the same number that DRAFT carries in
     * AssessmentStateEnum.
     */
    private int assessmentStateId;
    /**
     * Holds whole numbers only, because the field is an int.
     */
    private int videoMinutesRequired;
    private int minimumPassingScore;
    /**
     * No unit is fixed in this class, and the value passes through unchanged.
     */
    private int completedAssessmentValidDuration;
    private String title;
    private String description;
    private String completionText;
    private String certificationName;
    private String certificationIssuerName;
    /**
     * Stored independently of userSegmentIds; this class does not clear either one or check it
     * against the other.
     */
    private boolean distributeToEveryone;
    private boolean hasCertificate;
    private boolean allowRetake;
    /**
     * Segment ids are strings here, while AnnouncementModel keeps its segment id as an int.
     */
    private List<String> userSegmentIds;
    /**
     * Null until set, unlike AssessmentQuestionModel, whose answer list starts empty.
     */
    private List<AssessmentQuestionModel> questions;
    public int getId() { return id; }
    public void setId(int id) {
        this.id = id;
    }
    public int getAssessmentTypeId() {
        return assessmentTypeId;
    }
    public void setAssessmentTypeId(int assessmentTypeId) {
        this.assessmentTypeId = assessmentTypeId;
    }
    public int getAssessmentStateId() {
        return assessmentStateId;
    }
    public void setAssessmentStateId(int assessmentStateId) {
        this.assessmentStateId = assessmentStateId;
    }
    public int getVideoMinutesRequired() {
        return videoMinutesRequired;
    }
    public void setVideoMinutesRequired(int videoMinutesRequired) {
        this.videoMinutesRequired = videoMinutesRequired;
    }
    public int getMinimumPassingScore() {
        return minimumPassingScore;
    }
    public void setMinimumPassingScore(int minimumPassingScore) {
        this.minimumPassingScore = minimumPassingScore;
    }
    public int getCompletedAssessmentValidDuration() {
        return completedAssessmentValidDuration;
    }
    public void setCompletedAssessmentValidDuration(int completedAssessmentValidDuration) {
        this.completedAssessmentValidDuration = completedAssessmentValidDuration;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getCompletionText() {
        return completionText;
    }
    public void setCompletionText(String completionText) {
        this.completionText = completionText;
    }
    public String getCertificationName() {
        return certificationName;
    }
    public void setCertificationName(String certificationName) {
        this.certificationName = certificationName;
    }
    public String getCertificationIssuerName() {
        return certificationIssuerName;
    }
    public void setCertificationIssuerName(String certificationIssuerName) {
        this.certificationIssuerName = certificationIssuerName;
    }
    public boolean isDistributeToEveryone() {
        return distributeToEveryone;
    }
    public void setDistributeToEveryone(boolean distributeToEveryone) {
        this.distributeToEveryone = distributeToEveryone;
    }
    /**
     * The getter puts the is-prefix before the field name, so bean-style introspection sees the
     * property as hasCertificate.
     */
    public boolean isHasCertificate() {
        return hasCertificate;
    }
    public void setHasCertificate(boolean hasCertificate) {
        this.hasCertificate = hasCertificate;
    }
    public boolean isAllowRetake() {
        return allowRetake;
    }
    public void setAllowRetake(boolean allowRetake) {
        this.allowRetake = allowRetake;
    }
    public List<String> getUserSegmentIds() {
        return userSegmentIds;
    }
    public void setUserSegmentIds(List<String> userSegmentIds) {
        this.userSegmentIds = userSegmentIds;
    }
    public List<AssessmentQuestionModel> getQuestions() {
        return questions;
    }
    public void setQuestions(List<AssessmentQuestionModel> questions) {
        this.questions = questions;
    }
}
