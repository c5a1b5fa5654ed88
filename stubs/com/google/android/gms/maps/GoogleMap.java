// Stand-in for Google Maps (play-services-maps): a map; none is ever ready here.
package com.google.android.gms.maps;

/**
 * Unlike the library's GoogleMap, this stub has no map methods.
 */
public final class GoogleMap {
    private GoogleMap() {
    }
}
