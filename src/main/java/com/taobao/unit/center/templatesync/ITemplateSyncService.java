package com.taobao.unit.center.templatesync;

/**
 * The card template store of the unit center: it syncs the templates (layouts, styles and data)
 * that dynamic message cards are drawn with and tells listeners when a sync brought new ones.
 */
public interface ITemplateSyncService {

    void init();

    boolean containTemplate(int templateId);

    String getLayoutId(int templateId);

    String getLayoutStyle(String layout);

    String getTemplateData(int templateId);

    /**
     * Adds a listener told once, at the next sync.
     */
    void addSyncLisenter(ISyncLisenter lisenter);

    void removeSyncLisenter(ISyncLisenter lisenter);

    interface ISyncLisenter {
        void onSync();
    }
}
