package app.profile.home;

import java.util.List;

/**
 * Receives the full item list, then a completion signal.
 */
public interface MenuView {
    void update(List<e.a.a.c.a_2> items);
    void complete();
}
