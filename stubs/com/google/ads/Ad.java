// Stand-in for the old Google ads SDK, which no registry serves: an ad that never loads.
package com.google.ads;

public interface Ad {
}
