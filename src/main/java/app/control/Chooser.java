/*
 * Labeled holder that adds or replaces Flag items, returning success flags.
 */
package app.control;

/**
 * 选择类
 */

public interface Chooser {

    void setLabel(String label);
    boolean addFlag(Flag flag);
    boolean replaceFlag(Flag prevFlag, Flag flag);

}
