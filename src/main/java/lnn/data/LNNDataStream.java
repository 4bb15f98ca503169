package lnn.data;

/**
 * The data handed from one LNN component to the next: a component reads {@link #in} and puts its
 * result in {@link #out}.
 */
public class LNNDataStream {

    public Object in;

    public Object out;
}
