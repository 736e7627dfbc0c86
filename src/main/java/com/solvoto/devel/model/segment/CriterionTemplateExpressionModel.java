/*
 * Describes one input of a criterion template: its input type, label text, numeric minimum and
 * maximum, maximum length and selectable options. The class only stores these values and enforces
 * none of them, so nothing stops minimumValue from exceeding maximumValue.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

public class CriterionTemplateExpressionModel {
    private ExpressionInputTypeEnum type;
    private String text;
    private int minimumValue;
    private int maximumValue;
    private int maximumLength;
    /**
     * Null until set, and held by reference rather than copied, so later edits to the caller's
     * list are visible here.
     */
    private List<CriterionTemplateOptionModel> options;

    public int getMaximumLength() {
        return maximumLength;
    }

    public void setMaximumLength(int maximumLength) {
        this.maximumLength = maximumLength;
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(int maximumValue) {
        this.maximumValue = maximumValue;
    }

    public int getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(int minimumValue) {
        this.minimumValue = minimumValue;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ExpressionInputTypeEnum getType() {
        return type;
    }

    public void setType(ExpressionInputTypeEnum type) {
        this.type = type;
    }

    public List<CriterionTemplateOptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<CriterionTemplateOptionModel> options) {
        this.options = options;
    }
}
