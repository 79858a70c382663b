/* Stand-in for the FIR SDK's VersionCheckCallback. */
package im.fir.sdk;

public class VersionCheckCallback {
    public void onSuccess(String versionJson) {
    }

    public void onFail(Exception exception) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
