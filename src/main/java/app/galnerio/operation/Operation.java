/*
 * Database operation contract: SQL command, transaction flag, named params and no-result flag,
 * plus OperationResult reporting.
 */
package app.galnerio.operation;

import com.tekartik.galnerio.operation.OperationResult;

import app.galnerio.plugin.SqlCommand;

public interface Operation extends OperationResult {

    SqlCommand getSqlCommand();

    Boolean isInTransaction();

    <T> T getParam(String key);

    boolean isNoResult();

}
