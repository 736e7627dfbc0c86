/*
 * Input kinds an expression can take: number, text, boolean, single choice, date and number range.
 */
package com.solvoto.devel.model.segment;

public enum ExpressionInputTypeEnum {
    NUMBER,
    TEXT,
    BOOLEAN,
    SINGLE_COMBO,
    DATE,
    NUMBER_RANGE
}
