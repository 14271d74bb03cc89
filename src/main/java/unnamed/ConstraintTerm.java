/*
 * Pairs an integer coefficient, held as a Fraction, with a solver variable looked up in a
 * LinearSystem by name and type, and renders the term as text with its sign given apart by
 * getSign.
 */
package unnamed;

import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.SolverVariables;

/**
 * A term of a linear expression: a fractional coefficient and a solver variable.
 */
public class ConstraintTerm {
    private Fraction coefficient = null;
    private SolverVariable variable = null;
    public ConstraintTerm(LinearSystem system, int numerator, String varName, SolverVariable.Type type) {
        this.coefficient = new Fraction(numerator);
        variable = SolverVariables.getVariable(system, varName, type);
    }

    public SolverVariable getVariable(){ return variable; }
    public boolean hasNoVariable(){ return variable == null; }
    public Fraction getCoefficient(){ return coefficient; }
    /**
     * Changes the coefficient in place and returns this same term.
     */
    public ConstraintTerm negate() {
        coefficient.negate();
        return this;
    }
    /**
     * Prints only the coefficient's magnitude, because Fraction.toString drops the sign. A
     * coefficient of 1 or -1 is left out, so -1 x prints "x" and -3 x prints "3 x", with getSign
     * giving "-".
     */
    @Override
    public String toString() {
        if (hasNoVariable()) return "" + coefficient;
        if (coefficient.isOne() || coefficient.isMinusOne()) {
            return "" + variable;
        }
        return coefficient + " " + variable;
    }

    public String getSign() {
        return coefficient.isNonNegative() ? "+" : "-";
    }
}
