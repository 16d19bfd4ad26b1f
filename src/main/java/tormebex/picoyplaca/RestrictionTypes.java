/*
 * Declares the outcomes the calculator returns and the scopes that choose which checks
 * getRestriction runs.
 */
package tormebex.picoyplaca;

public abstract class RestrictionTypes {
    public enum Result {
        NOT_APPLY,
        NOT_APPLY_WEEKEND,
        NOT_APPLY_HOLIDAY,
        NOT_APPLY_EXCEPTION,
        APPLY_NO_DAY_CAR,
        APPLY_TODAY,
        APPLY_ALL_DAY,
        APPLYING
    }

    public enum Scope {
        ALL,
        DAY,
        TIME
    }
}
