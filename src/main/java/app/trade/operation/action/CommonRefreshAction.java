/*
 * Uses the base behaviour unchanged: tracking, toast or confirm gating, then opening the operation
 * URL.
 */
package app.trade.operation.action;

public class CommonRefreshAction extends BaseOperationAction {
}
