/*
 * Stand-in for AspectJ's join point (the MP4 parser's aspect support; not served): the object the advice runs on.
 */
package unnamed;

public interface AdviceJoinPoint {
    Object getTarget();
}
