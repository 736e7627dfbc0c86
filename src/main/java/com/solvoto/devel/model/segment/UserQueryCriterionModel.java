/*
 * Holds one criterion of a user query, with the left and right operands kept as raw values,
 * readable strings and optional %s templates, plus a category and an operator. getLeftExpression
 * and getRightExpression pick the text for each side, and generateExample joins it with the
 * category title, entity name and operator label. Instances are written to an Android Parcel by
 * writeToParcel and rebuilt by the private Parcel constructor, which handle the same twelve fields
 * in the same order.
 */
package com.solvoto.devel.model.segment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UserQueryCriterionModel implements Parcelable {
    private int criterionTypeId;
    private int entityId;
    private int entityTypeId;
    private String entityName;
    private CriterionCategoryModel category;
    private CriterionOperatorModel operator;
    /**
     * Raw operand values. getRightValues rewrites whole-number Doubles, while getLeftValues
     * returns its list exactly as stored.
     */
    private List<Object> leftValues;
    private List<Object> rightValues;
    /**
     * Display strings are preferred over raw values when building expressions, and only element 0
     * is ever used.
     */
    private List<String> readableLeftValues;
    private List<String> readableRightValues;
    private String leftExpression;
    private String rightExpression;

    public UserQueryCriterionModel() {
    }

    private UserQueryCriterionModel(Parcel in) {
        // Reads must follow the exact order of writeToParcel. Swapping any two reads misreads
        // every field after them.
        criterionTypeId = in.readInt();
        entityId = in.readInt();
        entityTypeId = in.readInt();
        entityName = in.readString();

        leftExpression = in.readString();
        rightExpression = in.readString();
        category = in.readParcelable(CriterionCategoryModel.class.getClassLoader());
        operator = in.readParcelable(CriterionOperatorModel.class.getClassLoader());
        // Each list field becomes a fresh non-null ArrayList here, so after a parcel round trip
        // the list getters never return null, even where the original field was null.
        leftValues = new ArrayList<>();
        in.readList(leftValues, Object.class.getClassLoader());
        rightValues = new ArrayList<>();
        in.readList(rightValues, Object.class.getClassLoader());
        readableLeftValues = new ArrayList<>();
        in.readList(readableLeftValues, Object.class.getClassLoader());
        readableRightValues = new ArrayList<>();
        in.readList(readableRightValues, Object.class.getClassLoader());
    }

    public int getCriterionTypeId() {
        return criterionTypeId;
    }

    public void setCriterionTypeId(int criterionTypeId) {
        this.criterionTypeId = criterionTypeId;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getLeftExpression() {
        // Precedence: a non-empty template gets the first readable value, or else the first raw
        // value, put into its %s. Without %s, or without values, the template is returned as is.
        // With no template, the first readable value, then the first raw value, is returned, or
        // null. For example, "Older than %s days" with raw values [30.0] gives "Older than 30.0
        // days", because left values are not converted the way right values are. A template
        // holding two %s throws MissingFormatArgumentException.
        if (!TextUtils.isEmpty(leftExpression)) {
            if (leftExpression.contains("%s") && getReadableLeftValues() != null && getReadableLeftValues().size() > 0) {
                return String.format(leftExpression, getReadableLeftValues().get(0));
            } else if (leftExpression.contains("%s") && getLeftValues() != null && getLeftValues().size() > 0) {
                return String.format(leftExpression, getLeftValues().get(0));
            } else {
                return leftExpression;
            }
        } else if (getReadableLeftValues() != null && getReadableLeftValues().size() > 0) {
            return getReadableLeftValues().get(0);
        } else if (getLeftValues() != null && getLeftValues().size() > 0) {
            return getLeftValues().get(0).toString();
        }
        return null;
    }

    public void setLeftExpression(String leftExpression) {
        this.leftExpression = leftExpression;
    }

    /**
     * Same precedence as getLeftExpression, applied to the right-hand side. Raw values come
     * through getRightValues, so whole-number doubles appear as integers.
     */
    public String getRightExpression() {
        if (!TextUtils.isEmpty(rightExpression)) {
            if (rightExpression.contains("%s") && getReadableRightValues() != null && getReadableRightValues().size() > 0) {
                return String.format(rightExpression, getReadableRightValues().get(0));
            } else if (rightExpression.contains("%s") && getRightValues() != null && getRightValues().size() > 0) {
                // For example, "%s days" with raw right values [5.0] gives "5 days", because
                // getRightValues has already turned 5.0 into the Integer 5.
                return String.format(rightExpression, getRightValues().get(0));
            } else {
                return rightExpression;
            }
        } else if (getReadableRightValues() != null && getReadableRightValues().size() > 0) {
            return getReadableRightValues().get(0);
        } else if (getRightValues() != null && getRightValues().size() > 0) {
            return getRightValues().get(0).toString();
        }
        return null;
    }

    public void setRightExpression(String rightExpression) {
        this.rightExpression = rightExpression;
    }

    public CriterionCategoryModel getCategory() {
        return category;
    }

    public void setCategory(CriterionCategoryModel category) {
        this.category = category;
    }

    public CriterionOperatorModel getOperator() {
        return operator;
    }

    public void setOperator(CriterionOperatorModel operator) {
        this.operator = operator;
    }

    public List<Object> getLeftValues() {
        return leftValues;
    }

    public void setLeftValues(List<Object> leftValues) {
        this.leftValues = leftValues;
    }

    // Whole-number doubles are returned as integers
    public List<Object> getRightValues() {
        if (rightValues == null) {
            return null;
        }
        // A new list is built on each call, so edits to the returned list never reach the stored
        // field.
        List<Object> returnQueries = new ArrayList<>();
        for (Object o : rightValues) {
            // NaN and infinities give NaN under % 1 and stay Doubles. Whole values beyond the int
            // range, such as 1e10, are clamped by intValue to 2147483647.
            if (o instanceof Double && ((Double) o) % 1 == 0) {
                // Only whole numbers reach here: 5.0 gives 5, while 2.9 stays 2.9.
                returnQueries.add(Double.valueOf((Double) o).intValue());
            } else {
                returnQueries.add(o);
            }
        }
        return returnQueries;
    }

    public void setRightValues(List<Object> rightValues) {
        this.rightValues = rightValues;
    }

    public List<String> getReadableLeftValues() {
        return readableLeftValues;
    }

    public void setReadableLeftValues(List<String> readableLeftValues) {
        this.readableLeftValues = readableLeftValues;
    }

    public List<String> getReadableRightValues() {
        return readableRightValues;
    }

    public void setReadableRightValues(List<String> readableRightValues) {
        this.readableRightValues = readableRightValues;
    }

    public String generateExample() {
        StringBuilder example = new StringBuilder();
        // Needs category to be set, because getTitle is called on it unconditionally. Trace: title
        // "Age", empty entityName, no left expression, operator label ">" and right "30" give
        // "Age", then "Age - >", then "Age - > 30". With a left expression "Score", the result is
        // "Age - Score > 30".
        example.append(category.getTitle());
        if (!TextUtils.isEmpty(entityName)) {
            example.append(" - " + entityName);
        }
        if (!TextUtils.isEmpty(getLeftExpression())) {
            example.append(" - " + getLeftExpression());
        }
        if (operator != null) {
            if (TextUtils.isEmpty(getLeftExpression())) {
                example.append(" - ");
            } else {
                example.append(" ");
            }
            example.append(operator.getLabel());
        }
        if (!TextUtils.isEmpty(getRightExpression())) {
            if (operator == null) {
                example.append(" - ");
            } else {
                example.append(" ");
            }
            example.append(getRightExpression());
        }
        return example.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(criterionTypeId);
        dest.writeInt(entityId);
        dest.writeInt(entityTypeId);
        dest.writeString(entityName);
        dest.writeString(leftExpression);
        dest.writeString(rightExpression);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(operator, flags);
        dest.writeList(leftValues);
        // Writes the stored field rather than getRightValues, so whole-number Doubles keep their
        // Double type inside the parcel and are converted only when read back through the getter.
        dest.writeList(rightValues);
        dest.writeList(readableLeftValues);
        dest.writeList(readableRightValues);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<UserQueryCriterionModel> CREATOR = new Creator<UserQueryCriterionModel>() {
        @Override
        public UserQueryCriterionModel createFromParcel(Parcel source) {
            return new UserQueryCriterionModel(source);
        }

        @Override
        public UserQueryCriterionModel[] newArray(int size) {
            return new UserQueryCriterionModel[size];
        }
    };
}
