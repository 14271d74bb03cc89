/*
 * A single static pass-through. It adds no checks, so whatever LinearSystem gives back for that
 * name and type is returned unchanged.
 */
package android.support.constraint.solver;

/**
 * Reaches LinearSystem.getVariable, which the solver keeps package-private, for
 * unnamed.ConstraintTerm.
 */
public class SolverVariables {
    public static SolverVariable getVariable(LinearSystem system, String name, SolverVariable.Type type) {
        return system.getVariable(name, type);
    }
}
