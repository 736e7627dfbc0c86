/*
 * Bundles a list of criterion templates with a separate list of entity options. The two lists are
 * independent fields with no link enforced between them, and each is null until set.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

public class CriterionTemplateListModel {
    private List<CriterionTemplateModel> criteria;
    private List<CriterionEntityOptionModel> options;

    public List<CriterionTemplateModel> getCriteria() {
        return criteria;
    }

    public void setCriteria(List<CriterionTemplateModel> criteria) {
        this.criteria = criteria;
    }

    public List<CriterionEntityOptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<CriterionEntityOptionModel> options) {
        this.options = options;
    }
}
