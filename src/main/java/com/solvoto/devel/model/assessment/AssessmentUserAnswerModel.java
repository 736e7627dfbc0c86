package com.solvoto.devel.model.assessment;

import com.solvoto.devel.model.book.AttachmentModel;

/**
 * The user's answer to one question: id is the chosen answer's id (0 when none).
 */
public class AssessmentUserAnswerModel {
    private int id;
    private String textAnswer;
    private AttachmentModel attachment;

    public int getId() {
        return id;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public AttachmentModel getAttachment() {
        return attachment;
    }
}
