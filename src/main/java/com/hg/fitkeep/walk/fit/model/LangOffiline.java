package com.hg.fitkeep.walk.fit.model;

/**
 * A cached expression and its result, a row of table LANG_OFFILINE keyed by expr.
 */
public class LangOffiline {
    public long time;
    public String expr;
    public String result;
    public int type;

    public LangOffiline(long time, String expr, String result, int type) {
        this.time = time;
        this.expr = expr;
        this.result = result;
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public String getExpr() {
        return expr;
    }

    public String getResult() {
        return result;
    }

    public int getType() {
        return type;
    }
}
