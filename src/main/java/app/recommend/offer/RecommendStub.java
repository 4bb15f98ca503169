/*
 * Declares an empty public class with no members.
 */
package app.recommend.offer;

public class RecommendStub {
}
