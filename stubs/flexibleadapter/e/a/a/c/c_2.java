/*
 * Stand-in for e.a.a.c.c_2, the shrunk name of FlexibleAdapter's sectionable item (ISectionable) as
 * the app was built against it: a(header) sets the header item that the row belongs to.
 */
package e.a.a.c;

public interface c_2<H> {

    /** Sets the row's header item (null for none). */
    void a(H header);
}
