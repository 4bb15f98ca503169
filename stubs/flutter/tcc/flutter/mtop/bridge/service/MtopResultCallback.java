// Stand-in for the tcc_flutter mtop bridge plugin's MtopResultCallback: answers one mtop call
// made from Flutter.
package tcc.flutter.mtop.bridge.service;

public interface MtopResultCallback {
    void onResult(boolean success, Object data);
}
