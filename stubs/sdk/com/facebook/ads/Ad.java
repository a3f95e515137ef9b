// Stand-in for the Facebook Audience Network SDK's Ad (served by no registry).
package com.facebook.ads;

public interface Ad {
}
