/*
 * Runs the client side of a handshake and then decodes incoming traffic. helloRequest builds the
 * opening request, which either sends a fresh AES key with the sni and user agent or resumes a
 * stored session by its id. onReadBytes runs buffered bytes through ClientSideCodec and dispatches
 * each packet; a hello response goes to onHelloResponse, which checks the result code, verifies
 * the key signature for new sessions, and records the version, peer sequence and any new session.
 * The cipher set up in helloRequest is the one later used for decoding, ping and pong.
 */
package com.selrovel.lws.client;

import com.selrovel.lws.protocol.Attributes;
import com.selrovel.lws.protocol.Context;
import com.selrovel.lws.protocol.ControlRequest;
import com.selrovel.lws.protocol.Data;
import com.selrovel.lws.protocol.HelloRequest;
import com.selrovel.lws.protocol.HelloResponse;
import com.selrovel.lws.protocol.LwsException;
import com.selrovel.lws.protocol.LwsListener;
import com.selrovel.lws.protocol.LwsSession;
import com.selrovel.lws.protocol.Packet;
import com.selrovel.lws.protocol.PacketFactory;
import com.selrovel.lws.protocol.StreamCipher;
import com.selrovel.lws.protocol.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

public class ClientContext extends Context {

    public final String  sni;

    public final String userAgent;

    public final byte[]  pubKey;

    public LwsSession  session;

    /**
     * A session is copied only when it has an id; otherwise this.session stays null and
     * helloRequest performs a full handshake.
     */
    public ClientContext(String sni, byte[] pubKey, String userAgent, LwsSession session) {
        super();
        this.sni = sni;
        this.pubKey = pubKey;
        this.userAgent = userAgent;
        if (session != null && session.getId()!=null) {
            this.session = new LwsSession(session.getId(),session.getAesKey(),session.getExpire(),session.getVersion());
        }
    }
    
    public StreamCipher getCipher() {
        return cipher;
    }

    public byte[] getPubKey() {
        return pubKey;
    }

    public LwsSession getSession() {
        return session;
    }

    public String getSni() {
        return sni;
    }

    public void setSession(LwsSession session) {
        this.session = session;
    }

    /**
     * With a non-empty sni a fresh cipher is created and loaded with the server's RSA public key
     * before the request is built around it.
     */
    public HelloRequest helloRequest() throws LwsException {
        if (!Utils.isNullOrEmpty(sni)) {
            cipher = new StreamCipher();
            try {
                cipher.initPublicRsaKey(pubKey);
            } catch (Exception e) {
                throw new LwsException(e);
            }
        }
        HelloRequest hr;
        hr = PacketFactory.request(cipher,version);
        // A new AES key is needed when there is no usable session, meaning it is missing, has no
        // id, has a version of zero or below, or has expired; otherwise the stored id and AES key
        // resume it.
        if (session == null || session.getId()==null || session.getVersion()<=0 || session.isExpire()) {
            if (!Utils.isNullOrEmpty(sni)) {
                try {
                    cipher.genAESKey();
                } catch (Exception e) {
                    throw new LwsException(e);
                }
                hr.key(cipher.getAESKey());
                hr.sni(sni);
                hr.userAgent(userAgent);
            }
        } else {
            hr.sessionId(session.getId());
            hr.userAgent(userAgent);
            try {
                cipher.initAESKey(session.getAesKey());
            } catch (Exception e) {
                throw new LwsException(e);
            }
        }
        // From version 1 upward the request carries a random local sequence, with 0 passed as the
        // checksum argument.
        if(version>0){
            localSeq = Utils.randomInt();
            hr.setSeqChecksum(localSeq, 0);
        }
            
        return hr;
    }

    /**
     * Result 410 discards the session, resets the version to 1 and asks the listener to refresh.
     * Results 200 and 411 are accepted, but 411 ends in reAuth instead of onHandshakeDone. Any
     * other code fails the handshake.
     */
    public void onHelloResponse(HelloResponse hello,LwsListener listener) {
        int comma_res = hello.result();

        if (comma_res == 410) {
            //need to reconnect
            session = null;
            version = 1;
            listener.refreshSession();
            return ;
        }

        if (comma_res == 200 || comma_res == 411) {
            // Only a new session checks the signature over the AES key; a resumed session reuses
            // its stored key.
            if (session == null || session.getId()==null) {
                try {
                    cipher.verifyData(cipher.getAESKey(), hello.sign());
                } catch (SignatureException e) {
                    listener.onFailed("handShake failed, aeskey verify failed");
                    return;
                }
            }
        } else {
            listener.onFailed("handShake failed, return code: " + comma_res);
            return;
        }
        this.version = hello.version;
        peerSeq = hello.getSequence();
        if (hello.attributes.containsAttribute(Attributes.Name.SESSION_ID)) {
            byte[] sessionId = hello.sessionId();
            // If the response has no expire attribute, expire stays 0.
            int expire = 0;
            if (hello.attributes.containsAttribute(Attributes.Name.EXPIRE)) {
                expire = hello.expire();
            }
            if (sessionId != null) {
                session = new LwsSession(sessionId,cipher.getAESKey(),expire,version);
            }
        }
        if(411 == comma_res){
            listener.reAuth();
            return;
        }
        listener.onHandshakeDone();
    }
    
    /**
     * readBuffer accumulates bytes across calls. It is flipped for decoding and compacted at the
     * end, so a partial frame left by the codec is kept for the next call.
     */
    public void onReadBytes(ByteBuffer buffer,List<byte[]> packets,LwsListener listener) {
        readBuffer.put(buffer);
        ((Buffer) readBuffer).flip();
        List<Packet> readPackets = new ArrayList<Packet>();
        ClientSideCodec.decode(cipher, readBuffer, readPackets);
        for(Packet p : readPackets){
            if (p instanceof Data) {
                Data data = (Data) p;
                // Data packets with a null or empty body are skipped and add nothing to packets.
                if (data.body() != null && data.body().length > 0) {
                    byte[] out;
                    try {
                        out = onDataPacket(data);
                    } catch (LwsException e) {
                        listener.onFailed("read data packet error");
                        return;
                    }
                    if (out != null) {
                        packets.add(out);
                    }
                }
                
            }else if(p instanceof ControlRequest){
                ControlRequest control = (ControlRequest) p;
                byte[] out = control.getExtraData();
                // Extra data takes precedence, so a control packet that carries it is reported
                // through onControl, even if it is also a ping or pong.
                if(out!=null){
                    listener.onControl(out);
                }else if(control.isPing()){
                    listener.onPing();
                }else if(control.isPong()){
                    listener.onPong();
                }
            }else if(p instanceof HelloResponse){
                onHelloResponse((HelloResponse)p, listener);
            }else{
                listener.onFailed("read package error");
                return;
            }
            
        }

        readBuffer.compact();
    }

    public ControlRequest ping(){
        ControlRequest pack = new ControlRequest(cipher,version);
        pack.ping();
        return pack;
    }
    
    public ControlRequest pong(){
        ControlRequest pack = new ControlRequest(cipher,version);
        pack.pong();
        return pack;
    }
}
