/*
 * Builds a fresh RestAdapter on each create call from the shared provider's endpoint, the caller's
 * HTTP client and FastJsonConverter, then returns the service proxy.
 */
package jx.protocol.common;

import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Builds Retrofit service proxies against the endpoint of the current provider. Bodies and replies
 * are JSON, converted with fastjson.
 */
public class ApiFactory {

    /**
     * Shared by every instance and read at build time, so it must be assigned before create runs.
     */
    protected static EndpointProvider provider;

    /**
     * Creates the service proxy for the provider's endpoint, sending its requests through the
     * given client.
     */
    public <T> T create(Class<T> service, Client client) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(provider.getEndpoint())
                .setClient(client)
                .setConverter(new FastJsonConverter())
                .build();
        return restAdapter.create(service);
    }
}
