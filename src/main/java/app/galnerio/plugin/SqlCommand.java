package app.galnerio.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQL statement with its bound arguments, as an operation hands it to the database.
 */
public class SqlCommand {

    public final String sql;
    public final List<Object> arguments;

    public SqlCommand(String sql, List<Object> arguments) {
        this.sql = sql;
        this.arguments = arguments != null ? arguments : new ArrayList<Object>();
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getArguments() {
        return arguments;
    }
}
