/*
 * A plain holder of three public text fields with no behavior.
 */
package search.offers;

public class TextTriple {
   public String first;
   public String second;
   public String third;
}
