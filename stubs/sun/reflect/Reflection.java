// Stand-in for the JDK class that the IDE's IconLoader calls and today's JDKs lack.
package sun.reflect;

public class Reflection {
    /** @return the class depth frames up: 0 is Reflection, 1 its caller */
    public static Class getCallerClass(int depth) {
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.skip(depth).findFirst()).get().getDeclaringClass();
    }
}
