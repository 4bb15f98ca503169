package com.selrovel.idl;

import com.selrovel.idl.msgpacklite.packer.MessagePackPackerNg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Writes values one after another in the packed form into a byte array.
 */
public class MessageWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final MessagePackPackerNg packer = new MessagePackPackerNg(out);

    public MessageWriter write(Object value) throws IOException {
        packer.write(value);
        return this;
    }

    public byte[] toByteArray() throws IOException {
        packer.packer.flush();
        return out.toByteArray();
    }

    public void close() {
        packer.close();
    }
}
