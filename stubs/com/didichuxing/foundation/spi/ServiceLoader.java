// Stand-in for the maker's service-provider library (foundation spi): written from its callers in this project.
// The providers of a service are named in META-INF/services/<service name> on the class path, one class a line.
package com.didichuxing.foundation.spi;

import java.util.Iterator;

public final class ServiceLoader<S> {
    private final Class<S> service;

    private ServiceLoader(Class<S> service) {
        this.service = service;
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        return new ServiceLoader<>(service);
    }

    /** A new instance of the first provider named for the service, or null when none is named. */
    public S get() {
        Iterator<S> it = java.util.ServiceLoader.load(service, service.getClassLoader()).iterator();
        return it.hasNext() ? it.next() : null;
    }
}
