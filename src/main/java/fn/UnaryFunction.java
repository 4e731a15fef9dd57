/*
 * A function of one argument, used as the condition of a validation step.
 */
package fn;

public interface UnaryFunction {
    Object apply(Object value);
}
