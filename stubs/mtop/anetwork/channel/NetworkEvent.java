// Stand-in for anetwork.channel.NetworkEvent (Alibaba ANet network library): events of an
// asynchronous request: a chunk of body received, and the end.
package anetwork.channel;

public interface NetworkEvent {
    interface ProgressEvent {
        int getIndex();

        int getSize();

        int getTotal();

        byte[] getBytedata();

        String getDesc();
    }

    interface FinishEvent {
        int getHttpCode();

        String getDesc();
    }
}
