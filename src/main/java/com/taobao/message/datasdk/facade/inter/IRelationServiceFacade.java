package com.taobao.message.datasdk.facade.inter;

/**
 * The relations (friends, blocks) of one account and channel. Its listener registration waits for
 * the message SDK's RelationService.
 */
public interface IRelationServiceFacade {
}
