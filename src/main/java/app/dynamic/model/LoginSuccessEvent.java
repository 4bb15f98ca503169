/*
 * Declares no members; only its type and identity can be told apart.
 */
package app.dynamic.model;

public class LoginSuccessEvent {
}
