package app.dx.reminder.model;

/**
 * Text with a Boolean flag; ArrivalRemindHandler sends offer id and new reminder state.
 */
public class StringFlagHolder {
    public Boolean checked;
    public String text;

    public StringFlagHolder(String text, Boolean checked) {
        this.text = text;
        this.checked = checked;
    }
}
