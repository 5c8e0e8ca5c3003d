/*
 * Holds the portal's base address and builds page URLs by appending index.php with a route query
 * parameter.
 */
package com.mivavo.app;

/**
 * The school portal's address and the page URLs built from it.
 */
final class AppConfig {
    static final String BASE_URL = "https://app.school-portal.example/";

    private AppConfig() {
    }

    static String buildRouteUrl(String route) {
        return BASE_URL + "index.php?route=" + route;
    }
}
