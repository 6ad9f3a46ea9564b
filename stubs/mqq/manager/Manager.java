// Stand-in for the host app's Manager: a runtime-owned service released with the runtime.
package mqq.manager;

public interface Manager {
    void onDestroy();
}
