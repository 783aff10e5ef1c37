package c.a;

/**
 * Stand-in for the minified permission library's pending request, which the app hands to its
 * rationale callback; the app calls none of its members.
 */
public interface a_2 {
}
