// Stand-in for Facebook Audience Network's Ad interface (audience-network-sdk), written for this project.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
