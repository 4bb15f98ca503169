package app.core.business.base.account;

/**
 * The signed-in account changed (signed in, out or switched); pages that show the account's data
 * (such as the cart badge) read it again. The type alone carries the meaning.
 */
public class AccountChangeEvent {
}
