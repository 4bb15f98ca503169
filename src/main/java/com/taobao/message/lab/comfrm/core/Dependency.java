package com.taobao.message.lab.comfrm.core;

/**
 * A child component under a name, with the connector that maps the shared state to its state (or
 * the adapter connector when it is a list item).
 */
public class Dependency {
    private final String name;
    private final Component component;
    private final Connector connector;
    private final AdapterConnector adapterConnector;

    public Dependency(String name, Component component, Connector connector, AdapterConnector adapterConnector) {
        this.name = name;
        this.component = component;
        this.connector = connector;
        this.adapterConnector = adapterConnector;
    }

    public String getName() {
        return name;
    }

    public Component getComponent() {
        return component;
    }

    public Connector getConnector() {
        return connector;
    }

    public AdapterConnector getAdapterConnector() {
        return adapterConnector;
    }
}
