package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.Objects;

/** A quick reaction on a message: the expression and the person who gave it; equal when both match. */
public class MsgQuickExpr implements Serializable {
    public String expr;
    public String personId;

    public MsgQuickExpr(String expr, String personId) {
        this.expr = expr;
        this.personId = personId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MsgQuickExpr)) return false;
        MsgQuickExpr other = (MsgQuickExpr) o;
        return Objects.equals(expr, other.expr) && Objects.equals(personId, other.personId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(expr, personId);
    }
}
