/*
 * An event wrapping any value; DataTemplateView silently reloads when it receives one.
 */
package app.template.view;

public class ResultHolder {
    public Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
