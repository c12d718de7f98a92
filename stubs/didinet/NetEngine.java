// Stand-in for the maker's network SDK (didinet) engine: init keeps the application context; the
// app's own HTTP calls do not go through it here.
package didinet;

import android.content.Context;

public class NetEngine {
    private static final NetEngine INSTANCE = new NetEngine();
    private Context context;

    public static NetEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
