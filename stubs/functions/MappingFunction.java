/*
 * Stand-in for the Guava Function that media3 hands to its list transforms: a MappingFunction is a
 * com.google.common.base.Function from object to object.
 */
package functions;

public interface MappingFunction extends com.google.common.base.Function<Object, Object> {
    @Override
    Object apply(Object obj);
}
