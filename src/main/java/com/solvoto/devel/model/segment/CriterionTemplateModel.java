/*
 * The template a criterion is built from: its id, its title, the operators it allows and a left
 * and a right expression describing its inputs.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

public class CriterionTemplateModel {
    private int id;
    private String title;
    /**
     * Returned as held, not copied, so edits to the list change the template.
     */
    private List<CriterionOperatorModel> operators;
    private CriterionTemplateExpressionModel leftExpression;
    private CriterionTemplateExpressionModel rightExpression;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CriterionOperatorModel> getOperators() {
        return operators;
    }

    public CriterionTemplateExpressionModel getLeftExpression() {
        return leftExpression;
    }

    public CriterionTemplateExpressionModel getRightExpression() {
        return rightExpression;
    }
}
