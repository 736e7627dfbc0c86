/*
 * One filled-in criterion of a query request, built through setters only from an entity reference,
 * an operator id and two value lists.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

/**
 * One criterion of a new user query; id is the criterion template's id.
 */
public class CriterionModel {
    private int id;
    /**
     * Together with entityTypeId, names the entity the criterion is about.
     */
    private int entityId;
    private int entityTypeId;
    private int operatorId;
    /**
     * Untyped list, so values of any kind can sit side by side; nothing here checks them against
     * the template.
     */
    private List<Object> leftValues;
    private List<Object> rightValues;

    public void setId(int id) {
        this.id = id;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setLeftValues(List<Object> leftValues) {
        this.leftValues = leftValues;
    }

    public void setRightValues(List<Object> rightValues) {
        this.rightValues = rightValues;
    }
}
