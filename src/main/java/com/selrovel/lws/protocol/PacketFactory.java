/*
 * Builds the four packet types, either from a type code or with the handshake fields filled in.
 */
package com.selrovel.lws.protocol;

/**
 * Factory for packet
 */
public class PacketFactory {

    public static Data data(StreamCipher cipher, int version, byte[] body) {
        if (body == null) {
            throw new NullPointerException("body");
        }

        Data data = new Data(cipher, version);
        data.body = body;
        return data;
    }

    /**
     * Reverses Packet.type() by mapping the Packet.Type codes back to their classes; any other
     * code throws, so 4 gives "unknown type: 4".
     */
    public static Packet newInstance(int type, int version, StreamCipher cipher) {

        if (type == Packet.Type.RESP) {
            return new HelloResponse(cipher, version);
        } else if (type == Packet.Type.REQ) {
            return new HelloRequest(cipher, version);
        } else if (type == Packet.Type.CONTROL) {
            return new ControlRequest(cipher, version);
        } else if (type == Packet.Type.DATA) {
            return new Data(cipher, version);
        } else {
            throw new RuntimeException("unknown type: " + type);
        }
    }

    public static HelloRequest request(StreamCipher cipher, int version) {
        return new HelloRequest(cipher, version);
    }

    public static HelloResponse response(StreamCipher cipher, int version, int result, int expire, byte[] sessionId, byte[] sign) {
        // With a null cipher the response is built without one and sign is skipped, so the sign
        // argument is only read when a cipher is present.
        HelloResponse resp = cipher == null ? new HelloResponse(version) : new HelloResponse(cipher, version);
        resp.result(result);
        resp.expire(expire);
        resp.sessionId(sessionId);
        if (cipher != null) resp.sign(sign);
        return resp;
    }

    public static HelloRequest request(StreamCipher cipher, int version, byte[] cert, String sni, String ua) {
        // A null or empty sni picks the cipherless constructor and skips the key. The user agent
        // is set when ua is non-null or sni is empty, so sni "" with a null ua still calls
        // userAgent(null).
        HelloRequest req = Utils.isNullOrEmpty(sni) ? new HelloRequest(version) : new HelloRequest(cipher, version);
        req.sni(sni);
        if (ua != null || Utils.isNullOrEmpty(sni)) req.userAgent(ua);
        if (!Utils.isNullOrEmpty(sni)) req.key(cert);
        return req;
    }
}
