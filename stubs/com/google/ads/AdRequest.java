// Stand-in for the old Google ads SDK, which no registry serves: a request that carries nothing.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
