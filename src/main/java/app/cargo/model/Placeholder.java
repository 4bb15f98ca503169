package app.cargo.model;

/**
 * Marker type without any data.
 */
public class Placeholder {

}
