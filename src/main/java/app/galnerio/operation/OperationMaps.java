/*
 * Turns an operation's SQL command into a map with "sql" and "arguments" entries.
 */
package app.galnerio.operation;

import app.galnerio.plugin.SqlCommand;

import java.util.HashMap;
import java.util.Map;

public class OperationMaps {
    public static Map<String, Object> toMap(Operation operation) {
        SqlCommand sqlCommand = operation.getSqlCommand();
        Map<String, Object> map = null;
        if (sqlCommand != null) {
            map = new HashMap<>();
            map.put("sql", sqlCommand.getSql());
            map.put("arguments", sqlCommand.getArguments());
        }
        // Returns null, not an empty map, when the operation has no SQL command.
        return map;

    }
}
