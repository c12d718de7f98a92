// Stand-in for the maker's network SDK (didinet): the TLS factories RootCATransporter asks for,
// here the platform defaults for both the development (b, c) and the production (d, e) roots.
package didinet;

import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class n {
    private static final n INSTANCE = new n();

    public static n a() {
        return INSTANCE;
    }

    public SSLSocketFactory b() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    public TrustManager c() {
        try {
            TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            f.init((KeyStore) null);
            return f.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public SSLSocketFactory d() {
        return b();
    }

    public TrustManager e() {
        return c();
    }
}
