// Stand-in for the host app's servlet request: an Intent naming the servlet class that carries it.
package mqq.app;

import android.content.Context;
import android.content.Intent;

public class NewIntent extends Intent {
    private final Class<? extends MSFServlet> servletClass;

    public NewIntent(Context context, Class<? extends MSFServlet> servletClass) {
        this.servletClass = servletClass;
    }

    public Class<? extends MSFServlet> getServletClass() { return servletClass; }
}
