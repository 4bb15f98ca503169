package uploader.impl;

import app.uploader.api.UploaderNetwork;

/**
 * Default network layer of the facade
 */
public class UploaderNetworkImpl implements UploaderNetwork {
}
