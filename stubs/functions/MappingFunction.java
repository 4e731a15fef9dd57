/*
 * Stand-in for the mapping function that media3 hands to its list transforms: from object to
 * object.
 */
package functions;

public interface MappingFunction {
    Object apply(Object obj);
}
