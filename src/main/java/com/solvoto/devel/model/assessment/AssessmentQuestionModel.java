/*
 * Describes one assessment question: its id, text, answer type, image and video attachments, and
 * its answer options.
 */
package com.solvoto.devel.model.assessment;

import com.solvoto.devel.model.book.AttachmentModel;

import java.util.ArrayList;
import java.util.List;

public class AssessmentQuestionModel {
    private int id;
    private String text;
    /**
     * Null until set; unknown ids fall back to MULTIPLE_CHOICE only through
     * AssessmentAnswerTypeEnum.findById.
     */
    private AssessmentAnswerTypeEnum answerType;
    /**
     * Both attachment fields default to null.
     */
    private AttachmentModel image;
    private AttachmentModel video;
    /**
     * Starts as an empty ArrayList, so getAnswers returns a list before any setter runs;
     * setAnswers replaces it outright, including with null.
     */
    private List<AssessmentAnswerModel> answers = new ArrayList<>();
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public AssessmentAnswerTypeEnum getAnswerType() {
        return answerType;
    }
    public void setAnswerType(AssessmentAnswerTypeEnum answerType) {
        this.answerType = answerType;
    }
    public AttachmentModel getVideo() {
        return video;
    }
    public void setVideo(AttachmentModel video) {
        this.video = video;
    }
    public List<AssessmentAnswerModel> getAnswers() {
        return answers;
    }
    public void setAnswers(List<AssessmentAnswerModel> answers) {
        this.answers = answers;
    }
    public AttachmentModel getImage() {
            return image;
        }
    public void setImage(AttachmentModel image) {
            this.image = image;
        }

}
