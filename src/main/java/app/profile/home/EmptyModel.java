/*
 * Holds no fields; an instance carries nothing but its type.
 */
package app.profile.home;

public class EmptyModel {
}
