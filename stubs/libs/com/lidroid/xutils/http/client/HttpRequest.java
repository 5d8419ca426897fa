// Replacement (stubs/) for xUtils 2's HttpRequest: only its method names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only GET and POST; the library's enum has more methods, such as PUT and DELETE.
         */
        GET, POST
    }
}
