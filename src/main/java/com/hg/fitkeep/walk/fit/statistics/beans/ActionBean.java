/*
 * Serializable holder of one action record: two int codes and three strings, set either by the
 * static factory or by the public setters and fields, and printed by toString as one
 * space-separated line.
 */
package com.hg.fitkeep.walk.fit.statistics.beans;

import java.io.Serializable;

public class ActionBean implements Serializable {

    /**
     * Fixed serialVersionUID; changing it makes instances written with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 435412132132L;
    public int dateType;
    public int functionId;
    public String operation;
    public String operationCode;
    public String operationResult;

    /**
     * Takes functionId before dateType, the reverse of the field order, so positional callers must
     * keep that order.
     */
    public static ActionBean create(final int functionId,
                                    final int dateType,
                                    final String operation,
                                    final String operationCode,
                                    final String operationResult
    ) {
        ActionBean b = new ActionBean();
        b.setFunctionId(functionId);
        b.setDateType(dateType);
        b.setOperation(operation);
        b.setOperationCode(operationCode);
        b.setOperationResult(operationResult);
        return b;
    }

    public int getDateType() {
        return this.dateType;
    }

    public int getFunctionId() {
        return this.functionId;
    }

    public String getOperation() {
        return this.operation;
    }

    public String getOperationCode() {
        return this.operationCode;
    }

    public String getOperationResult() {
        return this.operationResult;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    @Override
    public String toString() {
        // Prints functionId, dateType and operation with single spaces, then two spaces before
        // each of the last two fields; null strings print as "null", so create(3, 1, "a", "b",
        // null) gives "3 1 a  b  null".
        return "" + this.functionId + " " + this.dateType + " " + this.operation + "  " + this.operationCode + "  " + this.operationResult;
    }
}
