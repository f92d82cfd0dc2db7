// Stand-in for Google Mobile Ads' AdRequest: the ads service is not part of this project.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
