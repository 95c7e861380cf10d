// Stand-in for kotlin.jvm.functions.Function1.
package functions;

public interface Transform {
    Object apply(Object input);
}
