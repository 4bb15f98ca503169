package app.profile.member;

/**
 * Posted when the "my" page's profile arrives with member info: the member's name.
 */
public class MemberInfoEvent {
    public String name;

    public MemberInfoEvent(String name) {
        this.name = name;
    }
}
