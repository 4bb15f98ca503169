/*
 * Carries one public boolean flag, which is false until assigned.
 */
package app.profile.home;

public class FlagModel {
    public boolean flag;
}
