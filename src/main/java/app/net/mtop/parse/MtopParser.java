/*
 * Parses response bytes into an instance of the requested class by passing both to MtopConvert; a
 * shared instance is reachable through getInstance.
 */
package app.net.mtop.parse;

import app.observable.ResponseParser;

import mtopsdk.mtop.util.MtopConvert;

public class MtopParser implements ResponseParser {

	public static MtopParser instance = new MtopParser();

	public static MtopParser getInstance() {
		return instance;
	}

	@Override
	public Object syncPaser(byte[] dataString, Class clazz) {
		return MtopConvert.convertJsonToOutputDO(dataString, clazz);
	}
}
