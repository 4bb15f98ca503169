package app.net.mtop.parse;

import app.observable.ResponseParser;

/**
 * The parser the net service uses when a request names none: mtop response bytes into the
 * request's output class.
 */
public class DefaultParsers {

	public static ResponseParser getDefault() {
		return MtopParser.getInstance();
	}
}
